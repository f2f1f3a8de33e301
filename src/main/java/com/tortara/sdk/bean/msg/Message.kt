/*
 * Forms the base of every chat message body and holds metadata shared by all kinds: client id,
 * timestamps, encryption data, mentioned users and reply target. The companion parse picks a
 * concrete subclass by a numeric type and has Gson fill it from a JSON string. Each subclass
 * supplies its own preview through customPreviewText.
 */
package com.tortara.sdk.bean.msg

import com.google.gson.annotations.SerializedName
import com.tortara.sdk.bean.EncryptData
import com.tortara.sdk.bean.JsonSerialize
import com.tortara.sdk.util.GsonUtil

abstract class Message : JsonSerialize{

    @SerializedName("client_msg_id")
    var clientMsgId: String? = null

    @SerializedName("network_at")
    var networkAt: Long? = null

    @SerializedName("local_send_at")
    var localSendAt: Long? = null

    @SerializedName("encrypt")
    var encrypt: EncryptData? = null

    @SerializedName("at_user_ids")
    var atUserIds: List<String>? = null
    @SerializedName("reply_feed_id")
    var replyFeedId: String? = null

    @SerializedName("preview_text")
    open var previewText: String? = null

    /**
     * Returns the short text shown for the message in a list, and subclasses may ignore
     * previewText or fall back from it.
     */
    abstract fun customPreviewText(): CharSequence?

    companion object {

        // Unmapped type codes, for example 2 or 4, yield an empty UnsupportedMessage without
        // reading content.
        fun parse(msgType: Int, content: String): Message {
            return when (msgType) {
                0 -> {
                    GsonUtil.fromJson(content, TextMessage::class.java)
                }
                3 -> {
                    GsonUtil.fromJson(content, VoiceMessage::class.java)
                }
                1 -> {
                    GsonUtil.fromJson(content, ImageMessage::class.java)
                }
                5 -> {
                    GsonUtil.fromJson(content, FileMessage::class.java)
                }
                8 -> {
                    GsonUtil.fromJson(content, RichTextMessage::class.java)
                }
                9 -> {
                    GsonUtil.fromJson(content, ContactMessage::class.java)
                }
                13 -> {
                    GsonUtil.fromJson(content, CustomMessage::class.java)
                }
                else -> {
                    UnsupportedMessage()
                }
            }
        }
    }

}
