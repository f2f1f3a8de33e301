/*
 * Binds the methods of the native library "imcore_android" through JNA. Each Kotlin method name is
 * looked up as an exported C function of the same name, and its arguments and result are converted
 * to and from C types. Callers reach the library only through INSTANCE. Most calls pass their
 * input as a single string named params and return either a string or a success flag.
 */
package com.tortara.sdk

import com.sun.jna.Library
import com.sun.jna.Native
import com.tortara.sdk.listeners.OnConfigurationCallback
import com.tortara.sdk.listeners.OnMessageCallback

/**
 * Interface IMLibrary: Cung cấp các phương thức native của IMSDK
 */
interface IMLibrary : Library {

    // Các phương thức native của IMSDK
    fun sdk_init(info: String, callback1: OnMessageCallback, callback2: OnConfigurationCallback): Int
    /**
     * JNA passes every Boolean result as a native int by default, and any nonzero value reads as
     * true.
     */
    fun upload_sdk_log():Boolean
    fun login(session: String): Boolean
    fun logout(): Boolean
    /**
     * A String result is copied from the C string that the native side returns. A String argument
     * is sent as a C string built from the Kotlin value.
     */
    fun get_version(): String
    fun get_local_user(userId: String, needContractRequest: Boolean): String
    fun get_local_users(userIds: String): String
    fun get_me(): String
    fun get_local_contacts(contactIds: String): String
    fun get_local_chatters(params: String): String
    fun update_me_in_group(params: String): Boolean
    fun create_local_feed(params: String): String
    fun search_contact(uid: String, identity: String): String
    fun get_feed_by_user_id(userId: String): String
    /**
     * The annotation only constrains Kotlin callers at compile time. The native side still
     * receives a plain string.
     */
    fun get_feed_count(@IMSDK.FolderType folderId: String): Int
    fun get_feed(index: Int, @IMSDK.FolderType folderId: String): String
    fun read_feed_message(feedId: String, pos: String): Boolean
    fun remove_message(params: String): Boolean
    fun get_feed_message_count(feedId: String): Int
    fun get_feed_message(feedId: String, pos: Int): String
    fun get_message_index_by_id(feedId: String, messageId: String): Int
    fun get_message_index(feedId: String, position: Int): Int
    fun update_feed(params: String): Boolean
    fun delete_feed(params: String): Boolean
    fun select_feed(feedId: String): String
    fun mark_feed_as_read(params: String): Boolean
    fun get_chatter_by_userid(feedId: String, userId: String): String
    fun group_add_member(info: String): Boolean
    fun group_remove_member(info: String): Boolean
    /**
     * This name must match the exported symbol character for character. Changing its spelling here
     * would make the call fail at runtime because the symbol could not be found.
     */
    fun join_group_by_inivte_code(params: String): String
    fun group_admin(params: String): Boolean
    fun contact_request(params: String): Int
    fun contact_approval(requestId: String): Int
    fun contact_remove(params: String): Boolean
    fun get_unprocess_request_count(): Int
    fun total_unread_messages_count(): Int
    fun clear_total_unread_message(): Boolean
    fun get_feed_object(feedId: String): String
    fun send_text_message(params: String): Boolean
    fun add_message_reaction(params: String): Boolean
    fun del_message_reaction(params: String): Boolean
    fun send_image(params: String): Boolean
    fun send_photo_collage_msg(params: String): Boolean
    fun send_video_file(params: String): Boolean
    fun send_audio(params: String): Boolean
    fun send_video(params: String): String
    fun send_custom_message(params: String): Boolean
    fun send_file(params: String): Boolean
    fun upload_sticker(filePath: String): Boolean
    fun save_sticker_to_favorite(stickerResourceIds: String): Boolean
    fun remove_sticker_from_favorite(stickerResourceIds: String): Boolean
    fun top_favorite_stickers(stickerResourceIds: String): Boolean
    fun add_sticker(stickerId: String): Boolean
    fun forward(params: String): Boolean
    fun update_group(params: String): Boolean
    /**
     * Here block is passed as a native int, not as a flag. The native side alone decides which
     * values it accepts.
     */
    fun set_block(userId: String, block: Int): Boolean
    fun transfer_ownership(chatId: String, userId: String): Boolean
    fun get_group_list(): String
    fun get_all_contact_requests(): String
    fun get_all_contacts(sortType: Int): String
    fun create_group_chat(params: String): String
    fun get_data_for_create_group(): String
    fun search_inner_link(params: String): String
    fun search_inner_message(params: String): String
    fun search_inner_file(params: String): String
    fun search_inner_media(params: String): String
    fun search_inner_voice(params: String): String
    fun update_feed_batch(params: String): Boolean
    fun get_at_me_message_index(feedId: String): Int
    fun fetch_sticker_list(page: Int, size: Int): String
    fun delete_sticker_package(stickerResourceId: String): Boolean
    fun sticker_list(page: Int, size: Int): String
    fun fetch_online_status(userIds: String): String
    fun is_login(): Boolean
    fun is_online(): Boolean
    fun add_group_pin(params: String): Boolean
    fun del_group_pin(params: String): Boolean
    fun get_pin_messages(feedId: String): String
    fun update_device_token(params: String): Boolean
    fun set_device_setting(params: String): Boolean
    fun preference_update(params: String): Boolean
    fun block_action(params: String): Boolean
    fun reupload_sticker(stickerId: String): Boolean
    fun reset_group_code(params: String): Boolean
    fun download_chat_file(msgId: String): String
    /**
     * A method with no return type maps to a C function that returns void.
     */
    fun read_to_bottom(feedId: String)
    fun resend_message(feedId: String, messageId: String): Boolean
    fun fetch_feed_when_click_offline_message(chatId: String, threadId: String): String
    /**
     * The Long argument maps to a 64-bit native integer. Every Int argument or result in this
     * interface is 32-bit.
     */
    fun get_file(url: String, chatId: Long, msgId: String): String
    fun check_resend_message(feedId: String, messageId: String): Boolean
    fun upload_avatar(filePath: String): String
    fun session_login(session: String): Boolean
    fun device_logs(page: Int, size: Int): String
    fun get_multi_upload_progress(uploadType: String): String
    fun get_cache_file(url: String): String

    // Companion object tạo thể hiện của thư viện IMSDK
    companion object {
        /**
         * The library is loaded the first time INSTANCE is read. If the library or one of its
         * symbols cannot be resolved, JNA throws an UnsatisfiedLinkError, at load time or on the
         * first call.
         */
        val INSTANCE: IMLibrary = Native.load("imcore_android", IMLibrary::class.java)
    }

}
