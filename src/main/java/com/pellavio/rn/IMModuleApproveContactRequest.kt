package com.pellavio.rn

import android.util.Log
import com.facebook.react.bridge.Promise
import com.tortara.sdk.IMSDK

/**
 * Approve a pending contact request from another user.
 *
 *
 * Calls the contact_approval API with the given request id, logs the result
 * and resolves the promise with it.
 *
 *
 * Usage example:
 * ```
 * IMModule.approveContactRequest(
 *     requestId = "764747c9b3b2114236ef952b1b20779d",
 *     promise = promise
 * )
 * ```
 *
 * @param requestId Unique identifier of the contact request
 * @param promise JS Promise
 *
 */
internal suspend fun IMModule.approveContactRequest(promise: Promise, requestId: String) {
  // The request id goes to the SDK as given, and the SDK's return value reaches JS unchanged after
  // being logged.
  val result = IMSDK.contact_approval(requestId)
  Log.d(name, "approveContactRequest result: $result")
  promise.resolve(result)
}
