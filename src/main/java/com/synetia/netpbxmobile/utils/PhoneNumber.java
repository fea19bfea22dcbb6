package com.synetia.netpbxmobile.utils;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * A number or address on a contact card, or a number to dial, with its kind. Kinds used by the
 * screens: 0 dialled, 1 mobile, 2 work, 3 home, 4 extension, 5 call-history number, 6, 8, 10 and
 * 11 rows that are not dialled, 7 group callback number, 9 e-mail, 12 company phone, 21 home fax,
 * 22 work fax, 23 main, 24 pager, 25 "other" or custom (with its label), 26 other phone-book types.
 */
public class PhoneNumber implements Parcelable {
    public static final int TYPE_OTHER = 25;

    private String phoneNumber;
    private final int type;
    private final String label;

    public PhoneNumber(String phoneNumber, int type) {
        this.phoneNumber = phoneNumber;
        this.type = type;
        this.label = null;
    }

    public PhoneNumber(PhoneNumberAdditionalOther other) {
        this.phoneNumber = other.getPhoneNumber();
        this.type = TYPE_OTHER;
        this.label = other.getLabel();
    }

    private PhoneNumber(Parcel in) {
        phoneNumber = in.readString();
        type = in.readInt();
        label = in.readString();
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getType() {
        return type;
    }

    /**
     * The custom type's name for a TYPE_OTHER number, else null.
     */
    public String getLabel() {
        return label;
    }

    /**
     * The number as it is dialled through the PBX. Separators are removed ("08-123 45 67" gives
     * "081234567") together with a trunk zero in brackets ("+46 (0)8 123" gives "+468123"). A
     * national number of the country the phone is in is then written internationally, which
     * drops its leading zero ("081234567" in Sweden gives "+4681234567"); numbers that are not
     * valid phone numbers there (extensions, short numbers) stay as they are. Numbers matching
     * the server's special-number expression are only stripped of separators.
     */
    public String getPhoneNumberWithoutLeadingZero(Context context) {
        if (phoneNumber == null) {
            return "";
        }
        String stripped = PhoneNumberUtils.stripSeparators(phoneNumber.replace("(0)", ""));
        if (SpecialPhoneNumbers.isSpecialNumber(stripped)) {
            return stripped;
        }
        String country = countryIso(context);
        String international = country.isEmpty() ? null : PhoneNumberUtils.formatNumberToE164(stripped, country);
        return international != null ? international : stripped;
    }

    private static String countryIso(Context context) {
        TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }
        String iso = tm.getNetworkCountryIso();
        if (TextUtils.isEmpty(iso)) {
            iso = tm.getSimCountryIso();
        }
        return iso == null ? "" : iso.toUpperCase(Locale.ROOT);
    }

    @Override
    public String toString() {
        return phoneNumber + " (" + type + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(phoneNumber);
        out.writeInt(type);
        out.writeString(label);
    }

    public static final Creator<PhoneNumber> CREATOR = new Creator<PhoneNumber>() {
        @Override
        public PhoneNumber createFromParcel(Parcel in) {
            return new PhoneNumber(in);
        }

        @Override
        public PhoneNumber[] newArray(int size) {
            return new PhoneNumber[size];
        }
    };
}
