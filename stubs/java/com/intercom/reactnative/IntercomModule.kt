// A stand-in for the Intercom React Native module (the support chat service), which can't be had here.
package com.intercom.reactnative

import android.app.Application
import android.util.Log
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class IntercomModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String = NAME

    companion object {
        const val NAME = "IntercomModule"

        /** The app id given to initialize; null until then. */
        var appId: String? = null
            private set

        @JvmStatic
        fun initialize(application: Application, apiKey: String, appId: String) {
            Log.d(NAME, "initialize ${application.packageName} app $appId")
            this.appId = appId
        }
    }
}
