/*
 * Request body naming a user by user_id, with an Int source code.
 */
package com.tortara.sdk.bean

import com.google.gson.annotations.SerializedName

data class ContactRequestParams(
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("source")
    val source: Int
) : JsonSerialize
