/*
 * setupReactionViews rebuilds all chips from scratch on each call, so a view can be rebound with a
 * fresh list. Each chip is an EmojiTextView inside a wrapping FlexboxLayout. Its padding, corner
 * radius and margins all derive from a single 4 dp gap unit. The click listener is looked up when
 * a chip is tapped, not when the chip is built, so a listener set later still reaches existing
 * chips.
 */
package com.caltenix.ui.widgets

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.caltenix.ui.R
import com.caltenix.ui.utils.SizeUtils
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.tortara.sdk.bean.FeedMessage
import com.vanniktech.emoji.EmojiTextView

/**
 * The reactions under a message: one chip per emoji with the number of users who chose it.
 * Tapping a chip reports its emoji.
 */
class ReactionsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FlexboxLayout(context, attrs) {

    private var onReactionClickListener: ((String) -> Unit)? = null

    init {
        flexWrap = FlexWrap.WRAP
    }

    fun setOnReactionClickListener(listener: ((String) -> Unit)?) {
        onReactionClickListener = listener
    }

    fun setupReactionViews(reactions: List<FeedMessage.Reaction>, isSelf: Boolean) {
        removeAllViews()
        val gap = SizeUtils.dp2Px(context, 4)
        reactions.forEach { reaction ->
            val count = reaction.userList?.size ?: 0
            val chip = EmojiTextView(context).apply {
                text = if (count > 1) "${reaction.emoji} $count" else reaction.emoji
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                setTextColor(ContextCompat.getColor(context, R.color.content_con_main))
                // With gap as 4 dp in pixels, this gives 8 dp at the sides and 2 dp above and
                // below; the corner radius is 12 dp.
                setPadding(gap * 2, gap / 2, gap * 2, gap / 2)
                background = GradientDrawable().apply {
                    cornerRadius = gap * 3f
                    // isSelf chooses between the two surface colours for the chip background.
                    setColor(
                        ContextCompat.getColor(
                            context,
                            if (isSelf) R.color.surface_surf_isleowhite else R.color.surface_surf_isleongrey
                        )
                    )
                }
                setOnClickListener { onReactionClickListener?.invoke(reaction.emoji) }
            }
            addView(chip, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                // Margins are set only on the right and bottom, so wrapped rows are spaced apart
                // with no extra space before the first chip.
                setMargins(0, 0, gap, gap)
            })
        }
    }
}
