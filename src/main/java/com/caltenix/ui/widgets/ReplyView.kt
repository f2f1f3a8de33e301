/*
 * Builds a reply preview block with three parts: a thin themed bar on the left, a one-line title
 * naming the sender being replied to, and a body under the title that previews the quoted message.
 * Each constructor creates these children in code and links the title and body into a vertical
 * chain beside the bar. setup chooses a body renderer from the message type id. The renderers
 * share the content frame and the cached body view: if the cached view has the class they need,
 * they reuse it; otherwise they clear the frame and build a new one.
 */
package com.caltenix.ui.widgets

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.tortara.sdk.bean.FeedMessage
import com.tortara.sdk.bean.msg.RichTextMessage
import com.tortara.sdk.bean.msg.TextMessage
import com.caltenix.ui.R
import com.caltenix.ui.bean.msg.Msg
import com.caltenix.ui.utils.DrawableUtils
import com.caltenix.ui.utils.FontWeight
import com.caltenix.ui.utils.MentionUtils
import com.caltenix.ui.utils.SizeUtils
import com.caltenix.ui.utils.setFontWeight
import com.caltenix.ui.utils.setLineHeightDp

/**
 * All three constructors repeat the same build of bar, title and body, so a layout change has to
 * be made in each of them.
 */
class ReplyView : ConstraintLayout {

    private val titleView: TextView

    private val line: View

    /**
     * Holds the single view currently inside content, or null before the first setup. Each
     * renderer checks its class against the one it needs: on a match it reuses the view and
     * replaces only its data; on a mismatch it clears content and builds a new view.
     */
    private var cacheMsgView: View? = null

    /**
     * Holds the body. removeAllViews runs before every addView, so this frame never holds more
     * than one child.
     */
    private val content: FrameLayout

