package com.synetia.netpbxmobile.model;

import java.io.Serializable;

/**
 * One update of the user-status channel: what changed (updateType) for whom (the SIP address of
 * record, "sip:<extension>@<domain>"). Travels in the USER_STATE_UPDATE broadcast.
 */
public class UserStateInfo implements Serializable {
    public static final String updateTypeIm = "im";
    public static final String updateTypeForwardinfo = "forwardinfo";

    private final String updateType;
    private final String aor;

    public UserStateInfo(String updateType, String aor) {
        this.updateType = updateType;
        this.aor = aor;
    }

    public String getUpdateType() { return updateType; }

    public String getAor() { return aor; }
}
