/*
 * Shows an image message with two 32dp overlays centred on the image: an upload progress view and
 * an animated loading indicator. onBody caps the image size by screen width and pushes the upload
 * progress. It runs the animated drawable while the message has no cacheUrl and stops it once one
 * exists. The overlays are added in field initializers and constrained in layoutViews, which
 * relies on contentView's id.
 */
package com.caltenix.ui.widgets.msgs

import android.content.Context
import android.graphics.drawable.AnimatedVectorDrawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.caltenix.ui.R
import com.caltenix.ui.bean.msg.Msg
import com.caltenix.ui.utils.SizeUtils
import com.caltenix.ui.widgets.MessageImageView
import com.caltenix.ui.widgets.UploadProgressView
import java.lang.ref.WeakReference

class ImageMessageView : BaseContentMessageView<MessageImageView> {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Kept weakly and cleared both when a cacheUrl is present and on detach, so a stale drawable
     * is never stopped twice.
     */
    private var loadingDrawableRef: WeakReference<AnimatedVectorDrawable>? = null
    /**
     * Added to this layout as soon as the instance is built, and layoutViews later gives it its
     * size and constraints.
     */
    private val progressView = UploadProgressView(context).also {
        it.id = R.id.im_msg_body_upload_progress
        addView(it)
    }
    private val loadingView = ImageView(context).also {
        it.id = R.id.im_msg_body_download_progress
        addView(it)
    }

    override fun onCreateContentView(): MessageImageView {
        return MessageImageView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun onBody(msg: Msg) {
        // Example: on a 1080 px wide screen the image is capped at 378 px wide and 567 px tall.
        val maxWidth = (resources.displayMetrics.widthPixels * 0.35f).toInt()
        val maxHeight = (maxWidth * 1.5).toInt()
        contentView.setupMsg(msg, 8, maxWidth, maxHeight)
        progressView.progress = msg.message.uploadProgress
        // A fresh loading drawable is fetched and started on every bind while cacheUrl is null.
        if (msg.cacheUrl == null) {
            val drawable = ContextCompat.getDrawable(context, R.drawable.v_loading2)
            loadingView.setImageDrawable(drawable)
            (drawable as? AnimatedVectorDrawable)?.let { avd ->
                avd.start()
                loadingDrawableRef = WeakReference(avd)
            }
        } else {
            loadingView.setImageDrawable(null)
            loadingDrawableRef?.get()?.stop()
            loadingDrawableRef = null
        }
    }

    /**
     * Stops the animation when the row leaves the window so it does not keep running off screen.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        loadingDrawableRef?.get()?.stop()
        loadingDrawableRef = null
    }

    /**
     * Both overlays get the same four constraints to contentView, which centres them over the
     * image.
     */
    override fun layoutViews() {
        super.layoutViews()
        val size = SizeUtils.dp2Px(context, 32)
        progressView.layoutParams = LayoutParams(size, size).apply {
            startToStart = contentView.id
            topToTop = contentView.id
            bottomToBottom = contentView.id
            endToEnd = contentView.id
        }
        loadingView.layoutParams = LayoutParams(size, size).apply {
            startToStart = contentView.id
            topToTop = contentView.id
            bottomToBottom = contentView.id
            endToEnd = contentView.id
        }
    }

    override fun layoutStatusView() {
        super.layoutStatusView()
        (statusView.layoutParams as LayoutParams).apply {
            topMargin = SizeUtils.dp2Px(context, 8)
        }
    }
}
