/*
 * Gson-mapped pair of an admin's id and numeric role, listed by GroupChat.
 */
package com.tortara.sdk.bean

import com.google.gson.annotations.SerializedName

data class GroupAdmin(
    @SerializedName("id") val id: String,
    @SerializedName("role") val role: Int
)
