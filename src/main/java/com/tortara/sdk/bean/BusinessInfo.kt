/*
 * Holds four business fields read by Gson; unlike the matching Chatter fields, none is nullable or
 * has a default.
 */
package com.tortara.sdk.bean

import com.google.gson.annotations.SerializedName

data class BusinessInfo(
  @SerializedName("deposit_progress") val depositProgress: Int,
  @SerializedName("host_flag") val hostFlag: String,
  @SerializedName("v_level") val vLevel: String,
  @SerializedName("whale") val whale: Int
)
