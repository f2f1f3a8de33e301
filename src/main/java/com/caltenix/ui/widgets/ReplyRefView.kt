/*
 * Shows a preview banner for the message being replied to or edited. It has a vertical accent bar
 * on the left, a close button on the right, a one-line title between them, and a body frame under
 * the title. Every constructor builds these four children in code. setup picks the title from the
 * edit flag, then dispatches on the message type id to a handler that fills the body. Handlers
 * share one cached child, cacheMsgView, and rebuild it only when the needed kind (TextView or
 * ImageView) changes, so repeated setup calls keep a single child in the frame.
 */
package com.caltenix.ui.widgets

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.setPadding
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.tortara.sdk.TypeX
import com.tortara.sdk.bean.FeedMessage
import com.tortara.sdk.bean.msg.ImageMessage
import com.tortara.sdk.bean.msg.RichTextMessage
import com.tortara.sdk.bean.msg.TextMessage
import com.caltenix.ui.R
import com.caltenix.ui.bean.msg.Msg
import com.caltenix.ui.utils.DrawableUtils
import com.caltenix.ui.utils.FontWeight
import com.caltenix.ui.utils.MentionUtils
import com.caltenix.ui.utils.SizeUtils
import com.caltenix.ui.utils.newTask
import com.caltenix.ui.utils.setFontWeight

/**
 * The three constructors differ only in which super constructor they call; their bodies are
 * identical, so any layout change has to be repeated in all three or views inflated from XML will
 * look different from views created in code.
 */
class ReplyRefView : ConstraintLayout {
    /**
     * These four children are assigned exactly once in each constructor, which is what lets them
     * be non-null vals without lateinit.
     */
    private val line: View
    private val closeButton: IconButton
    private val titleView: TextView
    private val content: FrameLayout

    /**
     * Holds the one child currently inside content, or null before the first setup. Handlers check
     * its runtime type to decide between reusing it and clearing the frame, so it must always
     * point at the view actually in content.
     */
    private var cacheMsgView: View? = null

    constructor(context: Context) : super(context) {
        View(context).let {
            it.id = R.id.im_msg_reply_line
            // Width is 4dp. Height MATCH_CONSTRAINT (0) together with top and bottom both tied to
            // the parent stretches the bar over the full height of the banner.
            it.layoutParams = LayoutParams(SizeUtils.dp2Px(it.context, 4), ConstraintLayout.LayoutParams.MATCH_CONSTRAINT).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            }
            it.background = DrawableUtils.fromColorRes(it.context, R.color.content_con_theme)
            addView(it)
            line = it
        }

