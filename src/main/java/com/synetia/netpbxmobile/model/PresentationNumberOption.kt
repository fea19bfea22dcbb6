package com.synetia.netpbxmobile.model

import android.os.Parcelable
import com.synetia.netpbxmobile.utils.PresentationNumberType
import kotlinx.parcelize.Parcelize
import java.io.Serializable

/**
 * A number the user may present to called parties (GetCustomPresentationNumberOptions): its
 * name (a group's name), kind and address. Travels between screens in argument arrays
 * (Parcelable) and intent extras (Serializable).
 */
@Parcelize
data class PresentationNumberOption(
    var name: String? = null,
    var type: PresentationNumberType? = null,
    var address: String? = null
) : Parcelable, Serializable
