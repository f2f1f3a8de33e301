/*
 * Marks a feed as read by passing the map's string form to the SDK, then returns its boolean.
 */
package com.pellavio.rn

import android.util.Log
import com.facebook.react.bridge.ReadableMap
import com.tortara.sdk.IMSDK

class IMModuleMarkFeed(
  private val params: ReadableMap,
  private val module: IMModule) {

  suspend operator fun invoke(): Boolean {
    return IMSDK.mark_feed_as_read(params.toString()).also {
      Log.d(module.name, "markFeed result: $it")
    }
  }
}
