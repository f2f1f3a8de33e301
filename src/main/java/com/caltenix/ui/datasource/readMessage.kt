package com.caltenix.ui.datasource

import android.util.Log

import com.tortara.sdk.TypeX

/**
 * 设置消息已读状态
 *
 * @param feedId 目标消息channel ID
 * @param position 目标消息在channel中的位置
 */
internal suspend fun readMessage(feedId: String, position: Int) {
    Log.d(MessagesViewModel.TAG, "readMessage: feedId=$feedId, position=$position")

    // Sends the raw position, whereas readMessages converts positions to indices first.
    TypeX.readFeedMessage(feedId, position)
}
