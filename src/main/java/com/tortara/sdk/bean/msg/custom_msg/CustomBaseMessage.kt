/*
 * Holds the envelope of a custom message, with JSON keys set by SerializedName; its data field is
 * itself a JSON string that parseData in MessageExt decodes into a concrete type.
 */
package com.tortara.sdk.bean.msg.custom_msg

import com.google.gson.annotations.SerializedName
import com.tortara.sdk.bean.JsonSerialize

data class CustomBaseMessage(
    @SerializedName("feedId")
    var feedId: String = "",

    @SerializedName("data")
    var data: String = "",

    /**
     * 用户自定义类型
     */
    @SerializedName("customType")
    var customType: Int = 0,

    // 用户自定义拓展信息
    @SerializedName("extra")
    var extra: String = "",

    /**
     * 用户自定义文本summary
     */
    @SerializedName("message")
    var message: String = "",

    @SerializedName("msgId")
    var msgId: String = "",
) : JsonSerialize
