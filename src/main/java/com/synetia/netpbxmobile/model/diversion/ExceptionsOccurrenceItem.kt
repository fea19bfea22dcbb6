/*
 * Matches ExceptionsItem except that id is a non-null Int defaulting to -1, so the parcel holds id
 * without a presence flag. The rest of the layout is the same: three strings, then a flag and
 * value for each nullable Int. CREATOR mirrors writeToParcel step for step.
 */
package com.synetia.netpbxmobile.model.diversion

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ExceptionsOccurrenceItem (
  @SerializedName("Id")
  val id: Int = -1,
  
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
    // The id is written bare with no flag; a default instance writes -1 here.
    dest.writeInt(id.toInt())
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
    val CREATOR = object : Parcelable.Creator<ExceptionsOccurrenceItem> {
      override fun createFromParcel(parcel: Parcel): ExceptionsOccurrenceItem {
        return ExceptionsOccurrenceItem(
							parcel.readInt(),
							parcel.readString(),
							parcel.readString(),
							parcel.readString(),
							if (parcel.readInt() == 0) null else parcel.readInt(),
							if (parcel.readInt() == 0) null else parcel.readInt())
                
      }

      override fun newArray(size: Int): Array<ExceptionsOccurrenceItem?> {
        return arrayOfNulls(size)
      }
    }
  }
}
