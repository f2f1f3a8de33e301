package com.tortara.sdk.bean.msg.custom_msg

import com.google.gson.annotations.SerializedName
import com.tortara.sdk.bean.JsonSerialize

/**
 * @Description   系統消息 - 紅包
 */
data class SystemLuckcyboxMsg(
    // 紅包ID
    @SerializedName("lucky_box_id")
    var luckyBoxId: String = "",
    // 退款詳情
    @SerializedName("refund_detail")
    var refundDetail: SystemRefundDetail? = null,
    // 發送人
    @SerializedName("sender")
    var sender: SystemMsgUser? = null,
    // 接收人
    @SerializedName("receiver")
    var receiver: SystemMsgUser? = null,
) : JsonSerialize
