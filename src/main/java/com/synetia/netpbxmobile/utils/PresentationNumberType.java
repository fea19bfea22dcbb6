package com.synetia.netpbxmobile.utils;

/**
 * Kind of a presentation (display) number option, as GetCustomPresentationNumberOptions numbers
 * it in "type".
 */
public enum PresentationNumberType {
    PHONE_NUMBER(1),
    MOBILE_PHONE_NUMBER(2),
    COMPANY_PHONE_NUMBER(3),
    GROUP(4),
    ANONYMOUS(5);

    public final int num;

    PresentationNumberType(int num) {
        this.num = num;
    }

    /**
     * null for a number no kind has; the pickers show such an option as "?".
     */
    public static PresentationNumberType getState(Integer num) {
        for (PresentationNumberType type : values()) {
            if (num != null && type.num == num) {
                return type;
            }
        }
        return null;
    }
}
