package com.synetia.netpbxmobile.model.contact;

/** A member of a group as the SOAP group-member list returns it. */
public class ContactGroupMember extends Contact {
}
