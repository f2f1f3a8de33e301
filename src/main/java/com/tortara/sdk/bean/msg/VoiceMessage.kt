/*
 * Describes a voice clip by its length in seconds, so a 12-second clip previews as [Voice]:12s.
 */
package com.tortara.sdk.bean.msg

import com.google.gson.annotations.SerializedName

data class VoiceMessage(
        @SerializedName("duration_second")
        val durationSecond: Int) : ResourceMessage() {

    override fun customPreviewText(): CharSequence {
        return "[Voice]:${durationSecond}s"
    }
}
