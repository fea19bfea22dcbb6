/*
 * Describes one service entry from the settings payload, with its on/off state and optional
 * presence trigger names, and parcels itself by hand so SettingDataModel can nest it. Fields are
 * written and read in the order service, enabled, triggers.
 */
package com.synetia.netpbxmobile.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class SettingServicesItem(

	@field:SerializedName("Service")
	val service: String? = null,

	@field:SerializedName("Enabled")
	var enabled: Boolean = false,

	@field:SerializedName("PresenceTriggers")
	var presenceTriggers: Set<String>? = null,
) : Parcelable {
	override fun describeContents(): Int = 0

	override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
		writeString(this@SettingServicesItem.service)
		// Booleans go out as 1 or 0, and the reader treats any non-zero value as true.
		writeInt(if (this@SettingServicesItem.enabled) 1 else 0)
		presenceTriggers.let {
			if (it == null) {
				writeInt(0)
			} else { // collection exist but may be empty
				writeInt(1)
				// The size goes ahead of the strings so the reader knows how many to read, so
				// {"a","b"} is written as 1, 2, "a", "b".
				writeInt(it.size)
				it.forEach { item ->
					writeString(item)
				}
			}
		}
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<SettingServicesItem> =
			object : Parcelable.Creator<SettingServicesItem> {
				@Suppress("UNCHECKED_CAST")
				override fun createFromParcel(parcel: Parcel): SettingServicesItem = with(parcel) {
					SettingServicesItem(
						service = readString(),
						enabled = readInt() != 0,
						presenceTriggers = if (readInt() == 0) { // 0 = null, 1 = not null
							null
						} else {
							var count = readInt()
							mutableSetOf<String?>().apply {
								while (count != 0) add(readString().apply { count-- })
							} as Set<String>
						}
					)
				}

				override fun newArray(size: Int): Array<SettingServicesItem?> {
					return arrayOfNulls(size)
				}
			}
	}
}
