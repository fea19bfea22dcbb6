package com.synetia.netpbxmobile.utils;

import java.io.Serializable;

/**
 * A phone-book number of type "other" or of a custom type, with the custom type's label (null for
 * "other").
 */
public class PhoneNumberAdditionalOther implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String phoneNumber;
    private final String label;

    public PhoneNumberAdditionalOther(String phoneNumber, String label) {
        this.phoneNumber = phoneNumber;
        this.label = label;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getLabel() {
        return label;
    }
}
