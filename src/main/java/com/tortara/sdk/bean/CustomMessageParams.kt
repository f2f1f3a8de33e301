package com.tortara.sdk.bean

import com.google.gson.annotations.SerializedName
import com.tortara.sdk.bean.send_msg.SendMessageParams

/**
 * Only customType is required: title defaults to an empty string, and note and extra default to
 * null.
 */
data class CustomMessageParams(
    @SerializedName("custom_type")
    val customType: Int,
    @SerializedName("title")
    val title: String = "",
    @SerializedName("note")
    val note: String? = null,
    @SerializedName("extra")
    val extra: String? = null
) : SendMessageParams
