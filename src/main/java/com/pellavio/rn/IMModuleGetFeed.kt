package com.pellavio.rn

import android.util.Log
import com.facebook.react.bridge.Promise
import com.tortara.sdk.IMLibrary

/**
 * Get feed from the local database.
 * Given the index and folder, this method will fetch the feed. The result is
 * logged and passed to the Promise.
 *
 *
 * Usage example:
 * ```
 * IMModule.getFeed(
 *     promise = promise,
 *     index = 1,
 *     folderId = "4"
 * )
 * ```
 *
 * @param index The position of feed to fetch
 * @param folderId The folder id of the messages
 * @param promise JS Promise
 *
 */
internal suspend fun IMModule.getFeed(promise: Promise, index: Int, folderId: String) {
  // This reads one feed through IMLibrary.INSTANCE. getAllFeeds instead calls the IMSDK get_feed
  // with the same index and folder arguments.
  val result = IMLibrary.INSTANCE.get_feed(index, folderId)
  Log.d(name, "getFeed result -> $result")
  promise.resolve(result)
}
