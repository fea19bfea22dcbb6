/*
 * Holds one IVR record that Gson fills from the JSON keys named in the annotations, and lets that
 * record travel through an Android Parcel. writeToParcel writes the fields in a fixed order, and
 * the Parcel constructor reads them back in exactly that order, so the two must always be changed
 * together. Each nullable field is written as an int flag, 0 for null or 1 followed by the value,
 * and each list adds its size and a per-element flag.
 */
package com.synetia.netpbxmobile.model.prompt

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Ivr(

    @SerializedName("Id")
    val id: Int = -1,

    @SerializedName("DisplayName")
    val displayName: String? = null,

    @SerializedName("Description")
    val description: String? = null,

    @SerializedName("Type")
    val type: Int = 0,

    @SerializedName("MainPrompt")
    val mainPrompt: IvrPrompt? = null,

    @SerializedName("OptionsPrompt")
    val optionsPrompt: IvrPrompt? = null,

    @SerializedName("ErrorPrompt")
    val errorPrompt: IvrPrompt? = null,

    @SerializedName("Timeout")
    val timeout: Int? = null,

    @SerializedName("Digits")
    val digits: Int? = null,

    @SerializedName("MaxDigits")
    val maxDigits: Int? = null,

    @SerializedName("TerminationDigit")
    val terminationDigit: Int? = null,

    @SerializedName("AddToGroupCallHistory")
    val addToGroupCallHistory: Int? = null,

    @SerializedName("Actions")
    val actions: List<ActionsItem?>? = null,

    @SerializedName("Groups")
    val groups: List<Int?>? = null,

    @SerializedName("isActive")
    var isActive: Boolean = false,

    @SerializedName("activeUntil")
    var activeUntil: String? = null,

    ) : Parcelable {
    /**
     * Gson skips this field because it is transient, and it is never written to the parcel, so a
     * record rebuilt by either path starts with false.
     */
    @Transient
    var canManuallyOpenClose: Boolean = false

    /**
     * Arguments are read in the same sequence writeToParcel writes them, so moving one read shifts
     * every later field. Each nullable value reads its flag first; a flag of 0 gives null and
     * consumes nothing more.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        if (parcel.readInt() == 0) null else IvrPrompt.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else IvrPrompt.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else IvrPrompt.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.run {
            // If actions was [a, null], the parcel holds 1, 2, 1, a's own fields, 0; this reads
            // the size 2, then builds a list of a followed by null.
            val size = readInt()
            val list = ArrayList<ActionsItem?>(size)
            repeat(size) {
                list.add(if (readInt() == 0) null else ActionsItem.CREATOR.createFromParcel(this))
            }
            list
        },
        if (parcel.readInt() == 0) null else parcel.run {
            val size = readInt()
            val list = ArrayList<Int?>(size)
            repeat(size) {
                // A null group id took one int (0) in the parcel and a present id took two (1,
                // then the id), so the flag decides whether a second read happens.
                list.add(if (readInt() == 0) null else readInt())
            }
            list
        },
        parcel.readInt() != 0,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(displayName)
        parcel.writeString(description)
        parcel.writeInt(type)
        // The nested prompt writes its fields inline, so IvrPrompt.CREATOR must consume exactly
        // what IvrPrompt writes, or every later field here is misread.
        if (mainPrompt == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            mainPrompt.writeToParcel(parcel, flags)
        }

        if (optionsPrompt == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            optionsPrompt.writeToParcel(parcel, flags)
        }

        if (errorPrompt == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            errorPrompt.writeToParcel(parcel, flags)
        }

        if (timeout == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(timeout)
        }

        if (digits == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(digits)
        }

        if (maxDigits == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(maxDigits)
        }

        if (terminationDigit == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(terminationDigit)
        }

        if (addToGroupCallHistory == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(addToGroupCallHistory)
        }

        if (actions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size goes before the elements so the reader knows how many element flags to
            // consume.
            parcel.writeInt(actions.size)
            for (action in actions) {
                if (action == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    action.writeToParcel(parcel, flags)
                }
            }
        }

        if (groups == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(groups.size)
            for (group in groups) {
                if (group == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(group)
                }
            }
        }

        // The boolean is stored as 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt(if (isActive) 1 else 0)
        parcel.writeString(activeUntil)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a Parcelable's creator by the name CREATOR, which is why the companion
     * carries that name.
     */
    companion object CREATOR : Parcelable.Creator<Ivr> {
        override fun createFromParcel(parcel: Parcel): Ivr {
            return Ivr(parcel)
        }

        /**
         * Returns an array of nulls for the caller to fill.
         */
        override fun newArray(size: Int): Array<Ivr?> {
            return arrayOfNulls(size)
        }
    }
}
