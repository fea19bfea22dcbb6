/*
 * Pairs an activity value with its per-language display entries; Gson fills it and Parcelize
 * generates its parceling.
 */
package com.synetia.netpbxmobile.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class TeamsActivitiesItem(

	@field:SerializedName("Value")
	val value: String,

	@field:SerializedName("Displays")
	val displays: List<TeamsDisplaysItem>

) : Parcelable
