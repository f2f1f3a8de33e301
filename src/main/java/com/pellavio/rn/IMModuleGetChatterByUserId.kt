package com.pellavio.rn

import android.util.Log
import com.facebook.react.bridge.Promise
import com.tortara.sdk.IMSDK

/**
 * Get chatter info by user id.
 *
 *
 * This method will fetch the chatter info for the given feed id and user id.
 * The result is logged and passed to the Promise.
 *
 *
 * Usage example:
 * ```
 * IMModule.getChatterByUserId(
 *     promise = promise,
 *     feedId = "the id of the feed",
 *     userId = "person 2"
 * )
 * ```
 *
 * @param feedId Identifier of the feed
 * @param userId User id to get
 * @param promise JS Promise
 *
 */
internal suspend fun IMModule.getChatterByUserId(promise: Promise, feedId: String, userId: String) {
  // The feed id comes first and the user id second. Both are plain strings, so a swap would not be
  // detected here.
  val result = IMSDK.get_chatter_by_userid(feedId, userId)
  Log.d(name, "getChatterByUserId result: $result")
  promise.resolve(result)
}
