/*
 * Shows an image message as a rounded-corner thumbnail and sets the view's layout size before
 * loading through ImageUtils with Glide options. One overload fits a Msg's ImageMessage inside a
 * maximum box, keeps its aspect ratio and loads its cached URL. The other sizes a FeedMessage
 * image to a fixed 48dp height and loads its local path. Every constructor stretches the drawable
 * to the bounds and assigns the same transition name from resources.
 */
package com.caltenix.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.Log

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.tortara.sdk.bean.FeedMessage
import com.tortara.sdk.bean.msg.ImageMessage
import com.caltenix.ui.R
import com.caltenix.ui.bean.msg.Msg
import com.caltenix.ui.utils.ImageUtils
import com.caltenix.ui.utils.SizeUtils

open class MessageImageView : AppCompatImageView {
    /**
     * FIT_XY does not visibly distort the image, because both setupMsg overloads size the view to
     * the image's own aspect ratio.
     */
    constructor(context: Context) : super(context) {
        scaleType = ScaleType.FIT_XY
        transitionName =
            context.getString(R.string.im_sdk_image_preview_transition_name)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        scaleType = ScaleType.FIT_XY
        transitionName =
            context.getString(R.string.im_sdk_image_preview_transition_name)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        scaleType = ScaleType.FIT_XY
        transitionName =
            context.getString(R.string.im_sdk_image_preview_transition_name)
    }

    fun setupMsg(
        msg: Msg,
        radiusInDp: Int,
        maxWidth: Int,
        maxHeight: Int = maxWidth * 2
    ) {
        // Throws ClassCastException unless the payload is an ImageMessage. The view must already
        // have layout params, because they are changed in place below.
        val target = msg.message.msg as ImageMessage
        val (_width, _height) = target.run {
            width to height
        }
        // Each axis gets its own shrink ratio, capped at 1 so small images are never enlarged, and
        // the smaller ratio wins. A 1000x500 image with maxWidth 300 and the default maxHeight 600
        // gets ratios 0.3 and 1, so it becomes 300x150.
        val scale: Float = minOf(
            if (_width > maxWidth) maxWidth / _width.toFloat() else 1f,
            if (_height > maxHeight) maxHeight / _height.toFloat() else 1f
        )
        val width = (_width * scale).toInt()
        val height = (_height * scale).toInt()
        this.layoutParams = this.layoutParams.apply {
            this.width = width
            this.height = height
        }
        // override makes Glide decode at the displayed size, and the corner radius is converted
        // from dp to pixels.
        ImageUtils.load(
            this,
            msg.cacheUrl.takeIf { !it.isNullOrEmpty() }?: kotlin.run {
                this.setImageDrawable(null)
                return
            },
            RequestOptions()
                .override(width, height)
                .transform(
                    RoundedCorners(SizeUtils.dp2Px(context, radiusInDp))
                )
        )
    }

    fun setupMsg(
        msg: FeedMessage,
        radiusInDp: Int,
        maxWidth: Int,
        maxHeight: Int = maxWidth * 2
    ) {
        val target = msg.msg as ImageMessage
        // The height is fixed and the width follows the aspect ratio. An 800x600 image at a 144px
        // height becomes 192px wide.
        val height = SizeUtils.dp2Px(context, 48)
        val width = if (target.height > 0) (target.width.toFloat() / target.height * height).toInt() else height
        this.layoutParams = this.layoutParams.apply {
            this.width = width
            this.height = height
        }
        Log.d("Image", msg.getAsJsonString())
        ImageUtils.load(
            this,
            msg.localImagePath,
            RequestOptions()
                .override(width, height)
                .transform(
                    RoundedCorners(SizeUtils.dp2Px(context, radiusInDp))
                )
        )
    }
}
