package com.synetia.netpbxmobile.model.contact;

import com.synetia.netpbxmobile.utils.PresenceCode;

/** A colleague of the SOAP buddy list, with the presence the server reports for them. */
public class ContactInternal extends Contact {
    private PresenceCode presenceCode;

    public PresenceCode getPresenceCode() { return presenceCode; }

    public void setPresenceCode(PresenceCode presenceCode) { this.presenceCode = presenceCode; }
}