        IconButton(context).let {
            it.id = R.id.im_msg_reply_close
            // A 24dp square pinned to the vertical centre and the end edge. The 7.5dp padding on
            // each side leaves a 24 - 2 × 7.5 = 9dp area for the drawable.
            it.layoutParams = LayoutParams(SizeUtils.dp2Px(it.context, 24), SizeUtils.dp2Px(it.context, 24)).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                rightMargin = SizeUtils.dp2Px(it.context, 16)
            }
            it.setPadding(SizeUtils.dp2Px(it.context, 7.5f).toInt())
            it.setImageDrawable(ContextCompat.getDrawable(it.context, R.drawable.reference_close))
            addView(it)
            closeButton = it
        }

        TextView(context).let {
            it.id = R.id.im_msg_reply_title
            it.isSingleLine = true
            it.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            // If the font resource cannot be loaded, the stack trace is printed and the TextView
            // keeps its default typeface; construction continues.
            try {
                it.typeface = ResourcesCompat.getFont(it.context, R.font.avertastdpe_regular)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            it.setFontWeight(FontWeight.MediumBold)
            // Width 0 means the title spans from the bar's end to the button's start, minus the
            // 12dp margins on each side. Its height is fixed at 20dp, and isSingleLine keeps long
            // sender names on one line.
            it.layoutParams = LayoutParams(0, SizeUtils.dp2Px(it.context, 20)).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                // These constraints refer to line.id and closeButton.id, so the title has to be
                // built after both of those views.
                startToEnd = line.id
                endToStart = closeButton.id
                leftMargin = SizeUtils.dp2Px(it.context, 12)
                rightMargin = SizeUtils.dp2Px(it.context, 12)
                topMargin = SizeUtils.dp2Px(it.context, 8)
            }
            it.setTextColor(ContextCompat.getColor(it.context, R.color.content_con_theme))
            addView(it)
            titleView = it
        }

        // The body is built after the title because startToStart needs the title's id. The two-way
        // link, title bottom to body top and body top to title bottom, is set after this block,
        // once both ids exist.
        FrameLayout(context).let {
            it.id = R.id.im_msg_reply_body
            // Width 0 spans from the title's start to the button's start, so the body lines up
            // with the title text. WRAP_CONTENT height follows whichever preview child is
            // currently inside.
            it.layoutParams = LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = titleView.id
                endToStart = closeButton.id
                bottomMargin = SizeUtils.dp2Px(it.context, 8)
            }
            addView(it)
            content = it
        }

        (titleView.layoutParams as LayoutParams).bottomToTop = content.id
        (content.layoutParams as LayoutParams).topToBottom = titleView.id
    }

    /**
     * This constructor is used for XML inflation. The attrs go only to the ConstraintLayout
     * itself; the children are built in code exactly as in the single-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View(context).let {
            it.id = R.id.im_msg_reply_line
            it.layoutParams = LayoutParams(SizeUtils.dp2Px(it.context, 4), ConstraintLayout.LayoutParams.MATCH_CONSTRAINT).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            }
            it.background = DrawableUtils.fromColorRes(it.context, R.color.content_con_theme)
            addView(it)
            line = it
        }

        IconButton(context).let {
            it.id = R.id.im_msg_reply_close
            it.layoutParams = LayoutParams(SizeUtils.dp2Px(it.context, 24), SizeUtils.dp2Px(it.context, 24)).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                rightMargin = SizeUtils.dp2Px(it.context, 16)
            }
            it.setPadding(SizeUtils.dp2Px(it.context, 7.5f).toInt())
            it.setImageDrawable(ContextCompat.getDrawable(it.context, R.drawable.reference_close))
            addView(it)
            closeButton = it
        }

        TextView(context).let {
            it.id = R.id.im_msg_reply_title
            it.isSingleLine = true
            it.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            try {
                it.typeface = ResourcesCompat.getFont(it.context, R.font.avertastdpe_regular)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            it.setFontWeight(FontWeight.MediumBold)
            it.layoutParams = LayoutParams(0, SizeUtils.dp2Px(it.context, 20)).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                startToEnd = line.id
                endToStart = closeButton.id
                leftMargin = SizeUtils.dp2Px(it.context, 12)
                rightMargin = SizeUtils.dp2Px(it.context, 12)
                topMargin = SizeUtils.dp2Px(it.context, 8)
            }
            it.setTextColor(ContextCompat.getColor(it.context, R.color.content_con_theme))
            addView(it)
            titleView = it
        }

        FrameLayout(context).let {
            it.id = R.id.im_msg_reply_body
            it.layoutParams = LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = titleView.id
                endToStart = closeButton.id
                bottomMargin = SizeUtils.dp2Px(it.context, 8)
            }
            addView(it)
            content = it
        }

        (titleView.layoutParams as LayoutParams).bottomToTop = content.id
        (content.layoutParams as LayoutParams).topToBottom = titleView.id
    }

    /**
     * This constructor adds a default style attribute for the parent. The child views are still
     * built the same way and do not read attrs.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View(context).let {
            it.id = R.id.im_msg_reply_line
            it.layoutParams = LayoutParams(SizeUtils.dp2Px(it.context, 4), ConstraintLayout.LayoutParams.MATCH_CONSTRAINT).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            }
            it.background = DrawableUtils.fromColorRes(it.context, R.color.content_con_theme)
            addView(it)
            line = it
        }

        IconButton(context).let {
            it.id = R.id.im_msg_reply_close
            it.layoutParams = LayoutParams(SizeUtils.dp2Px(it.context, 24), SizeUtils.dp2Px(it.context, 24)).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                rightMargin = SizeUtils.dp2Px(it.context, 16)
            }
            it.setPadding(SizeUtils.dp2Px(it.context, 7.5f).toInt())
            it.setImageDrawable(ContextCompat.getDrawable(it.context, R.drawable.reference_close))
            addView(it)
            closeButton = it
        }

        TextView(context).let {
            it.id = R.id.im_msg_reply_title
            it.isSingleLine = true
            it.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            try {
                it.typeface = ResourcesCompat.getFont(it.context, R.font.avertastdpe_regular)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            it.setFontWeight(FontWeight.MediumBold)
            it.layoutParams = LayoutParams(0, SizeUtils.dp2Px(it.context, 20)).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                startToEnd = line.id
                endToStart = closeButton.id
                leftMargin = SizeUtils.dp2Px(it.context, 12)
                rightMargin = SizeUtils.dp2Px(it.context, 12)
                topMargin = SizeUtils.dp2Px(it.context, 8)
            }
            it.setTextColor(ContextCompat.getColor(it.context, R.color.content_con_theme))
            addView(it)
            titleView = it
        }

        FrameLayout(context).let {
            it.id = R.id.im_msg_reply_body
            it.layoutParams = LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = titleView.id
                endToStart = closeButton.id
                bottomMargin = SizeUtils.dp2Px(it.context, 8)
            }
            addView(it)
            content = it
        }

        (titleView.layoutParams as LayoutParams).bottomToTop = content.id
        (content.layoutParams as LayoutParams).topToBottom = titleView.id
    }

    /**
     * This and onCloseClick both replace the close button's single click listener, so whichever is
     * called last takes effect.
     */
    fun setOnCloseClickListener(listener: OnClickListener) {
        closeButton.setOnClickListener(listener)
    }

    /**
     * Unwraps the Msg and delegates to the FeedMessage overload with the same edit flag.
     */
    fun setup(msg: Msg, isEdit: Boolean = false) {
        setup(msg.message, isEdit)
    }

    fun onCloseClick(action: () -> Unit){
        closeButton.setOnClickListener { action() }
    }

    /**
     * The title is the edit string when isEdit is true. Otherwise it is msg_reply_to formatted
     * with msg.senderName. The body is then filled according to messageTypeId. The same view can
     * be set up again for another message: the title is overwritten each time and the body child
     * is reused or replaced.
     */
    fun setup(msg: FeedMessage, isEdit: Boolean = false) {
        titleView.text = if (isEdit) {
            context.getString(R.string.msg_edit)
        } else {
            context.getString(R.string.msg_reply_to, msg.senderName)
        }
        // Only these type ids are handled. Any other id updates the title and leaves the body
        // empty.
        when (msg.messageTypeId) {
            0 -> onTextMsg(msg)
            8 -> onRichTextMsg(msg)
            1 -> onImageMsg(msg)
            // Voice (3) and video (4) show only a fixed localized label through the plain text
            // path, with no content from the payload.
            3 -> context.getString(R.string.msg_preview_voice).let { onOther(it) }
            4 -> context.getString(R.string.msg_preview_video).let { onOther(it) }
            13 ->  onCustomMessage(msg)
            else -> onOther("")
        }
    }

    /**
     * If the cached child is missing or not a TextView, for example an ImageView left by an
     * earlier image reply, the frame is cleared and a 12sp single-line TextView is built that ends
     * with an ellipsis. Otherwise the existing one is reused.
     */
    private fun onTextMsg(msg: FeedMessage){
        if(cacheMsgView == null || cacheMsgView !is TextView){
            content.removeAllViews()
            content.addView(
                TextView(context).apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    try {
                        typeface = ResourcesCompat.getFont(context, R.font.avertastdpe_regular)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    setFontWeight(FontWeight.MediumBold)
                    setTextColor(ContextCompat.getColor(context, R.color.content_sub))
                    isSingleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                }.also {
                    cacheMsgView = it
                }
            )
        }
        (cacheMsgView as TextView?)?.let {
            // Type id 0 requires the payload to be a TextMessage; any other payload type makes
            // this cast throw ClassCastException.
            it.text = (msg.msg as TextMessage).text
        }
    }
    /**
     * Uses the same reusable single-line TextView as plain text, so switching between text and
     * rich-text replies never rebuilds the child.
     */
    private fun onRichTextMsg(msg: FeedMessage){
        if(cacheMsgView == null || cacheMsgView !is TextView){
            content.removeAllViews()
            content.addView(
                TextView(context).apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    try {
                        typeface = ResourcesCompat.getFont(context, R.font.avertastdpe_regular)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    setFontWeight(FontWeight.MediumBold)
                    setTextColor(ContextCompat.getColor(context, R.color.content_sub))
                    isSingleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                }.also {
                    cacheMsgView = it
                }
            )
        }
        // The safe cast passes null to stripHtml instead of throwing when the payload is not a
        // RichTextMessage. This runs after the TextView is ensured, so the stripped text always
        // has a target.
        val txt = MentionUtils.stripHtml((msg.msg as? RichTextMessage)?.text)
        (cacheMsgView as TextView?)?.let {
            it.text = txt
        }
    }

    private fun onImageMsg(msg: FeedMessage){
        // The cast comes before any view changes, so a payload that is not an ImageMessage throws
        // while the previous preview is still showing.
        val imageMsg = msg.msg as ImageMessage
        // An existing ImageView is reused as is; any other child is removed first so the frame
        // never holds two children.
        if(cacheMsgView == null || cacheMsgView !is ImageView){
            content.removeAllViews()
            ImageView(context).also {
                content.addView(it)
            }.also {
                cacheMsgView = it
            }
        }

        (cacheMsgView as ImageView).let { imageView ->
            SizeUtils.dp2Px(imageView.context, 48).let {
                // Keep the image's aspect ratio at a fixed height
                val imageWidth = if (imageMsg.height > 0) (imageMsg.width * 1f / imageMsg.height * it).toInt() else it
                // Mutates the layout params that addView gave the child and assigns them back; the
                // assignment makes the new size take effect.
                imageView.layoutParams = imageView.layoutParams.also {
                    it.width = imageWidth
                    // Height is always 48dp. Width keeps the image's aspect ratio: an 1200×800
                    // image at a density where 48dp is 96px gives 1200 / 800 × 96 = 144px. When
                    // the stored height is 0, the width falls back to the same 96px, a square.
                    it.height = SizeUtils.dp2Px(
                        imageView.context,
                        48
                    )
                }
                // The let returns these options. They make Glide decode at exactly the box size
                // computed above, with corners rounded to an 8dp radius, and are handed to the
                // also block below.
                RequestOptions()
                    .override(imageWidth, it)
                    .transform(
                        RoundedCorners(
                            SizeUtils.dp2Px(
                                imageView.context,
                                8
                            )
                        )
                    )
            }.also { options ->
                if (context is LifecycleOwner) {
                    (context as LifecycleOwner).lifecycleScope.newTask {
                        // Loading happens only when the view's context is a LifecycleOwner.
                        // Otherwise the ImageView keeps whatever it showed before, or stays blank.
                        // The path comes from TypeX.getImagePath(msg, false) inside the task, and
                        // its result is handed to then.
                        Log.d("Image", "local image in scope")
                        return@newTask TypeX.getImagePath(msg, false)
                    }.then { localImage ->
                        Log.d("Image", "load image:${imageMsg.objectUrl}")
                        Log.d("Image", "local image:${localImage}")
                        // objectUrl is only logged; the image is loaded from the local path.
                        // Glide.with(imageView) ties the request to the view, and into cancels any
                        // earlier request on the same ImageView, so quick repeated setups show the
                        // latest image.
                        Glide.with(imageView).load(localImage).apply(options).into(imageView)
                    }
                }
            }
        }
    }
    /**
     * Reuses the same single-line TextView as the text paths and builds one only when the cached
     * child is not a TextView.
     */
    private fun onCustomMessage(msg: FeedMessage){
        if(cacheMsgView == null || cacheMsgView !is TextView){
            content.removeAllViews()
            content.addView(
                TextView(context).apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    try {
                        typeface = ResourcesCompat.getFont(context, R.font.avertastdpe_regular)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    setFontWeight(FontWeight.MediumBold)
                    setTextColor(ContextCompat.getColor(context, R.color.content_sub))
                    isSingleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                }.also {
                    cacheMsgView = it
                }
            )
        }
        // When customBaseBean is null, the body is left empty.
        (cacheMsgView as TextView?)?.text = ""
        // The text was cleared just before this, so a preview from a previous message never stays
        // visible when the custom payload is missing.
        msg.customBaseBean?.let {
            // customType 0 maps to the transfer label, 2 to the lucky-box label and 3 to the
            // group-card label. Any other value, including 1, becomes the literal "Unknown". For
            // example, 3 shows as "[<group card label>]" in brackets.
            val typeName = when(it.customType){
                0 -> context.getString(R.string.im_sdk_msg_body_transfer_cwallet)
                2 -> context.getString(R.string.im_sdk_msg_body_luckybox_cwallet)
                3 -> context.getString(R.string.im_sdk_msg_body_group_card)
                else -> "Unknown"
            }
            (cacheMsgView as TextView?)?.let {
                it.text = "[$typeName]"
            }
        }

    }

    /**
     * Shared path for previews that are only a label: voice, video, and the empty string used for
     * unhandled type ids. It reuses or rebuilds the TextView the same way as onTextMsg, then sets
     * the given text.
     */
    private fun onOther(text: String){
        if(cacheMsgView == null || cacheMsgView !is TextView){
            content.removeAllViews()
            content.addView(
                TextView(context).apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    try {
                        typeface = ResourcesCompat.getFont(context, R.font.avertastdpe_regular)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    setFontWeight(FontWeight.MediumBold)
                    setTextColor(ContextCompat.getColor(context, R.color.content_sub))
                    isSingleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                }.also {
                    cacheMsgView = it
                }
            )
        }
        (cacheMsgView as TextView?)?.let {
            it.text = text
        }
    }
}
