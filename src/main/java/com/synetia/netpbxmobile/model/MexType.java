package com.synetia.netpbxmobile.model;

/** The person's mobile-extension (MEX) type id as GetMexTypeId returns it. */
public class MexType {
    private int mexTypeId;

    public int getMexTypeId() { return mexTypeId; }

    public void setMexTypeId(int mexTypeId) { this.mexTypeId = mexTypeId; }
}
