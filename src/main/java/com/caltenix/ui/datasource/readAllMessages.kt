/*
 * Logs the feed ID under MessagesViewModel.TAG, then hands the whole feed to
 * TypeX.readAllFeedMessages.
 */
package com.caltenix.ui.datasource

import android.util.Log

import com.tortara.sdk.TypeX

/**
 * 设置消息channel所有消息为已读
 *
 * @param feedId 目标消息channel ID
 */
internal suspend fun readAllMessages(feedId: String) {
    Log.d(MessagesViewModel.TAG, "readAllMessages: feedId=$feedId")
    TypeX.readAllFeedMessages(feedId)
}
