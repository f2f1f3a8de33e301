/*
 * Lays out one chat message row: a date pill at the top, a message body view chosen by
 * MsgViewFactory, and, created only on first need, a group avatar, a sender nickname and a
 * send-state indicator. setMsg drives the rest: it sets the date, keeps or swaps the body, passes
 * listeners into the body, then rebuilds the body's constraints for self, group or one-to-one
 * messages before placing the nickname and send status. Views created lazily stay attached and are
 * only hidden, so each bind resets their visibility and anchors. After each layout pass, onLayout
 * stretches a highlight view behind the body, nickname and avatar.
 */
package com.caltenix.ui.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.bumptech.glide.Glide
import com.caltenix.ui.R
import com.caltenix.ui.bean.msg.Msg
import com.caltenix.ui.utils.DateUtils
import com.caltenix.ui.utils.FontWeight
import com.caltenix.ui.utils.SizeUtils
import com.caltenix.ui.utils.setFontWeight
import com.caltenix.ui.utils.setLineHeightDp
import com.caltenix.ui.widgets.msgs.BaseContentMessageView
import com.caltenix.ui.widgets.msgs.CustomMessageView
import com.caltenix.ui.widgets.msgs.IMMessageView
import com.caltenix.ui.widgets.msgs.MsgViewFactory

class MsgWrapper : ConstraintLayout {

    /**
     * Null until the first setMsg; updatePart and setMessageSentStatus unwrap it with !!, so they
     * need a prior bind, while onLayout returns early instead.
     */
    private var msgView: IMMessageView? = null
    private var avatarView: ImageView? = null
    private var avatarContainer: CardView? = null
    private var nicknameView: TextView? = null
    private var errorView: MsgSendStateView? = null
    private var selectingView: View? = null
    /**
     * Added at child index 0 so it draws beneath the other children; its bounds come only from
     * onLayout, never from constraints.
     */
    private val highlightView: View
    private val dateView: TextView

    /**
     * Read only when setMsg binds a CustomMessageView, so it must be assigned before setMsg to
     * take effect.
     */
    var receiverName: String? = null
    /**
     * This and onMentionClick are copied into a BaseContentMessageView during setMsg; later
     * changes do not reach an already bound body.
     */
    var onReactionClickListener: ((msgId: String) -> Unit)? = null
    var onMentionClick: ((text: String) -> Unit)? = null
    /**
     * Read inside the click lambda at click time, so reassigning it after setMsg still takes
     * effect.
     */
    var onAvatarClickListener: (() -> Unit)? = null

