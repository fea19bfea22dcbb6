/*
 * Defines a contact record that Gson fills from the server's JSON and that also moves between
 * Android components as a Parcelable. The same type serves the contact list, the recent-call list,
 * call forwarding and presence, so most fields are nullable and only some are set in a given case.
 * The display helpers read the fields and resources or preferences to build text for the UI; both
 * getDisplayName overloads also overwrite the displayName field. writeToParcel and
 * CREATOR.createFromParcel form a pair that must write and read the same fields in the same order,
 * while the @Transient fields are left out of both the JSON mapping and the parcel.
 */
package com.synetia.netpbxmobile.model.contact

import android.content.Context
import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import com.synetia.netpbxmobile.R
import com.synetia.netpbxmobile.model.ClaimType
import com.synetia.netpbxmobile.utils.DateTimeFormatters
import com.synetia.netpbxmobile.utils.DetailedContactInformation
import com.synetia.netpbxmobile.utils.MiPreferences
import com.synetia.netpbxmobile.utils.PhoneNumberAdditionalOther
import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

open class ContactDataModel (

    @SerializedName("ContactType")
    var contactType: Int = -1,

    @SerializedName("DisplayName")
    var displayName: String? = null,

    @SerializedName("Id")
    var id: Int = -1,

    @SerializedName("ExternalId")
    val externalId: String? = null,

    @SerializedName("FirstName")
    var firstName: String? = null,

    @SerializedName("LastName")
    var lastName: String? = null,

    @SerializedName("IsFavorite")
    var isFavorite: Boolean = false,

    // For RecentCall List
    @SerializedName("CallType")
    val callType: Int? = null,

    @SerializedName("Address")
    val address: String? = null,

    @SerializedName("EventTime")
    val eventTime: DateTime? = null,

    // For Contact list
    @SerializedName("MobilePhone")
    var mobilePhone: String? = null,

    @SerializedName("WorkPhone")
    var workPhone: String? = null,

    @SerializedName("Extension")
    val extension: String? = null,

    @SerializedName("HomePhone")
    var homePhone: String? = null,

    @SerializedName("CompanyPhone")
    val companyPhone: String? = null,

    @SerializedName("Email")
    var email: String? = null,

    @SerializedName("Email2")
    var email2: String? = null,

    @SerializedName("Email3")
    var email3: String? = null,

    @SerializedName("Office")
    val office: String? = null,

    @SerializedName("Department")
    val department: String? = null,

    @SerializedName("OrgData1")
    val orgData1: String? = null,

    @SerializedName("OrgData2")
    val orgData2: String? = null,

    @SerializedName("Extra1")
    val extra1: String? = null,

    @SerializedName("Extra2")
    val extra2: String? = null,

    @SerializedName("Extra3")
    val extra3: String? = null,

    @SerializedName("Company")
    val company: String? = null,

    @SerializedName("Title")
    val title: String? = null,

    // For Contact Forwarding
    @SerializedName("ActiveForward")
    var activeForward: Boolean = false,

    @SerializedName("From")
    var from: DateTime? = null,

    @SerializedName("To")
    var to: DateTime? = null,

    // For Presence

    @SerializedName("PresenceInfo")
    var presenceInfo: String? = null,

    @SerializedName("PresenceCode")
    var presenceCode: Int? = null,

    @SerializedName("InCall")
    var inCall : Boolean = false,

    @SerializedName("InPCMi")
    var inPCMi : Boolean = false,

    @SerializedName("TeamsBusy")
    var teamsBusy : Boolean = false,

    var additionalPhoneMobile: List<String>? = null,
    var additionalPhoneHomeFAX: List<String>? = null,
    var additionalPhoneWorkFAX: List<String>? = null,
    var additionalPhoneMain: List<String>? = null,
    var additionalPhonePager: List<String>? = null,
    var additionalWork: List<String>? = null,
    var additionalHome: List<String>? = null,
    var additionalOther: List<PhoneNumberAdditionalOther>? = null,
    var additionalUnknown: List<String>? = null,
    var additionalCar: List<String>? = null,
    var organization: String? = null,
    var photo: String? = null

): Parcelable {

    // Gson skips transient fields, and writeToParcel does not write this one, so a parcel round
    // trip resets it to false.
    @Transient
    var isLoggedIn: Boolean = false

    // Holds -1 until set, and getLoggedInMembersAsString treats any negative value as unknown;
    // like the other transient fields it is not carried through a parcel.
    @Transient
    var numberOfMembers: Int = -1

    // Holds -1 until set; it pairs with numberOfMembers and must be set together with it before
    // the count text appears.
    @Transient
    var numberOfLoggedIn: Int = -1

    // Not written to the parcel, so it is null again in a copy made by createFromParcel.
    @Transient
    var claims: List<ClaimType>? = null

    // A "To" of 1900-01-01 marks a forwarding without end date
    private fun getNoTo(): Boolean {
        // The comparison is on the full string form of the DateTime, offset included, so only that
        // exact instant and zone match; a null to turns into the text "null" and gives false.
        return to.toString() == "1900-01-01T00:00:00.000+01:00"
    }

    fun getLoggedInMembersAsString(): String? {
        // Both counts must be non-negative, or the result is null. For example, 3 logged in out of
        // 5 members gives " 3 (5)", with its leading space.
        return if (this.numberOfMembers >= 0 && this.numberOfLoggedIn >= 0)
            " ${this.numberOfLoggedIn} (${this.numberOfMembers})"
        else
            null
    }

    fun getDisplayTo(context : Context): String? {
        // The no-end-date check runs first, then null gives an empty string, and only a real date
        // goes to the shared formatter.
        return if (getNoTo()) context.getString(R.string.untilfurthernotice) else if (to == null)  "" else DateTimeFormatters.getInstance(context).dateTimeFormatter.print(to)
    }

    fun getDetailedInfo(resources: Resources) : List<DetailedContactInformation> {

        // Entries are added in a fixed order, title first and extra3 last, and null or blank
        // fields are skipped, so the list is empty when none of them is set.
        val detailedInfos : MutableList<DetailedContactInformation> = mutableListOf()

        if (!this.title.isNullOrBlank()) {
            detailedInfos.add(DetailedContactInformation(resources.getString(R.string.detailed_contact_details_title), this.title))
        }

        if (!this.organization.isNullOrBlank()) {
            // organization is a mutable property, so Kotlin cannot smart-cast it after the blank
            // check and an explicit cast is used instead.
            detailedInfos.add(DetailedContactInformation(resources.getString(R.string.detailed_contact_details_organization), this.organization as String))
        }

        if (!this.company.isNullOrBlank()) {
            detailedInfos.add(DetailedContactInformation(resources.getString(R.string.detailed_contact_details_company), this.company))
        }

        if (!this.department.isNullOrBlank()) {
            detailedInfos.add(DetailedContactInformation(resources.getString(R.string.detailed_contact_details_department), this.department))
        }

        if (!this.office.isNullOrBlank()) {
            detailedInfos.add(DetailedContactInformation(resources.getString(R.string.detailed_contact_details_office), this.office))
        }

        if (!this.orgData1.isNullOrBlank()) {
            // orgData1 and orgData2 share one label, so a contact with both yields two rows with
            // the same caption.
            detailedInfos.add(DetailedContactInformation(resources.getString(R.string.detailed_contact_details_orgdata), this.orgData1))
        }

        if (!this.orgData2.isNullOrBlank()) {
            detailedInfos.add(DetailedContactInformation(resources.getString(R.string.detailed_contact_details_orgdata), this.orgData2))
        }

        if (!this.extra1.isNullOrBlank()) {
            // extra1, extra2 and extra3 share one label, as the org data fields do.
            detailedInfos.add(DetailedContactInformation(resources.getString(R.string.detailed_contact_details_extra), this.extra1))
        }

        if (!this.extra2.isNullOrBlank()) {
            detailedInfos.add(DetailedContactInformation(resources.getString(R.string.detailed_contact_details_extra), this.extra2))
        }

        if (!this.extra3.isNullOrBlank()) {
            detailedInfos.add(DetailedContactInformation(resources.getString(R.string.detailed_contact_details_extra), this.extra3))
        }

        return detailedInfos
    }

    open fun getDisplayEventTime(context : Context?): String? {
        // Declared open so that subclasses can render the event time in another way; this version
        // prints only the time part through the shared time formatter.
        return DateTimeFormatters.getInstance(context).timeFormatter.print(eventTime)
    }

    fun getDisplayName(context : Context): String {

        // The literal text "null" is treated like a missing value, as is a null reference.
        val firstName = if (this.firstName != null && this.firstName != "null") this.firstName else ""
        val lastName = if (this.lastName != null && this.lastName != "null") this.lastName else ""

        // Reads the display order from the app's shared preferences, where true means first name
        // first; the default is true when the key is not set.
        val firstNameFirst = MiPreferences.getSharedPreferences(context).getBoolean(context.getString(R.string.pref_key_contactDisplayOrder), true)

        var displayName : StringBuilder = StringBuilder()

        if (firstNameFirst) {
            displayName.append(firstName)
            displayName.append(" ")
            displayName.append(lastName)
        } else {
            displayName.append(lastName)
            displayName.append(" ")
            displayName.append(firstName)
        }

        // Overwrites any display name that came from the server, so after this call the field
        // always holds the composed name.
        this.displayName = displayName.toString()

        // Only one leading whitespace character is removed, which covers the case of an empty
        // first part. For example, a null firstName with lastName "Doe" gives " Doe", then "Doe";
        // an empty second part leaves a trailing space, so "Ann" alone gives "Ann ".
        if (this.displayName?.isEmpty() == false && Character.isWhitespace(this.displayName!![0])) {
            this.displayName = this.displayName?.substring(1)
        }

        // The cast cannot fail here, because the field was just set to a non-null string.
        return this.displayName as String
    }

    // Works like the Context overload but takes the order from the caller, so it needs no Context
    // and reads no preferences; true puts the first name first.
    fun getDisplayName(displayOrder: Boolean): String {

        // Uses the same "null" text rule as the other overload, so both give the same result for
        // the same order.
        val firstName = if (this.firstName != null && this.firstName != "null") this.firstName else ""
        val lastName = if (this.lastName != null && this.lastName != "null") this.lastName else ""

        var displayName : StringBuilder = StringBuilder()

        if (displayOrder) {
            displayName.append(firstName)
            displayName.append(" ")
            displayName.append(lastName)
        } else {
            displayName.append(lastName)
            displayName.append(" ")
            displayName.append(firstName)
        }

        this.displayName = displayName.toString()

        // If both names are missing, the result is " ", which this step reduces to an empty
        // string.
        if (this.displayName?.isEmpty() == false && Character.isWhitespace(this.displayName!![0])) {
            this.displayName = this.displayName?.substring(1)
        }

        return this.displayName as String
    }

    override fun toString(): String {
        // Includes the transient fields as well, so the text shows state that a parcel copy would
        // not keep.
        return "ContactDataModel(contactType=$contactType, displayName=$displayName, id=$id, externalId=$externalId, firstName=$firstName, lastName=$lastName, isFavorite=$isFavorite, callType=$callType, address=$address, eventTime=$eventTime, mobilePhone=$mobilePhone, workPhone=$workPhone, extension=$extension, homePhone=$homePhone, companyPhone=$companyPhone, email=$email, email2=$email2, email3=$email3, office=$office, department=$department, orgData1=$orgData1, orgData2=$orgData2, extra1=$extra1, extra2=$extra2, extra3=$extra3, company=$company, title=$title, activeForward=$activeForward, from=$from, to=$to, presenceInfo=$presenceInfo, presenceCode=$presenceCode, inCall=$inCall, inPCMi=$inPCMi, teamsBusy=$teamsBusy, additionalPhoneMobile=$additionalPhoneMobile, additionalPhoneHomeFAX=$additionalPhoneHomeFAX, additionalPhoneWorkFAX=$additionalPhoneWorkFAX, additionalPhoneMain=$additionalPhoneMain, additionalPhonePager=$additionalPhonePager, additionalWork=$additionalWork, additionalHome=$additionalHome, additionalOther=$additionalOther, additionalUnknown=$additionalUnknown, additionalCar=$additionalCar, organization=$organization, photo=$photo, isLoggedIn=$isLoggedIn, numberOfMembers=$numberOfMembers, numberOfLoggedIn=$numberOfLoggedIn, claims=$claims)"
    }

    override fun describeContents(): Int {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

        // The write order below is a contract with createFromParcel; adding, removing or
        // reordering a field here without the same change there shifts every later read.
        dest.writeInt(contactType)
        dest.writeString(displayName)
        dest.writeInt(id)
        dest.writeString(externalId)
        dest.writeString(firstName)
        dest.writeString(lastName)
        // Booleans are written as 1 or 0, and the reader treats any nonzero int as true.
        dest.writeInt(if (isFavorite) 1 else 0)

        // A nullable Int is written as a presence flag and then the value. For example, callType 2
        // writes 1 then 2, and null writes only 0.
        if (callType == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(callType)
        }

        dest.writeString(address)
        // Joda DateTime is Serializable, so it goes through Java serialization; a null value is
        // written as null and read back as null.
        dest.writeSerializable(eventTime)
        dest.writeString(mobilePhone)
        dest.writeString(workPhone)
        dest.writeString(extension)
        dest.writeString(homePhone)
        dest.writeString(companyPhone)
        dest.writeString(email)
        dest.writeString(email2)
        dest.writeString(email3)
        dest.writeString(office)
        dest.writeString(department)
        dest.writeString(orgData1)
        dest.writeString(orgData2)
        dest.writeString(extra1)
        dest.writeString(extra2)
        dest.writeString(extra3)
        dest.writeString(company)
        dest.writeString(title)
        dest.writeInt(if (activeForward) 1 else 0)
        dest.writeSerializable(from)
        dest.writeSerializable(to)
        dest.writeString(presenceInfo)

        // Uses the same flag-then-value layout as callType.
        if (presenceCode == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(presenceCode!!)
        }

        dest.writeInt(if (inCall) 1 else 0)
        dest.writeInt(if (inPCMi) 1 else 0)
        dest.writeInt(if (teamsBusy) 1 else 0)

        // writeStringList records a null list apart from an empty one, and createStringArrayList
        // gives null back for it, so null and empty lists both survive the round trip.
        dest.writeStringList(additionalPhoneMobile)
        dest.writeStringList(additionalPhoneHomeFAX)
        dest.writeStringList(additionalPhoneWorkFAX)
        dest.writeStringList(additionalPhoneMain)
        dest.writeStringList(additionalPhonePager)
        dest.writeStringList(additionalWork)
        dest.writeStringList(additionalHome)

        // additionalOther is not a plain string list, so it gets its own layout: a presence flag,
        // then the size, then each element serialized one by one.
        if (additionalOther == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(additionalOther!!.size)
            // Each element is written with writeSerializable, so PhoneNumberAdditionalOther must
            // stay Serializable for this code to compile.
            additionalOther!!.forEach { dest.writeSerializable(it) }
        }

        dest.writeStringList(additionalUnknown)
        dest.writeStringList(additionalCar)
        dest.writeString(organization)
        // photo is written last, and the reader must also read it last.
        dest.writeString(photo)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ContactDataModel> = object : Parcelable.Creator<ContactDataModel> {
            override fun createFromParcel(source: Parcel): ContactDataModel {
                // The locals are declared first and filled inside the with block, then passed to
                // the constructor in the primary constructor's parameter order.
                var contactType : Int
                var displayName : String?
                var id : Int
                var externalId : String?
                var firstName : String?
                var lastName : String?
                var isFavorite : Boolean
                var callType : Int?
                var address : String?
                var eventTime : DateTime?
                var mobilePhone : String?
                var workPhone : String?
                var extension : String?
                var homePhone : String?
                var companyPhone : String?
                var email : String?
                var email2 : String?
                var email3 : String?
                var office : String?
                var department : String?
                var orgData1 : String?
                var orgData2 : String?
                var extra1 : String?
                var extra2 : String?
                var extra3 : String?
                var company : String?
                var title : String?
                var activeForward : Boolean
                var from : DateTime?
                var to : DateTime?
                var presenceInfo : String?
                var presenceCode : Int?
                var inCall : Boolean
                var inPCMi : Boolean
                var teamsBusy : Boolean
                var additionalPhoneMobile : MutableList<String>?
                var additionalPhoneHomeFAX : MutableList<String>?
                var additionalPhoneWorkFAX : MutableList<String>?
                var additionalPhoneMain : MutableList<String>?
                var additionalPhonePager : MutableList<String>?
                var additionalWork : MutableList<String>?
                var additionalHome : MutableList<String>?
                var additionalOther: MutableList<PhoneNumberAdditionalOther>?
                var additionalUnknown: MutableList<String>?
                var additionalCar: MutableList<String>?
                var organization : String?
                var photo : String?

                with(source) {

                    // Each read must match, in type and position, the write of the same field in
                    // writeToParcel.
                    contactType = this!!.readInt()
                    displayName = this!!.readString()
                    id = this!!.readInt()
                    externalId = this!!.readString()
                    firstName = this!!.readString()
                    lastName = this!!.readString()
                    isFavorite = this!!.readInt() != 0
                    // The flag is read first, and the value is read only when the flag is nonzero,
                    // which mirrors the write side so the stream stays aligned.
                    callType = if (this!!.readInt() == 0) null else this!!.readInt()
                    address = this!!.readString()
                    // The cast assumes the serialized object is a DateTime or null, which holds
                    // only while the write side stores these same fields.
                    eventTime = this!!.readSerializable() as DateTime?
                    mobilePhone = this!!.readString()
                    workPhone = this!!.readString()
                    extension = this!!.readString()
                    homePhone = this!!.readString()
                    companyPhone = this!!.readString()
                    email = this!!.readString()
                    email2 = this!!.readString()
                    email3 = this!!.readString()
                    office = this!!.readString()
                    department = this!!.readString()
                    orgData1 = this!!.readString()
                    orgData2 = this!!.readString()
                    extra1 = this!!.readString()
                    extra2 = this!!.readString()
                    extra3 = this!!.readString()
                    company = this!!.readString()
                    title = this!!.readString()
                    activeForward = this!!.readInt() != 0
                    from = this!!.readSerializable() as DateTime?
                    to = this!!.readSerializable() as DateTime?
                    presenceInfo = this!!.readString()
                    // Uses the same flag-then-value decoding as callType.
                    presenceCode = if (this!!.readInt() == 0) null else this!!.readInt()
                    inCall = this!!.readInt() != 0
                    inPCMi = this!!.readInt() != 0
                    teamsBusy = this!!.readInt() != 0

                    // Returns null when the writer stored a null list.
                    additionalPhoneMobile = this!!.createStringArrayList()
                    additionalPhoneHomeFAX = this!!.createStringArrayList()
                    additionalPhoneWorkFAX = this!!.createStringArrayList()
                    additionalPhoneMain = this!!.createStringArrayList()
                    additionalPhonePager = this!!.createStringArrayList()
                    additionalWork = this!!.createStringArrayList()
                    additionalHome = this!!.createStringArrayList()

                    // A flag of 0 means the writer had no list, so no size or elements follow.
                    val otherInt = readInt()
                    if (otherInt == 0) {
                        additionalOther = null
                    } else {
                        // The size read here sets how many serialized elements are consumed next;
                        // a mismatch with the writer would misread all later fields.
                        val size = readInt()
                        val others = ArrayList<PhoneNumberAdditionalOther?>(size)

                        for (i in 0 until size) {
                            others.add(readSerializable() as PhoneNumberAdditionalOther?)
                        }
                        // The list is built as nullable elements and then cast to the property's
                        // non-null element type, so an element read back as null would end up in a
                        // list typed as non-null.
                        additionalOther = others as MutableList<PhoneNumberAdditionalOther>
                    }

                    additionalUnknown = this!!.createStringArrayList()
                    additionalCar = this!!.createStringArrayList()

                    organization = this!!.readString()
                    photo = this!!.readString()
                }

                // The primary constructor gives the transient fields their initial values, so
                // isLoggedIn, the member counts and claims are not restored from the parcel.
                return ContactDataModel(
                    contactType!!,
                    displayName,
                    id,
                    externalId,
                    firstName,
                    lastName,
                    isFavorite,
                    callType,
                    address,
                    eventTime,
                    mobilePhone,
                    workPhone,
                    extension,
                    homePhone,
                    companyPhone,
                    email,
                    email2,
                    email3,
                    office,
                    department,
                    orgData1,
                    orgData2,
                    extra1,
                    extra2,
                    extra3,
                    company,
                    title,
                    activeForward,
                    from,
                    to,
                    presenceInfo,
                    presenceCode,
                    inCall,
                    inPCMi,
                    teamsBusy,
                    additionalPhoneMobile,
                    additionalPhoneHomeFAX,
                    additionalPhoneWorkFAX,
                    additionalPhoneMain,
                    additionalPhonePager,
                    additionalWork,
                    additionalHome,
                    additionalOther,
                    additionalUnknown,
                    additionalCar,
                    organization,
                    photo)
            }

            // The framework calls this for typed arrays; every slot starts as null until it is
            // filled.
            override fun newArray(size: Int): Array<ContactDataModel?> {
                return arrayOfNulls(size)
            }

        }
    }
}
