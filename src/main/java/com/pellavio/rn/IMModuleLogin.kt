/*
 * Suspends while collecting the application's SDK init state flow, handing each emitted value to a
 * collector bound to this promise.
 */
package com.pellavio.rn

import com.facebook.react.bridge.Promise
import com.pellavio.MainApplication

class IMModuleLogin(
  private val app: MainApplication,
  private val module: IMModule,
  private val promise: Promise
) {

  suspend operator fun invoke() {
    app.initIMSDKState.collect(
      IMModuleLoginCollector(
        module = module,
        promise = promise
      )
    )
  }
}
