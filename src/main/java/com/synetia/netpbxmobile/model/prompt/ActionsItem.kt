/*
 * Holds one action of a prompt menu, filled by Gson from the annotated JSON keys and passed
 * between components as a Parcelable. Every field is nullable: each Int and the nested IvrPrompt
 * go out as a 1/0 presence int followed by the value, Strings are written directly, and
 * createFromParcel reads them back in the same order.
 */
package com.synetia.netpbxmobile.model.prompt

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ActionsItem(
	@SerializedName("Target")
	val target: String? = null,

	@SerializedName("ActionType")
	val actionType: Int? = null,

	@SerializedName("TargetDescription")
	val targetDescription: String? = null,

	@SerializedName("ActionPrompt")
	val actionPrompt: IvrPrompt? = null,

	@SerializedName("Id")
	val id: Int? = null,

	@SerializedName("MenuOptionType")
	val menuOptionType: Int? = null

) : Parcelable{
	companion object CREATOR : Parcelable.Creator<ActionsItem> {
		/**
		 * The nested prompt is read inline at the current parcel position, so IvrPrompt's reader
		 * must consume exactly what its writeToParcel wrote, or the id and menuOptionType reads
		 * after it are misaligned.
		 */
		override fun createFromParcel(parcel: Parcel): ActionsItem {
			return ActionsItem(

				parcel.readString(),
				if (parcel.readInt() == 0) null else parcel.readInt(),

				parcel.readString(),

				if (parcel.readInt() == 0) null else IvrPrompt.CREATOR.createFromParcel(parcel),
				if (parcel.readInt() == 0) null else parcel.readInt(),
				if (parcel.readInt() == 0) null else parcel.readInt()
			)
		}

		override fun newArray(size: Int): Array<ActionsItem?> {
			return arrayOfNulls(size)
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {

		dest?.writeString(target)

		if (actionType == null) {
			dest?.writeInt(0)
		}else{
			dest?.writeInt(1)
			dest?.writeInt(actionType)
		}

		dest?.writeString(targetDescription)

		if (actionPrompt == null) {
			dest?.writeInt(0)
		}else{
			dest?.writeInt(1)
			// Writes the prompt's fields inline right after its flag, matching the inline read in
			// createFromParcel.
			actionPrompt.writeToParcel(dest, flags)
		}

		if (id == null) {
			dest?.writeInt(0)
		}else{
			dest?.writeInt(1)
			dest?.writeInt(id)
		}

		if (menuOptionType == null) {
			dest?.writeInt(0)
		}else{
			dest?.writeInt(1)
			dest?.writeInt(menuOptionType)
		}
	}
}
