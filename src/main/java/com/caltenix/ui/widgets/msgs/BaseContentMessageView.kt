/*
 * Frames one chat message as a bubble: an optional reply preview on top, a body built by the
 * subclass in the middle, an optional reactions row below it and a status view at the end.
 * setupMsg runs a full bind in a fixed order (background, reply, body through onBody, reactions,
 * status) and only then calls layoutViews, because layoutViews sets constraints against whichever
 * of those children exist at that moment. updatePart refreshes one piece for a payload and then
 * lays the children out again. Children are created lazily and removed or emptied when a message
 * no longer needs them, so one view can be rebound to different messages.
 */
package com.caltenix.ui.widgets.msgs

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.tortara.sdk.bean.FeedMessage
import com.caltenix.ui.R
import com.caltenix.ui.adapter.MsgViewHolder
import com.caltenix.ui.bean.msg.Msg
import com.caltenix.ui.utils.SizeUtils
import com.caltenix.ui.widgets.MsgStatusView
import com.caltenix.ui.widgets.ReactionsView
import com.caltenix.ui.widgets.ReplyView

/**
 * Subclasses supply the body view and fill it in onBody; every child added here must carry
 * ConstraintLayout.LayoutParams, because layoutViews and layoutStatusView cast to that type
 * without checking.
 */
