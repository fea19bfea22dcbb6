package com.synetia.netpbxmobile.utils

import android.os.Parcel
import android.os.Parcelable

/*
    DetailedGroupCallRoute holds one row of detailed information of a group call route,
    made of the row type and the row data.
 */

open class DetailedGroupCallRoute(
    val rowType: Int,
    val rowData: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Written as an Int then a String, and createFromParcel must read them in that same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(rowType)
        out.writeString(rowData)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<DetailedGroupCallRoute> = object : Parcelable.Creator<DetailedGroupCallRoute> {
            override fun createFromParcel(`in`: Parcel): DetailedGroupCallRoute {
                return DetailedGroupCallRoute(`in`.readInt(), `in`.readString()!!)
            }

            // The Parcel framework fills the array of nulls that this returns.
            override fun newArray(size: Int): Array<DetailedGroupCallRoute?> {
                return arrayOfNulls(size)
            }
        }
        const val CHILD_TYPE_ANSWERED = 0
        const val CHILD_TYPE_HANDLED = 1
        const val CHILD_TYPE_CALL_ROUTE = 2
    }
}
