package com.synetia.netpbxmobile.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user as GetCurrentPerson_2 returns it: names, extension, the default display
 * number ("" = hidden), the phones, the numbers calls may be forwarded to and the forward active
 * now (null when there is none).
 */
public class CurrentPerson {
    private int id;
    private String firstName;
    private String lastName;
    private String extension;
    private String phoneNumber;
    private String countryCode;
    private String displayNumber;
    private final List<Phone> phones = new ArrayList<>();
    private List<ForwardNumber> forwardNumbers = new ArrayList<>();
    private ForwardInfo activeForwardInfo;

    /** The first phone of the given type, or null. */
    public Phone getPhoneByType(int phoneType) {
        for (Phone phone : phones) {
            if (phone.getPhoneType() == phoneType) {
                return phone;
            }
        }
        return null;
    }

    /** The phone this app runs on: the mobile phone, else the mobile extension (MEX), else null. */
    public Phone getThisPhone() {
        Phone mobile = getPhoneByType(Phone.TYPE_MOBILE);
        return mobile != null ? mobile : getPhoneByType(Phone.TYPE_MEX);
    }

    /** The phone the server rings back for a callback call: the first phone taking portal calls, or null. */
    public Phone getPhoneForCallbackCalls() {
        for (Phone phone : phones) {
            if (phone.getPortalCall()) {
                return phone;
            }
        }
        return null;
    }

    /**
     * The number a quick forward goes to: with preferMobile the first mobile number among the
     * forward numbers if there is one, else the first forward number; null when there are none.
     */
    public ForwardNumber getDefaultForwardNumber(Context context, boolean preferMobile) {
        if (preferMobile) {
            for (ForwardNumber number : forwardNumbers) {
                if (number.isMobile()) {
                    return number;
                }
            }
        }
        return forwardNumbers.isEmpty() ? null : forwardNumbers.get(0);
    }

    /** Puts the phone in place of the stored phone with its id (e.g. after SetPhoneAsMobile), or adds it. */
    public void updateLocalPhone(Phone phone) {
        for (int i = 0; i < phones.size(); i++) {
            if (phones.get(i).getId() == phone.getId()) {
                phones.set(i, phone);
                return;
            }
        }
        phones.add(phone);
    }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getFirstName() { return firstName; }

    public void setFirstName(String firstName) { this.firstName = firstName; }

    public String getLastName() { return lastName; }

    public void setLastName(String lastName) { this.lastName = lastName; }

    public String getExtension() { return extension; }

    public void setExtension(String extension) { this.extension = extension; }

    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }

    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }

    public String getDisplayNumber() { return displayNumber; }

    public void setDisplayNumber(String displayNumber) { this.displayNumber = displayNumber; }

    public List<Phone> getPhones() { return phones; }

    public void setForwardNumbers(List<ForwardNumber> forwardNumbers) { this.forwardNumbers = forwardNumbers; }

    public ForwardInfo getActiveForwardInfo() { return activeForwardInfo; }

    public void setActiveForwardInfo(ForwardInfo activeForwardInfo) { this.activeForwardInfo = activeForwardInfo; }
}
