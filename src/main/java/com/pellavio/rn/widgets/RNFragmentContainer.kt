/*
 * A FrameLayout used as a React Native view that reports its assigned id through an optional
 * callback and sends named events to JavaScript through the device event emitter.
 */
package com.pellavio.rn.widgets

import android.widget.FrameLayout
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.uimanager.ThemedReactContext

class RNFragmentContainer(private val reactContext: ThemedReactContext): FrameLayout(reactContext) {

    var explicitRnWidth: Int = 0
    var explicitRnHeight: Int = 0

    var onIdSet: ((Int) -> Unit)? = null
    override fun setId(id: Int) {
        super.setId(id)
        onIdSet?.invoke(id)
    }

    fun invokeEvent(
        event: String,
        arguments: Any? = null
    ) {
        // Events are dropped while the container has no parent.
        if (this.parent == null) return
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(event, arguments)
    }
}
