/*
 * Puts token images into image views: Glide loads remote images straight into a view, or into a
 * drawable on the IO dispatcher, and shows a drawable resource as the placeholder. For text, the
 * view instead gets a bitmap of the first character, drawn after layout.
 */
package com.veltator.dc.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.veltator.dc.R
import kotlin.math.abs
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ImageUtil {

    fun load(
        view: ImageView, url: String, @DrawableRes placeholder: Int = R.drawable.def_token_logo
    ) {
        // An empty URL skips Glide and shows the placeholder directly.
        if (url.isNotEmpty()) {
            Glide.with(view).load(url).placeholder(placeholder).into(view)
        } else {
            view.setImageResource(placeholder)
        }
    }

    suspend fun loadAsDrawable(
        context: Context,
        url: String,
        width: Int,
        height: Int,
        @DrawableRes placeholder: Int = R.drawable.def_token_logo
    ): Drawable {
        val request = Glide.with(context).asDrawable().load(url).placeholder(placeholder)
        // get() blocks until Glide finishes, so it runs on the IO dispatcher instead of the
        // caller's thread.
        return withContext(Dispatchers.IO) {
            request.submit(width, height).get()
        }
    }

    /**
     * Draws the upper-cased first character of [text] into [view] once it has been laid out.
     */
    fun setFirstChar(text: String?, view: ImageView) {
        // Null or empty text leaves the view untouched and adds no listener.
        if ((text?.length ?: 0) > 0) {
            view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removing the listener first makes the drawing run only once, after layout
                    // has given real measured sizes.
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val width = view.measuredWidth
                    val height = view.measuredHeight
                    val image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(image)
                    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                    paint.color = ContextCompat.getColor(view.context, R.color.textColorPrimary)
                    // The text size is 60% of the shorter side: a 100 by 80 view gets 48.
                    paint.textSize = min(width, height) * 0.6f
                    paint.textAlign = Paint.Align.CENTER
                    paint.typeface = ResourcesCompat.getFont(view.context, R.font.poppins_bold)
                    // Ascent is negative, so half the size of the sum lowers the baseline to
                    // centre the glyph, with a tenth of the text size added.
                    val y = (height / 2 + abs(paint.descent() + paint.ascent()) / 2 + paint.textSize * 0.1f)
                    canvas.drawText(text!!.substring(0, 1).uppercase(), canvas.width / 2.0f, y, paint)
                    view.setImageBitmap(image)
                }
            })
        }
    }


}
