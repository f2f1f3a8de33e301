package com.pellavio.rn

import android.util.Log
import com.facebook.react.bridge.Promise
import com.tortara.sdk.IMLibrary

/**
 * Get feed count of given folder.
 *
 *
 * This method will fetch the feed count of the given folder. The result is an
 * integer, which is logged and passed to the Promise.
 *
 *
 * Usage example:
 * ```
 * IMModule.getFeedCount(
 *     promise = promise,
 *     folder = "0"
 * )
 * ```
 *
 * @param folder The folder ID you want to query
 * @param promise JS Promise
 *
 */
internal suspend fun IMModule.getFeedCount(promise: Promise, folder: String) {
  // getAllFeeds reads its count through IMSDK rather than IMLibrary.INSTANCE and uses that count
  // as its loop bound.
  val result = IMLibrary.INSTANCE.get_feed_count(folder)
  Log.d(name, "getFeedCount result: $result")
  promise.resolve(result)
}
