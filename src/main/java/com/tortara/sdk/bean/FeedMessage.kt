/*
 * Holds one chat feed message as Gson reads it from snake_case JSON: routing ids, sender details,
 * status, expiry and read flags, and a raw content string. The typed content is parsed from that
 * string only when it is first read, using messageTypeId, and then kept, and the custom and system
 * views are built from it the same way. Upload progress is kept as a one-entry map so it can be
 * serialized with the message. Two messages' reaction lists can be compared element by element to
 * tell whether they match.
 */
package com.tortara.sdk.bean

import com.google.gson.annotations.SerializedName
import com.tortara.sdk.bean.msg.Message
import com.tortara.sdk.bean.msg.custom_msg.CustomBaseMessage
import com.tortara.sdk.bean.msg.custom_msg.SystemCustomMsg
import com.tortara.sdk.bean.msg.custom_msg.toCustomBaseBean
import com.tortara.sdk.util.GsonUtil

/**
 * As a data class, equals, hashCode and copy cover only these constructor properties, so the
 * cached parsed views declared in the body are ignored by equality and are not carried into a
 * copy.
 */
data class FeedMessage(
    @SerializedName("admin_user") val adminUser: Any?,
    @SerializedName("chat_id") val chatId: String,
    @SerializedName("chat_member") val chatMember: List<String>,
    @SerializedName("chat_type") val chatType: Int? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("edited_at") val editedAt: String,
    @SerializedName("expire_id") val expireId: Int,
    @SerializedName("expire_ids") val expireIds: List<Int>,
    @SerializedName("feed_name") val feedName: String,
    @SerializedName("feed_type") val feedType: Int,
    @SerializedName("hide_ids") val hideIds: List<Any>,
    @SerializedName("id") val id: String,
    @SerializedName("is_edited") val isEdited: Int,
    @SerializedName("is_hide_me") val isHideMe: Int,
    @SerializedName("is_me") val isMe: Int? = 0,
    @SerializedName("is_pin") val isPin: Int,
    @SerializedName("is_read") val isRead: Boolean,
    @SerializedName("item_status") val itemStatus: Int,
    @SerializedName("message_kind_id") val messageKindId: Int,
    @SerializedName("message_type_id") val messageTypeId: Int,
    @SerializedName("msg_expire_at") val msgExpireAt: Long,
    @SerializedName("onwer_user_id") val onwerUserId: String?,
    @SerializedName("open_clock") val openClock: Long,
    @SerializedName("operation") val operation: Long,
    @SerializedName("operation_user_id") val operationUserId: String,
    @SerializedName("position") val position: Int,
    @SerializedName("reactions") val reactions: List<Reaction>?,
    @SerializedName("reader_ids") val readerIds: List<String>?,
    @SerializedName("reply_msg_id") val replyMsgId: String,
    @SerializedName("reply_message") val replyMessage: FeedMessage? = null,
    @SerializedName("send_at") val sendAt: String,
    @SerializedName("send_milli_at") val sendMilliAt: Long? = null,
    @SerializedName("sender_avatar") val senderAvatar: String,
    @SerializedName("ui_timestamp") val uiTimestamp: Long = System.currentTimeMillis(),
    @SerializedName("sender_color") val senderColor: Long,
    @SerializedName("sender_id") val senderId: String,
    @SerializedName("sender_name") val senderName: String,
    @SerializedName("show_time_title") val showTimeTitle: Boolean,
    @SerializedName("status") val status: Int,
    @SerializedName("target_id") val targetId: String? = null,
    @SerializedName("thread_id") val threadId: String,
    @SerializedName("translation_content") val translationContent: String,
    @SerializedName("upload_progress") private var _uploadProgress: Map<String, Float>? = null,
    @SerializedName("object_path") val objectPath: String ? = null,
    @SerializedName("local_path") val localPath: List<String>? = null,
    @SerializedName("local_image_path") val localImagePath: String? = null,
) : JsonSerialize {

    companion object {
        const val MSG_STATUS_SUCCESS = 0  // 成功
        const val MSG_STATUS_SENDING = 1  // 发送中
        const val MSG_STATUS_FAILURE = 2  // 失败

        const val MSG_KIND_NORMAL = 0 // 普通消息
        const val MSG_KIND_TIPS = 1 // 提示类型消息
        const val MSG_KIND_SECURE = 2 // 安全模式消息
        const val MSG_KIND_ROBOT = 3 // 机器人消息

        const val MSG_TYPE_TEXT = 0         // 文本
        const val MSG_TYPE_IMAGE = 1        // 图片
        const val MSG_TYPE_CARD = 2         // 名片
        const val MSG_TYPE_VOICE = 3        // 声音
        const val MSG_TYPE_VIDEO = 4        // 视频
        const val MSG_TYPE_FILE = 5         // 文件
        const val MSG_TYPE_COMBINE = 6      // 合并
        const val MSG_TYPE_STICKER = 7      // 表情
        const val MSG_TYPE_RICH = 8         // 富文本
        const val MSG_TYPE_VIA = 9          // 口述消息
        const val MSG_TYPE_RTC = 10          // 通话消息
        const val MSG_TYPE_COLLECT_IMAGE = 11          // 收藏消息
        const val MSG_TYPE_CUSTOM = 13          // 自定义消息

        const val CHAT_TYPE_PAIR = 1        // 双人会话
        const val CHAT_TYPE_GROUP = 2       // 群会话
        const val CHAT_TYPE_CRYPTED_PAIR = 3    // 加密双人会话
        const val CHAT_TYPE_CRYPTED_GROUP = 4   // 加密群会话

        /**
         * Custom message subtype codes sit apart from MSG_TYPE_CUSTOM, and -1 stands for a subtype
         * with no handling.
         */
        const val MSG_CUSTOM_UNSUPPORTED = -1
        const val MSG_CUSTOM_TRANSFER = 0
        const val MSG_CUSTOM_LUCKY_BOX = 2
        const val MSG_CUSTOM_GROUP_CARD = 3
    }

    data class User(
        @SerializedName("avatar") val avatar: String,
        @SerializedName("color") val color: Int,
        @SerializedName("name") val name: String,
        @SerializedName("user_id") val userId: String,
    ) : JsonSerialize

    data class Reaction(
        @SerializedName("emoji") val emoji: String,
        @SerializedName("user_list") val userList: List<User>?
    ) : JsonSerialize

    // A single progress value lives under the key "0": setting 0.5f stores {"0": 0.5f} and reading
    // returns 0.5f, while setting null drops the whole map. A map that lacks "0" also reads as
    // null.
    var uploadProgress: Float?
        get() {
            return _uploadProgress?.get("0")
        }
        set(value) {
            _uploadProgress = value?.let { mapOf("0" to it) }
        }

    // Cached parse of content; because content is a val, the cached value never goes stale.
    private var _msg: Message? = null
    val msg: Message
        get() {
            if (_msg == null) {
                // Null content is parsed as an empty JSON object, so the message is never left
                // unparsed.
                _msg = Message.parse(messageTypeId, content ?: "{}")
            }
            // The assignment just above has set the cache, so this non-null assertion only fails
            // if Message.parse itself returns null.
            return _msg!!
        }

    private var _customBaseBean: CustomBaseMessage? = null

    // A null result from toCustomBaseBean is not remembered, so the conversion runs again on every
    // read until it yields a value. Reading this also forces msg to be parsed.
    val customBaseBean: CustomBaseMessage?
        get() {
            if (_customBaseBean == null) {
                _customBaseBean = msg.toCustomBaseBean()
            }
            return _customBaseBean
        }

    private var _systemCustomMsg: SystemCustomMsg? = null

    val systemCustomMsg: SystemCustomMsg?
        get() {
            // Empty or null content skips parsing, and a parse that throws leaves the cache null.
            // That content is then parsed again on the next read.
            if (_systemCustomMsg == null && !content.isNullOrEmpty()){
                try {
                    _systemCustomMsg = GsonUtil.fromJson(content, SystemCustomMsg::class.java)
                } catch (e: Exception) {
                    // 解析失败时保持为空
                }
            }
            return _systemCustomMsg
        }

    // Falls back to the server-side id when the parsed message carries no client-side id.
    fun getClientMsgId(): String {
        return msg.clientMsgId ?: id
    }

    // Order-sensitive match using data-class equality, which compares emoji and each user's
    // fields. If either list is null the result is false, even when both are null. The lists [a,
    // b] and [b, a] also count as different. Equal sizes are checked first so the indexed loop
    // cannot go out of bounds.
    fun isSameReactions(other: FeedMessage) : Boolean {
        val newReactions = other.reactions
        val oldReactions = reactions
        if (oldReactions == null || newReactions == null || oldReactions.size != newReactions.size) {
            return false
        }

        for (i in 0 until oldReactions.size)
            if (oldReactions[i] != newReactions[i])
                return false

        return true
    }

}
