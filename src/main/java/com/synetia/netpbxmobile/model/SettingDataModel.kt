/*
 * Holds a settings payload that Gson maps from its "Services", "System" and "Key" fields, and
 * passes it between Android components as a hand-written Parcelable. writeToParcel and CREATOR
 * must keep the same order: services first, then system, then key.
 */
package com.synetia.netpbxmobile.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class SettingDataModel(

	@field:SerializedName("Services")
	val services: List<SettingServicesItem?>? = null,

	@field:SerializedName("System")
	val system: String? = null,

	@field:SerializedName("Key")
	val key: String? = null
) : Parcelable {
	override fun describeContents(): Int = 0

	/**
	 * Each list entry gets its own presence flag before the item writes itself, so [item, null] is
	 * written as 1, 2, 1, item fields, 0.
	 */
	override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
		this@SettingDataModel.services.let {
			if (it == null) {
				writeInt(0)
			} else {
				writeInt(1)
				writeInt(it.size)
				it.forEach { item ->
					if (item == null) {
						writeInt(0)
					} else {
						writeInt(1)
						item.writeToParcel(dest, flags)
					}
				}
			}
		}
		writeString(this@SettingDataModel.system)
		writeString(this@SettingDataModel.key)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<SettingDataModel> = object : Parcelable.Creator<SettingDataModel> {
			override fun createFromParcel(parcel: Parcel): SettingDataModel = with(parcel) {
				SettingDataModel(
					services = if (readInt() == 0) {
						null
					} else {
						// Reads the count, then one flag per entry, which puts each null back in
						// its place.
						MutableList(readInt()) {
							if (readInt() == 0) null
							else SettingServicesItem.CREATOR.createFromParcel(parcel)
						}
					},
					system = readString(),
					key = readString()
				)
			}

			override fun newArray(size: Int): Array<SettingDataModel?> {
				return arrayOfNulls(size)
			}
		}
	}
}
