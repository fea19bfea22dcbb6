package com.synetia.netpbxmobile.model;

import android.content.Context;

import com.synetia.netpbxmobile.R;

/**
 * A number the current person may forward calls to, as GetCurrentPerson_2 lists it. The type
 * uses the phone type numbers (see Phone).
 */
public class ForwardNumber {
    private String number;
    private int type;

    /** The text a forward to this number shows, e.g. "Mobile 0701234567" or just the number. */
    public String getDisplayName(Context context) {
        return isMobile() ? context.getString(R.string.cp_mobile) + " " + number : number;
    }

    boolean isMobile() {
        return type == Phone.TYPE_MOBILE || type == Phone.TYPE_MEX;
    }

    public String getNumber() { return number; }

    public void setNumber(String number) { this.number = number; }

    public void setType(int type) { this.type = type; }
}
