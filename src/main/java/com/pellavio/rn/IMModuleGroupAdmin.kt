/*
 * Runs the SDK's group admin call with the map's string form, then logs and returns its boolean
 * result.
 */
package com.pellavio.rn

import android.util.Log
import com.facebook.react.bridge.ReadableMap
import com.tortara.sdk.IMSDK

class IMModuleGroupAdmin(
  private val params: ReadableMap,
  private val module: IMModule
) {

  suspend operator fun invoke(): Boolean {
    return IMSDK.group_admin(params.toString()).also {
      Log.d(module.name, "groupAdmin result: $it")
    }
  }
}
