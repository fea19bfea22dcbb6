/*
 * Holds presence data that Gson fills from the JSON keys "Availability" and "Service", and
 * flattens it into a Parcel by hand so it can travel between Android components. writeToParcel and
 * CREATOR.createFromParcel must walk the same sequence: the list flag, the size, a flag and body
 * for each item, then the service string. Each item is written by its own writeToParcel and read
 * back through the item type's parcelize creator.
 */
package com.synetia.netpbxmobile.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

data class TeamsPresenceDataModel (@SerializedName("Availability")
		val availability: List<TeamsAvailabilityItem?>? = null,
                                   
                                   @SerializedName("Service")
		val service: String? = null): Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		// A leading 0/1 marks whether the list, and each of its items, is present
		if (availability == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			// The size goes before the items so the reader knows how many slots follow; for
			// example, [a, null] writes 1, 2, 1, then a's fields, then 0.
			dest.writeInt(availability.size)
			for (item in availability) {
				if (item == null) {
					dest.writeInt(0)
				} else {
					dest.writeInt(1)
					item.writeToParcel(dest, flags)
				}
			}
		}
		// Service is written last, so the reader can only reach it after rebuilding the whole
		// list.
		dest.writeString(service)
	}

	companion object {
		@JvmField
    val CREATOR = object : Parcelable.Creator<TeamsPresenceDataModel> {
			override fun createFromParcel(parcel: Parcel): TeamsPresenceDataModel {
				return TeamsPresenceDataModel(
                if (parcel.readInt() == 0) null else {
                  // A list written as null comes back null, and an empty list (flag 1, size 0)
                  // comes back as an empty mutable list.
                  mutableListOf<TeamsAvailabilityItem?>().apply {
                    repeat(parcel.readInt()) {
                      // The item creator must consume exactly the bytes the item wrote, or the
                      // service string is read from the wrong position.
                      add(if (parcel.readInt() == 0) null else parcelableCreator<TeamsAvailabilityItem>().createFromParcel(parcel))
                    }
                  }

                }, parcel.readString())
			}

			override fun newArray(size: Int): Array<TeamsPresenceDataModel?> {
				return arrayOfNulls(size)
			}
		}
	}
}
