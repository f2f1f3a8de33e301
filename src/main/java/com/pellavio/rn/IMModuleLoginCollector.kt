/*
 * Records each SDK init value on the module, and each true value with a stored session calls
 * loginInner with the promise.
 */
package com.pellavio.rn

import com.facebook.react.bridge.Promise
import kotlinx.coroutines.flow.FlowCollector

class IMModuleLoginCollector(private val module: IMModule, private val promise: Promise): FlowCollector<Boolean> {
  override suspend fun emit(value: Boolean) {
    module.sdkInitialized = value
    if (value) {
      module.tmpLoginSession?.let { session ->
        module.loginInner(session, promise)
      }
    }
  }
}
