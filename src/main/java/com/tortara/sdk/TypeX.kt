/*
 * Exposes one process-wide entry point that wraps IMLibrary.INSTANCE and IMSDK calls. Typed
 * parameter objects go out as JSON strings through getAsJsonString, and JSON replies come back as
 * beans through GsonUtil. init must run first: it installs logging, unpacks public_resources into
 * the typex folder under the app's files directory, builds InitParams, and hands the library
 * sdkCallback, whose messages reach the shared IMListenerManager that observe and observeOrigin
 * register with. The pin, jump and IM event handlers parse incoming JSON text and either notify
 * that manager or send a custom message. State shared across calls is the lazily built listener
 * manager, the optional eventSender, and rootFolder, which only ensureRootFolder sets and
 * exportLog reads.
 */
package com.tortara.sdk

import android.content.Context
import android.os.Build
import android.os.Environment
import android.util.Log
import com.google.gson.JsonObject
import com.tortara.sdk.bean.AddGroupPinParams
import com.tortara.sdk.bean.AddMessageReactionParams
import com.tortara.sdk.bean.ContactRequest
import com.tortara.sdk.bean.ContactRequestParams
import com.tortara.sdk.bean.CreateLocalFeedParams
import com.tortara.sdk.bean.DeleteFeedParams
import com.tortara.sdk.bean.DeviceRequest
import com.tortara.sdk.bean.FeedMessage
import com.tortara.sdk.bean.InitParams
import com.tortara.sdk.bean.LocalFeed
import com.tortara.sdk.bean.LoginSession
import com.tortara.sdk.bean.Member
import com.tortara.sdk.bean.RemoveMessageParams
import com.tortara.sdk.bean.UpdateFeedParams
import com.tortara.sdk.bean.msg.ImageMessage
import com.tortara.sdk.bean.msg.ResourceMessage
import com.tortara.sdk.bean.msg.custom_msg.CustomBaseMessage
import com.tortara.sdk.bean.send_msg.SendAudioMessageParams
import com.tortara.sdk.bean.send_msg.SendCustomMessageParams
import com.tortara.sdk.bean.send_msg.SendFileMessageParams
import com.tortara.sdk.bean.send_msg.SendImageMessageParams
import com.tortara.sdk.bean.send_msg.SendMessageParams
import com.tortara.sdk.bean.send_msg.SendTextMessageParams
import com.tortara.sdk.bean.send_msg.SendVideoFileMessageParams
import com.tortara.sdk.bean.send_msg.SendVideoMessageParams
import com.tortara.sdk.listeners.IMEventListener
import com.tortara.sdk.listeners.OnConfigurationCallback
import com.tortara.sdk.listeners.OnMessageCallback
import com.tortara.sdk.listeners.OnOriginCallback
import com.tortara.sdk.util.DeviceUUIDManager
import com.tortara.sdk.util.GsonUtil
import com.tortara.sdk.util.SdkLog
import com.tortara.sdk.util.ZipUtil
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object TypeX {

    /**
     * An outlet for named events, carrying either a key/value map or a string payload. TypeX only
     * forwards to it and does nothing while none is set.
     */
    interface EventSender {
        fun sendEvent(name: String, params: Map<String, Any>?)

        fun sendEvent(name: String, data: String?)
    }

    /**
     * Both JVM accessors are renamed so they do not clash with the explicit getEventSender and
     * setEventSender methods below, which would otherwise have the same JVM signatures.
     */
    @get:JvmName("eventSenderProperty")
    @set:JvmName("eventSenderProperty")
    var eventSender: EventSender? = null

    /**
     * The name of the folder under filesDir that ensureRootFolder, dev and genInitSdkParams all
     * build their paths from.
     */
    private const val ROOT_DIR = "typex"

    /**
     * Registers with the shared listener manager. The first call to this, observeOrigin,
     * sdkCallback or any notify method creates that manager.
     */
    suspend fun observe(listener: IMEventListener) {
        imListenerManager.observer(listener)
    }

    suspend fun observeOrigin(listener: OnOriginCallback) {
        imListenerManager.observerOrigin(listener)
    }

    fun getEventSender(): EventSender? {
        return eventSender
    }

    fun setEventSender(eventSender: EventSender?) {
        TypeX.eventSender = eventSender
    }

    /**
     * Both overloads do nothing while eventSender is null.
     */
    fun sendEvent(name: String, params: Map<String, Any>?) {
        eventSender?.sendEvent(name, params)
    }

    fun sendEvent(name: String, data: String?) {
        eventSender?.sendEvent(name, data)
    }

    /**
     * Delegates to resetPinAndJumpEvents on the listener manager, which is the counterpart of the
     * notifyPinMessages and notifyJumpMessage calls made by onPinMessages and onJumpMessage.
     */
    fun resetStickyEvents() {
        imListenerManager.resetPinAndJumpEvents()
    }

    private const val TAG = "TypeX"

    /**
     * Built once on first access and shared by every observer registration and notification in
     * this object.
     */
    private val imListenerManager by lazy { IMListenerManager() }

    /**
     * Handed to the library in init. Each message string it receives is logged and passed
     * unchanged to the listener manager, which is how library events reach registered observers.
     */
    private val sdkCallback = object : OnMessageCallback {
        override fun callback(msg: String) {
            SdkLog.d("sdk callback: $msg")
            imListenerManager.notifyDataChanged(msg)
        }
    }

    /**
     * Used when init gets no configuration callback. It logs the type and answers null for every
     * type.
     */
    private val defaultConfigurationCallback = object : OnConfigurationCallback {
        override fun callback(type: Int): String? {
            SdkLog.d("second callback: $type")
            return null
        }
    }

    /**
     * Order matters here: logging is installed before anything logs, and copyResources creates the
     * root folder and sets rootFolder before its path goes into the params. Only then is sdk_init
     * called. The returned Int is whatever sdk_init reports, passed through unchanged, and the dev
     * flag is used only by SdkLog.install.
     */
    suspend fun init(
        context: Context,
        dev: Boolean = true,
        onConfigurationCallback: OnConfigurationCallback? = null,
    ): Int {
        SdkLog.install("TypeXNative", dev)
        copyResources(context)
        val params = genInitSdkParams(context)
        SdkLog.d("init params:" + params.getAsJsonString())
        val sdkInit = IMLibrary.INSTANCE.sdk_init(
            params.getAsJsonString(),
            sdkCallback,
            onConfigurationCallback ?: defaultConfigurationCallback
        )
        SdkLog.d("init sdk(${IMSDK.get_version()}) :" + sdkInit)
        return sdkInit
    }

    /**
     * Gathers the device model, an app version string, the device UUID and the absolute path of
     * filesDir/typex. The manufacturer field is filled with Build.MODEL. A versionName of 2.1
     * gives "cwallet_2.1", and a null versionName leaves just "cwallet_". The device request is
     * embedded as a JSON string inside the params rather than as a nested object.
     */
    private fun genInitSdkParams(
        context: Context
    ): InitParams {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        val deviceModel = Build.MODEL
        val appVersion = "cwallet_${packageInfo.versionName ?: ""}"

        val deviceUUID = DeviceUUIDManager(context).getDeviceUUID()
        val deviceRequest = DeviceRequest(
            androidId = deviceUUID
        )

        val rootDir = File(context.filesDir, ROOT_DIR).absolutePath

        return InitParams(
            manufacturer = deviceModel,
            appVersion = appVersion,
            deviceRequest = deviceRequest.getAsJsonString(),
            rootDir = rootDir
        )

    }

    suspend fun getVersion(): String {
        return IMLibrary.INSTANCE.get_version()
    }

    suspend fun getLogs(page: Int, size: Int): String {
        return IMLibrary.INSTANCE.device_logs(page, size)
    }

    /**
     * Creates the root folder if needed, then copies the raw developer resource into a file named
     * developer. The copy happens only when that file does not exist yet, so an existing copy is
     * never overwritten.
     */
    private fun dev(context: Context) {
        val root = File(context.filesDir, ROOT_DIR)
        if (!root.exists()) {
            root.mkdirs()
        }
        val cert = File(root, "developer")
        if (!cert.exists()) {
            cert.createNewFile()
            copyRawResource(context, R.raw.developer, cert)
        }
    }


    /**
     * Set by ensureRootFolder during init. Until then exportLog answers with its not-found
     * message.
     */
    private var rootFolder: File? = null

    /**
     * Creates filesDir/typex with its parents when absent, remembers it in rootFolder and returns
     * it. Repeated calls only reassign the same path, because mkdirs is skipped once the folder
     * exists.
     */
    private fun ensureRootFolder(context: Context): File {
        val root = File(context.filesDir, ROOT_DIR)
        if (!root.exists()) {
            root.mkdirs()
        }
        rootFolder = root
        return root
    }

    /**
     * Reads the resource with a single read into a buffer sized by available(), then writes that
     * buffer to target.
     */
    private fun copyRawResource(
        context: Context,
        sourceRaw: Int,
        target: File
    ) {
        val ins = context.resources.openRawResource(sourceRaw)
        val os = FileOutputStream(target)
        val buff = ByteArray(ins.available())
        ins.read(buff)
        os.write(buff)
        os.flush()
    }

    /**
     * Unpacking happens only when root/public_resources is not an existing directory; otherwise
     * nothing is read. The asset public_resources.zip is first streamed to a file of the same name
     * in the root, then ZipUtil.unzip extracts it into the root. If the archive does not produce
     * that directory, the copy repeats on every init.
     */
    private suspend fun copyResources(context: Context) {
        val root = ensureRootFolder(context)
        val assets = context.assets
        val publicDir = File(root, "public_resources")
        if (!(publicDir.exists() && publicDir.isDirectory)) {
            val ins = assets.open("public_resources.zip")
            val f = File(root, "public_resources.zip")
            if (!f.exists()) {
                f.createNewFile()
            }
            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(f)
                val buf = ByteArray(1024)
                // read returns -1 at end of stream, which ends the loop, and each pass writes only
                // the len bytes actually read.
                var len: Int = ins.read(buf)
                while (len > -1) {
                    fos.write(buf, 0, len)
                    len = ins.read(buf)
                }
            } finally {
                // Exceptions from closing are caught and ignored. An exception from the copy
                // itself still propagates after this block, and unzip is then not reached.
                try {
                    ins.close()
                    fos?.close()
                } catch (_: Exception) {
                }
            }
            ZipUtil.unzip(f, root)
        }
    }

    

    suspend fun isOnline(): Boolean {
        return IMSDK.is_online()
    }

    /**
     * Wraps the session string in LoginSession and passes its JSON. The Boolean is the library's
     * answer, unchanged.
     */
    suspend fun sessionLogin(session: String): Boolean {
        SdkLog.d("sessionLogin")
        return IMLibrary.INSTANCE.session_login(LoginSession(session = session).getAsJsonString())
    }

    /**
     * getFeedCount and getFeed both pass the literal "__system_all__", and getFeeds relies on that
     * pairing when it reads indices 0 until this count.
     */
    suspend fun getFeedCount(): Int {
        val count = IMLibrary.INSTANCE.get_feed_count("__system_all__")
        SdkLog.d("getFeedCount: count=$count")
        return count
    }

    suspend fun getFeed(index: Int): LocalFeed? {
        SdkLog.d("getFeed: index=$index")
        val result = IMLibrary.INSTANCE.get_feed(index, "__system_all__")
        return GsonUtil.fromJson(result, LocalFeed::class.java)
    }

    /**
     * The source tag is used only for logging, along with the time the IMSDK.select_feed call
     * took. For example, a call started at 1000 ms and finished at 1042 ms logs 42ms.
     */
    suspend fun selectFeed(feedId: String, source: String = "unknown"): LocalFeed? {
        val startTime = System.currentTimeMillis()
        SdkLog.d("selectFeed called from: $source, feedId: $feedId")
        val result = IMSDK.select_feed(feedId)
        val duration = System.currentTimeMillis() - startTime
        SdkLog.d("IMSDK.select_feed duration: ${duration}ms, result: $result")
        return GsonUtil.fromJson(result, LocalFeed::class.java)
    }

    /**
     * Makes one getFeed call per index, so the list has exactly count entries, and any of them may
     * be null because getFeed returns LocalFeed?. A count of zero gives an empty list.
     */
    suspend fun getFeeds(): List<LocalFeed?> {
        SdkLog.d("getFeeds")
        val count = getFeedCount()
        val result = ArrayList<LocalFeed?>(count)
        for (index in 0 until count) {
            result.add(getFeed(index))
        }
        return result
    }

    /**
     * All ids go into a single DeleteFeedParams, so the Boolean answers for the whole batch rather
     * than for each id.
     */
    suspend fun deleteFeeds(ids: List<String>): Boolean {
        SdkLog.d("deleteFeeds: ids=$ids")
        return IMLibrary.INSTANCE.delete_feed(DeleteFeedParams(feedIds = ids).getAsJsonString())
    }

    suspend fun updateFeed(updateFeedParams: UpdateFeedParams): Boolean {
        SdkLog.d("updateFeed: params=" + updateFeedParams.getAsJsonString())
        return IMLibrary.INSTANCE.update_feed(updateFeedParams.getAsJsonString())
    }

    suspend fun updateFeedBatch(updateFeeParamsList: List<UpdateFeedParams>): Boolean {
        SdkLog.d("updateFeedBatch: size=" + updateFeeParamsList.size)
        // Builds a JSON array text by joining each element's JSON with commas. An empty list
        // gives "[]".
        return IMLibrary.INSTANCE.update_feed_batch("[${updateFeeParamsList.joinToString(",") { it.getAsJsonString() }}]")
    }

    suspend fun createLocalFeed(createLocalFeedParams: CreateLocalFeedParams): LocalFeed? {
        SdkLog.d("createLocalFeed: params=${createLocalFeedParams.getAsJsonString()}")
        return GsonUtil.fromJson(
            IMLibrary.INSTANCE.create_local_feed(createLocalFeedParams.getAsJsonString()),
            LocalFeed::class.java
        )
    }

    suspend fun getFeedMessageCount(feedId: String): Int {
        val count = IMLibrary.INSTANCE.get_feed_message_count(feedId)
        SdkLog.d("getFeedMessageCount: feedId=$feedId, count=$count")
        return count
    }

    /**
     * A null or empty reply returns null without calling Gson; any other text is parsed as a
     * FeedMessage.
     */
    suspend fun getFeedMessageAt(feedId: String, index: Int): FeedMessage? {
        val source = IMLibrary.INSTANCE.get_feed_message(feedId, index)
        SdkLog.d("getFeedMessageAt source: $source")
        return if (source.isNullOrEmpty()) null else GsonUtil.fromJson(source, FeedMessage::class.java)
    }

    /**
     * The library's index is returned as is, with no range check here. The same holds for
     * getMessageIndexById and getAtMeMessageIndex.
     */
    suspend fun getMessageIndex(feedId: String, position: Int): Int {
        val index = IMLibrary.INSTANCE.get_message_index(feedId, position)
        SdkLog.d("getMessageIndex: feedId=$feedId, position=$position, index=$index")
        return index
    }

    suspend fun getMessageIndexById(feedId: String, messageId: String): Int {
        val index = IMLibrary.INSTANCE.get_message_index_by_id(feedId, messageId)
        SdkLog.d("getMessageIndexById: feedId=$feedId, messageId=$messageId, index=$index")
        return index
    }

    suspend fun getAtMeMessageIndex(feedId: String): Int {
        val index = IMLibrary.INSTANCE.get_at_me_message_index(feedId)
        SdkLog.d("getAtMeMessageIndex: feedId=$feedId, index=$index")
        return index
    }

    /**
     * Reads a window of at most limit messages ending at start, inclusive. For example, with 50
     * messages, startIndex -1 and limit 20, start becomes 49 and indices 30..49 are read. Indices
     * below zero are skipped. A message that fails to load or comes back null is dropped, so the
     * list can be shorter than limit. It is empty when limit is zero or negative.
     */
    suspend fun getFeedMessages(feedId: String, startIndex: Int, limit: Int): List<FeedMessage> {
        SdkLog.d("getFeedMessages: feedId=$feedId, startIndex=$startIndex, limit=$limit")
        val total = getFeedMessageCount(feedId)
        var start = startIndex
        // a negative start index reads backwards from the message count
        if (start < 0) {
            start = total - 1
        }
        val result = ArrayList<FeedMessage>()
        // With startIndex 5 and limit 10, startIdx is -4, so the loop visits -4..5 and skips the
        // four negative indices, giving at most 6 messages.
        val startIdx = start - limit + 1
        if (startIdx > start) {
            return result
        }

        for (index in startIdx..start) {
            if (index < 0) {
                continue
            }
            // A failure on one index is printed and the loop goes on, so one bad message does not
            // abort the rest of the window.
            try {
                getFeedMessageAt(feedId, index)?.let {
                    result.add(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }

    suspend fun getMe(): Member? {
        SdkLog.d("getMe")
        return GsonUtil.fromJson(IMLibrary.INSTANCE.get_me(), Member::class.java)
    }

    suspend fun removeMessage(removeMessageParams: RemoveMessageParams): Boolean {
        SdkLog.d("removeMessage: params=${removeMessageParams.getAsJsonString()}")
        return IMLibrary.INSTANCE.remove_message(removeMessageParams.getAsJsonString())
    }

    /**
     * Dispatches on the runtime type of params to the matching send method. A type not listed here
     * returns false without any library call.
     */
    suspend fun sendMessage(params: SendMessageParams): Boolean {
        SdkLog.d("sendMessage: type=" + params::class.java.simpleName)
        when (params) {
            is SendTextMessageParams -> {
                return sendTextMessage(params)
            }

            is SendAudioMessageParams -> {
                return sendAudioMessage(params)
            }

            is SendFileMessageParams -> {
                return sendFileMessage(params)
            }

            is SendImageMessageParams -> {
                return sendImageMessage(params)
            }

            is SendVideoMessageParams -> {
                return sendVideoMessage(params)
            }

            is SendCustomMessageParams -> {
                return sendCustomMessage(params)
            }
        }
        return false
    }

    /**
     * check_resend_message gates the resend. When it answers false, nothing is sent and false is
     * returned, so callers get false both for a refused resend and for a failed one.
     */
    suspend fun resendMessage(feedId: String, messageId: String): Boolean {
        return if (IMLibrary.INSTANCE.check_resend_message(feedId, messageId)) {
            SdkLog.d("resending msg: feedId=$feedId, messageId=$messageId")
            IMLibrary.INSTANCE.resend_message(feedId, messageId)
        } else {
            SdkLog.e("can not resend msg: feedId=$feedId, messageId=$messageId")
            false
        }
    }

    suspend fun sendTextMessage(params: SendTextMessageParams): Boolean {
        SdkLog.d("sendTextMessage params:" + params.getAsJsonString())
        return IMLibrary.INSTANCE.send_text_message(params.getAsJsonString())
    }

    /**
     * The builder form creates empty SendTextMessageParams, lets the lambda fill them, and sends
     * them through the other overload, so both paths log and send the same way.
     */
    suspend fun sendTextMessage(action: SendTextMessageParams.() -> Unit): Boolean {
        val textMessageParams = SendTextMessageParams()
        action.invoke(textMessageParams)
        return sendTextMessage(textMessageParams)
    }

    suspend fun sendAudioMessage(params: SendAudioMessageParams): Boolean {
        SdkLog.d("sendAudioMessage params:" + params.getAsJsonString())
        return IMLibrary.INSTANCE.send_audio(params.getAsJsonString())
    }

    suspend fun sendFileMessage(params: SendFileMessageParams): Boolean {
        SdkLog.d("sendFileMessage params:" + params.getAsJsonString())
        return IMLibrary.INSTANCE.send_file(params.getAsJsonString())
    }

    suspend fun sendImageMessage(params: SendImageMessageParams): Boolean {
        SdkLog.d("sendImageMessage params:" + params.getAsJsonString())
        return IMLibrary.INSTANCE.send_image(params.getAsJsonString())
    }

    /**
     * Makes two library calls in order. send_video returns an id, which is wrapped together with
     * the original params in SendVideoFileMessageParams and passed to send_video_file. The result
     * is the Boolean from that second call.
     */
    suspend fun sendVideoMessage(params: SendVideoMessageParams): Boolean {
        SdkLog.d("sendVideoMessage params:" + params.getAsJsonString())
        val customVideoId = IMLibrary.INSTANCE.send_video(params.getAsJsonString())
        val sendVideoFileMessageParams = SendVideoFileMessageParams(customVideoId, params)
        return IMLibrary.INSTANCE.send_video_file(sendVideoFileMessageParams.getAsJsonString())
    }

    suspend fun sendCustomMessage(params: SendCustomMessageParams): Boolean {
        SdkLog.d("sendCustomMessage params:" + params.getAsJsonString())
        return IMLibrary.INSTANCE.send_custom_message(params.getAsJsonString())
    }

    suspend fun addMessageReaction(params: AddMessageReactionParams): Boolean {
        SdkLog.d("addMessageReaction: params=" + params.getAsJsonString())
        return IMLibrary.INSTANCE.add_message_reaction(params.getAsJsonString())
    }

    /**
     * Takes the same AddMessageReactionParams type as addMessageReaction; only the library call
     * differs.
     */
    suspend fun delMessageReaction(params: AddMessageReactionParams): Boolean {
        SdkLog.d("delMessageReaction: params=" + params.getAsJsonString())
        return IMLibrary.INSTANCE.del_message_reaction(params.getAsJsonString())
    }

    suspend fun contactRequest(params: ContactRequestParams): Int {
        SdkLog.d("contactRequest: params=" + params.getAsJsonString())
        return IMLibrary.INSTANCE.contact_request(params.getAsJsonString())
    }

    /**
     * The reply is logged, then parsed as a JSON list of ContactRequest.
     */
    suspend fun getAllContactRequests(): List<ContactRequest>? {
        val contactRequests = IMLibrary.INSTANCE.get_all_contact_requests()
        SdkLog.d("request: $contactRequests")
        return GsonUtil.fromListJson(contactRequests, ContactRequest::class.java)
    }

    suspend fun contactApproval(requestId: String): Int {
        SdkLog.d("contactApproval: requestId=$requestId")
        return IMLibrary.INSTANCE.contact_approval(requestId)
    }

    suspend fun getFile(url: String, chatId: Long, msgId: String): String? {
        SdkLog.d("getFile: url=$url, chatId=$chatId, msgId=$msgId")
        return IMLibrary.INSTANCE.get_file(url, chatId, msgId)
    }

    /**
     * also logs the returned path without changing the value handed back to the caller.
     */
    suspend fun getCacheFile(url: String): String? {
        return IMLibrary.INSTANCE.get_cache_file(url).also {
            SdkLog.d("getCacheFile: url=$url, path=$it")
        }
    }

    suspend fun downloadChatFile(msgId: String): String? {
        SdkLog.d("downloadChatFile: msgId=$msgId")
        return IMLibrary.INSTANCE.download_chat_file(msgId)
    }

    /**
     * The Int position is turned into its decimal string, so readFeedMessage(id, 12) and
     * readFeedIndex(id, "12") make the same library call.
     */
    suspend fun readFeedMessage(feedId: String, position: Int): Boolean {
        SdkLog.d("readFeedMessage: feedId=$feedId, position=$position")
        return IMLibrary.INSTANCE.read_feed_message(feedId, "$position")
    }

    suspend fun readFeedIndex(feedId: String, index: String): Boolean {
        SdkLog.d("readFeedIndex: feedId=$feedId, index=$index")
        return IMLibrary.INSTANCE.read_feed_message(feedId, index)
    }

    suspend fun readAllFeedMessages(feedId: String) {
        SdkLog.d("readAllFeedMessages: feedId=$feedId")
        IMSDK.read_to_bottom(feedId)
    }

    /**
     * Message types 1 and 3 are cast to ResourceMessage; any other type returns null. The cast
     * throws a ClassCastException if msg is not a ResourceMessage. The cache is tried first, and
     * the fetch by URL, chat id and message id runs only when the cache gives null or empty.
     */
    suspend fun getResourcePath(message: FeedMessage): String? {
        if (message.messageTypeId == 1 || message.messageTypeId == 3) {
            val childMessage = message.msg as ResourceMessage
            var mediaFile = getCacheFile(childMessage.objectUrl)
            if (mediaFile.isNullOrEmpty()) {
                mediaFile =
                    getFile(
                        childMessage.objectUrl,
                        message.chatId.toLong(),
                        message.id
                    )
            }
            return mediaFile
        }
        return null
    }

    suspend fun getImagePath(message: FeedMessage, big: Boolean = false): String? {
        // Only type 1 is handled. The cache lookup uses the bare objectUrl, while the fetch of the
        // small image appends "&size=2" to it.
        if (message.messageTypeId == 1) {
            val mediaMessage = message.msg as ImageMessage
            var mediaFile = getCacheFile(mediaMessage.objectUrl)
            if (mediaFile.isNullOrEmpty()) {
                // With big false, an objectUrl of "a?id=7" is fetched as "a?id=7&size=2"; with big
                // true it is fetched unchanged.
                mediaFile =
                    getFile(
                        if (big) mediaMessage.objectUrl else mediaMessage.objectUrl + "&size=2",
                        message.chatId.toLong(),
                        message.id
                    )
            }
            return mediaFile
        }
        return null
    }

    /**
     * Blank content returns false before any parsing. Otherwise a missing type defaults to 0, and
     * targetMsgId and targetMsgPos become null when absent or JSON null. For example,
     * {"type":2,"targetMsgPos":5} notifies type 2, id null and position 5. Any exception from
     * parsing or from the notify call is caught by runCatching and turns into false.
     */
    suspend fun onPinMessages(content: String): Boolean {
        if (content.isBlank()) {
            return false
        }
        Log.d(TAG, "onPinMessages content: $content")
        return runCatching {
            val json = GsonUtil.fromJson(content, JsonObject::class.java)

            val type = if (json.has("type")) json["type"].asInt else 0
            val targetMsgId = if (json.has("targetMsgId") && !json["targetMsgId"].isJsonNull) {
                json["targetMsgId"].asString
            } else null
            val targetMsgPos = if (json.has("targetMsgPos") && !json["targetMsgPos"].isJsonNull) {
                json["targetMsgPos"].asInt
            } else null

            imListenerManager.notifyPinMessages(
                type = type,
                targetMsgId = targetMsgId,
                targetMsgPos = targetMsgPos
            )
        }.isSuccess
    }

    /**
     * Parses the same two target fields as onPinMessages, with no type field. The result is false
     * for blank content or for any exception thrown while parsing or notifying.
     */
    suspend fun onJumpMessage(content: String): Boolean {
        if (content.isBlank()) {
            return false
        }
        return runCatching {
            val json = GsonUtil.fromJson(content, JsonObject::class.java)

            val targetMsgId = if (json.has("targetMsgId") && !json["targetMsgId"].isJsonNull) {
                json["targetMsgId"].asString
            } else null
            val targetMsgPos = if (json.has("targetMsgPos") && !json["targetMsgPos"].isJsonNull) {
                json["targetMsgPos"].asInt
            } else null

            imListenerManager.notifyJumpMessage(
                targetMsgId = targetMsgId,
                targetMsgPos = targetMsgPos
            )
        }.isSuccess
    }

    /**
     * Parses content as a CustomBaseMessage and sends the whole original content text as a custom
     * message to its feedId. A reply id is passed only when customType is 2 and msgId is
     * non-empty: customType 2 with msgId "m1" replies to "m1", while customType 1 gets null. The
     * result is true once sendMessage has been called, whatever it returns. False covers blank
     * content, a missing feedId, or any thrown error.
     */
    suspend fun onImEvent(content: String): Boolean {
        if (content.isBlank()) {
            Log.w(TAG, "onImEvent failed: content is null or blank")
            return false
        }
        Log.d(TAG, "RN call native send im message: $content")
        return try {
            val customBaseMessage = GsonUtil.fromJson(content, CustomBaseMessage::class.java)

            if (customBaseMessage.feedId.isNullOrEmpty()) {
                Log.w(TAG, "onImEvent failed: feedId is null or empty")
                return false
            }
            val replyMsgId = if (customBaseMessage.customType == 2 && customBaseMessage.msgId?.isNotEmpty() == true) {
                customBaseMessage.msgId
            } else null

            val customMessage =
                SendCustomMessageParams(customBaseMessage.feedId, content, replyMsgId)
            sendMessage(customMessage)
            true
        } catch (e: Throwable) {
            Log.e(TAG, "onImEvent error: JSON parse failed", e)
            false
        }
    }

    suspend fun getPinMessages(feedId: String): String? {
        val result = IMLibrary.INSTANCE.get_pin_messages(feedId)
        Log.d(TAG, "getPinMessages: feedId=$feedId, result=$result")
        return result
    }

    /**
     * The pin targets the chatId of the feed returned by selectFeed, falling back to feedId itself
     * when selectFeed returns null. The single msgId is sent as a one-element list.
     */
    suspend fun addGroupPin(feedId: String, msgId: String, isNotify: Boolean): Boolean {
        Log.d(TAG, "addGroupPin: feedId=$feedId, msgId=$msgId, isNotify=$isNotify")
        val selectedFeed = selectFeed(feedId, "TypeX.addGroupPin")
        val chatId = selectedFeed?.chatId ?: feedId
        Log.d(TAG, "addGroupPin use chatId: $chatId")
        val params = AddGroupPinParams(chatId, isNotify, listOf(msgId))
        return IMLibrary.INSTANCE.add_group_pin(params.getAsJsonString())
    }

    /**
     * Resolves the chat id exactly as addGroupPin does and reuses AddGroupPinParams for the
     * removal call.
     */
    suspend fun delGroupPin(feedId: String, msgId: String, isNotify: Boolean): Boolean {
        Log.d(TAG, "delGroupPin: feedId=$feedId, msgId=$msgId, isNotify=$isNotify")
        val selectedFeed = selectFeed(feedId, "TypeX.delGroupPin")
        val chatId = selectedFeed?.chatId ?: feedId
        Log.d(TAG, "delGroupPin use chatId: $chatId")
        val params = AddGroupPinParams(chatId, isNotify, listOf(msgId))
        return IMLibrary.INSTANCE.del_group_pin(params.getAsJsonString())
    }

    /**
     * Builds the request JSON from a map with keys feed_id and chatter_ids, for example
     * {"feed_id":"f1","chatter_ids":["a","b"]}. The library's text is returned unparsed.
     */
    suspend fun getLocalChatters(feedId: String, chatterIds: List<String>): String? {
        val result = IMLibrary.INSTANCE.get_local_chatters(
            GsonUtil.obj2String(
                mapOf(
                    "feed_id" to feedId,
                    "chatter_ids" to chatterIds
                )
            )
        )
        Log.d(TAG, "getLocalChatters: feedId=$feedId, chatterIds=$chatterIds, result=$result")
        return result
    }

    /**
     * Runs on Dispatchers.IO and reports its outcome as a message string instead of throwing. It
     * zips the folder held in rootFolder, so before init it returns the not-found message.
     * Otherwise it writes typex_log.zip into the public Downloads directory and returns a message
     * with that file's absolute path. Any exception from the zip step becomes a "Zip failed"
     * message.
     */
    suspend fun exportLog(): String {
        return withContext(Dispatchers.IO) {
            try {
                val sourceDir = rootFolder ?: return@withContext "Source directory not found"
                if (!sourceDir.exists() || !sourceDir.isDirectory) {
                    return@withContext "Source directory not found"
                }

                val downloadsDir =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                val zipFile = File(downloadsDir, "typex_log.zip")

                ZipUtil.zip(sourceDir, zipFile)
                return@withContext "Zip created at ${zipFile.absolutePath}"
            } catch (e: Exception) {
                e.printStackTrace()
                return@withContext "Zip failed: ${e.message}"
            }
        }
    }
}
