package com.synetia.netpbxmobile.model.contact;

/** The organisation row of a phone-book contact: company and title. */
public class ContactPhoneOrganization {
    private String organization;
    private String title;

    public String getOrganization() { return organization; }

    public void setOrganization(String organization) { this.organization = organization; }

    public void setTitle(String title) { this.title = title; }
}
