/*
 * Renders a transfer message. The JSON payload is parsed into transfer info, and then a comment,
 * the amount and the currency symbol are shown. Empty or unparseable payloads return early and
 * leave the views as an earlier bind left them.
 */
package com.caltenix.ui.widgets.msgs.custom_msgs

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.tortara.sdk.bean.msg.custom_msg.CustomBaseMessage
import com.tortara.sdk.bean.msg.custom_msg.TransferInfo
import com.tortara.sdk.util.GsonUtil
import com.caltenix.ui.bean.msg.Msg
import com.caltenix.ui.databinding.ImSdkMsgBodyTransferBinding
import com.caltenix.ui.widgets.msgs.ICustomMsgBinder
import java.math.RoundingMode

/**
 * 转账消息View
 *
 */
class TransferMsgView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs), ICustomMsgBinder {

    private val binding = ImSdkMsgBodyTransferBinding.inflate(LayoutInflater.from(context), this)

    override fun bindData(
        msg:Msg,
        baseMessage: CustomBaseMessage,
        receiverName: String?,
        onUpdateStatus: ((Float) -> Unit)?
    ) {
        val data = baseMessage.data
        // 处理空数据情况
        if (data.isEmpty()) return

        val transfer = try {
            GsonUtil.fromJson(data, TransferInfo::class.java)
        } catch (e: Exception) {
            return
        }

        binding.run {
            var comment = transfer.desc
            // Without a description the text depends on direction. For a sent message it names the
            // transfer's receiver; otherwise it names the message's sender.
            comment = if (comment.isNullOrEmpty()) {
                if (msg.isSelf) {
                    "Paid to ${transfer.receiverUserName}"
                } else "Received from ${(msg.message.senderName)}"
            } else {
                comment
            }

            if (comment.isNullOrEmpty()) {
                imMsgBodyTransferComment.visibility = GONE
            } else {
                imMsgBodyTransferComment.visibility = VISIBLE
                imMsgBodyTransferComment.text = comment
            }
            // Rounds to at most eight decimals and drops trailing zeros. For example, 1.230000004
            // becomes 1.23, and 100 shows as 100 rather than 1E+2 because of toPlainString. A null
            // amount shows 0.
            imMsgBodyTransferAmount.text =
                transfer.amount?.setScale(8, RoundingMode.HALF_UP)?.stripTrailingZeros()
                    ?.toPlainString() ?: "0"
            imMsgBodyTransferCurrency.text = ( transfer.symbol ?: "")
        }
    }
}
