/*
 * Custom-message payload that pairs a cwalletId with a luckyBoxId and a status. Every field has a
 * default, so a no-argument instance holds blanks and zero.
 */
package com.tortara.sdk.bean.send_msg.custom_msg

import com.google.gson.annotations.SerializedName
import com.tortara.sdk.bean.JsonSerialize

data class SendLuckboxInfo (
    @SerializedName("cwalletId")
    val cwalletId: String = "",
    @SerializedName("luckyBoxId")
    val luckyBoxId: String = "",
    @SerializedName("status")
    val status: Int = 0
) :  JsonSerialize
