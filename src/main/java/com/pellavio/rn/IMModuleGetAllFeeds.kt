package com.pellavio.rn

import android.util.Log
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableArray
import com.tortara.sdk.IMSDK

/**
 * Bulk get feeds from the local database.
 *
 *
 * Reads the feed count of the given folder and collects every feed of that
 * folder into an array, in index order.
 *
 *
 * Usage example:
 * ```
 * IMModule.getAllFeeds(
 *     promise = promise,
 *     folderId = "0"
 * )
 * ```
 *
 * @param folderId Folder or tag you want to get all feeds from
 * @param promise JS Promise
 *
 */
internal suspend fun IMModule.getAllFeeds(promise: Promise, folderId: String) {
  // The count is read once, so changes made while the loop runs are not seen.
  val count = IMSDK.get_feed_count(folderId)
  val messages: WritableArray = Arguments.createArray()
  // A zero or negative count gives an empty range, and an empty array is resolved.
  for(index in 0 until count) {
    messages.pushString(IMSDK.get_feed(index, folderId))
  }
  Log.d(name, "getAllFeeds result: $messages")
  promise.resolve(messages)
}
