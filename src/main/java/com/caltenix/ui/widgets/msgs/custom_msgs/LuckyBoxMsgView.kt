/*
 * Renders a lucky box message. The payload is parsed from JSON, the description or a default
 * string is shown, and the status decides which of four claimed-state views are visible. For every
 * parsed payload the optional callback gets a number: 0.5 for claimed or expired, 1 otherwise.
 * Empty or unparseable payloads return before any view or the callback is touched.
 */
package com.caltenix.ui.widgets.msgs.custom_msgs

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tortara.sdk.bean.msg.custom_msg.CustomBaseMessage
import com.tortara.sdk.bean.msg.custom_msg.LuckboxInfo
import com.tortara.sdk.bean.msg.custom_msg.LuckyboxStatus
import com.tortara.sdk.util.GsonUtil
import com.caltenix.ui.R
import com.caltenix.ui.bean.msg.Msg
import com.caltenix.ui.databinding.ImSdkMsgBodyLuckyBoxBinding
import com.caltenix.ui.widgets.msgs.ICustomMsgBinder

/**
 * 红包消息View
 *
 */
class LuckyBoxMsgView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs),ICustomMsgBinder {

    private val binding = ImSdkMsgBodyLuckyBoxBinding.inflate(LayoutInflater.from(context), this)

    override fun bindData(
        originMsg: Msg,
        msg: CustomBaseMessage,
        receiverName: String?,
        onUpdateStatus: ((Float) -> Unit)?
    ) {
        val content = msg.data
        val lucky = try {
            // The empty check sits inside the try block, so an empty payload returns without
            // parsing and without printing a stack trace.
            if (content.isEmpty()) return

            GsonUtil.fromJson(content, LuckboxInfo::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        binding.run {
            // A null description and an empty one both fall back to the default lucky box string
            // resource.
            imMsgBodyLuckyboxComment.text = lucky.desc.orEmpty().ifEmpty {
                getContext().getString(R.string.im_sdk_msg_body_luckybox_default_msg)
            }
            // Status is compared with the status values of the LuckyboxStatus entries. Any other
            // value, including unknown ones, takes the else branch and hides all four views.
            when(lucky.status){
                LuckyboxStatus.CLAIMED.status ->{
                    imMsgBodyLuckyboxClaimed.visibility= View.VISIBLE
                    imMsgBodyLuckyboxClaimedIconBg.visibility= View.VISIBLE
                    imMsgBodyLuckyboxClaimIcon.visibility= View.VISIBLE
                    imMsgBodyLuckyboxClaimedText.visibility= View.VISIBLE

                    onUpdateStatus?.invoke(0.5f)
                }
                LuckyboxStatus.EXPIRED.status -> {
                    imMsgBodyLuckyboxClaimed.visibility= View.VISIBLE
                    // An expired box keeps only the claimed view visible and hides the icon
                    // background, the icon and the text. INVISIBLE keeps their space in the
                    // layout.
                    imMsgBodyLuckyboxClaimedIconBg.visibility= View.INVISIBLE
                    imMsgBodyLuckyboxClaimIcon.visibility= View.INVISIBLE
                    imMsgBodyLuckyboxClaimedText.visibility= View.INVISIBLE

                    onUpdateStatus?.invoke(0.5f)
                }
                else -> {
                    imMsgBodyLuckyboxClaimed.visibility= View.INVISIBLE
                    imMsgBodyLuckyboxClaimedIconBg.visibility= View.INVISIBLE
                    imMsgBodyLuckyboxClaimIcon.visibility= View.INVISIBLE
                    imMsgBodyLuckyboxClaimedText.visibility= View.INVISIBLE

                    onUpdateStatus?.invoke(1f)
                }
            }
        }
    }
}
