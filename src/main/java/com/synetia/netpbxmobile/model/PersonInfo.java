/*
 * A plain mutable holder with no logic. Every field except hasLoadedFromServer has a getter and a
 * setter, and none of them checks, converts or trims its value. The id and the three rights flags
 * are boxed types, so they can be null until set. Unboxing one of those nulls throws
 * NullPointerException.
 */
package com.synetia.netpbxmobile.model;

/**
 * The person record of GetPersonInfo (contact details, organisation data and rights), sent back
 * whole with UpdatePersonInfo.
 */
public class PersonInfo {
    /**
     * A Long, so null until setId is called; assigning getId() to a long before that throws
     * NullPointerException.
     */
    private Long id;
    /**
     * A Boolean, so it has three states: true, false and null (not set). The same holds for
     * hasEditRights and callWaiting.
     */
    private Boolean hasAdminRights;
    private Boolean hasEditRights;
    private Boolean callWaiting;
    /**
     * Every String field starts null and stays null until its setter runs.
     */
    private String identity;
    private String homeCountry;
    private String homeCity;
    /**
     * Named with capital ZIP; its pair is homeZIPCode and getHomeZIPCode, while the other postcode
     * field uses zipCode and getZipCode.
     */
    private String homeZIPCode;
    private String homeAddress;
    private String homePhone;
    private String directCallsTo;
    private String userType;
    /**
     * Three separate e-mail slots; setting one never changes the others.
     */
    private String email1;
    private String email2;
    private String email3;
    private String mobilePhone;
    private String jobDescription;
    private String title;
    /**
     * extra1 to extra3 and orgData1 to orgData2 are independent free-text slots.
     */
    private String extra1;
    private String extra2;
    private String extra3;
    private String orgData1;
    private String orgData2;
    private String faxNumber;
    private String companyPhone;
    private String city;
    private String address1;
    private String company;
    private String zipCode;
    private String room;
    private String country;
    private String office;
    private String department;
    private String firstName;
    private String lastName;
    private String extension;
    private String phoneNumber;
    private String countryCode;
    private String areaCode;
    private String region;
    /**
     * A primitive, so it starts false until setHasLoadedFromServer(true) is called.
     */
    private boolean hasLoadedFromServer;

    public Long getId() { return id; }

    public void setId(Long id) { this.id = id; }

    /**
     * Returns null when not set, so if (getHasAdminRights()) throws NullPointerException in that
     * case.
     */
    public Boolean getHasAdminRights() { return hasAdminRights; }

    public void setHasAdminRights(Boolean hasAdminRights) { this.hasAdminRights = hasAdminRights; }

    public Boolean getHasEditRights() { return hasEditRights; }

    public void setHasEditRights(Boolean hasEditRights) { this.hasEditRights = hasEditRights; }

    /**
     * May return null, like the other Boolean getters.
     */
    public Boolean getCallWaiting() { return callWaiting; }

    public void setCallWaiting(Boolean callWaiting) { this.callWaiting = callWaiting; }

    public String getIdentity() { return identity; }

    public void setIdentity(String identity) { this.identity = identity; }

    public String getHomeCountry() { return homeCountry; }

    public void setHomeCountry(String homeCountry) { this.homeCountry = homeCountry; }

    public String getHomeCity() { return homeCity; }

    public void setHomeCity(String homeCity) { this.homeCity = homeCity; }

    public String getHomeZIPCode() { return homeZIPCode; }

    public void setHomeZIPCode(String homeZIPCode) { this.homeZIPCode = homeZIPCode; }

    public String getHomeAddress() { return homeAddress; }

    public void setHomeAddress(String homeAddress) { this.homeAddress = homeAddress; }

    public String getHomePhone() { return homePhone; }

    public void setHomePhone(String homePhone) { this.homePhone = homePhone; }

    public String getDirectCallsTo() { return directCallsTo; }

    public void setDirectCallsTo(String directCallsTo) { this.directCallsTo = directCallsTo; }

    public String getUserType() { return userType; }

    public void setUserType(String userType) { this.userType = userType; }

    public String getEmail1() { return email1; }

    public void setEmail1(String email1) { this.email1 = email1; }

    public String getEmail2() { return email2; }

    public void setEmail2(String email2) { this.email2 = email2; }

    public String getEmail3() { return email3; }

    public void setEmail3(String email3) { this.email3 = email3; }

    /**
     * Kept apart from phoneNumber, companyPhone and homePhone; this class never fills one from
     * another.
     */
    public String getMobilePhone() { return mobilePhone; }

    public void setMobilePhone(String mobilePhone) { this.mobilePhone = mobilePhone; }

    public String getJobDescription() { return jobDescription; }

    public void setJobDescription(String jobDescription) { this.jobDescription = jobDescription; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getExtra1() { return extra1; }

    public void setExtra1(String extra1) { this.extra1 = extra1; }

    public String getExtra2() { return extra2; }

    public void setExtra2(String extra2) { this.extra2 = extra2; }

    public String getExtra3() { return extra3; }

    public void setExtra3(String extra3) { this.extra3 = extra3; }

    public String getOrgData1() { return orgData1; }

    public void setOrgData1(String orgData1) { this.orgData1 = orgData1; }

    public String getOrgData2() { return orgData2; }

    public void setOrgData2(String orgData2) { this.orgData2 = orgData2; }

    public String getFaxNumber() { return faxNumber; }

    public void setFaxNumber(String faxNumber) { this.faxNumber = faxNumber; }

    public String getCompanyPhone() { return companyPhone; }

    public void setCompanyPhone(String companyPhone) { this.companyPhone = companyPhone; }

    public String getCity() { return city; }

    public void setCity(String city) { this.city = city; }

    public String getAddress1() { return address1; }

    public void setAddress1(String address1) { this.address1 = address1; }

    public String getCompany() { return company; }

    public void setCompany(String company) { this.company = company; }

    public String getZipCode() { return zipCode; }

    /**
     * Separate from homeZIPCode; changing one leaves the other as it was.
     */
    public void setZipCode(String zipCode) { this.zipCode = zipCode; }

    public String getRoom() { return room; }

    public void setRoom(String room) { this.room = room; }

    public String getCountry() { return country; }

    public void setCountry(String country) { this.country = country; }

    public String getOffice() { return office; }

    public void setOffice(String office) { this.office = office; }

    public String getDepartment() { return department; }

    public void setDepartment(String department) { this.department = department; }

    public String getFirstName() { return firstName; }

    public void setFirstName(String firstName) { this.firstName = firstName; }

    public String getLastName() { return lastName; }

    public void setLastName(String lastName) { this.lastName = lastName; }

    /**
     * Stored as text, so leading zeros are kept.
     */
    public String getExtension() { return extension; }

    public void setExtension(String extension) { this.extension = extension; }

    public String getPhoneNumber() { return phoneNumber; }

    /**
     * Stored separately from countryCode and areaCode; this class does not combine them into a
     * full number.
     */
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }

    public String getCountryCode() { return countryCode; }

    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }

    public String getAreaCode() { return areaCode; }

    public void setAreaCode(String areaCode) { this.areaCode = areaCode; }

    public String getRegion() { return region; }

    public void setRegion(String region) { this.region = region; }

    /**
     * The only accessor for this flag; there is no getter.
     */
    public void setHasLoadedFromServer(boolean hasLoadedFromServer) { this.hasLoadedFromServer = hasLoadedFromServer; }
}
