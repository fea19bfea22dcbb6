/*
 * Holds a start and end date pair that Gson fills from the StartDate and EndDate JSON keys, and
 * carries it across Android components as a Parcelable. Both values are written as plain nullable
 * strings, and CREATOR reads them back in the same order.
 */
package com.synetia.netpbxmobile.model.diversion

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class StartEndDatesItem(
    @SerializedName("StartDate") val startDate: String? = null,
    @SerializedName("EndDate") val endDate: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(startDate)
            writeString(endDate)
        }
    }

    companion object CREATOR : Parcelable.Creator<StartEndDatesItem> {
        override fun createFromParcel(parcel: Parcel): StartEndDatesItem {
            // Kotlin evaluates arguments left to right, so the first readString fills startDate,
            // matching the write order.
            return StartEndDatesItem(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<StartEndDatesItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
