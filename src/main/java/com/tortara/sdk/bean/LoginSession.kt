/*
 * Pairs a session string with a type that defaults to "biz", for Gson.
 */
package com.tortara.sdk.bean

import com.google.gson.annotations.SerializedName

data class LoginSession(
    @SerializedName("type")
    val type:String = "biz",
    @SerializedName("session")
    val session: String
) : JsonSerialize
