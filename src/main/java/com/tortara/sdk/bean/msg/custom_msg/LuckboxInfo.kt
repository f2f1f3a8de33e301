/*
 * Describes one lucky box as a serializable bean; amount is nullable, so a payload without a total
 * leaves it null rather than zero.
 */
package com.tortara.sdk.bean.msg.custom_msg

import com.tortara.sdk.bean.JsonSerialize

import java.math.BigDecimal

data class LuckboxInfo(
    // 红包总金额
    var amount:BigDecimal? = null,
    // 币种符号
    var symbol:String = "",
    // 描述
    var desc:String = "",
    // 红包id
    var luckyBoxId:String = "",
    // 红包状态,已经领过的红包,已经过期的红包, 目前只有1表示已经领取,
    var status:Int = 0,
    // 发红包的人
    var senderCwid:String = ""
): JsonSerialize{
}
