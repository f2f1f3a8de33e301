/*
 * Carries the display text and integer type of a system message; data stays null unless the JSON
 * holds a nested SystemLuckcyboxMsg object.
 */
package com.tortara.sdk.bean.msg.custom_msg

import com.google.gson.annotations.SerializedName
import com.tortara.sdk.bean.JsonSerialize

data class SystemCustomMsg(
    /**
     * 显示文本内容
     */
    @SerializedName("text")
    var text: String = "",

    @SerializedName("type")
    var type: Int = 0,

    /**
     * 红包分享用
     */
    @SerializedName("data")
    var data: SystemLuckcyboxMsg?= null,
):JsonSerialize