    /**
     * All four constructors do the same setup: the date view adds itself first, then the highlight
     * is inserted at index 0, pushing the date view to index 1.
     */
    constructor(context: Context) : super(context) {
        highlightView = View(context).apply {
            id = R.id.im_msg_highlight_view
            setBackgroundColor(Color.TRANSPARENT)
        }
        dateView = ensureDateView()

        id = R.id.im_msg_wrapper
        // Lets the highlight, laid out from -paddingLeft, draw outside this view's own bounds.
        clipChildren = false
        addView(highlightView, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        highlightView = View(context).apply {
            id = R.id.im_msg_highlight_view
            setBackgroundColor(Color.TRANSPARENT)
        }
        dateView = ensureDateView()

        id = R.id.im_msg_wrapper
        clipChildren = false
        addView(highlightView, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        highlightView = View(context).apply {
            id = R.id.im_msg_highlight_view
            setBackgroundColor(Color.TRANSPARENT)
        }
        dateView = ensureDateView()

        id = R.id.im_msg_wrapper
        clipChildren = false
        addView(highlightView, 0)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        highlightView = View(context).apply {
            id = R.id.im_msg_highlight_view
            setBackgroundColor(Color.TRANSPARENT)
        }
        dateView = ensureDateView()

        id = R.id.im_msg_wrapper
        clipChildren = false
        addView(highlightView, 0)
    }

    /**
     * Order matters: ensureMsgBody must run before ensureAvatar, which anchors the avatar to
     * msgView and would fail on a first bind otherwise.
     */
    fun setMsg(msg: Msg, showProfile: Boolean = true, isGroup: Boolean = false) {
        setDate(msg)
        ensureMsgBody(msg)
        
        if (isGroup && !msg.isSelf) {
            ensureAvatar()
            avatarContainer?.setOnClickListener {
                onAvatarClickListener?.invoke()
            }
        }
        
        val bodyView = msgView!!
        if (bodyView is BaseContentMessageView<*>) {
            bodyView.onReactionClickListener = onReactionClickListener
            bodyView.onMentionClick = onMentionClick
        }
        if (bodyView is CustomMessageView) {
            bodyView.receiverName = receiverName
        }
        bodyView.setupMsg(msg, showProfile, isGroup)
        
        // Setup MessageView Layout
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lp.topToBottom = dateView.id
        
        // A 12 dp gap only under a visible date pill; when the pill is GONE the body sits at the
        // top.
        val marginTop = if (msg.showTimeTitle) SizeUtils.dp2Px(context, 12) else 0
        lp.topMargin = marginTop
        
        lp.constrainedWidth = true
        // Caps the bubble at three quarters of the screen width, e.g. 810 px on a 1080 px display;
        // constrainedWidth makes WRAP_CONTENT respect that cap.
        lp.matchConstraintMaxWidth = (resources.displayMetrics.widthPixels * 0.75).toInt()

        val sideMargin = SizeUtils.dp2Px(context, 16)
        val avatarMargin = SizeUtils.dp2Px(context, 8)

        if (msg.isSelf) {
            lp.endToEnd = LayoutParams.PARENT_ID
            lp.startToStart = LayoutParams.PARENT_ID
            // Constrained to both parent edges with bias 1, the bubble hugs the end edge and keeps
            // at least sideMargin from the start.
            lp.horizontalBias = 1f
            lp.marginStart = sideMargin
            lp.marginEnd = 0
            // Clear stale avatar/nickname anchors from recycled layout
            lp.startToEnd = LayoutParams.UNSET
            avatarContainer?.visibility = View.GONE
        } else {
            if (isGroup) {
                if (showProfile) {
                    avatarContainer?.visibility = View.VISIBLE
                    // An empty avatar URL skips the load and clears the image.
                    msg.message.senderAvatar.takeIf { it.isNotEmpty() }?.let { avatar ->
                        Glide.with(context).load(avatar).into(avatarView!!)
                    } ?: Glide.with(context).clear(avatarView!!)
                } else {
                     // Keep the avatar space so bubbles stay aligned.
                     avatarContainer?.visibility = View.INVISIBLE
                }
                
                // Align bubble to avatar
                lp.startToStart = LayoutParams.UNSET
                // Safe to unwrap because ensureAvatar ran earlier under the same isGroup and
                // not-self condition.
                lp.startToEnd = avatarContainer!!.id
                lp.endToEnd = LayoutParams.PARENT_ID
                lp.horizontalBias = 0f
                lp.marginStart = avatarMargin
                lp.marginEnd = sideMargin
            } else {
                // One-to-one incoming messages: bias 0 keeps the bubble at the start edge, at
                // least sideMargin from the end.
                avatarContainer?.visibility = View.GONE
                lp.startToStart = LayoutParams.PARENT_ID
                lp.endToEnd = LayoutParams.PARENT_ID
                lp.horizontalBias = 0f
                lp.marginStart = 0
                lp.marginEnd = sideMargin
            }
        }
        // A fresh LayoutParams replaces the previous one, so constraints from an earlier bind do
        // not carry over; the nickname block below may adjust it again.
        msgView!!.layoutParams = lp

        // Nickname View
        if (isGroup && !msg.isSelf && showProfile) {
             ensureNicknameView()
             nicknameView?.run {
                 visibility = View.VISIBLE
                 text = msg.message.senderName
                 setTextColor(ContextCompat.getColor(context, R.color.im_chat_nickname))
                 
                 // Layout Params for Nickname
                 val nameMargin = SizeUtils.dp2Px(context, 8)
                 // The cast holds because ensureNicknameView gives the view ConstraintLayout
                 // params.
                 val lpName = this.layoutParams as LayoutParams
                 lpName.startToStart = LayoutParams.UNSET
                 lpName.startToEnd = avatarContainer?.id ?: LayoutParams.UNSET
                 lpName.marginStart = nameMargin
                 lpName.topToBottom = dateView.id
                 // 12 dp below a visible date pill, 4 dp otherwise.
                 lpName.topMargin = if (msg.showTimeTitle) SizeUtils.dp2Px(context, 12) else SizeUtils.dp2Px(context, 4)
                 this.layoutParams = lpName
             }
             
             // Re-adjust MsgView to be BELOW Nickname
             val lpMsg = msgView!!.layoutParams as LayoutParams
             // Moves the body under the nickname with a 4 dp gap, replacing the date-relative top
             // set above.
             lpMsg.topToBottom = nicknameView!!.id
             lpMsg.topMargin = SizeUtils.dp2Px(context, 4) // Gap between name and msg
             msgView!!.layoutParams = lpMsg
             
             // Re-adjust Avatar to align with Nickname (Top)
             val lpAvatar = avatarContainer?.layoutParams as? LayoutParams
             lpAvatar?.topToTop = nicknameView!!.id
             
        } else {
            // Hidden rather than removed, so a recycled wrapper reuses the same view for later
            // group messages.
            nicknameView?.visibility = View.GONE
            if (isGroup && !msg.isSelf) {
                val lpAvatar = avatarContainer?.layoutParams as? LayoutParams
                lpAvatar?.topToTop = msgView!!.id // Align with bubble top if no nickname
            }
        }

        setMessageSentStatus(msg)
    }

    /**
     * Created once and appended; its constraints are filled in by setMsg each time it is shown.
     */
    private fun ensureNicknameView() {
        if (nicknameView == null) {
            nicknameView = TextView(context).apply {
                id = View.generateViewId()
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                context.let {
                    try {
                         // A font load failure is only logged, leaving the default typeface.
                         typeface = ResourcesCompat.getFont(it, R.font.avertastdpe_regular)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            }
            addView(nicknameView)
        }
    }

    private fun ensureAvatar() {
        if (avatarContainer == null) {
            // Corner radius is half the size, so the 40 dp card becomes a circle with a 20 dp
            // radius.
            val size = SizeUtils.dp2Px(context, 40)
            avatarContainer = CardView(context).apply {
                id = View.generateViewId()
                radius = size / 2f
                cardElevation = 0f
                setContentPadding(0, 0, 0, 0)
                setCardBackgroundColor(0xFFCCCCCC.toInt()) // Gray default
                
                layoutParams = LayoutParams(size, size).apply {
                    startToStart = LayoutParams.PARENT_ID
                    topToTop = R.id.im_msg_wrapper_body
                }
            }
            
            avatarView = ImageView(context).apply {
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            avatarContainer?.addView(avatarView)
            addView(avatarContainer)
        }
        
        // Keep the avatar anchored to the current message body
        val lp = avatarContainer?.layoutParams as? LayoutParams ?: return
        // Runs on every call, not only on creation, re-anchoring the avatar to the current body.
        lp.topToTop = msgView!!.id // Align with bubble top
        
    }

    /**
     * Keeps the existing body unless the message is of the custom type and its isSupportCustom
     * flag disagrees with whether the body is a CustomMessageView, e.g. a CustomMessageView body
     * with isSupportCustom false is removed and rebuilt.
     */
    private fun ensureMsgBody(msg: Msg) {
        if (msgView != null) {
            // Only custom messages (type 13) may need a different body view
            if (msg.message.messageTypeId != 13) {
                return
            }
            if (msg.isSupportCustom == (msgView is CustomMessageView)) {
                return
            }
            removeView(msgView)
        }
        val view = MsgViewFactory.getView(context, msg)
        // The body always carries this id, which the avatar's initial constraint and the
        // send-state view refer to.
        view.id = R.id.im_msg_wrapper_body
        addView(view)
        // Re-points any existing avatar at the new body.
        msgView = view
        (avatarContainer?.layoutParams as? LayoutParams)?.topToTop = view.id
    }

    /**
     * Payload refresh: forwards to the body and updates only the send state, leaving date, avatar
     * and layout as they are; needs a prior setMsg.
     */
    fun updatePart(item: Msg, position: Int, payload: Any?) {
        msgView!!.updatePart(item, position, payload)
        setMessageSentStatus(item)
    }

    /**
     * Called from each constructor; the view adds itself to this layout and is returned to
     * initialize the final dateView field.
     */
    private fun ensureDateView(): TextView {
        val radius = SizeUtils.dp2Px(context, 4f)
        return TextView(context).apply {
            id = R.id.im_msg_wrapper_date
            val padding = SizeUtils.dp2Px(context, 4)
            setPadding(padding, 0, padding, 0)
            // RoundRectShape takes eight values, an x and y radius per corner, so every corner
            // gets the same 4 dp radius.
            val radii = FloatArray(8)
            for (i in 0 until 8) {
                radii[i] = radius
            }
            val roundRect = RoundRectShape(radii, null, null)
            val shape = ShapeDrawable(roundRect).apply {
                setTint(ContextCompat.getColor(context, R.color.glass_dim_veil))
            }
            background = shape

            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(ContextCompat.getColor(context, R.color.cont_limbo))
            context.let {
                try {
                    typeface = ResourcesCompat.getFont(it, R.font.avertastdpe_regular)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            setFontWeight(FontWeight.Medium)
            setLineHeightDp(20)

            val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                // Centered horizontally and pinned to the top; every other child is placed
                // relative to it.
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                topToTop = LayoutParams.PARENT_ID
            }
            layoutParams = lp

            this@MsgWrapper.addView(this)
        }
    }
    
    private fun setDate(msg: Msg) {
        // The pill shows only when the message asks for a time title and its inner message has a
        // clientMsgId.
        if (msg.showTimeTitle && msg.message.msg.clientMsgId != null) {
            dateView.visibility = View.VISIBLE
            // Falls back to uiTimestamp when sendMilliAt is null.
            val time = msg.message.sendMilliAt ?: msg.message.uiTimestamp
            dateView.text = DateUtils.formatChatDate(context, time)
        } else {
            dateView.visibility = View.GONE
        }
    }
    
    private fun ensureSelectingView() {
        if (selectingView == null) {
            // Inserted at index 0, so it draws beneath every other child, including the highlight
            // view.
            selectingView = CheckBox(context).apply {
                id = R.id.im_msg_wrapper_select
                this@MsgWrapper.addView(this, 0)
            }
        }
    }
    
    /**
     * When isSendSuccessful is true, the indicator is disabled and its status set without
     * repositioning; otherwise it is enabled and pinned as a 20 dp square beside the body, left of
     * it for self messages and right of it otherwise, with a 4 dp gap.
     */
    private fun setMessageSentStatus(msg: Msg) {
        ensureErrorView()
        val isSent = msg.isSendSuccessful
        if (isSent == true) {
            errorView!!.isEnabled = false
            errorView!!.setStatus(true)
        } else {
            errorView!!.isEnabled = true
            val size = SizeUtils.dp2Px(context, 20)
            val bodyId = msgView!!.id
            errorView?.run {
                // New params each time; UNSET clears the opposite edge so a side swap does not
                // leave both anchors set.
                layoutParams = LayoutParams(size, size).apply {
                    topToTop = bodyId
                    bottomToBottom = bodyId
                    if (msg.isSelf) {
                        endToStart = bodyId
                        startToEnd = LayoutParams.UNSET
                        marginEnd = SizeUtils.dp2Px(context, 4f).toInt()
                    } else {
                        startToEnd = bodyId
                        endToStart = LayoutParams.UNSET
                        marginStart = SizeUtils.dp2Px(context, 4f).toInt()
                    }
                }
                setStatus(isSent)
            }
        }
    }

    /**
     * Creates the indicator once and appends it; later calls do nothing.
     */
    fun ensureErrorView() {
        if (errorView == null) {
            errorView = MsgSendStateView(context).apply {
                id = R.id.im_msg_wrapper_warning
                this@MsgWrapper.addView(this)
            }
        }
    }

    /**
     * After ConstraintLayout positions the children, the highlight is laid out by hand to span the
     * parent's full width, padding included, and to cover the body, a visible nickname and the
     * avatar, plus 2 dp above and below.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (msgView == null) return
        
        // Calculate highlight area
        val highlightYOffset = SizeUtils.dp2Px(context, 2)
        
        val parentView = parent as? View
        val paddingLeft = parentView?.paddingLeft ?: 0
        val paddingRight = parentView?.paddingRight ?: 0
        
        var highlightTop = msgView!!.top
        var highlightBottom = msgView!!.bottom
        
        // Include nickname view if visible
        nicknameView?.let {
            if (it.visibility == View.VISIBLE) {
                 if (it.top < highlightTop) highlightTop = it.top
            }
        }
        
        // Include avatar if visible
        avatarContainer?.let {
            // INVISIBLE counts too because the avatar still occupies its space. Example at density
            // 3: body 40..120, avatar 30..110 gives a top of 30 and a bottom of 120, so the
            // highlight spans 24..126.
            if (it.visibility == View.VISIBLE || it.visibility == View.INVISIBLE) {
                if (it.top < highlightTop) highlightTop = it.top
                if (it.bottom > highlightBottom) highlightBottom = it.bottom
            }
        }
        
        // r - l is this view's width, so the horizontal range reaches from the parent's left
        // padding edge to its right padding edge.
        highlightView.layout(
            -paddingLeft,
            highlightTop - highlightYOffset,
            r - l + paddingRight,
            highlightBottom + highlightYOffset
        )
    }
    
    companion object {
        const val MAX_WIDTH_WEIGHT = 0.5f
    }
}
