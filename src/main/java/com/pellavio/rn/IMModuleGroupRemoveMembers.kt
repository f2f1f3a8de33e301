/*
 * Removes group members by passing the bridge map's string form to the SDK, then logs and returns
 * its boolean outcome.
 */
package com.pellavio.rn

import android.util.Log
import com.facebook.react.bridge.ReadableMap
import com.tortara.sdk.IMSDK

class IMModuleGroupRemoveMembers(
  private val params: ReadableMap,
  private val module: IMModule
  ) {


  suspend operator fun invoke(): Boolean {
    return IMSDK.group_remove_member(params.toString()).also {
      Log.d(module.name,"groupRemoveMembers result: $it")
    }
  }
}
