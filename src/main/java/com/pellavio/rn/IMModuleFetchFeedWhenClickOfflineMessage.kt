package com.pellavio.rn

import android.util.Log
import com.facebook.react.bridge.Promise
import com.tortara.sdk.IMSDK

/**
 * Retrieve feed when click offline push notification.
 *
 *
 * Retrieves the feed by chatterId and chatterThreadId. The result is logged
 * and passed to the Promise.
 *
 *
 * Usage example:
 * ```
 * IMModule.fetchFeedWhenClickOfflineMessage(
 *     promise = promise,
 *     chatterId = "person 1",
 *     chatterThreadId = "person2_person1"
 * )
 * ```
 *
 * @param chatterId The identifier of the chat
 * @param chatterThreadId The identifier of the thread
 * @param promise JS Promise
 *
 */
internal suspend fun IMModule.fetchFeedWhenClickOfflineMessage(
  promise: Promise,
  chatterId: String,
  chatterThreadId: String
) {
  // The chatter id comes first and the thread id second. Both are plain strings, so swapping them
  // would not be caught at this layer.
  val result = IMSDK.fetch_feed_when_click_offline_message(chatterId, chatterThreadId)
  Log.d(name, "fetchFeedWhenClickOfflineMessage result: $result")
  promise.resolve(result)
}
