/*
 * Describes one chat feed entry as a Gson-mapped data class that implements JsonSerialize. Its
 * fields hold chat identity, unread and mention message ids, pin, mute, mark and archive flags,
 * and a last-message summary. The last message is kept as a raw string plus a type id, and a
 * getter turns that pair into a Message only when read.
 */
package com.tortara.sdk.bean

import com.google.gson.annotations.SerializedName
import com.tortara.sdk.bean.msg.Message

data class LocalFeed(
    @SerializedName("at_message_ids")
    val afMessageIds: List<String>? = null,
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("badge")
    val badge:Int = 0,
    @SerializedName("block_status")
    val blockStatus:Int = 0,
    @SerializedName("chat")
    val chat: Chat,
    @SerializedName("chat_id")
    val chatId: String,
    @SerializedName("chat_member")
    val chatMember: List<String>?,
    @SerializedName("chat_type")
    val chatType:Int,
    @SerializedName("feed_type")
    val feedType: Int,
    @SerializedName("folder_pin")
    val folderPin:Map<String,Int> = emptyMap(),
    @SerializedName("group_chat")
    val groupChat: GroupChat? = null,
    @SerializedName("id")
    val id: String,
    @SerializedName("important_message_ids")
    val importantMessageIds: List<String>?,
    @SerializedName("is_archive")
    val isArchive:Int,
    @SerializedName("is_mark")
    val isMark:Int,
    @SerializedName("is_mute")
    val isMute:Int,
    @SerializedName("last_message")
    val lastMessage: String? = null,
    @SerializedName("last_message_is_read")
    val lastMessageIsRead:Boolean = false,
    @SerializedName("last_message_send_at")
    val lastMessageSendAt: String? = null,
    @SerializedName("last_message_sender_id")
    val lastMessageSenderId:String,
    @SerializedName("last_message_type_id")
    val lastMessageTypeId:Int,
    @SerializedName("name")
    val name:String,
    @SerializedName("pin")
    val pin:Int,
    @SerializedName("thread_id")
    val threadId: String,
    @SerializedName("unread_count")
    val unreadCount:Int = 0,
    @SerializedName("unread_message_ids")
    val unreadMessageIds: List<String>? = null
) : JsonSerialize {

    // Not stored: each read repeats the check, giving null when lastMessage is null and otherwise
    // passing lastMessageTypeId and the raw string to Message.parse.
    val lastMessageObj: Message? get() = if (lastMessage != null) Message.parse(lastMessageTypeId,lastMessage) else null

}
