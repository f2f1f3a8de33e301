/*
 * Wraps a feed message with mutable row flags (first, separator, header, date, profile) for a chat
 * list and exposes values derived from it. Most getters re-read the wrapped message on each call,
 * but cacheUrl is computed once at construction. voiceState holds per-row playback state and is
 * marked transient.
 */
package com.caltenix.ui.bean.msg

import androidx.annotation.IntDef
import com.tortara.sdk.bean.FeedMessage

data class Msg(
    val feedId: String,
    val message: FeedMessage,
    @Deprecated("use position in message")
    val index: Int = 0,
    var isFirst: Boolean = false,
    var isSeparator: Boolean = false,
    var isE2EHeader: Boolean = false,
    var isGroupCreatedHeader: Boolean = false,
    var isDate: Boolean = false,
    var showProfile: Boolean = true
) {
    /**
     * Prefers a non-empty localImagePath, else the first localPath entry, else null. Later path
     * changes on the message are not reflected.
     */
    val cacheUrl: String? = notEmpty(message.localImagePath) ?: message.localPath?.firstOrNull()

    private fun notEmpty(s: String?): String? = if (s.isNullOrEmpty()) null else s

    fun isCustomMsg(): Boolean = message.messageTypeId == FeedMessage.MSG_TYPE_CUSTOM

    val isSupportCustom: Boolean get() {
        // A missing custom bean becomes -1, which matches no supported type, so the result is
        // false.
        val customType = message.customBaseBean?.customType ?: -1
        return customType == FeedMessage.MSG_CUSTOM_TRANSFER || customType == FeedMessage.MSG_CUSTOM_LUCKY_BOX ||
            customType == FeedMessage.MSG_CUSTOM_GROUP_CARD
    }

    val isSelf: Boolean get() {
        // Only an isMe value of exactly 1 counts as sent by this user.
        return message.isMe == 1
    }

    val showTimeTitle: Boolean
        get() = message.showTimeTitle

    val time: Long
        get() = message.uiTimestamp

    val position: Int
        get() = message.position

    /**
     * Three-valued: true when sent, false when failed, and null while sending or for any unknown
     * status.
     */
    val isSendSuccessful: Boolean? get() {
        return when (message.status) {
            FeedMessage.MSG_STATUS_SUCCESS -> true
            FeedMessage.MSG_STATUS_SENDING -> null
            FeedMessage.MSG_STATUS_FAILURE -> false
            else -> null
        }
    }

    /**
     * 语音状态
     */
    @VoiceState
    @Transient
    var voiceState = VOICE_NONE

    companion object {
        /**
         * Lint checks limit voiceState to the three constants declared below.
         */
        @Retention(AnnotationRetention.RUNTIME)
        @IntDef(value = [VOICE_NONE, VOICE_PLAYING, VOICE_LOADING])
        annotation class VoiceState

        const val VOICE_NONE = 0
        const val VOICE_PLAYING = 1
        const val VOICE_LOADING = 2
    }
}
