package com.pellavio.rn

import android.util.Log
import com.facebook.react.bridge.Promise
import com.tortara.sdk.IMLibrary

/**
 * Get the path of the cached file for the given url.
 * The result is logged and passed to the Promise.
 *
 *
 * Usage example:
 * ```
 * IMModule.getCacheFile(
 *     promise = promise,
 *     url = "https://example.com/get_test_file"
 * )
 * ```
 *
 * @param url Resource path of the messages
 * @param promise JS Promise
 *
 */
internal suspend fun IMModule.getCacheFile(promise: Promise, url: String) {
  // The url is passed as given, and the library's return value is logged and resolved without
  // conversion.
  val result = IMLibrary.INSTANCE.get_cache_file(url)
  Log.d(name, "getCacheFile result: $result")
  promise.resolve(result)
}
