package com.synetia.netpbxmobile.model;

import java.io.Serializable;

/**
 * One update of the user-status channel: what changed (updateType) for whom (the SIP address of
 * record, "sip:<extension>@<domain>"). Travels in the USER_STATE_UPDATE broadcast.
 */
public class UserStateInfo implements Serializable {
    public static final String updateTypeIm = "im";
    public static final String updateTypeForwardinfo = "forwardinfo";

    private String updateType;
    private String aor;

    public String getUpdateType() { return updateType; }

    public void setUpdateType(String updateType) { this.updateType = updateType; }

    public String getAor() { return aor; }

    public void setAor(String aor) { this.aor = aor; }
}
