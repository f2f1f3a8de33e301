/*
 * Shows a full-screen dialog that pops a message context menu beside a tapped message view.
 * showByAnchor records the anchor and its screen rectangle before calling show(). onCreate then
 * places a bitmap copy of the anchor at that rectangle and builds a body holding a quick-emoji row
 * and an action list. A layout listener runs resetPosition after every layout pass, so the body
 * sits below the anchor, above it, or clamped beside it inside the visible display frame. Choosing
 * an emoji or an action passes a MenuAction to onAction and then dismisses the dialog.
 */
package com.caltenix.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.annotation.DrawableRes
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.caltenix.ui.R
import com.caltenix.ui.utils.SizeUtils
import com.caltenix.ui.widgets.IconButton
import com.caltenix.ui.widgets.MsgContextMenuItem
import com.vanniktech.emoji.EmojiTextView
import com.vanniktech.emoji.EmojiTheming
import com.vanniktech.emoji.EmojiView
import com.vanniktech.emoji.listeners.OnEmojiClickListener
import com.vanniktech.emoji.search.NoSearchEmoji

import kotlin.math.max
import kotlin.math.min

/**
 * isSelf aligns the body to the anchor's right edge; otherwise it aligns to the left edge. msgType
 * picks the action list, and the value 13 hides the emoji row.
 */
