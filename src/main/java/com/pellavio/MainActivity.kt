/*
 * Hosts the React Native component "CozyWallet" through the default delegate, with Fabric set by
 * the new-architecture entry point, and wraps startup in a splash helper that other code can
 * dismiss via hideSplash.
 */
package com.pellavio

import android.os.Bundle

import com.veltator.dc.utils.SplashHelper
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate

class MainActivity : ReactActivity() {
  private val splashHelper = SplashHelper()

  override fun getMainComponentName(): String = "CozyWallet"

  override fun createReactActivityDelegate(): ReactActivityDelegate =
    DefaultReactActivityDelegate(this, mainComponentName, DefaultNewArchitectureEntryPoint.fabricEnabled)

  override fun onCreate(savedInstanceState: Bundle?) {
    splashHelper.install(this)
    // Passes null rather than savedInstanceState, so no saved state is restored when the activity
    // is recreated.
    super.onCreate(null)
    splashHelper.setup(this)
  }

  fun hideSplash() {
    splashHelper.hideSplash()
  }
}
