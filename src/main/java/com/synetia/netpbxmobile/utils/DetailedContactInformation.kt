/*
 * Carries a detail type and its value across a Parcel as two strings, written and read back in the
 * same order.
 */
package com.synetia.netpbxmobile.utils

import android.os.Parcel
import android.os.Parcelable

/*
    DetailedContactInformation holds one detail of a contact together with its detail type.
 */

open class DetailedContactInformation(
    val detailType: String,
    val detail: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(detailType)
        out.writeString(detail)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<DetailedContactInformation> = object : Parcelable.Creator<DetailedContactInformation> {
            override fun createFromParcel(`in`: Parcel): DetailedContactInformation {
                // Fields must be read in the order writeToParcel wrote them, and a null string
                // read here throws because both fields are non-null.
                return DetailedContactInformation(`in`.readString()!!, `in`.readString()!!)
            }

            override fun newArray(size: Int): Array<DetailedContactInformation?> {
                return arrayOfNulls(size)
            }
        }
    }
}
