/*
 * One display text with its language and value, decoded by Gson and parceled by Parcelize; only
 * description has a default.
 */
package com.synetia.netpbxmobile.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class TeamsDisplaysItem(

	@field:SerializedName("Description")
	val description: String = "",

	@field:SerializedName("Language")
	val language: String,

	@field:SerializedName("Value")
	val value: String

) : Parcelable
