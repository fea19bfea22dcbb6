/*
 * Models an IVR prompt read from JSON through Gson, with keys mapped by the SerializedName
 * annotations, and makes it Parcelable so it can pass between Android components. The private
 * Parcel constructor reads the fields in exactly the order that writeToParcel writes them, so the
 * two must be changed together.
 */
package com.synetia.netpbxmobile.model.prompt

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/*
 {
  "Id": 1,
  "PromptNumber": 1,
  "DisplayName": "test",
  "Description": "test test test",
  "ContentDescription": "test",
  "FileName": "alien.mp3"
}
 */

data class IvrPrompt(
        @SerializedName("Id") val id: Int = -1,
        @SerializedName("PromptNumber") val promptNumber: Int? = null,
        @SerializedName("DisplayName") val displayName: String? = null,
        @SerializedName("Description") val description: String? = null,
        @SerializedName("ContentDescription") val contentDescription: String? = null,
        @SerializedName("FileName") val fileName: String? = null,
        val base64Mp3FileData: String? = null
) : Parcelable {

    /**
     * Returns description if it has non-blank text, otherwise contentDescription if that is
     * non-blank, otherwise null; for example, description "  " with contentDescription "test"
     * gives "test".
     */
    val ivrPromptDescription: String?
        get() {
            if (description.isNullOrBlank().not()) {
                return description
            }
            return if (contentDescription.isNullOrBlank().not()) {
                contentDescription
            } else {
                null
            }
        }

    /**
     * A leading 0 means promptNumber was null; any other value means the next int holds the
     * number.
     */
    private constructor(parcel: Parcel) : this(
            id = parcel.readInt(),
            promptNumber = if (parcel.readInt() == 0) null else parcel.readInt(),
            displayName = parcel.readString(),
            description = parcel.readString(),
            contentDescription = parcel.readString(),
            fileName = parcel.readString(),
            base64Mp3FileData = parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        // The 0/1 marker comes before promptNumber so that a null value survives the round trip
        // through the parcel.
        if (promptNumber == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(promptNumber)
        }
        parcel.writeString(displayName)
        parcel.writeString(description)
        parcel.writeString(contentDescription)
        parcel.writeString(fileName)
        parcel.writeString(base64Mp3FileData)
    }

    /**
     * The Parcelable machinery looks for a static member named CREATOR to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<IvrPrompt> {
        override fun createFromParcel(parcel: Parcel): IvrPrompt {
            return IvrPrompt(parcel)
        }

        override fun newArray(size: Int): Array<IvrPrompt?> {
            return arrayOfNulls(size)
        }
    }
}