class MsgContextMenuDialog(
    context: Context,
    val isSelf: Boolean,
    val msgType: Int,
    val showPin: Boolean = false,
    val isPinned: Boolean = false,
    val canDeleteOthers: Boolean = false,
    val onAction: (MenuAction) -> Unit,
) : Dialog(context, R.style.FullScreenDialog) {

    /**
     * Only onCreate reads this, so showByAnchor must set it before show(). If it is null, no
     * anchor copy is drawn, but the menu still opens.
     */
    private var anchorView: View? = null
    /**
     * Holds the anchor's visible rectangle in screen coordinates, with top and bottom shifted by
     * the keyboard height. Both the anchor copy and the body are positioned from it.
     */
    var bodyRect = Rect()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(true)
        val contentView = FrameLayout(context)
        contentView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // A tap on any empty part of the full-screen frame closes the menu.
        contentView.setOnClickListener {
            dismiss()
        }
        anchorView?.let {
            var highlightView = getHighlightView(it)
            contentView.addView(highlightView)
            // This listener runs once. It turns bodyRect from screen coordinates into frame
            // coordinates by subtracting the frame's screen origin. For example, bodyRect.top 900
            // with the frame at screen y 75 puts the copy at y 825. Removing the listener stops
            // later layouts from moving the copy again.
            highlightView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val pos = IntArray(2)
                    contentView.getLocationOnScreen(pos)
                    highlightView.x = (bodyRect.left - pos[0]).toFloat()
                    highlightView.y = (bodyRect.top - pos[1]).toFloat()
                    highlightView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }
        val body = realBody()
        // This listener is never removed. resetPosition therefore runs again after every layout,
        // including after the emoji panel replaces the body's contents and changes its size.
        body.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                resetPosition(body)
            }
        })
        contentView.addView(body)
        setContentView(contentView)
    }

    /**
     * Draws only the visible part of the anchor into a bitmap of that size. The size is kept at
     * least 1x1 because Bitmap.createBitmap rejects zero dimensions.
     */
    private fun getHighlightView(anchor: View): View {
        val rect = Rect()
        anchor.getGlobalVisibleRect(rect)
        val w = max(1, rect.width())
        val h = max(1, rect.height())
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val position = IntArray(2)
        anchor.getLocationOnScreen(position)
        // Shifts the canvas so that rows hidden by clipping fall outside the bitmap. For example,
        // if the anchor starts at screen y 100 but is visible only from 160, the translation is
        // -60, and the first visible row lands at bitmap row 0.
        canvas.translate((position[0] - rect.left).toFloat(), (position[1] - rect.top).toFloat())
        anchor.draw(canvas)

        return ImageView(context).apply {
            setImageBitmap(bitmap)
            layoutParams = FrameLayout.LayoutParams(w, h)
        }
    }

    /**
     * Overrides the frame's own placement of the body. It first lays the body at the top, against
     * the left or right edge of the display frame, and then moves it with offsets into its final
     * place.
     */
    private fun resetPosition(body: View) {
        val rect = Rect()
        body.rootView.getWindowVisibleDisplayFrame(rect)
        val container = body.parent as View
        val pos = IntArray(2)
        container.getLocationOnScreen(pos)
        // This is the container's screen y. Subtracting it turns the screen positions below into
        // container-local offsets.
        val translationY = pos[1]
        if (isSelf) {
            body.layout(
                rect.right - body.measuredWidth, 0,
                rect.right, body.measuredHeight
            )
        } else {
            body.layout(
                rect.left, 0,
                rect.left + body.measuredWidth, body.measuredHeight
            )
        }
        // Example: the frame spans 0 to 2000, the anchor spans 1500 to 1700, the body is 600 tall
        // and the offset is 36 px. emptyBottom is 300, which is less than 636. emptyTop is 1500,
        // which is at least 636. So the body top goes to 1500 - 600 - 36 = 864 on screen.
        val emptyTop = bodyRect.top - rect.top
        val emptyBottom = rect.bottom - bodyRect.bottom
        val offset12dp = SizeUtils.dp2Px(context, 12)
        // Below the anchor if it fits, else above it, else on the side with more room
        if (emptyBottom >= body.measuredHeight + offset12dp) {
            body.offsetTopAndBottom(bodyRect.bottom - translationY + offset12dp)
        } else if (emptyTop >= body.measuredHeight + offset12dp) {
            body.offsetTopAndBottom(bodyRect.top - body.measuredHeight - translationY - offset12dp)
        } else if (emptyTop > emptyBottom) {
            // In the last two cases the body is clamped to the frame's edge, so it may overlap the
            // anchor.
            body.offsetTopAndBottom(max(rect.top, bodyRect.top - body.measuredHeight - offset12dp) - translationY)
        } else {
            body.offsetTopAndBottom(min(rect.bottom - body.measuredHeight, bodyRect.bottom + offset12dp) - translationY)
        }
        // Moves the body from the display edge to the anchor's edge. For example, a frame right
        // edge of 1080 and an anchor right edge of 1040 give an offset of -40.
        if (isSelf) {
            body.offsetLeftAndRight(bodyRect.right - rect.right)
        } else {
            body.offsetLeftAndRight(bodyRect.left - rect.left)
        }
    }

    private fun realBody(): View {
        val bodyView = LinearLayout(context)
        bodyView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).also {
            // Gravity is set on both the layout params and the layout itself, so the emoji row and
            // the menu line up on the same side.
            it.gravity = if (isSelf) Gravity.END else Gravity.START
        }
        bodyView.gravity = if (isSelf) Gravity.END else Gravity.START
        bodyView.orientation = LinearLayout.VERTICAL
        if (msgType != 13)
            bodyView.addView(genDefEmojisView(bodyView.context, bodyView, onAction))
        bodyView.addView(genContextMenuView(bodyView.context, onAction))
        return bodyView
    }

    private fun genDefEmojisView(
        context: Context,
        parent: LinearLayout,
        onItemAction: (MenuAction) -> Unit
    ): View {
        val container = LinearLayout(context)

        container.orientation = LinearLayout.HORIZONTAL
        container.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )

        // The corner radius is five times this vertical padding value.
        val offset4dp = SizeUtils.dp2Px(context, 2)
        container.setPadding(SizeUtils.dp2Px(context, 12), offset4dp, SizeUtils.dp2Px(context, 12), offset4dp)
        val cornerRadii = FloatArray(8)
        for (i in cornerRadii.indices) {
            cornerRadii[i] = 5.0f * offset4dp
        }
        val shapeBg = RoundRectShape(cornerRadii, null, null)
        val background = ShapeDrawable(shapeBg)

        background.setTint(
            ContextCompat.getColor(
                context,
                R.color.glass_lit_card
            )
        )

        container.background = background

        defEmojis.forEach { emoji ->
            val emojiTV = EmojiTextView(context)
            val emojiSize = SizeUtils.dp2Px(context, 36)
            val faceSize = SizeUtils.dp2Px(context, 24)
            emojiTV.layoutParams = LinearLayout.LayoutParams(emojiSize, emojiSize)
            // Centres the 24dp emoji in its 36dp cell, giving (36 - 24) / 2 = 6dp of padding on
            // each side.
            val offset = (emojiSize - faceSize) / 2
            emojiTV.setPadding(offset, offset, offset, offset)
            emojiTV.setEmojiSize(faceSize)
            emojiTV.text = emoji
            emojiTV.setOnClickListener {
                onItemAction.invoke(MenuAction.Emoji(emoji))
                dismiss()
            }
            container.addView(emojiTV)
        }
        val triggerBtn = IconButton(context)
        triggerBtn.layoutParams = LinearLayout.LayoutParams(SizeUtils.dp2Px(context, 36), SizeUtils.dp2Px(context, 36))
        triggerBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_down))
        triggerBtn.setOnClickListener {
            // The full picker is at least 236dp tall, or the body's current height if that is
            // larger. It then replaces both the emoji row and the action list.
            val targetHeight = max(parent.height, SizeUtils.dp2Px(context, 236))
            parent.removeAllViews()
            val emojiView = EmojiView(context)
            val theme = EmojiTheming(
                ContextCompat.getColor(context, R.color.glass_lit_card),
                ContextCompat.getColor(context, R.color.content_sub),
                ContextCompat.getColor(context, R.color.content_con_theme),
                Color.TRANSPARENT,
                ContextCompat.getColor(context, R.color.content_con_main),
                ContextCompat.getColor(context, R.color.content_con_main)
            )
            // The picker reports the chosen emoji's unicode string, the same payload the quick row
            // sends.
            val listener = OnEmojiClickListener {
                onItemAction.invoke(MenuAction.Emoji(it.unicode))
                dismiss()
            }
            emojiView.setUp(
                parent,
                listener,
                null,
                null,
                theme,
                searchEmoji = NoSearchEmoji
            )
            val contentView = CardView(context)
            contentView.layoutParams = LinearLayout.LayoutParams(
                (0.75f * contentView.resources.displayMetrics.widthPixels).toInt(),
                targetHeight
            )
            contentView.radius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8f,
                contentView.resources.displayMetrics
            )
            contentView.addView(emojiView)
            parent.addView(contentView)
            // The new layout triggers the body's layout listener, which calls resetPosition to
            // place the larger panel around the anchor again.
            parent.requestLayout()
        }
        container.addView(triggerBtn)
        return container
    }

    /**
     * The list is 60% of the screen width, with an 8dp gap below the emoji row.
     */
    private fun genContextMenuView(context: Context, onItemAction: (MenuAction) -> Unit): View {
        val container = LinearLayout(context)

        container.orientation = LinearLayout.VERTICAL
        container.layoutParams = FrameLayout.LayoutParams(
            (0.6f * container.resources.displayMetrics.widthPixels).toInt(),
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).also { it.topMargin = SizeUtils.dp2Px(context, 8) }

        val cornerRadii = FloatArray(8)
        for (i in cornerRadii.indices) {
            cornerRadii[i] = SizeUtils.dp2Px(context, 12f)
        }
        val shapeBg = RoundRectShape(cornerRadii, null, null)
        val background = ShapeDrawable(shapeBg)

        background.setTint(
            ContextCompat.getColor(
                context,
                R.color.glass_lit_card
            )
        )

        container.background = background

        // Replay always comes first. Types 0 and 8 add Copy, and Edit for the user's own messages.
        // Pin or Unpin appears only when showPin is set, chosen by isPinned. Delete appears for
        // own messages or when canDeleteOthers is set. Example: type 0, isSelf, showPin, not
        // pinned gives Replay, Copy, Edit, Pin, Delete.
        var menuItems: MutableList<MenuAction.MenuItemAction>
        when (msgType) {
            0, 8 -> {
                menuItems = mutableListOf(
                    MenuAction.Replay,
                    MenuAction.Copy
                )
                if (isSelf) menuItems.add(MenuAction.Edit)
                if (showPin) {
                    if (isPinned) menuItems.add(MenuAction.Unpin)
                    else menuItems.add(MenuAction.Pin)
                }
                if (isSelf || canDeleteOthers) menuItems.add(MenuAction.Delete)
            }

            1, 4 -> {
                menuItems = mutableListOf(MenuAction.Replay)
                if (showPin) {
                    if (isPinned) menuItems.add(MenuAction.Unpin)
                    else menuItems.add(MenuAction.Pin)
                }
                if (isSelf || canDeleteOthers) menuItems.add(MenuAction.Delete)
            }

            13 -> {
                menuItems = mutableListOf(MenuAction.Replay)
                if (showPin) {
                    if (isPinned) menuItems.add(MenuAction.Unpin)
                    else menuItems.add(MenuAction.Pin)
                }
                if (isSelf || canDeleteOthers) menuItems.add(MenuAction.Delete)
            }

            else -> {
                menuItems = mutableListOf(MenuAction.Replay)
                if (showPin) {
                    if (isPinned) menuItems.add(MenuAction.Unpin)
                    else menuItems.add(MenuAction.Pin)
                }
                if (isSelf || canDeleteOthers) menuItems.add(MenuAction.Delete)
            }
        }

        // The last item is flagged so that no divider follows it.
        menuItems.forEachIndexed { index, menuItem ->
            menuItem.attachTo(
                container,
                index == menuItems.lastIndex
            ) {
                onItemAction.invoke(it)
                dismiss()
            }
        }
        return container
    }

    /**
     * Use this instead of a bare show() so the anchor and bodyRect are set first. keyboardHeight
     * is added to both the top and the bottom of the anchor's visible rectangle.
     */
    fun showByAnchor(view: View, keyboardHeight: Int) {
        anchorView = view
        val rect = Rect()
        view.getGlobalVisibleRect(rect)
        bodyRect.set(rect.left, rect.top + keyboardHeight, rect.right, rect.bottom + keyboardHeight)
        show()
    }

    /**
     * This is the payload given to onAction. MenuItemAction objects are rows in the list, and
     * Emoji carries the chosen emoji string.
     */
    sealed class MenuAction {
        object Replay : MenuItemAction(R.drawable.msg_ctx_reply, R.string.msg_ctx_menu_replay)
        object Select : MenuItemAction(R.drawable.msg_ctx_select, R.string.msg_ctx_menu_select)
        object Forward : MenuItemAction(R.drawable.msg_ctx_forward, R.string.msg_ctx_menu_forward)
        object Copy : MenuItemAction(R.drawable.msg_ctx_copy, R.string.msg_ctx_menu_copy)
        object Download : MenuItemAction(R.drawable.msg_ctx_download, R.string.msg_ctx_menu_download)
        object Edit : MenuItemAction(R.drawable.msg_ctx_edit, R.string.msg_ctx_menu_edit)
        /**
         * title holds either a string resource id or literal text, so these two entries pass plain
         * strings.
         */
        object Pin : MenuItemAction(R.drawable.msg_ctx_pin, "Pin")
        object Unpin : MenuItemAction(R.drawable.msg_chat_unpin_icon, "Unpin")
        object Delete : MenuItemAction(R.drawable.msg_ctx_delete, R.string.msg_ctx_menu_delete, true)
        class Emoji(val emoji: String): MenuAction()

        /**
         * When danger is true, the row's text uses cont_loss instead of the normal content colour.
         */
        sealed class MenuItemAction(
            @DrawableRes val icon: Int,
            val title: Any,
            val danger: Boolean = false
        ): MenuAction() {
            fun attachTo(parent: LinearLayout, isLast: Boolean, onClickListener: (MenuItemAction) -> Unit) {
                val context = parent.context

                val menuItemView = MsgContextMenuItem(context)
                val textColor = ContextCompat.getColor(context, if (danger) R.color.cont_loss else R.color.content_con_main)
                // A title that is neither a CharSequence nor an Int matches no branch, and the row
                // is left without setup.
                when(val menuTitle = title) {
                    is CharSequence -> menuItemView.setup(icon, menuTitle, textColor)
                    is Int -> menuItemView.setup(icon, menuTitle, textColor)
                }
                menuItemView.setOnClickListener {
                    onClickListener.invoke(this)
                }
                parent.addView(menuItemView)

                // Adds a 1dp full-width divider between rows.
                if (!isLast) {
                    val divider = View(context)
                    divider.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2Px(context, 1))
                    divider.background = ColorDrawable(ContextCompat.getColor(context, R.color.cont_limbo))
                    parent.addView(divider)
                }
            }
        }
    }

    companion object {
        const val TAG = "MsgContext"
        /**
         * These six quick reactions appear in this order before the expand button. Each string is
         * passed unchanged as the Emoji payload.
         */
        private val defEmojis = arrayOf(
            "\u2764", "\uD83D\uDC4D", "\uD83D\uDC4E", "\uD83D\uDE06",
            "\uD83D\uDE04", "\uD83D\uDE01"
        )
    }
}
