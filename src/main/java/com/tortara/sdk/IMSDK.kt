/*
 * Exposes the messaging library as a single Kotlin object: IMSDK implements IMLibrary and passes
 * every call, with its arguments unchanged, to IMLibrary.INSTANCE, then returns that result as is.
 * All behaviour, threading and error handling therefore live in the delegate. Alongside the
 * forwarding methods, it holds integer codes for data operations (the OP_TYPE_ and OP_DOWNLOAD_
 * names) and for update events (the TYPE_ names), four string ids for system folders, and two
 * runtime marker annotations. The delegate is read once, when the object is first used, so calls
 * through IMSDK reach that same instance. IMSDK adds no state of its own and no check on the order
 * of calls.
 */
package com.tortara.sdk

import com.tortara.sdk.listeners.OnConfigurationCallback
import com.tortara.sdk.listeners.OnMessageCallback

/**
 * As a Kotlin object, IMSDK is created once, on first access, and that step also reads
 * IMLibrary.INSTANCE into the private delegate. Because IMSDK is itself an IMLibrary, it can be
 * handed to any code that takes the interface.
 */
object IMSDK : IMLibrary {


    //データ操作 操作タイプ 受信
    const val OP_TYPE_RECEIVE = 1

    /**
     * OpType declares no members and no allowed range, so it restricts nothing at compile time.
     * RUNTIME retention only keeps it visible to reflection.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class OpType

    /**
     * The TYPE_ codes share numbers with the OP_TYPE_ codes: TYPE_CREATE_FEED and OP_TYPE_RECEIVE
     * are both 1, and TYPE_CREATE_FEED2 and OP_TYPE_UPDATE are both 2. A bare integer only has a
     * meaning once you know which family it came from.
     */
    const val TYPE_CREATE_FEED2 = 2

    //データ更新操作タイプ
    const val TYPE_ADD_MESSAGE_CHANGE = 3
    const val TYPE_MESSAGE_CHANGE = 4
    const val TYPE_CONTACT_CREATE_UPDATE = 5

    /**
     * TYPE_CREATE_FEED is declared after TYPE_CREATE_FEED2 but has the smaller value, so the order
     * of declarations here carries no meaning and only the numbers matter.
     */
    const val TYPE_CREATE_FEED = 1

    const val TYPE_LOGIN_USER_UPDATE = 6

    const val TYPE_DATA_SYNC_STATUS_CHANGE = 7

    //authentication
    const val TYPE_SESSION_EXPIRED = 8

    const val TYPE_AUTH_DEVICE_POP = 9

    const val TYPE_UPLOAD_PROGRESS_CHANGE = 10

    const val TYPE_FUNCTION_ERROR = 11

    /**
     * Every code here is a const val, so the compiler copies the number into each caller. Changing
     * a value therefore needs a rebuild of all code that uses it, or old and new numbers will
     * coexist.
     */
    const val TYPE_REFRESH_MESSAGE_LIST = 13

    const val TYPE_GROUP_DISMISS = 14

    const val TYPE_GET_DEVICE_CODE = 15
    const val TYPE_GET_FILE = 16
    const val TYPE_DELETE_VERIFY_CODE = 17
    const val TYPE_REPLACE_FEED = 18
    const val TYPE_REFRESH_COLLECTED_LIST = 19
    const val TYPE_DOWNLOAD_PROGRESS = 20

    const val TYPE_REFRESH_CONTACT_LIST = 21
    const val TYPE_MULTI_FILE_UPLOAD_PROGRESS = 22
    const val TYPE_REFRESH_STICKER_LIST = 23
    const val TYPE_REMOVED_OUT_OF_FEED = 24
    const val TYPE_REFRESH_WALLPAPER = 25
    const val TYPE_FEED_UNREAD_COUNT_CHANGE = 26

    const val TYPE_REFRESH_CONTACT_REQUEST = 27

    /**
     * TYPE_ON_USER_LOGIN (35) and TYPE_REACTION_UPDATE (39) sit apart from the run 1 to 27. Giving
     * a new event a number already taken in this family would make two events indistinguishable to
     * any code that switches on them.
     */
    const val TYPE_ON_USER_LOGIN = 35
    const val TYPE_REACTION_UPDATE = 39

