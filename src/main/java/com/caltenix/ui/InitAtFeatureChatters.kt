/*
 * Reloads the chat's feed, caches it in localFeed, reads local chatters for the feed's string
 * member ids and runs a ChatterFilterTask on the main thread with them and the keyword, null
 * becoming empty.
 */
package com.caltenix.ui

import android.util.Log

import com.tortara.sdk.TypeX
import com.tortara.sdk.bean.Chatter
import com.tortara.sdk.util.GsonUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ChatFragment.initAtFeatureChatters(thisRun: ChatFragment, keyword: String?) {
    Log.d("ChatPage", "initAtFeature: calling selectFeed for $feedId")
    val feed = TypeX.selectFeed(feedId, "ChatFragment.initAtFeature")
    Log.d("ChatPage", "initAtFeature selectFeed: $feed")
    localFeed = feed
    // 获取群聊成员
    val memberIds = (feed?.chatMember ?: emptyList<Any?>()).filterIsInstance<String>()
    // Without string member ids, no chatters are loaded or filtered.
    if (memberIds.isEmpty()) return
    // 获取本地Chatter
    val json = TypeX.getLocalChatters(feedId, memberIds)
    val chatters = GsonUtil.fromListJson(json ?: "[]", Chatter::class.java)
    withContext(Dispatchers.Main) {
        ChatterFilterTask(chatters, thisRun, keyword ?: "").run()
    }
}
