/*
 * Shows a pinned voice message on top of VoiceView. The init block inserts a fixed-size background
 * view beneath the inherited content. bind then maps the message duration and voiceState onto
 * VoiceView's completed, prepared and loading states.
 */
package com.caltenix.ui.widgets.pin

import android.content.Context
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.tortara.sdk.bean.msg.VoiceMessage
import com.caltenix.ui.R
import com.caltenix.ui.bean.msg.Msg
import com.caltenix.ui.utils.SizeUtils
import com.caltenix.ui.widgets.VoiceView

class PinVoiceMessageView(context: Context) : VoiceView(context) {

    init {
        val container = View(context).apply {
            id = View.generateViewId()
            background = ContextCompat.getDrawable(context, R.drawable.bg_pin_voice_message)
        }

        // This is a 141 by 56 dp box constrained to all four parent edges, so it sits centered in
        // the parent.
        val layoutParams = ConstraintLayout.LayoutParams(
            SizeUtils.dp2Px(context, 141),
            SizeUtils.dp2Px(context, 56)
        ).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }

        container.layoutParams = layoutParams
        // Index 0 draws the background before, and so behind, any existing children.
        addView(container, 0)
    }

    fun bind(msg: Msg) {
        val messageProto = msg.message.msg
        // A non-voice message leaves the view unchanged.
        if (messageProto is VoiceMessage) {
            setDuration(messageProto.durationSecond)

            // A voiceState outside these three values changes nothing.
            when (msg.voiceState) {
                Msg.VOICE_NONE -> {
                    completed() // 0: 完成状态
                }

                Msg.VOICE_PLAYING -> {
                    // 1: 已准备状态
                    prepared(messageProto.durationSecond * 1000)
                }

                Msg.VOICE_LOADING -> {
                    // 2: 加载中状态
                    loading()
                }
            }
        }
    }
}
