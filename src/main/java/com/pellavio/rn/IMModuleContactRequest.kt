package com.pellavio.rn

import android.util.Log
import com.facebook.react.bridge.Promise
import com.tortara.sdk.IMSDK
import com.tortara.sdk.bean.ContactRequestParams

/**
 * Send contact request to another userId.
 *
 *
 * This method will send a contact request to the specified user. The result
 * is logged and passed to the Promise.
 *
 *
 * Usage example:
 * ```
 * IMModule.contactRequest(
 *     promise = promise,
 *     userId = "person 1",
 *     source = 1
 * )
 * ```
 *
 * @param userId Identifier of the user to send contact request to
 * @param source Source of the contact request
 * @param promise JS Promise
 *
 */
internal suspend fun IMModule.contactRequest(promise: Promise, userId: String, source: Int) {
  // The SDK call takes a single string, so userId and source are first wrapped in
  // ContactRequestParams and serialized with getAsJsonString.
  val result = IMSDK.contact_request(
    ContactRequestParams(
      userId,
      source
    ).getAsJsonString()
  )
  Log.d(name, "contactRequest result: $result")
  promise.resolve(result)
}
