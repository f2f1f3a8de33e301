package com.pellavio.rn

import android.util.Log
import com.facebook.react.bridge.Promise
import com.tortara.sdk.IMSDK
import com.tortara.sdk.bean.CreateLocalFeedParams

/**
 * Create feed for specified chatter.
 *
 *
 * This method will create feed for specified chatter. The result is logged
 * and passed to the Promise.
 *
 *
 * Usage example:
 * ```
 * IMModule.createLocalFeed(
 *     promise = promise,
 *     receiverId = "person 1"
 * )
 * ```
 *
 * @param receiverId Identifier of the user(group chat) to send message to
 * @param promise JS Promise
 *
 */
internal suspend fun IMModule.createLocalFeed(promise: Promise, receiverId: String) {
  // Only the receiver id is sent. It is wrapped in CreateLocalFeedParams and serialized with
  // getAsJsonString, because the SDK call takes one string argument.
  val result = IMSDK.create_local_feed(
    CreateLocalFeedParams(
      receiverId
    ).getAsJsonString()
  )
  Log.d(name, "createLocalFeed result: $result")
  promise.resolve(result)
}
