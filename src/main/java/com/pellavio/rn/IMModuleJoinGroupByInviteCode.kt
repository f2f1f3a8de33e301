/*
 * Joins a group by invite code through the library instance, sending the map's string form and
 * logging the returned string.
 */
package com.pellavio.rn

import android.util.Log
import com.facebook.react.bridge.ReadableMap
import com.tortara.sdk.IMLibrary

class IMModuleJoinGroupByInviteCode(
  private val params: ReadableMap,
  private val module: IMModule
) {

  suspend operator fun invoke(): String {
    return IMLibrary.INSTANCE.join_group_by_inivte_code(params.toString()).also {
      Log.d(module.name,"joinGroupByInviteCode result: $it")
    }
  }
}
