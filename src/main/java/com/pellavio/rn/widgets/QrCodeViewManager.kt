/*
 * Exposes QrCodeView to JavaScript as "CZRNQRView"; each change to the code prop sets data, which
 * regenerates the image or clears it when null.
 */
package com.pellavio.rn.widgets

import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

class QrCodeViewManager : SimpleViewManager<QrCodeView>() {
    override fun createViewInstance(reactContext: ThemedReactContext): QrCodeView {
        return QrCodeView(reactContext)
    }

    override fun getName(): String = "CZRNQRView"

    @ReactProp(name = "code")
    fun setCode(view: QrCodeView, code: String?) {
        view.data = code
    }
}
