package com.synetia.netpbxmobile.model.contact;

/**
 * An entry of the SOAP groups-and-speed-access list: a group (with its member count) or, with
 * object type 2, a speed-access entry.
 */
public class ContactGroupOrSimpleUser extends Contact {
    private int objectTypeId;
    private int numberOfMembers;

    public int getObjectTypeId() { return objectTypeId; }

    public void setObjectTypeId(int objectTypeId) { this.objectTypeId = objectTypeId; }

    public int getNumberOfMembers() { return numberOfMembers; }

    public void setNumberOfMembers(int numberOfMembers) { this.numberOfMembers = numberOfMembers; }
}
