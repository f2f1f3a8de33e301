/*
 * Renders a group card message. bindData keeps the message, parses the custom message's JSON
 * payload into group card info, and fills in the name, the member count and a circular avatar.
 * getPreferredStatusColor later reads the kept message, so the status colour follows the last
 * bindData call.
 */
package com.caltenix.ui.widgets.msgs.custom_msgs

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.tortara.sdk.bean.msg.custom_msg.CustomBaseMessage
import com.tortara.sdk.bean.msg.custom_msg.GroupCardInfo
import com.tortara.sdk.util.GsonUtil
import com.caltenix.ui.R
import com.caltenix.ui.bean.msg.Msg
import com.caltenix.ui.databinding.ImSdkMsgBodyGroupCardBinding
import com.caltenix.ui.widgets.msgs.ICustomMsgBinder

/**
 * 名片消息View
 *
 */
class GroupCardMsgView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), ICustomMsgBinder {

    private val binding = ImSdkMsgBodyGroupCardBinding.inflate(LayoutInflater.from(context), this)

    // 保存当前消息引用
    private var currentMsg: Msg? = null

    override fun bindData(
        msg: Msg,
        baseMessage: CustomBaseMessage,
        receiverName: String?,
        onUpdateStatus: ((Float) -> Unit)?
    ) {
        // 保存当前消息引用
        currentMsg = msg
        val data = baseMessage.data
        // 处理空数据情况
        if (data.isEmpty()) return

        // If parsing throws, the exception is swallowed and binding stops. An empty payload stops
        // binding the same way. In both cases name, count and avatar keep whatever an earlier bind
        // set.
        val groupCardData = try {
            GsonUtil.fromJson(data, GroupCardInfo::class.java)
        } catch (e: Exception) {
            return
        }

        // 设置群名片数据
        with(binding) {
            // 设置群名字
            imMsgBodyGroupCardName.setText(groupCardData.name)

            // 设置群成员数量
            imMsgBodyGroupCardNum.text = "${groupCardData.num} Members"

            // 加载群头像
            if (groupCardData.avatar.isNotEmpty()) {
                // Only loads for a non-empty avatar; otherwise the image view is cleared.
                Glide.with(context)
                    .load(groupCardData.avatar)
                    .circleCrop()
                    .into(imMsgBodyGroupCardAvatar)
            } else {
                // Clearing cancels any pending Glide load into the avatar view and empties it, so
                // an image from an earlier bind does not remain.
                Glide.with(context).clear(imMsgBodyGroupCardAvatar)
            }
        }
    }

    override fun getPreferredStatusColor(isRead: Boolean): Int? {
        // Before any bindData call, currentMsg is null and counts as not self, so the fallback
        // colour is returned. A read message that was received also gets cont_limbo.
        val isSelf = currentMsg?.isSelf ?: false
        return if (isRead && isSelf) {
            R.color.content_con_theme
        } else {
            R.color.cont_limbo
        }
    }
}
