/*
 * Blurs bitmaps with RenderScript's intrinsic Gaussian blur, an API deprecated on newer Android,
 * hence the warning suppression. blur copies the input into an Allocation, writes the result into
 * a new ARGB_8888 bitmap of the same size and returns that copy; blurView draws a view's
 * background into a bitmap of the view's size and sends it through blur.
 */
package com.caltenix.ui.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.view.View

@Suppress("DEPRECATION")
object BlurUtils {


    /**
     * ScriptIntrinsicBlur accepts a radius in (0, 25]; the default uses the maximum.
     */
    fun blur(context: Context, image: Bitmap, blurRadius: Float=25f): Bitmap {
        val outputBitmap = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888)
        val renderScript = RenderScript.create(context)
        val tmpIn = Allocation.createFromBitmap(renderScript, image)
        val tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap)
        // U8_4 means four unsigned bytes per pixel, matching the ARGB_8888 layout of the bitmaps.
        val theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
        theIntrinsic.setRadius(blurRadius)
        theIntrinsic.setInput(tmpIn)
        theIntrinsic.forEach(tmpOut)
        tmpOut.copyTo(outputBitmap)
        // The RenderScript context is destroyed each time, so every call creates a new one.
        renderScript.destroy()
        return outputBitmap
    }


    fun blurView(context: Context, view: View, blurRadius: Float=25f): Drawable?{
        val bkg = view.background?:return null
        // The view must already be laid out, since createBitmap rejects a width or height of zero.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        bkg.draw(canvas)
        return BitmapDrawable(context.resources, blur(context, bitmap, blurRadius))
    }



}
