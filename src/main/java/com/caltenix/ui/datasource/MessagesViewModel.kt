package com.caltenix.ui.datasource

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tortara.sdk.TypeX
import com.tortara.sdk.bean.FeedMessage
import com.tortara.sdk.bean.LocalFeed
import com.tortara.sdk.util.GsonUtil
import com.caltenix.ui.MessageScrollAction
import com.caltenix.ui.UpdateMessageAction
import com.caltenix.ui.bean.msg.Msg
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class MessagesViewModel : ViewModel() {

    companion object {
        internal const val TAG = "MessagesVM"

        const val PAGE_SIZE = 50
    }

    private var isLoadingMore = false
    private var oldestMsgIndex = -1 // Under normal order, the smaller this value is, the older the message is
    private var newestMsgIndex = -1
    private val allLoadedMsgs = mutableListOf<Msg>()

    private val _updateFlow = MutableSharedFlow<UpdateMessageAction>()
    val updateFlow: SharedFlow<UpdateMessageAction> = _updateFlow.asSharedFlow()

    var feed: LocalFeed? = null
    private suspend fun ensureFeed(feedId: String) {
        if (feed == null || feed?.id != feedId) {
            feed = TypeX.selectFeed(feedId, "MessagesViewModel")
        }
    }

    var isE2EHeaderDismissed = false
    fun dismissE2EHeader() {
        isE2EHeaderDismissed = true
    }

    // The message ID that should have an "EarlierUnreadSeparator" attached.
    internal var separatorTargetMsgId: String? = null

    suspend fun addE2EHeaders(
        msgs: MutableList<Msg>,
        feedId: String,
        feed: LocalFeed?
    ) {
        if (oldestMsgIndex == 0) {
            val isGroup = feed?.chatType == 2 || feed?.chatType == 4
            val isE2E = feed?.chat?.e2e == 1
            if (isGroup && isE2E && !isE2EHeaderDismissed) {
                try {
                    val feedMsg = GsonUtil.fromJson(
                        "{\"id\":\"e2e_header\"}",
                        FeedMessage::class.java
                    )
                    if (feedMsg != null) {
                        val headerMsg = Msg(
                            feedId = feedId,
                            message = feedMsg,
                            isE2EHeader = true
                        )
                        msgs.add(0, headerMsg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    suspend fun addDateHeaders(
        msgs: MutableList<Msg>,
        feedId: String,
        feed: LocalFeed?
    ) {
        if (oldestMsgIndex != 0 || msgs.isEmpty()) return

        // Find first real message
        val firstRealMsgIndex = msgs.indexOfFirst { !it.isE2EHeader && !it.isGroupCreatedHeader && !it.isSeparator && !it.isDate }
        if (firstRealMsgIndex == -1) return // only headers exist, skip

        val firstRealMsg = msgs[firstRealMsgIndex]

        // Skip when the first real message already shows its own time title
        if (firstRealMsg.message.messageKindId == 0 && firstRealMsg.showTimeTitle) return
        
        try {
            val sendAt = firstRealMsg.message.sendMilliAt ?: firstRealMsg.message.uiTimestamp
            val dateMsgJson = "{\"id\":\"date_header\", \"send_milli_at\":$sendAt}"
            val feedMsg = GsonUtil.fromJson(
                dateMsgJson,
                FeedMessage::class.java
            )
            if (feedMsg != null) {
                val headerMsg = Msg(
                    feedId = feedId,
                    message = feedMsg,
                    isDate = true
                )
                val insertIdx = if (msgs.isNotEmpty() && msgs[0].isE2EHeader) 1 else 0
                msgs.add(insertIdx, headerMsg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateListWithSeparator(msgs: MutableList<Msg>) {
        val targetId = separatorTargetMsgId ?: return
        val idx = msgs.indexOfFirst { !it.isSeparator && it.message.id == targetId }
        
        if (idx > 0 && !msgs[idx - 1].isSeparator) {
            msgs.add(idx, Msg(msgs[idx].feedId, msgs[idx].message, isSeparator = true))
        }
    }

    suspend fun updateShowProfile(msgs: MutableList<Msg>, feedId: String, feed: LocalFeed?) {
        if (feed?.chatType == 2 || feed?.chatType == 4) {
            val size = msgs.size
            for (i in 0 until size) {
                val msg = msgs[i]
                val shouldShow = if (msg.isSelf) {
                    true
                } else if (i > 0) {
                    msgs[i - 1].message.senderId != msg.message.senderId ||
                    msg.showTimeTitle ||
                    msgs[i - 1].isE2EHeader ||
                    msgs[i - 1].isGroupCreatedHeader ||
                    msgs[i - 1].isSeparator
                } else {
                    true
                }
                
                if (msg.showProfile != shouldShow) {
                    msgs[i] = msg.copy(showProfile = shouldShow)
                }
            }
        }
    }

    data class RequestParams(
        val feedId: String,
        val opType: Int,
        val position: Int,
        val payload: Any?,

        )

    // リクエストチャンネル: 全てのDBアクセスリクエストを直列化する
    private val loadMessageChannel = Channel<LoadAction>(capacity = Channel.UNLIMITED)

    private fun launch(
        context: CoroutineContext = Dispatchers.IO,
        action: suspend CoroutineScope.() -> Unit
    ): Job = viewModelScope.launch(
        context + CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() },
        block = action
    )

    private var consumer: Job? = null

    fun start() {
        // the view model outlives a recreated fragment: one consumer of the channel only
        if (consumer != null) return
        consumer = launch {
            for (action in loadMessageChannel) {
                val result = try { action.execute() } finally {
                    // a queued page holds the flag until it has run, so scrolling queues no second one
                    if (action is LoadAction.LoadMore || action is LoadAction.LoadNewer) isLoadingMore = false
                }
                if (result != null) {
                    // 初期化に失敗した場合は少し待って再試行
                    if (result == UpdateMessageAction.InitFailed) {
                        delay(500)
                        loadMessageChannel.send(action)
                    } else {
                        _updateFlow.emit(result)
                    }
                }
            }
        }
    }

    // --- Public API ---
    fun load(msgAction: LoadAction) {
        launch {
            loadMessageChannel.send(msgAction)
        }
    }

    fun onFeedUpdate(feedId: String, position: Int, payload: Any?) {
        load(LoadAction.Single(this, feedId, position, payload))
    }

    fun reloadMessages(feedId: String, scrollAction: MessageScrollAction? = null, source: String = "unknown") {
        Log.d(TAG, "reloadMessages called from: $source")
        load(LoadAction.RefreshAll(this, feedId, scrollAction))
    }

    fun loadMore(feedId: String) {
        if (isLoadingMore || oldestMsgIndex <= 0) return
        isLoadingMore = true
        load(LoadAction.LoadMore(this, feedId))
    }

    fun loadNewer(feedId: String) {
        if (isLoadingMore) return
        isLoadingMore = true
        load(LoadAction.LoadNewer(this, feedId))
    }

    fun jumpToMessage(
        feedId: String, 
        msgId: String?,
        msgPos: Int? = null,
        highlight: Boolean = true,
        isUnreadJump: Boolean = false,
        unreadCount: Int = 0
    ) {
        load(LoadAction.Jump(this, feedId, msgId, msgPos, highlight, isUnreadJump, unreadCount))
    }

    fun readMessage(feedId: String, position: Int) {
        launch {
            com.caltenix.ui.datasource.readMessage(feedId, position)
        }
    }

    fun readMessages(feedId: String, positions: List<Int>) {
        launch {
            com.caltenix.ui.datasource.readMessages(positions, feedId)
        }
    }

    fun readAllMessages(feedId: String) {
        launch {
            com.caltenix.ui.datasource.readAllMessages(feedId)
        }
    }

    fun resendMessage(msg: Msg) {
        launch {
            com.caltenix.ui.datasource.resendMessage(msg)
        }
    }

    sealed class LoadAction {
        abstract suspend fun execute(): UpdateMessageAction?

        class RefreshAll(
            val vm: MessagesViewModel,
            val feedId: String,
            val scrollAction: MessageScrollAction? = null
        ) : LoadAction() {
            override suspend fun execute(): UpdateMessageAction? {
                vm.ensureFeed(feedId)
                // 1. 全件数を取得
                val totalCount = TypeX.getFeedMessageCount(feedId)
                Log.i(TAG, "LoadAction.RefreshAll: start. feedId=$feedId, totalInDb=$totalCount, scrollAction=$scrollAction")
                if (totalCount == 0) {
                    Log.i(TAG, "LoadAction.RefreshAll: total is 0, clearing all messages")
                    vm.allLoadedMsgs.clear()
                    vm.oldestMsgIndex = 0
                    
                    val allMsgs = mutableListOf<Msg>()
                    vm.addE2EHeaders(allMsgs, feedId, vm.feed)
                    vm.allLoadedMsgs.addAll(allMsgs)
                    
                    return UpdateMessageAction.RefreshAllAction(vm.allLoadedMsgs.toList(), scrollAction)
                }

                // 2. 現在のロード済み範囲がある場合、その範囲に基づいて取得件数を決定
                val loadCount = if (vm.allLoadedMsgs.isNotEmpty() && vm.oldestMsgIndex != -1) {
                    // oldestMsgIndex から最新まで (totalCount - oldestMsgIndex)
                    val neededCount = totalCount - vm.oldestMsgIndex
                    Log.d(TAG, "LoadAction.RefreshAll: existing data found, oldestMsgIndex=${vm.oldestMsgIndex}, currentLoadedCount=$neededCount")
                    
                    // スクロールしていた場合でも、最低 3ページ（150件）は保証する
                    max(PAGE_SIZE * 3, neededCount)
                } else {
                    // 3. 新規（初期表示など）の場合はデフォルト 3 ページ
                    val default = PAGE_SIZE * 3
                    Log.d(TAG, "LoadAction.RefreshAll: no existing data, using default 3-page limit")
                    default
                }

                val startGetTime = System.currentTimeMillis()
                // 最新から loadCount 件を取得
                val rawMsgs = TypeX.getFeedMessages(feedId, totalCount - 1, loadCount)
                val getMsgsTime = System.currentTimeMillis() - startGetTime
                Log.d(TAG, "SDK_PERF: [Call from: RefreshAll] getFeedMessages took ${getMsgsTime} ms for limit $loadCount, actual fetched=${rawMsgs.size}")
                vm.oldestMsgIndex = max(0, totalCount - rawMsgs.size)
                vm.newestMsgIndex = totalCount - 1

                Log.d(TAG, "LoadAction.RefreshAll [PAGINATION]: requested limit=$loadCount, range indices: ${vm.oldestMsgIndex} to ${vm.newestMsgIndex}")

                val startProcessTime = System.currentTimeMillis()
                val result = rawMsgs.mapIndexed { index, msg ->
                    val isFirst = (vm.oldestMsgIndex + index) == 0
                    Msg(feedId, msg, isFirst = isFirst)
                }.sortedWith(RefreshAllComparator).toMutableList()

                vm.updateListWithSeparator(result)
                vm.addE2EHeaders(result, feedId, vm.feed)
                vm.addDateHeaders(result, feedId, vm.feed)
                vm.allLoadedMsgs.clear()
                vm.allLoadedMsgs.addAll(result)
                vm.updateShowProfile(vm.allLoadedMsgs, feedId, vm.feed)

                val processTime = System.currentTimeMillis() - startProcessTime
                Log.i(TAG, "LoadAction.RefreshAll complete: totalResultSize=${result.size}, oldestIndex=${vm.oldestMsgIndex}, processing took ${processTime} ms")

                return UpdateMessageAction.RefreshAllAction(vm.allLoadedMsgs.toList(), scrollAction)
            }
        }

        class Jump(
            val vm: MessagesViewModel,
            val feedId: String, 
            val targetMsgId: String?, 
            val targetMsgPos: Int? = null,
            val highlight: Boolean = true,
            val isUnreadJump: Boolean = false,
            val unreadCount: Int = 0
        ) : LoadAction() {
            override suspend fun execute(): UpdateMessageAction? {
                vm.ensureFeed(feedId)
                val totalCount = TypeX.getFeedMessageCount(feedId)
                Log.i(TAG, "LoadAction.Jump: start. feedId=$feedId, targetMsgId=$targetMsgId, targetMsgPos=$targetMsgPos, totalInDb=$totalCount, unreadCount=$unreadCount")
                if (totalCount == 0) {
                    Log.w(TAG, "LoadAction.Jump: total messages is 0, aborting jump")
                    return null
                }

                // Resolve by targetMsgId first.
                // targetMsgPos is kept only as a fallback when the id cannot be resolved.
                var targetIndex = -1
                if (!targetMsgId.isNullOrEmpty()) {
                    targetIndex = TypeX.getMessageIndexById(feedId, targetMsgId)
                    Log.d(TAG, "LoadAction.Jump: targetIndex by ID in DB=$targetIndex, feedId=$feedId")
                }
                
                if (targetIndex < 0 && targetMsgPos != null) {
                    targetIndex = TypeX.getMessageIndex(feedId, targetMsgPos)
                    Log.d(TAG, "LoadAction.Jump: targetIndex by Pos fallback in DB=$targetIndex, feedId=$feedId")
                }

                // 3. Fallback to unreadCount if still not found
                if (targetIndex < 0 && unreadCount > 0) {
                    targetIndex = max(0, totalCount - unreadCount)
                    Log.d(TAG, "LoadAction.Jump: targetIndex by unreadCount fallback=$targetIndex, total=$totalCount, unreadCount=$unreadCount")
                }

                if (targetIndex < 0) {
                    Log.w(TAG, "LoadAction.Jump: could not resolve targetIndex")
                    return null
                }

                vm.isLoadingMore = true
                try {
                    // Window: up to 150 messages newer than the target, at most 350 messages in total
                    val limit = 350
                    val newerWindow = 150
                    
                    // Clamp startIndex to totalCount - 1
                    val startIndex = min(totalCount - 1, targetIndex + newerWindow)
                    // Ensure limit doesn't exceed available messages
                    val actualLimit = min(limit, startIndex + 1)

                    Log.d(TAG, "LoadAction.Jump: loading window [startIndex=$startIndex, limit=$actualLimit]")

                    val startGetTime = System.currentTimeMillis()
                    val rawMsgs = TypeX.getFeedMessages(feedId, startIndex, actualLimit)
                    val getMsgsTime = System.currentTimeMillis() - startGetTime
                    Log.d(TAG, "SDK_PERF: [Call from: Jump] getFeedMessages took ${getMsgsTime} ms for limit $actualLimit")
                    Log.d(TAG, "LoadAction.Jump: fetched ${rawMsgs.size} messages")
                    
                    if (rawMsgs.isEmpty()) return null
                    
                    // Update internal states
                    vm.oldestMsgIndex = max(0, startIndex - rawMsgs.size + 1)
                    vm.newestMsgIndex = startIndex

                    val result = rawMsgs.mapIndexed { index, msg ->
                        Msg(feedId, msg, isFirst = (vm.oldestMsgIndex + index) == 0)
                    }.sortedWith(JumpComparator).toMutableList()

                    val resolvedTargetMsgId = if (!targetMsgId.isNullOrEmpty()) {
                        targetMsgId
                    } else {
                        result.minByOrNull { abs(it.message.position - targetIndex) }?.message?.id ?: ""
                    }

                    if (isUnreadJump && resolvedTargetMsgId.isNotEmpty()) {
                        vm.separatorTargetMsgId = resolvedTargetMsgId
                    }

                    // Insert Earlier Unread Separator
                    vm.updateListWithSeparator(result)
                    vm.addE2EHeaders(result, feedId, vm.feed)
                    vm.addDateHeaders(result, feedId, vm.feed)
                    vm.allLoadedMsgs.clear()
                    vm.allLoadedMsgs.addAll(result)
                    vm.updateShowProfile(vm.allLoadedMsgs, feedId, vm.feed)

                    Log.i(TAG, "LoadAction.Jump result:${result.size} msgs, targetIndex=$targetIndex, range=${vm.oldestMsgIndex} to ${vm.newestMsgIndex}")
                    return UpdateMessageAction.RefreshAllAction(vm.allLoadedMsgs.toList(), MessageScrollAction.Jump(resolvedTargetMsgId, highlight))
                } finally {
                    vm.isLoadingMore = false
                }
            }
        }

        class Single(
            val vm: MessagesViewModel,
            val feedId: String, 
            val position: Int,
            val payload: Any?
        ) : LoadAction() {
            override suspend fun execute(): UpdateMessageAction? {
                // position からインデックスを取得し、allLoadedMsgs とは ID で照合する
                Log.d(TAG, "LoadAction.Single: start. position=$position")
                val msgIdx = TypeX.getMessageIndex(feedId, position)
                if (msgIdx <= -1) {
                    Log.w(TAG, "LoadAction.Single: message NOT found for position=$position, msgIndex=$msgIdx")
                    return null
                }

                val rawMsg = TypeX.getFeedMessageAt(feedId, msgIdx)
                val msg = rawMsg?.let {
                    Msg(feedId, it, isFirst = (msgIdx == 0))
                } ?: return null

                Log.d(TAG, "LoadAction.Single: message found. id=${msg.message.id}")
                // allLoadedMsgs 内のIDと一致する場所を探す
                val index = vm.allLoadedMsgs.indexOfFirst { it.message.id == msg.message.id }
                if (index != -1) {
                    val shouldShow = if (msg.isSelf) {
                        true
                    } else if (index > 0) {
                        vm.allLoadedMsgs[index - 1].message.senderId != msg.message.senderId ||
                        msg.showTimeTitle ||
                        vm.allLoadedMsgs[index - 1].isE2EHeader ||
                        vm.allLoadedMsgs[index - 1].isGroupCreatedHeader ||
                        vm.allLoadedMsgs[index - 1].isSeparator
                    } else {
                        true
                    }
                    msg.showProfile = shouldShow
                    vm.allLoadedMsgs[index] = msg
                }
                return UpdateMessageAction.UpdateSingleAction(msg, payload)
            }
        }

        class LoadMore(
            val vm: MessagesViewModel,
            val feedId: String
        ) : LoadAction() {
            override suspend fun execute(): UpdateMessageAction? {
                vm.ensureFeed(feedId)
                Log.d(TAG, "LoadAction.LoadMore: start. oldestMsgIndex=${vm.oldestMsgIndex}")
                if (vm.oldestMsgIndex <= 0) return null
                vm.isLoadingMore = true
                try {
                    val startIdx = vm.oldestMsgIndex - 1

                    val startTime = System.currentTimeMillis()
                    val rawMsgs = TypeX.getFeedMessages(feedId, startIdx, PAGE_SIZE)
                    val getMsgsTime = System.currentTimeMillis() - startTime
                    Log.d(TAG, "SDK_PERF: [Call from: LoadMore] getFeedMessages took ${getMsgsTime} ms for limit $PAGE_SIZE")

                    if (rawMsgs.isEmpty()) {
                        Log.i(TAG, "LoadAction.LoadMore: no messages found. resetting oldestMsgIndex to 0")
                        vm.oldestMsgIndex = 0
                        return null
                    }

                    val oldestPosition = vm.allLoadedMsgs.firstOrNull()?.message?.position ?: -1
                    val newOldestIndex = max(0, vm.oldestMsgIndex - rawMsgs.size)
                    Log.d(TAG, "LoadAction.LoadMore [PAGINATION]: requested limit=$PAGE_SIZE, actual fetched=${rawMsgs.size}, new range: $newOldestIndex to $startIdx")

                    vm.oldestMsgIndex = newOldestIndex

                    val older = rawMsgs.mapIndexed { index, msg ->
                        Msg(feedId, msg, isFirst = (vm.oldestMsgIndex + index) == 0)
                    }.sortedWith(LoadMoreComparator).toMutableList()

                    vm.addE2EHeaders(older, feedId, vm.feed)
                    vm.addDateHeaders(older, feedId, vm.feed)
                    vm.allLoadedMsgs.addAll(0, older)
                    vm.updateListWithSeparator(vm.allLoadedMsgs)
                    vm.updateShowProfile(vm.allLoadedMsgs, feedId, vm.feed)

                    Log.i(TAG, "LoadAction.LoadMore result:${older.size} msgs, new oldestIndex=${vm.oldestMsgIndex}")
                    return UpdateMessageAction.RefreshAllAction(
                        vm.allLoadedMsgs.toList(),
                        MessageScrollAction.LoadMore(oldestPosition)
                    )
                } finally {
                    vm.isLoadingMore = false
                }
            }
        }

        class LoadNewer(
            val vm: MessagesViewModel,
            val feedId: String
        ) : LoadAction() {
            override suspend fun execute(): UpdateMessageAction? {
                vm.ensureFeed(feedId)
                val totalCount = TypeX.getFeedMessageCount(feedId)
                Log.d(TAG, "LoadAction.LoadNewer: start. newestMsgIndex=${vm.newestMsgIndex}, total=$totalCount")
                if (vm.newestMsgIndex >= totalCount - 1) return null
                
                vm.isLoadingMore = true
                try {
                    val startIdx = min(totalCount - 1, vm.newestMsgIndex + PAGE_SIZE)
                    val limit = startIdx - vm.newestMsgIndex
                    if (limit <= 0) return null

                    val startTime = System.currentTimeMillis()
                    val rawMsgs = TypeX.getFeedMessages(feedId, startIdx, limit)
                    val getMsgsTime = System.currentTimeMillis() - startTime
                    Log.d(TAG, "SDK_PERF: [Call from: LoadNewer] getFeedMessages took ${getMsgsTime} ms for limit $limit")

                    if (rawMsgs.isEmpty()) {
                        Log.w(TAG, "LoadAction.LoadNewer: messages is empty despite limit=$limit")
                        return null
                    }
                    
                    val newerMsgs = rawMsgs.mapIndexed { _, msg ->
                        Msg(feedId, msg)
                    }.sortedWith(LoadNewerComparator)

                    val referencePosition = vm.allLoadedMsgs.lastOrNull()?.message?.position ?: -1

                    vm.allLoadedMsgs.addAll(newerMsgs)
                    vm.newestMsgIndex = startIdx
                    
                    vm.updateListWithSeparator(vm.allLoadedMsgs)
                    vm.updateShowProfile(vm.allLoadedMsgs, feedId, vm.feed)
                    
                    Log.i(TAG, "LoadAction.LoadNewer result:${newerMsgs.size} msgs, new newestIndex=${vm.newestMsgIndex}")
                    return UpdateMessageAction.RefreshAllAction(
                        vm.allLoadedMsgs.toList(),
                        MessageScrollAction.LoadNewer(referencePosition)
                    )
                } finally {
                    vm.isLoadingMore = false
                }
            }
        }
    }
}
