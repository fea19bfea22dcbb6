package com.synetia.netpbxmobile.model;

import android.content.Context;

import com.synetia.netpbxmobile.R;

/**
 * One of the current person's phones as GetCurrentPerson_2 lists it. Phone types: 1 desk,
 * 4 mobile, 6 mobile extension (MEX). The flags tell which calls reach it: personal calls, group
 * calls and portal calls (the callbacks of calls started through the portal).
 */
public class Phone {
    public static final int TYPE_MOBILE = 4;
    public static final int TYPE_MEX = 6;

    private int id;
    private int phoneType;
    private String address;
    private boolean active;
    private boolean personalCall;
    private boolean groupCall;
    private boolean portalCall;

    /**
     * Names the phone for messages such as "the server will call you back on ...": "Mobile" for
     * a mobile or MEX phone, else the phone's address.
     */
    public String getAddressTypeAsString(Context context) {
        return phoneType == TYPE_MOBILE || phoneType == TYPE_MEX ? context.getString(R.string.cp_mobile) : address;
    }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public int getPhoneType() { return phoneType; }

    public void setPhoneType(int phoneType) { this.phoneType = phoneType; }

    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address; }

    public boolean getActive() { return active; }

    public void setActive(boolean active) { this.active = active; }

    public boolean getPersonalCall() { return personalCall; }

    public void setPersonalCall(boolean personalCall) { this.personalCall = personalCall; }

    public boolean getGroupCall() { return groupCall; }

    public void setGroupCall(boolean groupCall) { this.groupCall = groupCall; }

    public boolean getPortalCall() { return portalCall; }

    public void setPortalCall(boolean portalCall) { this.portalCall = portalCall; }
}
