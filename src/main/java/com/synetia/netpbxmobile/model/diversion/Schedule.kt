/*
 * Holds one call-diversion schedule that Gson fills from the JSON keys given in each
 * @SerializedName, and carries it between Android components as a Parcelable. writeToParcel writes
 * the five strings directly. Each nullable number or boolean then goes out as a presence int (1 or
 * 0), followed by the value only when present. The exceptions list goes out as presence, count,
 * then a presence int and the item's own data for each entry. CREATOR.createFromParcel reads the
 * same sequence back, so both methods must keep the same field order and encoding or every later
 * field is misread.
 */
package com.synetia.netpbxmobile.model.diversion

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Schedule(
    @SerializedName("StartDate") val startDate: String? = null,
    @SerializedName("EndDate") val endDate: String? = null,
    @SerializedName("StartTime") val startTime: String? = null,
    @SerializedName("EndTime") val endTime: String? = null,
    @SerializedName("NextForwardDate") val nextForwardDate: String? = null,
    @SerializedName("RecurrenceTypeId") val recurrenceTypeId: Int? = null,
    @SerializedName("DayOfWeekMask") val dayOfWeekMask: Int? = null,
    @SerializedName("DayOfMonth") val dayOfMonth: Int? = null,
    @SerializedName("MonthOfYear") val monthOfYear: Int? = null,
    @SerializedName("Instance") val instance: Int? = null,
    @SerializedName("Interval") val interval: Int? = null,
    @SerializedName("Duration") val duration: Int? = null,
    @SerializedName("Id") val id: Int? = null,
    @SerializedName("ForwardInfoId") val forwardInfoId: Int? = null,
    @SerializedName("NoEndDate") val noEndDate: Boolean? = null,
    @SerializedName("IsRecurring") val isRecurring: Boolean? = null,
    @SerializedName("Exceptions") val exceptions: List<ExceptionsItem?>? = null
) : Parcelable {

    /**
     * Field order here is the wire format: createFromParcel reads strictly in this sequence, so
     * any field added or moved must change in both places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(startDate)
            writeString(endDate)
            writeString(startTime)
            writeString(endTime)
            writeString(nextForwardDate)
            // A nullable Int costs one or two ints: recurrenceTypeId = 3 writes 1 then 3, while
            // null writes only 0, so the reader must check the flag before reading a value.
            if (recurrenceTypeId!=null) {
            writeInt(1) // flag for presence
            writeInt(recurrenceTypeId!!)
        } else writeInt(0)
            if (dayOfWeekMask!=null) {
            writeInt(1) // flag for presence
            writeInt(dayOfWeekMask!!)
        } else writeInt(0)
            if (dayOfMonth!=null) {
            writeInt(1) // flag for presence
            writeInt(dayOfMonth!!)
        } else writeInt(0)
            if (monthOfYear!=null) {
            writeInt(1) // flag for presence
            writeInt(monthOfYear!!)
        } else writeInt(0)
            if (instance!=null) {
            writeInt(1) // flag for presence
            writeInt(instance!!)
        } else writeInt(0)
            if (interval!=null) {
            writeInt(1) // flag for presence
            writeInt(interval!!)
        } else writeInt(0)
            if (duration!=null) {
            writeInt(1) // flag for presence
            writeInt(duration!!)
        } else writeInt(0)
            if (id!=null) {
            writeInt(1) // flag for presence
            writeInt(id!!)
        } else writeInt(0)
            if (forwardInfoId!=null) {
            writeInt(1) // flag for presence
            writeInt(forwardInfoId!!)
        } else writeInt(0)
            if (noEndDate!=null) {
            writeInt(1) // flag for presence
            // Booleans are stored as ints after their flag: true writes 1,1, false writes 1,0, and
            // null writes just 0, keeping false distinct from absent.
            writeInt(if (noEndDate == true) 1 else 0)
        } else writeInt(0)
            if (isRecurring!=null) {
            writeInt(1) // flag for presence
            writeInt(if (isRecurring == true) 1 else 0)
        } else writeInt(0)
            // For example, exceptions = [item, null] writes 1, 2, 1, the item's fields, then 0; an
            // empty list writes 1, 0 and so comes back empty rather than null.
            if (exceptions!=null) {
            writeInt(1) // flag for presence
            writeInt(exceptions.size)
            exceptions.forEach { item ->
                if (item != null) {
                    writeInt(1)
                    // The item writes into this same parcel, so ExceptionsItem.CREATOR must
                    // consume exactly what the item wrote here, or the next entry's flag is read
                    // from the wrong place.
                    item.writeToParcel(this,flags)
                } else writeInt(0)
            }
        } else writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<Schedule> {
        override fun createFromParcel(parcel: Parcel): Schedule {
            val startDate = parcel.readString()
            val endDate = parcel.readString()
            val startTime = parcel.readString()
            val endTime = parcel.readString()
            val nextForwardDate = parcel.readString()
            // Inside the if, the flag int is read first and the value only when the flag is
            // non-zero, mirroring the optional second int written for each field.
            val recurrenceTypeId = if (parcel.readInt() != 0) parcel.readInt() else null
            val dayOfWeekMask = if (parcel.readInt() != 0) parcel.readInt() else null
            val dayOfMonth = if (parcel.readInt() != 0) parcel.readInt() else null
            val monthOfYear = if (parcel.readInt() != 0) parcel.readInt() else null
            val instance = if (parcel.readInt() != 0) parcel.readInt() else null
            val interval = if (parcel.readInt() != 0) parcel.readInt() else null
            val duration = if (parcel.readInt() != 0) parcel.readInt() else null
            val id = if (parcel.readInt() != 0) parcel.readInt() else null
            val forwardInfoId = if (parcel.readInt() != 0) parcel.readInt() else null
            val noEndDate = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            val isRecurring = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            // Rebuilds the list as an ArrayList of the saved count, restoring null entries where a
            // 0 flag was written.
            val exceptions = if (parcel.readInt() != 0) {
                val list = ArrayList<ExceptionsItem?>()
                val count = parcel.readInt()
                for (i in 0 until count) {
                    list.add(if (parcel.readInt() != 0) ExceptionsItem.CREATOR.createFromParcel(parcel) else null)
                }
                list
            } else null
            return Schedule(
                startDate,
                endDate,
                startTime,
                endTime,
                nextForwardDate,
                recurrenceTypeId,
                dayOfWeekMask,
                dayOfMonth,
                monthOfYear,
                instance,
                interval,
                duration,
                id,
                forwardInfoId,
                noEndDate,
                isRecurring,
                exceptions
            )
        }

        /**
         * Called by the Parcelable framework to allocate typed arrays; all slots start as null.
         */
        override fun newArray(size: Int): Array<Schedule?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns 0 because no field carries special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
