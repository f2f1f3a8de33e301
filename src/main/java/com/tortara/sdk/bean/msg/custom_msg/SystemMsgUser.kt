/*
 * Holds a system message user's id and nickname, mapped from JSON by Gson, with both defaulting to
 * empty strings.
 */
package com.tortara.sdk.bean.msg.custom_msg

import com.google.gson.annotations.SerializedName
import com.tortara.sdk.bean.JsonSerialize

data class SystemMsgUser(
    @SerializedName("id")
    var id: String = "",
    // 暱稱
    @SerializedName("nickname")
    var nickname:String = ""
) : JsonSerialize
