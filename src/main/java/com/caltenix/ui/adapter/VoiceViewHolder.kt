package com.caltenix.ui.adapter

import com.caltenix.ui.widgets.MsgWrapper

/**
 * Adds nothing to MsgViewHolder; voice-state payloads reach MsgWrapper.updatePart through it.
 */
class VoiceViewHolder(itemView: MsgWrapper): MsgViewHolder(itemView) {
}
