/*
 * A JSON-mapped forwarding record that can also be written to and rebuilt from an Android Parcel.
 * Gson fills the properties from the capitalized keys named in each @SerializedName. writeToParcel
 * and the Parcel constructor use one fixed layout: nine flagged values (eight Ints and a
 * Schedule), then four strings, then a flagged Boolean. The Android framework rebuilds instances
 * through the CREATOR companion, which calls that constructor.
 */
package com.synetia.netpbxmobile.model.diversion

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a record can be built with any subset of
 * fields.
 */
data class ForwardDiversion(

    @SerializedName("GroupId")
    val groupId: Int? = null,

    @SerializedName("UserId")
    val userId: Int? = null,

    @SerializedName("CallCategoryId")
    val callCategoryId: Int? = null,

    @SerializedName("Limit")
    val limit: Int? = null,

    @SerializedName("Priority")
    val priority: Int? = null,

    @SerializedName("Schedule")
    val schedule: Schedule? = null,

    @SerializedName("Id")
    val id: Int? = null,

    @SerializedName("ForwardTypeId")
    val forwardTypeId: Int? = null,

    @SerializedName("AbsentTypeId")
    val absentTypeId: Int? = null,

    @SerializedName("UserMessage")
    val userMessage: String? = null,

    @SerializedName("ForwardTo")
    val forwardTo: String? = null,

    @SerializedName("ForwardToText")
    val forwardToText: String? = null,

    @SerializedName("ExternalId")
    val externalId: String? = null,

    @SerializedName("IsActive")
    val isActive: Boolean? = null

) : Parcelable {
    // Every nullable non-string value is preceded by a presence flag (0 = null, 1 = present)
    constructor(parcel: Parcel): this(
    if (parcel.readInt() == 0) null else parcel.readInt(),
    if (parcel.readInt() == 0) null else parcel.readInt(),
    if (parcel.readInt() == 0) null else parcel.readInt(),
    if (parcel.readInt() == 0) null else parcel.readInt(),
    if (parcel.readInt() == 0) null else parcel.readInt(),
    if (parcel.readInt() == 0) null else Schedule.createFromParcel(parcel),
    if (parcel.readInt() == 0) null else parcel.readInt(),
    if (parcel.readInt() == 0) null else parcel.readInt(),
    if (parcel.readInt() == 0) null else parcel.readInt(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    if (parcel.readInt() == 0) null else parcel.readInt() != 0
    ) {}

    /**
     * Writes must follow the constructor's read order exactly, because a Parcel has no field
     * names; moving or dropping one write shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (groupId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(groupId)
        }
        if (userId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(userId)
        }
        if (callCategoryId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(callCategoryId)
        }
        if (limit == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(limit)
        }
        if (priority == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(priority)
        }
        // The Schedule is written inline by its own writeToParcel, without a class name, so the
        // reader must call Schedule.createFromParcel directly at this same position.
        if (schedule == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            schedule.writeToParcel(parcel, flags)
        }
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
        if (forwardTypeId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(forwardTypeId)
        }
        if (absentTypeId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(absentTypeId)
        }
        // Strings get no presence flag because Parcel.writeString accepts null and readString
        // returns it again.
        parcel.writeString(userMessage)
        parcel.writeString(forwardTo)
        parcel.writeString(forwardToText)
        parcel.writeString(externalId)
        // The Boolean takes two ints when present: isActive = false writes 1 then 0, and the
        // reader turns 0 != 0 into false. A null value writes only 0.
        if (isActive == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isActive) 1 else 0)
        }
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static field that Parcelable requires for
     * rebuilding instances.
     */
    companion object CREATOR : Parcelable.Creator<ForwardDiversion> {
        override fun createFromParcel(parcel: Parcel): ForwardDiversion {
            return ForwardDiversion(parcel)
        }

        /**
         * Slots start as null, which is why the array's element type is nullable.
         */
        override fun newArray(size: Int): Array<ForwardDiversion?> {
            return arrayOfNulls(size)
        }
    }
}
