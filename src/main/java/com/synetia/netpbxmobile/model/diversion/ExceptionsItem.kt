/*
 * Holds one schedule exception that Gson fills from the JSON keys Id, StartDate, EndDate,
 * OriginalStartDate, ExceptionTypeId and TimeScheduleId. Every field is nullable, and the dates
 * stay as strings. In Parcel form, each nullable Int is a 0/1 presence flag followed by its value,
 * and each string is written directly. CREATOR reads back the same sequence.
 */
package com.synetia.netpbxmobile.model.diversion

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ExceptionsItem (
  @SerializedName("Id")
  val id: Int? = null,
  
  @SerializedName("StartDate")
  val startDate: String? = null,
  
  @SerializedName("EndDate")
  val endDate: String? = null,
  
  @SerializedName("OriginalStartDate")
  val originalStartDate: String? = null,
  
  @SerializedName("ExceptionTypeId")
  val exceptionTypeId: Int? = null,
  
  @SerializedName("TimeScheduleId")
  val timeScheduleId: Int? = null) : Parcelable {

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // A null id writes only 0, while an id of 7 writes 1, 7.
    if (id == null) {
        dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeInt(id.toInt())
    }
    // The strings need no flag, because writeString accepts null and readString returns it.
    dest.writeString(startDate)
    dest.writeString(endDate)
    dest.writeString(originalStartDate)
    if (exceptionTypeId == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeInt(exceptionTypeId.toInt())
    }
    if (timeScheduleId == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeInt(timeScheduleId.toInt())
    }
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<ExceptionsItem> {
      override fun createFromParcel(parcel: Parcel): ExceptionsItem {
        // These are positional constructor arguments read in write order, so reordering either
        // side shifts every later field.
        return ExceptionsItem(
							if (parcel.readInt() == 0) null else parcel.readInt(),
							parcel.readString(),
							parcel.readString(),
							parcel.readString(),
							if (parcel.readInt() == 0) null else parcel.readInt(),
							if (parcel.readInt() == 0) null else parcel.readInt())
                
      }

      override fun newArray(size: Int): Array<ExceptionsItem?> {
        return arrayOfNulls(size)
      }
    }
  }
}
