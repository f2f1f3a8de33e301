/*
 * Custom-message payload that pairs a cwalletId with an invoiceId. Both default to empty strings.
 */
package com.tortara.sdk.bean.send_msg.custom_msg

import com.google.gson.annotations.SerializedName
import com.tortara.sdk.bean.JsonSerialize

data class SendTransferInfo (
    @SerializedName("cwalletId")
    val cwalletId: String = "",
    @SerializedName("invoiceId")
    val invoiceId: String = ""
) :  JsonSerialize
