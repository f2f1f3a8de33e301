package com.pellavio.rn

import android.util.Log
import com.facebook.react.bridge.Promise
import com.tortara.sdk.IMSDK

/**
 * Get feed by userId.
 * This method will fetch the feed for the given user id. The result is logged
 * and passed to the Promise.
 *
 *
 * Usage example:
 * ```
 * IMModule.getFeedByUserId(
 *     promise = promise,
 *     id = "1"
 * )
 * ```
 *
 * @param id Get feed by user id
 * @param promise JS Promise
 *
 */
internal suspend fun IMModule.getFeedByUserId(promise: Promise, id: String) {
  // Although it is named only id, this value is sent to the SDK as a user id, and the result is
  // resolved unchanged.
  val result = IMSDK.get_feed_by_user_id(id)
  Log.d(name, "getFeedByUserId result: $result")
  promise.resolve(result)
}
