/*
 * Registers ToolModule and IMModule as native modules and five view managers with React Native,
 * creating fresh instances on each call.
 */
package com.pellavio.rn

import android.view.View

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.pellavio.rn.widgets.ChatViewManager
import com.pellavio.rn.widgets.DragProgressBarManager
import com.pellavio.rn.widgets.PinMessagesViewManager
import com.pellavio.rn.widgets.QrCodeViewManager
import com.pellavio.rn.widgets.RNFieldViewManager

class Packages : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
    // Both modules are built on the same application context that React Native passes in.
    return mutableListOf(
        ToolModule(reactContext),
        IMModule(reactContext)
    )
  }

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
    // ChatViewManager and PinMessagesViewManager take the context at construction, while the other
    // three view managers take no arguments.
    return mutableListOf(
        RNFieldViewManager(),
        QrCodeViewManager(),
        ChatViewManager(reactContext),
        DragProgressBarManager(),
        PinMessagesViewManager(reactContext),
    )
  }
}
