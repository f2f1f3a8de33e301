/*
 * Gson request body pairing a user id with an integer block value.
 */
package com.tortara.sdk.bean

import com.google.gson.annotations.SerializedName

data class SetBlockParams(
        @SerializedName("user_id") val userId: String,
        @SerializedName("block") val block: Int
) : JsonSerialize
