/*
 * Application entry that builds the React Native host for the new architecture with Hermes, then
 * on startup loads native libraries, starts Intercom and initializes the TypeX IM SDK off the main
 * thread. The SDK result is published through initIMSDKState, which starts false and becomes true
 * only when TypeX.init returns 0. While initializing, the SDK is handed imConfigCallback, which
 * answers type 0 or 1 with the oneSignalId value read from React Native AsyncStorage and any other
 * type with an empty string.
 */
package com.pellavio

import com.veltator.dc.BaseWalletApplication
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactHost
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.soloader.SoLoader
import com.intercom.reactnative.IntercomModule
import com.reactnativecommunity.asyncstorage.AsyncLocalStorageUtil
import com.reactnativecommunity.asyncstorage.ReactDatabaseSupplier
import com.pellavio.rn.Packages
import com.tortara.sdk.TypeX
import com.tortara.sdk.listeners.OnConfigurationCallback
import com.tortara.sdk.util.SdkLog
import com.caltenix.ui.utils.EmojiHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class MainApplication : BaseWalletApplication(), ReactApplication {
    private val appScope = CoroutineScope(Dispatchers.IO)
    /**
     * Backed by a StateFlow, so collectors that subscribe after the init finishes still receive
     * the latest value.
     */
    private val _initIMSDKState = MutableStateFlow(false)
    val initIMSDKState: SharedFlow<Boolean> = _initIMSDKState.asSharedFlow()

    override val reactNativeHost: ReactNativeHost = object : DefaultReactNativeHost(this) {
        // Autolinked packages plus the app's own Packages, which are registered by hand.
        override fun getPackages(): List<ReactPackage> =
            PackageList(this).packages.apply {
                // Packages that cannot be autolinked yet can be added manually here, for example:
                add(Packages())
            }

        override fun getJSMainModuleName(): String = "index"

        override fun getUseDeveloperSupport(): Boolean = false

        override val isNewArchEnabled: Boolean = true
        override val isHermesEnabled: Boolean = true
    }

    override val reactHost: ReactHost
        get() = DefaultReactHost.getDefaultReactHost(applicationContext, reactNativeHost)

    override fun onCreate() {
        super.onCreate()
        // Native libraries are loaded with the merged SoMapping before the new-architecture entry
        // point is loaded below.
        SoLoader.init(this, OpenSourceMergedSoMapping)
        IntercomModule.initialize(this, "YOUR_INTERCOM_API_KEY", "YOUR_INTERCOM_APP_ID")
        // Load the native entry point for this app.
        DefaultNewArchitectureEntryPoint.load()

        initIMSDK()
    }

    private fun initIMSDK(){
        EmojiHelper.install()
        appScope.launch {
            // SDK logging is turned on only when BuildConfig.imOnline is false.
            val openLog = !BuildConfig.imOnline
            val code = TypeX.init(this@MainApplication, openLog, imConfigCallback)
            // Any nonzero return code is reported as false.
            _initIMSDKState.emit(code == 0)
        }

    }

    /**
     * Declared as a property, so it is already initialized by the time onCreate launches the init
     * that receives it.
     */
    val imConfigCallback: OnConfigurationCallback = object : OnConfigurationCallback {
        override fun callback(type: Int): String {
            SdkLog.d("imConfigCallback $type : ${Thread.currentThread().name}")
            // Only types 0 and 1 are answered with the stored OneSignal id
            if (type != 0 && type != 1) {
                return ""
            }
            // Reads the AsyncStorage database synchronously on whatever thread the SDK calls from;
            // a missing key yields null, which is returned as an empty string.
            val signalId = AsyncLocalStorageUtil.getItemImpl(
                ReactDatabaseSupplier.getInstance(this@MainApplication).get(),
                "oneSignalId"
            )
            SdkLog.d("SignalId:${signalId}")
            return signalId ?: ""
        }

    }
}
