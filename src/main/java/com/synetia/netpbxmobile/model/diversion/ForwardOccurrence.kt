/*
 * A JSON-mapped occurrence record holding an id and two nullable lists whose elements may also be
 * null, and which can be sent through an Android Parcel. writeToParcel writes the id, then for
 * each list a presence flag, a count and a per-element flag. CREATOR.createFromParcel reads the
 * same sequence back in the same order.
 */
package com.synetia.netpbxmobile.model.diversion

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The id defaults to -1 instead of null, so it is written as a plain int with no flag.
 */
data class ForwardOccurrence(

    @SerializedName("Id")
    val id: Int = -1,

    @SerializedName("StartEndDates")
    val startEndDates: List<StartEndDatesItem?>? = null,

    @SerializedName("Exceptions")
    val exceptions: List<ExceptionsOccurrenceItem?>? = null

):Parcelable {

    /**
     * For example, startEndDates = [a, null] writes 1, 2, 1, a's fields, 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeInt(id)
        if(startEndDates == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The count comes before the elements so the reader knows how many times to loop and
            // can size the list in advance.
            parcel.writeInt(startEndDates.size)
            startEndDates.forEach {
                if(it==null){
                    parcel.writeInt(0)
                }else{
                    parcel.writeInt(1)
                    it.writeToParcel(parcel, flags)
                }

            }
        }

        // Exceptions use the same flag, count and element layout as startEndDates.
        if(exceptions == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(exceptions.size)
            exceptions.forEach {
                if(it==null){
                    parcel.writeInt(0)
                }else{
                    parcel.writeInt(1)
                    it.writeToParcel(parcel, flags)
                }

            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ForwardOccurrence> {
        override fun createFromParcel(parcel: Parcel): ForwardOccurrence {
            // Kotlin evaluates the arguments left to right, so the reads run in the order the
            // writer used.
            return ForwardOccurrence(
                parcel.readInt(),
                if(parcel.readInt()==0){
                    null
                }else {
                    val size = parcel.readInt()
                    val list = ArrayList<StartEndDatesItem?>(size)
                    repeat(size) {
                        list.add(
                            when(parcel.readInt()){
                                0 -> {
                                    null
                                }
                                else -> {
                                    StartEndDatesItem.createFromParcel(parcel)
                                }
                            }
                        )
                    }
                    list
                },
                if(parcel.readInt()==0){
                    null
                }else {
                    val size = parcel.readInt()
                    val list = ArrayList<ExceptionsOccurrenceItem?>(size)
                    repeat(size) {
                        list.add(
                            when(parcel.readInt()){
                                0 -> {
                                    null
                                }
                                else -> {
                                    // The element is read directly, with no class name, matching
                                    // the element's own writeToParcel call in the writer.
                                    ExceptionsOccurrenceItem.CREATOR.createFromParcel(parcel)
                                }
                            }
                        )
                    }
                    list
                }
            )
        }

        override fun newArray(size: Int): Array<ForwardOccurrence?> {
            return arrayOfNulls(size)
        }
    }
}
