/*
 * Shows a voice message inside a VoiceView. onBody sets the duration and playback state, and
 * updatePart reapplies that state after the base partial update. layoutViews switches the reaction
 * background on or off depending on whether reactions exist.
 */
package com.caltenix.ui.widgets.msgs

import android.content.Context
import android.util.AttributeSet

import com.tortara.sdk.bean.msg.VoiceMessage
import com.caltenix.ui.bean.msg.Msg
import com.caltenix.ui.widgets.VoiceView

class VoiceMessageView : BaseContentMessageView<VoiceView> {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onCreateContentView(): VoiceView {
        return VoiceView(context)
    }

    override fun onBody(msg: Msg) {
        val duration = (msg.message.msg as VoiceMessage).durationSecond
        contentView.setDuration(duration)
        setupVoiceState(msg)
    }


    /**
     * The payload is not inspected here, so every partial update refreshes the voice state.
     */
    override fun updatePart(item: Msg, position: Int, payload: Any?) {
        super.updatePart(item, position, payload)
        setupVoiceState(item)
    }


    override fun layoutViews() {
        super.layoutViews()
        handleReactionState()
    }

    private fun handleReactionState() {
        val hasReaction = hasReaction()
        contentView.showReactionBackground(hasReaction)
    }

    private fun setupVoiceState(item: Msg) {
        // Maps the message's voiceState to a VoiceView call. Any other value leaves the view in
        // its current state. For VOICE_PLAYING, the duration is passed in milliseconds, so 7
        // seconds becomes 7000.
        when(item.voiceState){
            Msg.VOICE_NONE -> contentView.completed()
            Msg.VOICE_PLAYING -> contentView.prepared((item.message.msg as VoiceMessage).durationSecond * 1000)
            Msg.VOICE_LOADING -> contentView.loading()
        }
    }


}
