/*
 * Converts message positions to indices through TypeX, discards indices below zero, and sends the
 * rest in one comma-joined readFeedIndex call.
 */
package com.caltenix.ui.datasource

import android.util.Log

import com.tortara.sdk.TypeX

/**
 * 设置消息已读状态
 *
 * @param feedId 目标消息channel ID
 * @param positions 目标消息在channel中的位置
 */
internal suspend fun readMessages(positions: List<Int>, feedId: String) {
    val indices = positions.map{ TypeX.getMessageIndex(feedId, it) }.filter { it > -1 }

    // 只处理存在的消息
    if (indices.isNotEmpty()) {
        // Indices 3 and 7 become the string "3,7".
        val str = indices.joinToString(",")
        Log.d(MessagesViewModel.TAG, "readMessages: feedId=$feedId, positions=$positions, indices=$str")

        TypeX.readFeedIndex(feedId, str)
    }
}