    constructor(context: Context) : super(context) {
        line = View(context).apply {
            id = R.id.im_msg_reply_line
            // The bar is 2dp wide with height 0, so its constraints to the parent top and bottom
            // stretch it over the whole block, title and body together.
            layoutParams = LayoutParams(SizeUtils.dp2Px(context, 2), 0).apply {
                topToTop = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
                startToStart = LayoutParams.PARENT_ID
            }
            background = DrawableUtils.fromColorRes(context, R.color.content_con_theme)
        }
        addView(line)

        titleView = TextView(context).apply {
            id = R.id.im_msg_reply_title
            isSingleLine = true
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            // ResourcesCompat.getFont throws when the font cannot be found. The exception is
            // printed and the TextView keeps its default typeface instead of failing the
            // constructor.
            try {
                typeface = ResourcesCompat.getFont(context, R.font.avertastdpe_regular)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            setFontWeight(FontWeight.MediumBold)
            setLineHeightDp(20)
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = LayoutParams.PARENT_ID
                // The title starts 12dp after the bar. Its top is pinned to the parent, and its
                // bottom is tied to the body by the chain that is set once both views exist.
                startToEnd = line.id
                leftMargin = SizeUtils.dp2Px(context, 12)
                rightMargin = SizeUtils.dp2Px(context, 12)
            }
            setTextColor(ContextCompat.getColor(context, R.color.content_con_theme))
        }
        addView(titleView)

        content = FrameLayout(context).apply {
            id = R.id.im_msg_reply_body
            // Width 0 lets the constraints size the body. It runs from the title's start edge to
            // the parent's end, so it shares the title's 12dp indent.
            layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT).apply {
                bottomToBottom = LayoutParams.PARENT_ID
                startToStart = titleView.id
                endToEnd = LayoutParams.PARENT_ID
            }
        }
        // The two chain lines below reference both ids, so they can only run after title and body
        // exist. Without them the two views would not be stacked one above the other.
        addView(content)
        (titleView.layoutParams as LayoutParams).bottomToTop = content.id
        (content.layoutParams as LayoutParams).topToBottom = titleView.id
    }


    // 2. 构造函数：AttributeSet (XML布局创建时使用)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Same build as the one-argument constructor. attrs goes only to the superclass and is not
        // read for the children.
        line = View(context).apply {
            id = R.id.im_msg_reply_line
            layoutParams = LayoutParams(SizeUtils.dp2Px(context, 2), 0).apply {
                topToTop = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
                startToStart = LayoutParams.PARENT_ID
            }
            background = DrawableUtils.fromColorRes(context, R.color.content_con_theme)
        }
        addView(line)

        titleView = TextView(context).apply {
            id = R.id.im_msg_reply_title
            isSingleLine = true
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            try {
                typeface = ResourcesCompat.getFont(context, R.font.avertastdpe_regular)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            setFontWeight(FontWeight.MediumBold)
            setLineHeightDp(20)
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = LayoutParams.PARENT_ID
                startToEnd = line.id
                leftMargin = SizeUtils.dp2Px(context, 12)
                rightMargin = SizeUtils.dp2Px(context, 12)
            }
            setTextColor(ContextCompat.getColor(context, R.color.content_con_theme))
        }
        addView(titleView)

        content = FrameLayout(context).apply {
            id = R.id.im_msg_reply_body
            layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT).apply {
                bottomToBottom = LayoutParams.PARENT_ID
                startToStart = titleView.id
                endToEnd = LayoutParams.PARENT_ID
            }
        }
        addView(content)
        // 建立链
        (titleView.layoutParams as LayoutParams).bottomToTop = content.id
        (content.layoutParams as LayoutParams).topToBottom = titleView.id
    }

    // 3. 构造函数：AttributeSet + defStyleAttr
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Same build again. defStyleAttr goes only to the superclass.
        line = View(context).apply {
            id = R.id.im_msg_reply_line
            layoutParams = LayoutParams(SizeUtils.dp2Px(context, 2), 0).apply {
                topToTop = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
                startToStart = LayoutParams.PARENT_ID
            }
            background = DrawableUtils.fromColorRes(context, R.color.content_con_theme)
        }
        addView(line)

        titleView = TextView(context).apply {
            id = R.id.im_msg_reply_title
            isSingleLine = true
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            try {
                typeface = ResourcesCompat.getFont(context, R.font.avertastdpe_regular)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            setFontWeight(FontWeight.MediumBold)
            setLineHeightDp(20)
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = LayoutParams.PARENT_ID
                startToEnd = line.id
                leftMargin = SizeUtils.dp2Px(context, 12)
                rightMargin = SizeUtils.dp2Px(context, 12)
            }
            setTextColor(ContextCompat.getColor(context, R.color.content_con_theme))
        }
        addView(titleView)

        content = FrameLayout(context).apply {
            id = R.id.im_msg_reply_body
            layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT).apply {
                bottomToBottom = LayoutParams.PARENT_ID
                startToStart = titleView.id
                endToEnd = LayoutParams.PARENT_ID
            }
        }
        addView(content)
        // 建立链
        (titleView.layoutParams as LayoutParams).bottomToTop = content.id
        (content.layoutParams as LayoutParams).topToBottom = titleView.id
    }

    /**
     * Any type id not listed changes the title and leaves the body empty.
     */
    fun setup(message: FeedMessage) {
        // The title is set first and for every type id, including ids that fall to the else
        // branch. The sender name fills the format argument of msg_reply_to.
        titleView.text = context.getString(R.string.msg_reply_to, message.senderName)
        // Message type ids: 0 text, 1 image, 3 voice, 4 video, 8 rich text, 13 custom
        when (message.messageTypeId) {
            0 -> {
                onTextMsg(message)
            }

            1 -> {
                onImageMsg(message)
            }

            3 -> {
                // Voice and video read no payload. They show a fixed label through the shared
                // TextView path.
                onOther(context.getString(R.string.msg_preview_voice))
            }

            4 -> {
                onOther(context.getString(R.string.msg_preview_video))
            }

            8 -> {
                onRichTextMsg(message)
            }

            13 -> {
                onCustomMessage(message)
            }

            else -> {
                // The empty string still goes through onOther, so an image body left from an
                // earlier message is replaced by a blank TextView.
                onOther("")
            }
        }
    }

    /**
     * Unwraps the Msg to its FeedMessage, so both overloads render the same way.
     */
    fun setup(msg: Msg) {
        setup(msg.message)
    }

    private fun onTextMsg(msg: FeedMessage) {
        // Any TextView left by the text, rich text, other or custom renderers is reused as it is,
        // because all of them build it with the same style. Only a null cache or an image view
        // forces a rebuild.
        if (!(cacheMsgView is TextView)) {
            content.removeAllViews()
            val view =
                TextView(context).apply {
                    layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                    gravity = Gravity.START
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    try {
                        typeface = ResourcesCompat.getFont(context, R.font.avertastdpe_regular)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    setFontWeight(FontWeight.MediumBold)
                    setLineHeightDp(16)
                    setTextColor(ContextCompat.getColor(context, R.color.content_sub))
                    isSingleLine = true
                    // One line with an end ellipsis keeps long quoted text from making the block
                    // taller.
                    ellipsize = TextUtils.TruncateAt.END
                }
            content.addView(view)
            cacheMsgView = view
        }
        (cacheMsgView as TextView).text = (msg.msg as TextMessage).let {
            // For type 0, msg.msg must be a TextMessage or the cast throws. Its text and atUserIds
            // go to MentionUtils.renderTextWithMentions, and the returned text becomes the body.
            MentionUtils.renderTextWithMentions(context, it.text, it.atUserIds)
        }
    }

    private fun onRichTextMsg(msg: FeedMessage) {
        if (cacheMsgView !is TextView) {
            content.removeAllViews()
            val view =
                TextView(context).apply {
                    layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                    gravity = Gravity.START
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    try {
                        typeface = ResourcesCompat.getFont(context, R.font.avertastdpe_regular)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    setFontWeight(FontWeight.MediumBold)
                    setLineHeightDp(16)
                    setTextColor(ContextCompat.getColor(context, R.color.content_sub))
                    isSingleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                }
            content.addView(view)
            cacheMsgView = view
        }
        (cacheMsgView as TextView).text = (msg.msg as RichTextMessage).let {
            // For type 8, the payload must be a RichTextMessage. Its text goes through
            // MentionUtils.stripHtml before it is shown, with no mention handling.
            MentionUtils.stripHtml(it.text)
        }
    }

    /**
     * Builds or reuses the image body, then passes it the message and a preview width of 30% of
     * the screen width. For example, a 1080px-wide display gives 324px. The cast to
     * MessageImageView holds because the block above leaves one in the cache.
     */
    private fun onImageMsg(msg: FeedMessage) {
        if (cacheMsgView !is MessageImageView) {
            content.removeAllViews()
            val view = MessageImageView(context)
            content.addView(view)
            cacheMsgView = view
        }
        // Preview width is 30% of the screen width
        val w = (resources.displayMetrics.widthPixels * 0.3f).toInt()
        (cacheMsgView as MessageImageView).setupMsg(msg, 8, w)
    }

    /**
     * Shows a fixed string in the shared TextView. The safe cast at the end always succeeds,
     * because the block before it always leaves a TextView in the cache.
     */
    private fun onOther(text: String) {
        if (cacheMsgView !is TextView) {
            content.removeAllViews()
            val view =
                TextView(context).apply {
                    layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                    gravity = Gravity.START
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    setTextColor(ContextCompat.getColor(context, R.color.content_sub))
                    try {
                        typeface = ResourcesCompat.getFont(context, R.font.avertastdpe_regular)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    setFontWeight(FontWeight.MediumBold)
                    setLineHeightDp(16)
                    isSingleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                }
            content.addView(view)
            cacheMsgView = view
        }
        (cacheMsgView as? TextView)?.text = text
    }

    /**
     * With no customBaseBean, the body is left empty.
     */
    private fun onCustomMessage(msg: FeedMessage) {
        // Builds or reuses the shared TextView, then clears its text. This way a message without
        // customBaseBean does not show the previous message's text.
        if (cacheMsgView !is TextView) {
            content.removeAllViews()
            val view =
                TextView(context).apply {
                    layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                    gravity = Gravity.START
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    setTextColor(ContextCompat.getColor(context, R.color.content_sub))
                    try {
                        typeface = ResourcesCompat.getFont(context, R.font.avertastdpe_regular)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    setFontWeight(FontWeight.MediumBold)
                    setLineHeightDp(16)
                    isSingleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                }
            content.addView(view)
            cacheMsgView = view
        }
        (cacheMsgView as? TextView)?.text = ""
        // The label chosen from customType is wrapped in square brackets. Any unlisted type shows
        // [Unknown].
        msg.customBaseBean?.run {
            // Custom types: 0 wallet transfer, 2 lucky box, 3 group card
            val text = when (customType) {
                0 -> context.getString(R.string.im_sdk_msg_body_transfer_cwallet)
                2 -> context.getString(R.string.im_sdk_msg_body_luckybox_cwallet)
                3 -> context.getString(R.string.im_sdk_msg_body_group_card)
                else -> "Unknown"
            }
            (cacheMsgView as? TextView)?.text = "[$text]"
        }
    }
}
