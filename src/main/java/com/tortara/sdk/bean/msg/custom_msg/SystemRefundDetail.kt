package com.tortara.sdk.bean.msg.custom_msg

import com.google.gson.annotations.SerializedName
import com.tortara.sdk.bean.JsonSerialize

/**
 * @Description  退款明細
 */
data class SystemRefundDetail(
    @SerializedName("amount")
    var amount: String = "",
    @SerializedName("symbol")
    var symbol: String = ""
) : JsonSerialize
