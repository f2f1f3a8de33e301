/*
 * A voice-message widget: a ConstraintLayout that builds all its children in code, with a tinted
 * play button at the start, an AudioTrackView to its right, a duration label under the track, and
 * a faint reaction background drawn behind them. Callers drive it through state methods. loading()
 * shows an animated drawable, prepared() shows the pause icon and starts the track, and
 * completed() stops the loading animation, puts back the play icon and stops the track. The only
 * state these methods share beyond the child views is loadingDrawableRef, which loading() sets and
 * completed() reads.
 */
package com.caltenix.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.core.content.ContextCompat
import androidx.core.view.setPadding
import com.caltenix.ui.R
import com.caltenix.ui.utils.DateUtils
import com.caltenix.ui.utils.SizeUtils
import java.lang.ref.WeakReference

/**
 * All three constructors repeat the same child construction and constraints, so a layout change
 * made in one must be copied into the other two.
 */
open class VoiceView : ConstraintLayout {
    internal val playView: ImageView
    internal val trackView: AudioTrackView
    internal val durationText: TextView
    internal val reactionBg: View
    /**
     * A weak reference, so the widget does not itself keep the loading animation alive; it stays
     * null until loading() finds an Animatable drawable and is never cleared afterwards.
     */
    private var loadingDrawableRef: WeakReference<Animatable>? = null