    /**
     * The system folder ids are plain strings compared by value. Any other folder id equal to one
     * of them would match it in any comparison against these constants.
     */
    const val SYSTEM_FOLDER_ALL = "__system_all__"
    const val SYSTEM_FOLDER_ARCHIVE = "__system_archive__"
    const val SYSTEM_FOLDER_ARCHIVE_VIP = "__system_archive_vip__"
    const val SYSTEM_FOLDER_VIP = "__system_vip__"

    /**
     * FolderType tags the folderId parameters of get_feed_count and get_feed, but like OpType it
     * checks nothing, so any string reaches the delegate. The SYSTEM_FOLDER_ strings above are the
     * only folder ids defined in this object.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class FolderType

    // Every call is forwarded to the shared library instance.
    private val delegate: IMLibrary = IMLibrary.INSTANCE

    //データ操作 操作タイプ 送信
    const val OP_TYPE_SEND = 0

    /**
     * The OP_TYPE_ codes run from 0 to 6, and OP_DOWNLOAD_IMAGE continues at 7. The list is split
     * around the delegate field, so check both blocks before choosing a new number.
     */
    const val OP_TYPE_UPDATE = 2

    const val OP_TYPE_CLEAR = 3

    const val OP_TYPE_EDIT = 4

    const val OP_TYPE_READ = 5

    const val OP_TYPE_REACTION = 6

    const val OP_DOWNLOAD_IMAGE = 7
    /**
     * sdk_init hands both callbacks straight to the delegate and returns its Int unchanged. IMSDK
     * keeps no reference to them, so any later delivery through those callbacks comes from the
     * delegate alone.
     */
    override fun sdk_init(info: String, callback1: OnMessageCallback, callback2: OnConfigurationCallback): Int {
        return delegate.sdk_init(info, callback1, callback2)
    }

    override fun get_version(): String {
        return delegate.get_version()
    }

    override fun is_online(): Boolean {
        return delegate.is_online()
    }


    /**
     * block is an Int rather than a Boolean and is passed through without any range check.
     */
    override fun set_block(userId: String, block: Int): Boolean {
        return delegate.set_block(userId, block)
    }

    override fun is_login(): Boolean {
        return delegate.is_login()
    }

    override fun send_custom_message(params: String): Boolean {
        return delegate.send_custom_message(params)
    }

    /**
     * login and session_login take the same kind of String and forward it untouched. From this
     * side they differ only in which delegate method they call.
     */
    override fun login(session: String): Boolean {
        return delegate.login(session)
    }

    override fun session_login(session: String): Boolean {
        return delegate.session_login(session)
    }

    override fun get_me(): String {
        return delegate.get_me()
    }

    override fun get_local_user(userId: String, needContractRequest: Boolean): String {
        return delegate.get_local_user(userId, needContractRequest)
    }

    override fun search_contact(uid: String, identity: String): String {
        return delegate.search_contact(uid, identity)
    }

    override fun create_local_feed(params: String): String {
        return delegate.create_local_feed(params)
    }

    override fun get_all_contacts(sortType: Int): String {
        return delegate.get_all_contacts(sortType)
    }

    override fun get_all_contact_requests(): String {
        return delegate.get_all_contact_requests()
    }

    override fun contact_request(params: String): Int {
        return delegate.contact_request(params)
    }

    override fun contact_approval(requestId: String): Int {
        return delegate.contact_approval(requestId)
    }

    override fun get_unprocess_request_count(): Int {
        return delegate.get_unprocess_request_count()
    }

    override fun contact_remove(params: String): Boolean {
        return delegate.contact_remove(params)
    }

    override fun get_data_for_create_group(): String {
        return delegate.get_data_for_create_group()
    }

    override fun create_group_chat(params: String): String {
        return delegate.create_group_chat(params)
    }

    override fun get_local_contacts(contactIds: String): String {
        return delegate.get_local_contacts(contactIds)
    }

    override fun get_local_chatters(params: String): String {
        return delegate.get_local_chatters(params)
    }

    override fun send_text_message(params: String): Boolean {
        return delegate.send_text_message(params)
    }

    override fun send_image(params: String): Boolean {
        return delegate.send_image(params)
    }

    /**
     * send_video returns a String, while send_video_file and the other send_ methods return
     * Boolean, so callers cannot handle every send result the same way.
     */
    override fun send_video(params: String): String {
        return delegate.send_video(params)
    }

    override fun send_video_file(params: String): Boolean {
        return delegate.send_video_file(params)
    }

