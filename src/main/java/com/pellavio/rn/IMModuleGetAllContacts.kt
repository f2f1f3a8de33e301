package com.pellavio.rn

import android.util.Log
import com.facebook.react.bridge.Promise
import com.tortara.sdk.IMSDK

/**
 * Get all contacts.
 *
 *
 * This method will fetch all contacts with the given sorting. The result is
 * logged and passed to the Promise.
 *
 *
 * Usage example:
 * ```
 * IMModule.getAllContacts(
 *     promise = promise,
 *     sortType = 0
 * )
 * ```
 *
 * @param sortType Sorting method of the list
 * @param promise JS Promise
 *
 */
internal suspend fun IMModule.getAllContacts(promise: Promise, sortType: Int) {
  // sortType is forwarded as an Int with no range check, so the SDK decides which values it
  // accepts.
  val result = IMSDK.get_all_contacts(sortType)
  Log.d(name, "getAllContacts result: $result")
  promise.resolve(result)
}
