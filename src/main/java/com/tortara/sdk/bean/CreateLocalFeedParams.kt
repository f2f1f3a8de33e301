/*
 * Single-field request body whose only JSON key is receiver_id.
 */
package com.tortara.sdk.bean

import com.google.gson.annotations.SerializedName

data class CreateLocalFeedParams(
    @SerializedName("receiver_id")
    val receiverId: String
) : JsonSerialize