    override fun send_file(params: String): Boolean {
        return delegate.send_file(params)
    }

    override fun get_feed_count(@FolderType folderId: String): Int {
        return delegate.get_feed_count(folderId)
    }

    override fun get_feed_object(feedId: String): String {
        return delegate.get_feed_object(feedId)
    }

    override fun get_feed_by_user_id(userId: String): String {
        return delegate.get_feed_by_user_id(userId)
    }

    override fun get_chatter_by_userid(feedId: String, userId: String): String {
        return delegate.get_chatter_by_userid(feedId, userId)
    }

    override fun get_feed_message_count(feedId: String): Int {
        return delegate.get_feed_message_count(feedId)
    }

    override fun reset_group_code(params: String): Boolean {
        return delegate.reset_group_code(params)
    }

    /**
     * pos is an Int here, while read_feed_message below takes its pos as a String. Each is
     * forwarded in the type it is declared with.
     */
    override fun get_feed_message(feedId: String, pos: Int): String {
        return delegate.get_feed_message(feedId, pos)
    }

    override fun get_at_me_message_index(feedId: String): Int {
        return delegate.get_at_me_message_index(feedId)
    }

    override fun get_message_index(feedId: String, position: Int): Int {
        return delegate.get_message_index(feedId, position)
    }

    override fun get_message_index_by_id(feedId: String, messageId: String): Int {
        return delegate.get_message_index_by_id(feedId, messageId)
    }

    /**
     * IMSDK does no bounds check on index. An index outside what get_feed_count reports for the
     * same folderId is passed to the delegate as given.
     */
    override fun get_feed(index: Int, @FolderType folderId: String): String {
        return delegate.get_feed(index, folderId)
    }

    override fun mark_feed_as_read(params: String): Boolean {
        return delegate.mark_feed_as_read(params)
    }

    override fun select_feed(feedId: String): String {
        return delegate.select_feed(feedId)
    }

    override fun read_feed_message(feedId: String, pos: String): Boolean {
        return delegate.read_feed_message(feedId, pos)
    }

    /**
     * read_to_bottom is the only method in this object that returns nothing, so a caller gets no
     * result flag from it.
     */
    override fun read_to_bottom(feedId: String) {
        delegate.read_to_bottom(feedId)
    }

    override fun clear_total_unread_message(): Boolean {
        return delegate.clear_total_unread_message()
    }

    override fun delete_feed(params: String): Boolean {
        return delegate.delete_feed(params)
    }

    override fun forward(params: String): Boolean {
        return delegate.forward(params)
    }

    override fun upload_avatar(filePath: String): String {
        return delegate.upload_avatar(filePath)
    }

    override fun update_me_in_group(params: String): Boolean {
        return delegate.update_me_in_group(params)
    }

    /**
     * IMSDK holds no session data of its own, so logout only forwards and there is nothing to
     * clear on this side.
     */
    override fun logout(): Boolean {
        return delegate.logout()
    }

    override fun get_pin_messages(feedId: String): String {
        return delegate.get_pin_messages(feedId)
    }

    override fun add_group_pin(params: String): Boolean {
        return delegate.add_group_pin(params)
    }

    override fun search_inner_message(params: String): String {
        return delegate.search_inner_message(params)
    }

    override fun download_chat_file(msgId: String): String {
        return delegate.download_chat_file(msgId)
    }

    override fun search_inner_link(params: String): String {
        return delegate.search_inner_link(params)
    }

    override fun block_action(params: String): Boolean {
        return delegate.block_action(params)
    }

    override fun add_message_reaction(params: String): Boolean {
        return delegate.add_message_reaction(params)
    }

    override fun del_message_reaction(params: String): Boolean {
        return delegate.del_message_reaction(params)
    }

    override fun del_group_pin(params: String): Boolean {
        return delegate.del_group_pin(params)
    }

    override fun search_inner_media(params: String): String {
        return delegate.search_inner_media(params)
    }

    override fun search_inner_file(params: String): String {
        return delegate.search_inner_file(params)
    }

    override fun search_inner_voice(params: String): String {
        return delegate.search_inner_voice(params)
    }

    override fun update_feed(params: String): Boolean {
        return delegate.update_feed(params)
    }

    override fun update_feed_batch(params: String): Boolean {
        return delegate.update_feed_batch(params)
    }

    override fun update_group(params: String): Boolean {
        return delegate.update_group(params)
    }

