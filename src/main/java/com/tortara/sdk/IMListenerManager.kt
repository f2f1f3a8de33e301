/*
 * Fans SDK data updates out to listeners through shared flows. A raw string given to
 * notifyDataChanged goes unchanged to origin observers, then is parsed into a JSON object and
 * routed by its integer "type" field to the matching listener callback. Pin and jump notifications
 * travel on separate flows that replay their ten latest events, so an observer that starts late
 * still gets recent ones until resetPinAndJumpEvents clears them. All emits run on a private
 * unconfined scope. observer and observerOrigin suspend while collecting, so callers run them in
 * their own coroutine and cancel it to stop listening.
 */
package com.tortara.sdk

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.tortara.sdk.bean.FeedMessage
import com.tortara.sdk.listeners.IMEventListener
import com.tortara.sdk.listeners.OnOriginCallback
import com.tortara.sdk.util.GsonUtil
import com.tortara.sdk.util.SdkLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * 分离统一数据变化监听 支持按 key 分发
 */
class IMListenerManager {

    /**
     * No replay, so events emitted while nothing collects are lost; up to 50 wait for a slow
     * collector before the oldest are dropped.
     */
    private val jsonEvents = MutableSharedFlow<JsonObject>(
        replay = 0,
        extraBufferCapacity = 50,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    private val originDataEvents = MutableSharedFlow<String>(
        replay = 0,
        extraBufferCapacity = 50,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * A new collector first receives up to the ten most recent pin events, then live ones.
     */
    private val pinMessagesEvents = MutableSharedFlow<Triple<Int, String?, Int?>>(
        replay = 10,   // 保留最近10个事件
        extraBufferCapacity = 50,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    private val jumpMessageEvents = MutableSharedFlow<Pair<String?, Int?>>(
        replay = 10,   // 保留最近10个事件
        extraBufferCapacity = 50,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * Unconfined runs each launched emit on the calling thread until it first suspends;
     * SupervisorJob keeps one failed child from cancelling the scope.
     */
    private val scope = CoroutineScope(Dispatchers.Unconfined + SupervisorJob())

    // 注册一个结构化的监听（传入 Listener）
    suspend fun observer(listener: IMEventListener): Unit = coroutineScope {

        // ---- 为 onPinRefresh 单独创建一个 flow，做 throttle 防抖 ----
        val pinRefreshFlow = MutableSharedFlow<String?>(
            replay = 0,
            extraBufferCapacity = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )

        // After each delivery the collector waits one second. The one-slot DROP_OLDEST buffer
        // keeps only the newest feedId that arrives meanwhile, so five refreshes within a second
        // deliver the first at once and only the last after the wait.
        launch {
            pinRefreshFlow
                .collect {
                    listener.onPinRefresh(it)
                    delay(1000)
                }
        }

        // Forwards every callback to listener except onPinRefresh, which goes through the throttle
        // flow; only handleEvent gets this wrapper.
        val throttledListener = object : IMEventListener by listener  {
            override fun onPinRefresh(feedId: String?) {
                // With DROP_OLDEST, tryEmit does not fail for lack of space; it replaces a pending
                // value instead.
                pinRefreshFlow.tryEmit(feedId)
            }
        }

        launch {
            jsonEvents.collect { event ->
                handleEvent(event, throttledListener)
            }
        }

        // Pin and jump callbacks go straight to the original listener, bypassing the throttle.
        launch {
            pinMessagesEvents.collect { (type, targetMsgId, targetMsgPos) ->
                listener.onPinMessages(type, targetMsgId, targetMsgPos)
            }
        }

        launch {
            jumpMessageEvents.collect { (targetMsgId, targetMsgPos) ->
                listener.onJumpMessage(targetMsgId, targetMsgPos)
            }
        }
    }

    // 注册一个结构化的监听（传入 Listener）
    suspend fun observerOrigin(listener: OnOriginCallback) {
        // 这里 collect 会一直挂起
        originDataEvents.collect { response ->
            listener.onCallback(response)
        }
    }

    /**
     * 异步分发原始数据，并解析为 JSON 事件分发
     * [s] 原始数据
     */
    fun notifyDataChanged(s: String) {
        // Launching lets callers return at once; with Unconfined, the emit starts on the caller's
        // thread.
        scope.launch{
            try {
                // Origin observers get the raw string before parsing, so they see it even when it
                // is not valid JSON.
                originDataEvents.emit(s)
                // A parse failure is caught below and only logged, and jsonEvents gets nothing for
                // that string.
                val json = GsonUtil.fromJson(s, JsonObject::class.java)
                jsonEvents.emit(json)
            }catch (e: Exception){
                SdkLog.e("event error:${e.message}")
                e.printStackTrace()
            }
        }
    }

    fun notifyPinMessages(type: Int, targetMsgId: String?, targetMsgPos: Int?){
        scope.launch{
            pinMessagesEvents.emit(Triple(type, targetMsgId, targetMsgPos))
        }
    }

    fun notifyJumpMessage(targetMsgId: String?, targetMsgPos: Int?){
        scope.launch{
            jumpMessageEvents.emit(Pair(targetMsgId, targetMsgPos))
        }
    }

    /**
     * Later observers then start without stale pin or jump events; events already delivered are
     * unaffected.
     */
    fun resetPinAndJumpEvents(){
        pinMessagesEvents.resetReplayCache()
        jumpMessageEvents.resetReplayCache()
    }

    private fun handleEvent(event: JsonObject, listener: IMEventListener) {
        // A missing or null type gives null, which, like any unlisted number, matches no branch,
        // so the event is ignored.
        val type = event.getIntOrNull("type")
        // 指定的类型
        when (type) {
            // === SdkEventKey.MESSAGE_CHANGE ===
            4 -> {
                listener.onMessageChange()
            }
            // === SdkEventKey.FEED_UNREAD_COUNT_CHANGE ===
            26 -> {
                // === 更新 Feed（未读消息个数）===
                val feedId = event.getStringOrNull("feed_id") ?: return
                // Any missing required field returns from handleEvent without calling the
                // listener.
                val unreadCount = event.getIntOrNull("unread_count") ?: return

                listener.onFeedUnreadCountChange(feedId, unreadCount)
            }
            // === SdkEventKey.FEED_UPDATE ===
            13 -> {
                // === 更新 Feed（会话）===
                val feedId = event.getStringOrNull("feed_id") ?: return
                val op = event.getIntOrNull("op_type") ?: return
                val pos = event.getIntOrNull("pos") ?: return

                listener.onFeedUpdate(feedId, op, pos)
            }
            // === SdkEventKey.MESSAGE_ROW_UPLOADING ===
            10 -> { // MESSAGE_ROW_UPLOADING
                // === 更新上传进度 ===
                val info = event.getJsonObjectOrNull("info")?: return
                val feedId = info.getStringOrNull("feed_id") ?: return
                val msgId = info.getStringOrNull("message_id") ?: return
                val completed = info.getIntOrNull("completed") ?: return
                val p = info.getDoubleOrNull("progress") ?: return

                // Completed set to 1 forces 100.0, e.g. completed=1 with progress=0.97 reports
                // 100.0; progress must still be present or the branch returned above.
                val progress = if (completed == 1) 100.0 else p
                listener.onMessageUploadProgress(feedId, msgId, progress)
            }
            // === SdkEventKey.MESSAGE_INSERT ===
            3 -> {
                // === 插入消息 ===
                val feedId = event.getStringOrNull("feed_id") ?: return
                val msg = event.getJsonObjectOrNull("message") ?: return
                val message = GsonUtil.fromJson<FeedMessage>(msg, FeedMessage::class.java)?: return

                listener.onFeedMessage(feedId, message)
            }
            // === SdkEventKey.USER_LOGIN ===
            35 -> {
                // === 用户登录 ===
                listener.onUserLogin()
            }
            // === SdkEventKey.LOGIN_USER_UPDATE === 刷新登录的用户信息
            6 -> {
                listener.onLoginUserUpdate()
            }
            // === SdkEventKey.SDK_ERROR ===
            11 -> {
                // === 异常信息 ===
                val code = event.getIntOrNull("status") ?: return
                // The error text may be null; only status is required.
                val msg = event.getStringOrNull("error")

                listener.onSdkError(code, msg)
            }
            // === SdkEventKey.PIN_REFRESH === 刷新群Pin
            1, 2, 7, 18 -> {
                val feedId = event.getStringOrNull("feed_id")
                SdkLog.d("onPinRefresh feedId: $feedId", "IMListenerManager")
                // feedId may be null here; from observer this call reaches the throttled wrapper,
                // not the listener directly.
                listener.onPinRefresh(feedId)
            }
            // === SdkEventKey.MESSAGE_REACTION === 刷新reactions
            39 -> {
                val feedId = event.getStringOrNull("feed_id") ?: return
                val notifyMessagePos = event.getIntOrNull("position") ?: return

                listener.onReactionChange(feedId, notifyMessagePos)
            }
        }
    }

    /**
     * Gives null when the receiver is null, the key is absent or its value is JSON null; a value
     * of the wrong kind makes the Gson accessor throw instead.
     */
    private fun JsonObject?.getStringOrNull(key: String): String? =
        this?.takeIf { it.has(key) && it.get(key) !is JsonNull }
            ?.get(key)?.asString

    private fun JsonObject?.getIntOrNull(key: String): Int? =
        this?.takeIf { it.has(key) && it.get(key) !is JsonNull }
            ?.get(key)?.asInt

    private fun JsonObject?.getJsonObjectOrNull(key: String): JsonObject? =
        this?.takeIf { it.has(key) && it.get(key) !is JsonNull }
            ?.get(key)?.asJsonObject

    private fun JsonObject?.getDoubleOrNull(key: String): Double? =
        this?.takeIf { it.has(key) && it.get(key) !is JsonNull }
            ?.get(key)?.asDouble

    /**
     * Same null rules as the helpers above, with the conversion supplied by the caller.
     */
    private inline fun <T> JsonObject?.getAsNullable(
        key: String,
        parseFun: (JsonElement) -> T
    ): T? =
        this?.takeIf { it.has(key) && it.get(key) !is JsonNull }
            ?.get(key)
            ?.let(parseFun)
}
