/*
 * Describes a dialable entry: its number, display name, netpbx user id and user type, number kind,
 * call type, event time and favorite flag. All of these are mutable, and the class is open to
 * subclassing. writeToParcel stores the fields in constructor order, and the companion CREATOR
 * reads them back in that order, passing each value positionally to the constructor.
 * getDisplayEventTime renders eventTime with the time formatter obtained from
 * DateTimeFormatters.getInstance.
 */
package com.synetia.netpbxmobile.model.contact

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import com.synetia.netpbxmobile.utils.DateTimeFormatters

import org.joda.time.DateTime

open class DialerContact(var phoneNumber: String = "",
                         var contactDisplayName: String? = null,
                         var netpbxuserId: Int? = -1,
                         var type: NumberType = NumberType.DEFAULT,
                         var netpbxUserType: Int? = -1,
                         var callType: Int? = null,
                         var eventTime: DateTime? = null,
                         var isFavorite: Boolean = false) : Parcelable {

    open fun getDisplayEventTime(context: Context) = DateTimeFormatters.getInstance(context).timeFormatter.print(eventTime)

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(phoneNumber)
        parcel.writeString(contactDisplayName)
        // A nullable Int is written as the flag 0 alone when null, or as 1 followed by the value.
        // The default -1 is not null, so it is written as 1, -1.
        if (netpbxuserId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(netpbxuserId!!)
        }
        // The enum is stored by name; on reading, valueOf must find a constant with exactly that
        // name, or it throws IllegalArgumentException.
        parcel.writeString(type.name)
        if (netpbxUserType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(netpbxUserType!!)
        }
        if (callType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(callType!!)
        }
        // DateTime goes in as a Serializable, so the reader restores it with readSerializable and
        // a cast.
        parcel.writeSerializable(eventTime)
        // The favorite flag is stored as 1 or 0, and on reading any non-zero value becomes true.
        parcel.writeInt(if (isFavorite) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<DialerContact> {
        /**
         * The reads run in the same order as the writes. The !! holds because phoneNumber is a
         * non-null String and is always written.
         */
        override fun createFromParcel(parcel: Parcel) = DialerContact(parcel.readString()!!,
                                                                      parcel.readString(),
                                                                      if (parcel.readInt() == 0) null else parcel.readInt(),
                                                                      DialerContact.NumberType.valueOf(parcel.readString()!!),
                                                                      if (parcel.readInt() == 0) null else parcel.readInt(),
                                                                      if (parcel.readInt() == 0) null else parcel.readInt(),
                                                                      parcel.readSerializable() as DateTime?,
                                                                      parcel.readInt() != 0)

        override fun newArray(size: Int): Array<DialerContact?> = arrayOfNulls(size)
    }

    /**
     * The int given to each constant is only a constructor parameter and is not kept as a
     * property, so parceling relies on the constant name.
     */
    enum class NumberType(type: Int) {
        DEFAULT(0),
        NETPBX_INTERNAL(1),
        NETPBX_EXTERNAL(2),
        NETPBX_CALLHISTORY_INTERNAL(3),
        NETPBX_CALLHISTORY_EXTERNAL(4),
        NATIVE_CONTACT(5)
    }
}