    constructor(context: Context) : super(context) {
        // There is no resource id for the background, so one is generated; it starts GONE with
        // alpha 0.04 and only appears through showReactionBackground(true).
        reactionBg = View(getContext()).apply {
            id = View.generateViewId()
            setBackgroundResource(R.drawable.im_sdk_voice_reaction_bg)
            alpha = 0.04f
            visibility = GONE
        }
        playView = ImageView(getContext()).apply {
            val size = SizeUtils.dp2Px(context, 32)
            id = R.id.im_msg_body_voice_play
            // Padding is a twelfth of the 32dp size with integer division, e.g. at 3x density 96px
            // gives 8px on each side.
            setPadding(size / 12)
            layoutParams = LayoutParams(size,size).apply {
                topToTop = PARENT_ID
                bottomToBottom = PARENT_ID
                startToStart = PARENT_ID
            }
            setImageResource(R.drawable.playbuttonvideo)
            imageTintList = ColorStateList.valueOf(
                ContextCompat.getColor(context, R.color.content_con_theme)
            )
            // ImageView is not a ViewGroup, so inside apply this addView resolves to VoiceView and
            // adds the button as its child.
            addView(this)
        }
        trackView = AudioTrackView(getContext()).apply {
            id = R.id.im_msg_body_voice_track
            // These constraints are temporary: trackView.layoutParams is replaced further down
            // once durationText exists and has an id to point at.
            layoutParams = LayoutParams(
                SizeUtils.dp2Px(context, 89),
                SizeUtils.dp2Px(context, 16),
            ).apply {
                topToTop = PARENT_ID
                bottomToBottom = PARENT_ID
                startToEnd = playView.id
                leftMargin = SizeUtils.dp2Px(context, 4)
            }
            addView(this)
        }
        durationText = TextView(getContext()).apply {
            id = R.id.im_msg_body_voice_duration
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTextColor(ContextCompat.getColor(context, R.color.content_con_theme))
            addView(this)
        }
        // Index 0 puts the background first in child order, so it is drawn beneath the play
        // button, track and label; its layout params are set right after adding it.
        addView(reactionBg, 0)
        // A fixed 135x50dp box, constrained to all four parent edges, so it is centred on both
        // axes.
        reactionBg.layoutParams = LayoutParams(
            SizeUtils.dp2Px(getContext(), 135),
            SizeUtils.dp2Px(getContext(), 50),
        ).apply {
            topToTop = PARENT_ID
            bottomToBottom = PARENT_ID
            startToStart = PARENT_ID
            endToEnd = PARENT_ID
        }
        // The track is now constrained from the parent top to the top of durationText, so the
        // track and label stack vertically to the right of the play button.
        trackView.layoutParams = LayoutParams(
            SizeUtils.dp2Px(getContext(), 89),
            SizeUtils.dp2Px(getContext(), 16),
        ).apply {
            topToTop = PARENT_ID
            // This works only because durationText already got its resource id when it was built
            // above.
            bottomToTop = durationText.id
            startToEnd = playView.id
            leftMargin = SizeUtils.dp2Px(getContext(), 4)
        }
        // The label wraps its text, sits below the track, and starts at the track's start edge so
        // both line up with the same left margin.
        durationText.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
        ).apply {
            topToBottom = trackView.id
            bottomToBottom = PARENT_ID
            startToStart = trackView.id
        }
    }

    /**
     * Builds the same layout as the single-argument constructor; attrs go only to super and are
     * not read here.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        reactionBg = View(getContext()).apply {
            id = View.generateViewId()
            setBackgroundResource(R.drawable.im_sdk_voice_reaction_bg)
            alpha = 0.04f
            visibility = GONE
        }
        playView = ImageView(getContext()).apply {
            val size = SizeUtils.dp2Px(context, 32)
            id = R.id.im_msg_body_voice_play
            setPadding(size / 12)
            layoutParams = LayoutParams(size,size).apply {
                topToTop = PARENT_ID
                bottomToBottom = PARENT_ID
                startToStart = PARENT_ID
            }
            setImageResource(R.drawable.playbuttonvideo)
            imageTintList = ColorStateList.valueOf(
                ContextCompat.getColor(context, R.color.content_con_theme)
            )
            addView(this)
        }
        trackView = AudioTrackView(getContext()).apply {
            id = R.id.im_msg_body_voice_track
            layoutParams = LayoutParams(
                SizeUtils.dp2Px(context, 89),
                SizeUtils.dp2Px(context, 16),
            ).apply {
                topToTop = PARENT_ID
                bottomToBottom = PARENT_ID
                startToEnd = playView.id
                leftMargin = SizeUtils.dp2Px(context, 4)
            }
            addView(this)
        }
        durationText = TextView(getContext()).apply {
            id = R.id.im_msg_body_voice_duration
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTextColor(ContextCompat.getColor(context, R.color.content_con_theme))
            addView(this)
        }
        addView(reactionBg, 0)
        reactionBg.layoutParams = LayoutParams(
            SizeUtils.dp2Px(getContext(), 135),
            SizeUtils.dp2Px(getContext(), 50),
        ).apply {
            topToTop = PARENT_ID
            bottomToBottom = PARENT_ID
            startToStart = PARENT_ID
            endToEnd = PARENT_ID
        }
        trackView.layoutParams = LayoutParams(
            SizeUtils.dp2Px(getContext(), 89),
            SizeUtils.dp2Px(getContext(), 16),
        ).apply {
            topToTop = PARENT_ID
            bottomToTop = durationText.id
            startToEnd = playView.id
            leftMargin = SizeUtils.dp2Px(getContext(), 4)
        }
        durationText.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
        ).apply {
            topToBottom = trackView.id
            bottomToBottom = PARENT_ID
            startToStart = trackView.id
        }
    }

    /**
     * Builds the same layout again; attrs and defStyleAttr are passed only to super.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        reactionBg = View(getContext()).apply {
            id = View.generateViewId()
            setBackgroundResource(R.drawable.im_sdk_voice_reaction_bg)
            alpha = 0.04f
            visibility = GONE
        }
        playView = ImageView(getContext()).apply {
            val size = SizeUtils.dp2Px(context, 32)
            id = R.id.im_msg_body_voice_play
            setPadding(size / 12)
            layoutParams = LayoutParams(size,size).apply {
                topToTop = PARENT_ID
                bottomToBottom = PARENT_ID
                startToStart = PARENT_ID
            }
            setImageResource(R.drawable.playbuttonvideo)
            imageTintList = ColorStateList.valueOf(
                ContextCompat.getColor(context, R.color.content_con_theme)
            )
            addView(this)
        }
        trackView = AudioTrackView(getContext()).apply {
            id = R.id.im_msg_body_voice_track
            layoutParams = LayoutParams(
                SizeUtils.dp2Px(context, 89),
                SizeUtils.dp2Px(context, 16),
            ).apply {
                topToTop = PARENT_ID
                bottomToBottom = PARENT_ID
                startToEnd = playView.id
                leftMargin = SizeUtils.dp2Px(context, 4)
            }
            addView(this)
        }
        durationText = TextView(getContext()).apply {
            id = R.id.im_msg_body_voice_duration
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTextColor(ContextCompat.getColor(context, R.color.content_con_theme))
            addView(this)
        }
        addView(reactionBg, 0)
        reactionBg.layoutParams = LayoutParams(
            SizeUtils.dp2Px(getContext(), 135),
            SizeUtils.dp2Px(getContext(), 50),
        ).apply {
            topToTop = PARENT_ID
            bottomToBottom = PARENT_ID
            startToStart = PARENT_ID
            endToEnd = PARENT_ID
        }
        trackView.layoutParams = LayoutParams(
            SizeUtils.dp2Px(getContext(), 89),
            SizeUtils.dp2Px(getContext(), 16),
        ).apply {
            topToTop = PARENT_ID
            bottomToTop = durationText.id
            startToEnd = playView.id
            leftMargin = SizeUtils.dp2Px(getContext(), 4)
        }
        durationText.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
        ).apply {
            topToBottom = trackView.id
            bottomToBottom = PARENT_ID
            startToStart = trackView.id
        }
    }


    fun setDuration(durationSeconds: Int) {
        // The label text is whatever DateUtils.parseSeconds returns for the given second count.
        durationText.text = DateUtils.parseSeconds(durationSeconds)
    }

    fun prepared(durationInMills: Int) {
        // Setting the pause icon replaces any loading drawable shown by loading(), but that
        // animation is stopped only in completed().
        playView.setImageResource(R.drawable.pause_circle_fill)
        trackView.start()
    }

    fun completed() {
        // Does nothing when loading() never stored a drawable or the drawable has already been
        // collected; the reference is left in place after stopping.
        loadingDrawableRef?.get()?.stop()
        playView.setImageResource(R.drawable.playbuttonvideo)
        trackView.stop()
    }

    fun loading() {
        // If getDrawable returns null, the play button image is cleared and the Animatable check
        // below fails, so nothing is started or stored.
        val drawable = ContextCompat.getDrawable(getContext(), R.drawable.v_loading2)
        playView.setImageDrawable(drawable)
        if (drawable is Animatable) {
            // Each call replaces the stored reference without stopping the previous animation, so
            // completed() can reach only the latest one.
            loadingDrawableRef = WeakReference<Animatable>(drawable)
            drawable.start()
        }
    }

    fun setProgress(progress: Int, total: Int) {
    }

    fun setPlayButtonDrawable(@DrawableRes drawableRes: Int) {
        // The tint goes on the drawable itself, in the same theme colour that the constructor
        // applied to the view through imageTintList; a null drawable clears the image.
        playView.setImageDrawable(ContextCompat.getDrawable(getContext(), drawableRes)?.apply {
            setTint(ContextCompat.getColor(getContext(), R.color.content_con_theme))
        })
    }

    fun showReactionBackground(show: Boolean) {
        // No other child is constrained to reactionBg, so switching between VISIBLE and GONE does
        // not move the button, track or label.
        reactionBg.visibility = if (show) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
