/*
 * Holds transfer details: a nullable BigDecimal amount, plus currency symbol, note, invoice id and
 * receiver name, avatar and id strings that default to empty.
 */
package com.tortara.sdk.bean.msg.custom_msg

import com.tortara.sdk.bean.JsonSerialize
import java.math.BigDecimal

data class TransferInfo(
    // 轉帳金額
    var amount: BigDecimal? = null,
    // 幣種
    var symbol: String = "",
    // 附言
    var desc: String = "",
    var invoiceId: String = "",

    var receiverUserName: String = "",
    var receiverUserAvatar: String = "",
    var receiverUserCwid: String = ""
) : JsonSerialize
