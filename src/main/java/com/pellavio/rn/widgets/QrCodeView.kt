/*
 * Shows its data string as a QR code drawn with circles, with a blank square logo area in the
 * middle. Every assignment to data regenerates the image at once, and null or empty data clears
 * it. The QR code is built in the activity's lifecycleScope, so nothing happens unless the current
 * activity is a ComponentActivity. The bitmap is then set on the main thread.
 */
package com.pellavio.rn.widgets

import android.annotation.SuppressLint
import android.graphics.Bitmap
import androidx.appcompat.widget.AppCompatImageView
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.facebook.react.uimanager.ThemedReactContext
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import qrcode.QRCode

@SuppressLint("ViewConstructor")
class QrCodeView(private val reactContext: ThemedReactContext) : AppCompatImageView(reactContext) {
    var data: String? = null
        set(value) {
            field = value
            generate()
        }

    private fun generate() {
        if (data.isNullOrEmpty()) {
            setImageBitmap(null)
            return
        }

        val currentActivity = reactContext.currentActivity
        if (currentActivity != null && currentActivity is ComponentActivity) {
            // Unconfined starts the work on the calling thread right away, so rendering happens
            // there and only the image update hops to Main.
            currentActivity.lifecycleScope.launch(Dispatchers.Unconfined) {
                // Logo size: a quarter of the measured width, or 48dp before measuring
                val imageSize = if (measuredWidth == 0) (48f * context.resources.displayMetrics.density).toInt()
                               else (measuredWidth * 0.25f).toInt()
                // Blank ARGB_8888 bitmap, used as a transparent logo
                val logoBitmap = Bitmap.createBitmap(imageSize, imageSize, Bitmap.Config.ARGB_8888)

                val baos = ByteArrayOutputStream()
                // PNG bytes of the empty bitmap serve as the logo, so it leaves a transparent
                // space of imageSize square.
                logoBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
                val qrCode = QRCode
                    .ofCircles()
                    .withLogo(baos.toByteArray(), imageSize, imageSize, true)
                    .build(data!!)
                val bitmap = qrCode.render().nativeImage() as Bitmap

                withContext(Dispatchers.Main) {
                    setImageBitmap(bitmap)
                }
            }
        }
    }
}
