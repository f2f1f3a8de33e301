/*
 * Queries local chatters by passing the bridge map's string form to the SDK, then logs and returns
 * the result string.
 */
package com.pellavio.rn

import android.util.Log
import com.facebook.react.bridge.ReadableMap
import com.tortara.sdk.IMSDK

class IMModuleGetLocalChatters(
  private val params: ReadableMap,
  private val module: IMModule
) {

  suspend operator fun invoke(): String {
    return IMSDK.get_local_chatters(params.toString()).also {
      Log.d(module.name,"getLocalChatters result: $it")
    }
  }
}
