/*
 * Logs in to the SDK with a session string, then logs and returns the boolean result.
 */
package com.pellavio.rn

import android.util.Log
import com.tortara.sdk.TypeX

class IMModuleLoginInner(
  private val session: String,
  private val module: IMModule) {

  suspend operator fun invoke(): Boolean {
    return TypeX.sessionLogin(session).also { result ->
      Log.d(module.name,"loginInner result: $result")
    }
  }
}
