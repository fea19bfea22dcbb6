/*
 * Models a group record that Gson fills from the JSON keys named in the annotations, and that
 * passes between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel
 * share one wire format: fields go in declaration order, each nullable Int as a 1/0 presence int
 * followed by the value only when present, each Boolean as a 1/0 int, and Strings directly.
 * getActiveUntil and membershipAdministrationAllowed derive display text and a permission flag
 * from status and groupType.
 */
package com.synetia.netpbxmobile.model.group

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import com.synetia.netpbxmobile.R
import com.google.gson.annotations.SerializedName

open class ExtendedGroupIvr (
    @SerializedName("Id")
    val id: Int = -1,

    @SerializedName("Status")
    val status: Int? = null,

    @SerializedName("DisplayName")
    val displayName: String? = null,

    @SerializedName("NumberOfMembers")
    val numberOfMembers: Int? = null,

    @SerializedName("NumberOfLoggedIn")
    val numberOfLoggedIn: Int? = null,

    // --------- Specific IVR Fields
    @SerializedName("NextOpenDate")
    var nextOpenDate: String? = null,

    @SerializedName("NextCloseDate")
    var nextCloseDate: String? = null,

    @SerializedName("canManuallyOpenClose")
    var canManuallyOpenClose: Boolean = false,


    @SerializedName("OpenIVR")
    val openIVR: Int = -1,

    @SerializedName("ClosedIVR")
    val closedIVR: Int = -1,

    @SerializedName("SpecialIVR")
    val specialIVR: Int = -1,

    @SerializedName("ActiveIVR")
    val activeIVR: Int = -1,

    @SerializedName("ScheduledIVRAsOpened")
    val scheduledIVRAsOpened: Boolean = false,

    @SerializedName("SpecialIVRAsOpened")
    val specialIVRAsOpened: Boolean = false,

    @SerializedName("Type")
    var groupType: Int = -1

) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ExtendedGroupIvr> {
        override fun createFromParcel(parcel: Parcel): ExtendedGroupIvr {
            // Reads must mirror writeToParcel exactly, since a Parcel holds no field names; a null
            // Int takes one int (the 0 flag) and a present one takes two, so any mismatch shifts
            // every later field.
            return ExtendedGroupIvr(
                parcel.readInt(),

                if (parcel.readInt() == 0) null else {parcel.readInt()},
                parcel.readString(),

                if (parcel.readInt() == 0) null else {parcel.readInt()},
                if (parcel.readInt() == 0) null else {parcel.readInt()},

                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,

                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt()
            )

        }

        override fun newArray(size: Int): Array<ExtendedGroupIvr?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Status 1, 3 or 7 appends nextCloseDate to the localized prefix, and 2, 4, 6 or 8 appends
     * nextOpenDate, with no separator; for example status 4 yields the prefix immediately followed
     * by the nextOpenDate text. Status 5 or 255 gives the plain active text, while a null or any
     * other status gives an empty string.
     */
    fun getActiveUntil(res: Resources): String{
        return when(status){
            1,3,7 -> {res.getString(R.string.ivr_active_until) + nextCloseDate}
            2,4,6,8 -> {res.getString(R.string.ivr_active_until) + nextOpenDate}
            5,255 -> {res.getString(R.string.ivr_active)}
            else -> ""
        }
    }

    /**
     * True only for groupType 1, 3, 4 or 7; the default -1 gives false.
     */
    fun membershipAdministrationAllowed(): Boolean{
        return groupType == 1 ||
                groupType == 7 ||
                groupType == 3 ||
                groupType == 4
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)

        // The flag comes before the value so createFromParcel can tell null apart from a real 0.
        if (status == null)
            dest.writeInt(0)
        else{
            dest.writeInt(1)
            dest.writeInt(status)
        }

        dest.writeString(displayName)

        if (numberOfMembers == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(numberOfMembers)
        }

        if (numberOfLoggedIn == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(numberOfLoggedIn)
        }

        dest.writeString(nextOpenDate)
        dest.writeString(nextCloseDate)
        dest.writeInt(if (canManuallyOpenClose) 1 else 0)

        dest.writeInt(openIVR)
        dest.writeInt(closedIVR)
        dest.writeInt(specialIVR)
        dest.writeInt(activeIVR)
        dest.writeInt(if (scheduledIVRAsOpened) 1 else 0)
        dest.writeInt(if (specialIVRAsOpened) 1 else 0)
        dest.writeInt(groupType)
    }
}