    override fun group_add_member(info: String): Boolean {
        return delegate.group_add_member(info)
    }

    override fun group_remove_member(info: String): Boolean {
        return delegate.group_remove_member(info)
    }

    override fun transfer_ownership(chatId: String, userId: String): Boolean {
        return delegate.transfer_ownership(chatId, userId)
    }

    /**
     * The name join_group_by_inivte_code has to stay exactly as IMLibrary spells it, because
     * override needs a matching name. Renaming it here alone will not compile.
     */
    override fun join_group_by_inivte_code(params: String): String {
        return delegate.join_group_by_inivte_code(params)
    }

    override fun get_group_list(): String {
        return delegate.get_group_list()
    }

    override fun group_admin(params: String): Boolean {
        return delegate.group_admin(params)
    }

    override fun upload_sticker(filePath: String): Boolean {
        return delegate.upload_sticker(filePath)
    }

    override fun set_device_setting(params: String): Boolean {
        return delegate.set_device_setting(params)
    }

    override fun get_local_users(userIds: String): String {
        return delegate.get_local_users(userIds)
    }

    override fun preference_update(params: String): Boolean {
        return delegate.preference_update(params)
    }

    override fun reupload_sticker(stickerId: String): Boolean {
        return delegate.reupload_sticker(stickerId)
    }

    override fun remove_message(params: String): Boolean {
        return delegate.remove_message(params)
    }

    override fun delete_sticker_package(stickerResourceId: String): Boolean {
        return delegate.delete_sticker_package(stickerResourceId)
    }

    override fun save_sticker_to_favorite(stickerResourceIds: String): Boolean {
        return delegate.save_sticker_to_favorite(stickerResourceIds)
    }

    override fun top_favorite_stickers(stickerResourceIds: String): Boolean {
        return delegate.top_favorite_stickers(stickerResourceIds)
    }

    /**
     * page and size are forwarded unchecked, so zero or negative values reach the delegate as
     * given. The same holds for device_logs and sticker_list below.
     */
    override fun fetch_sticker_list(page: Int, size: Int): String {
        return delegate.fetch_sticker_list(page, size)
    }

    override fun remove_sticker_from_favorite(stickerResourceIds: String): Boolean {
        return delegate.remove_sticker_from_favorite(stickerResourceIds)
    }

    override fun update_device_token(params: String): Boolean {
        return delegate.update_device_token(params)
    }

    override fun device_logs(page: Int, size: Int): String {
        return delegate.device_logs(page, size)
    }

    override fun sticker_list(page: Int, size: Int): String {
        return delegate.sticker_list(page, size)
    }

    override fun add_sticker(stickerId: String): Boolean {
        return delegate.add_sticker(stickerId)
    }

    override fun get_multi_upload_progress(uploadType: String): String {
        return delegate.get_multi_upload_progress(uploadType)
    }

    override fun check_resend_message(feedId: String, messageId: String): Boolean {
        return delegate.check_resend_message(feedId, messageId)
    }

    override fun get_cache_file(url: String): String {
        return delegate.get_cache_file(url)
    }

    override fun total_unread_messages_count(): Int {
        return delegate.total_unread_messages_count()
    }

    override fun fetch_online_status(userIds: String): String {
        return delegate.fetch_online_status(userIds)
    }

    /**
     * get_file is the only method here that takes a chat id as a Long. transfer_ownership and
     * fetch_feed_when_click_offline_message take chatId as a String, so callers must convert
     * between the two forms.
     */
    override fun get_file(url: String, chatId: Long, msgId: String): String {
        return delegate.get_file(url, chatId, msgId)
    }

    override fun resend_message(feedId: String, messageId: String): Boolean {
        return delegate.resend_message(feedId, messageId)
    }

    override fun upload_sdk_log(): Boolean {
        return delegate.upload_sdk_log()
    }

    override fun send_photo_collage_msg(params: String): Boolean {
        return delegate.send_photo_collage_msg(params)
    }

    override fun send_audio(params: String): Boolean {
        return delegate.send_audio(params)
    }

    /**
     * Like every method in this object, this adds nothing beyond the call. Any change to an
     * IMLibrary signature must be copied here, or IMSDK stops compiling.
     */
    override fun fetch_feed_when_click_offline_message(chatId: String, threadId: String): String {
        return delegate.fetch_feed_when_click_offline_message(chatId, threadId)
    }
}
