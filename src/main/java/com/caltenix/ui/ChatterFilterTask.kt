/*
 * Caches a chatter list on ChatFragment, then filters and shows it by keyword.
 */
package com.caltenix.ui

import com.tortara.sdk.bean.Chatter

/**
 * @ 功能：缓存聊天成员并按关键字过滤显示的任务。
 * 成员列表为空时不做处理。
 */
internal class ChatterFilterTask(
    private val chatters: List<Chatter>?,
    private val fragment: ChatFragment,
    private val keyword: String
) {
    fun run() {
        // Null or empty input leaves cachedChatters unchanged.
        if (chatters == null || chatters.isEmpty()) return
        fragment.cachedChatters = chatters
        fragment.filterAndShowChatters(keyword, chatters)
    }
}
