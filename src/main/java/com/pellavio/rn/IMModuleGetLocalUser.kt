/*
 * Looks up a local user by id through the SDK, passes along the contract request flag, and logs
 * the returned string.
 */
package com.pellavio.rn

import android.util.Log
import com.tortara.sdk.IMSDK

class IMModuleGetLocalUser(
  private val userId: String,
  private val needContractRequest: Boolean,
  private val module: IMModule
) {

  suspend operator fun invoke(): String {
    return IMSDK.get_local_user(userId, needContractRequest).also {
      Log.d(module.name,"getLocalUser result: ${it}")
    }
  }
}