abstract class BaseContentMessageView<T : View> : IMMessageView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    val TAG = "MsgView"

    /**
     * This property is initialised before contentView, so the status view becomes the first child
     * added.
     */
    val statusView = genStatusView()

    var replyView: ReplyView? = null
    var reactionViews: ReactionsView? = null

    // 已经buid完成的内容
    val contentView: T = onCreateContentView().apply {
        // onCreateContentView runs while this base class is still being constructed, so subclass
        // properties are not yet initialised and an override must not read them.
        this@BaseContentMessageView.addView(this)
    }
    var onReactionClickListener: ((String) -> Unit)? = null
    var onMentionClick: ((String) -> Unit)? = null

    init {
        // 12dp padding on every side gives the bubble its inner spacing; hideExtraView sets it
        // back to zero for bodies that draw their own background.
        val p12 = SizeUtils.dp2Px(context, 12)
        setPadding(p12, p12, p12, p12)
    }

    override fun setupMsg(msg: Msg, showProfile: Boolean, isGroup: Boolean) {
        updateBackground(msg.isSelf, true)
        // update reply
        setupReplyView(msg)
        // layout & update content
        contentView.id = R.id.im_msg_body_body
        // The body is already added at construction, so this only re-adds it after it has been
        // detached; a width of 0 means match-constraints, so its width follows its horizontal
        // constraints.
        if (contentView.parent == null) {
            if (contentView.layoutParams == null) {
                contentView.layoutParams  = ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            }
            addView(contentView)
        }
        // Body, reactions and status are all filled before layoutViews, so the constraints are
        // built against the children that now exist.
        onBody(msg) // body
        //setupReaction
        setupReactionViews(msg.message.reactions, msg.isSelf)
        statusView.setMsg(msg)
        layoutViews()
        requestLayout()
        // The listener removes itself after the first global layout, so layoutFinish runs once per
        // bind; each setupMsg call registers a new listener.
        contentView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                layoutFinish()
                contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    override fun updatePart(item: Msg, position: Int, payload: Any?) {
        // A payload that matches no branch changes no child but still re-runs layoutViews; the
        // image payload rebuilds the whole body through onBody.
        when (payload) {
            MsgViewHolder.PAYLOAD_MSG_STATUS -> {
                statusView.setMsg(item)
            }
            MsgViewHolder.PAYLOAD_MSG_IMAGE -> {
                onBody(item)
            }
            MsgViewHolder.PAYLOAD_MSG_REACTIONS -> {
                setupReactionViews(item.message.reactions, item.isSelf)
            }
        }
        layoutViews()
    }

    /**
     * 重新布局。一般应该在payload改变的时候更新
     */
    open fun layoutViews() {
        // 处理item的顶部
        var wrapViewId: Int
        var bodyMarginTop: Int
        val replyView = this.replyView
        // With a reply, the reply is pinned to the top-start corner and the body hangs 8dp below
        // it.
        if (replyView != null) {
            val lp = replyView.layoutParams as ConstraintLayout.LayoutParams
            lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            lp.topToBottom = NO_ID
            lp.topMargin = 0
            replyView.layoutParams = lp
            wrapViewId = replyView.id
            bodyMarginTop = SizeUtils.dp2Px(replyView.context, 8)
        } else {
            // 0 marks an absent reply; the body is then pinned to the parent top with no margin.
            wrapViewId = 0
            bodyMarginTop = 0
        }
        contentView.apply {
            val lp = this.layoutParams as ConstraintLayout.LayoutParams
            lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            lp.endToEnd = NO_ID
            if (wrapViewId == 0) {
                lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                lp.topToBottom = NO_ID
                lp.topMargin = 0
            } else {
                lp.topToBottom = wrapViewId
                lp.topToTop = NO_ID
                lp.topMargin = bodyMarginTop
            }
            this.layoutParams = lp
        }
        // The reactions row sits 4dp under the body at the start edge, and these constraints are
        // set even when the row is empty.
        reactionViews?.apply {
            val lp = this.layoutParams as ConstraintLayout.LayoutParams
            lp.topToBottom = this@BaseContentMessageView.contentView.id
            lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            lp.topMargin = SizeUtils.dp2Px(context, 4)
            this.layoutParams = lp
        }
        layoutStatusView()
    }

    /**
     * The status view goes 8dp under the reactions row when the row has children, otherwise
     * directly under the body, and it stays at the parent's end; subclasses override this to place
     * it elsewhere.
     */
    open fun layoutStatusView() {
        statusView.apply {
            val lp = this.layoutParams as ConstraintLayout.LayoutParams
            val topView: Int
            if (hasReaction()) {
                lp.topMargin = SizeUtils.dp2Px(this@BaseContentMessageView.context, 8)
                topView = this@BaseContentMessageView.reactionViews?.id ?: this@BaseContentMessageView.contentView.id
            } else {
                lp.topMargin = 0
                topView = this@BaseContentMessageView.contentView.id
            }
            lp.topToBottom = topView
            lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            this.layoutParams = lp
        }
    }

    /**
     * Empty hook, called after the first global layout that follows setupMsg, when the children
     * have real sizes.
     */
    open fun layoutFinish() {

    }

    /**
     * True only when the reactions row exists and holds children; setupReactionViews empties the
     * row rather than removing it, so an emptied row counts as no reaction.
     */
    fun hasReaction() = reactionViews?.takeIf { it.childCount != 0 }  != null

    /**
     * Drops the 12dp padding that the init block sets.
     */
    fun hideExtraView() {
        val p0 = SizeUtils.dp2Px(context, 0)
        setPadding(p0, p0, p0, p0)
    }

    // update
    abstract fun onBody(msg: Msg)
    abstract fun onCreateContentView(): T

    /**
     * setupMsg always passes true, so only isSelf picks the drawable: the own-message bubble for
     * the user's messages and the other bubble otherwise.
     */
    private fun updateBackground(isSelf: Boolean, showBackground: Boolean) {
        if (showBackground) {
            background = ContextCompat.getDrawable(context,if(isSelf) R.drawable.bg_chat_msg_me else R.drawable.bg_chat_msg_him)
        } else {
            background = null
        }
    }

    private fun setupReplyView(msg: Msg) {
        // The reply view is built once, inserted as child 0 and reconfigured on each bind; when
        // the message has no reply, it is removed and nulled so that layoutViews pins the body to
        // the top.
        msg.message.replyMessage?.also {
            if (replyView == null) {
                replyView = ReplyView(context).apply {
                    id = R.id.im_msg_body_reference
                    val lp = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                    lp.bottomMargin = SizeUtils.dp2Px(context, 8)
                    layoutParams = lp
                    setup(msg)
                    this@BaseContentMessageView.addView(this, 0)
                }
            }
            replyView!!.setup(it)
        } ?: run {
            // gone reply
            replyView?.also {
                removeView(replyView)
            }
            replyView = null
        }
    }

    private fun setupReactionViews(reactions: List<FeedMessage.Reaction>?, isSelf: Boolean) {
        // A null or empty list only clears the row's children and leaves the row attached; a
        // non-empty list creates and appends the row the first time it is needed.
        if (reactions.isNullOrEmpty()) {
            reactionViews?.removeAllViews()
        } else {
            if (reactionViews == null) {
                // gen reaction view
                reactionViews = ReactionsView(context).apply {
                    id = R.id.im_msg_body_reactions
                    layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                    this@BaseContentMessageView.addView(this)
                }
            }
            reactionViews?.apply {
                setupReactionViews(reactions, isSelf)
                // The listener is reassigned on every bind, so a listener set on this view later
                // reaches the row only at the next bind.
                setOnReactionClickListener(this@BaseContentMessageView.onReactionClickListener)
            }

        }
    }

    private fun genStatusView(): MsgStatusView {
        return MsgStatusView(context).apply {
            id = R.id.im_msg_body_status
            val contentLp = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            // The 8dp left margin is set here, while layoutStatusView adds the constraints.
            contentLp.leftMargin = SizeUtils.dp2Px(context, 8)
            layoutParams = contentLp
            this@BaseContentMessageView.addView(this)
        }
    }



}
