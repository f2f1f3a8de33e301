/*
 * Implements a press-and-hold voice recording control as a LinearLayout. Pressing the press area
 * grows the container to 208dp, shows the holding state and starts a 60-second countdown that
 * writes the elapsed time as mm:ss every second. While the finger moves, the holding icon follows
 * it vertically inside the container, and sliding more than 50dp above the press point switches to
 * a cancel state and back, reported through onCancelPreview and onResumePreview. Lifting the
 * finger, a system cancel or the countdown running out shrinks the container to 152dp, restores
 * the start state and reports onEnd or onCancel. The touch handler, the timer callbacks and
 * onDetachedFromWindow share startY, isCancelled, recordStartTime, the icon offsets and
 * recordTimer.
 */
package com.caltenix.ui.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.caltenix.ui.R

class RecordVoiceView : LinearLayout {
    /**
     * Each child view below is bound by findViewById in every constructor, because the class has
     * no primary constructor to assign these vals once.
     */
    val recordPressArea: View
    val holdingView: View
    val startView: View
    val cancelView: View
    val recordingTimeView: TextView
    val container: FrameLayout
    val holdingIcon: ImageView
    /**
     * Countdown length in milliseconds. When it expires, onFinish shows formatTime(60000 / 1000) =
     * formatTime(60) = "01:00".
     */
    internal val MAX_RECORD_DURATION = 60_000L
    /**
     * A release sooner than this many milliseconds after the press is reported as onCancel instead
     * of onEnd.
     */
    private val MIN_RECORD_DURATION = 1_000L

    /**
     * Raw screen Y of the press. The cancel threshold is measured from this point.
     */
    private var startY = 0f
    /**
     * True while the finger is more than 50dp above the press point. At release it selects
     * onCancel over onEnd, and while it is set the icon stops following the finger.
     */
    private var isCancelled = false

    /**
     * Callback order seen from the touch handler: onStart on press, then any number of alternating
     * onCancelPreview and onResumePreview calls, then onEnd or onCancel from release, from a
     * system cancel or, for onEnd, from the timer while the finger is still down.
     */
    interface OnRecordVoiceEventListener {
        fun onStart()
        fun onEnd()
        fun onCancel()
        fun onResumePreview()
        fun onCancelPreview()
    }

    /**
     * Wall-clock time of the press, used to compute the hold duration at ACTION_UP.
     */
    private var recordStartTime: Long = 0L

    /**
     * Icon Y at the press. The icon follows moves relative to this value and animates back to it
     * on release or cancel.
     */
    private var holdingIconStartY = 0f
    /**
     * Raw Y of the press, which is the same value as startY. The icon's displacement is the
     * current raw Y minus this value.
     */
    private var holdingIconOffset = 0f
    /**
     * Null before the first press and after onFinish or detach. ACTION_UP treats null as "the
     * countdown already ended this recording".
     */
    private var recordTimer: CountDownTimer? = null

    /**
     * Multiplies by the screen density. With density 2.75, for example, 208dp becomes 572px and
     * 152dp becomes 418px.
     */
    private fun dpToPx(dp: Float): Float {
        return dp * context.resources.displayMetrics.density
    }

    /**
     * Splits whole seconds into minutes and seconds, for example 75 gives m = 1, s = 15, which
     * formats as "01:15". String.format uses the default locale here.
     */
    private fun formatTime(sec: Long): String {
        val m = sec / 60
        val s = sec % 60
        return String.format("%02d:%02d", m, s)
    }

    /**
     * Nullable listener. Every callback goes through a safe call, so events are dropped while no
     * listener is set.
     */
    var onRecordVoiceEventListener: OnRecordVoiceEventListener? = null

    /**
     * Code-only constructor. It inflates record_voice with this view as the parent, forces
     * vertical orientation, binds the children, applies the font and installs the touch state
     * machine on the press area.
     */
    @SuppressLint("ClickableViewAccessibility")
    constructor(context: Context) : super(context) {
        inflate(getContext(), R.layout.record_voice, this)
        orientation = VERTICAL

        recordPressArea = findViewById(R.id.im_sdk_record_press_area)
        holdingView = findViewById(R.id.im_sdk_record_voice_holding)
        startView = findViewById(R.id.im_sdk_record_voice_start)
        cancelView = findViewById(R.id.im_sdk_record_voice_cancel)
        recordingTimeView = findViewById(R.id.im_sdk_record_voice_holding_text)
        container = findViewById(R.id.im_sdk_record_voice_container)
        holdingIcon = findViewById(R.id.im_sdk_record_voice_holding_icon)

        // If the font cannot be loaded, the stack trace is printed and the text views keep their
        // current typeface.
        try {
            val avertastRegular =
                ResourcesCompat.getFont(context, R.font.avertastdpe_regular)
            recordingTimeView.typeface = avertastRegular
            findViewById<TextView>(R.id.im_sdk_record_voice_text).typeface = avertastRegular
            findViewById<TextView>(R.id.im_sdk_record_voice_cancel_text).typeface = avertastRegular
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Returning true for ACTION_DOWN makes this listener receive the rest of the gesture
        // (MOVE, UP, CANCEL). Any other action returns false.
        recordPressArea.setOnTouchListener { _, event ->

            when (event?.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    startY = event.rawY
                    isCancelled = false

                    recordStartTime = System.currentTimeMillis()

                    // Capturing the icon position and the press Y together lets ACTION_MOVE move
                    // the icon by exactly the finger's displacement.
                    holdingIconStartY = holdingIcon.y
                    holdingIconOffset = event.rawY

                    holdingIcon.setImageResource(R.drawable.im_record_voice_holding)

                    holdingView.visibility = VISIBLE
                    startView.visibility = INVISIBLE
                    cancelView.visibility = INVISIBLE
                    holdingIcon.visibility = VISIBLE

                    // The same LayoutParams object is changed and then assigned back, because the
                    // assignment is what asks the container to lay out again at the new height.
                    val newParams = container.layoutParams
                    newParams.height = dpToPx(208f).toInt()
                    container.layoutParams = newParams

                    onRecordVoiceEventListener?.onStart()
                    // Any earlier countdown is stopped before a new one is assigned, so a fresh
                    // press never leaves two timers updating the label.
                    recordTimer?.cancel()
                    // Ticks every 1000 ms. The first tick arrives with about 60000 ms remaining,
                    // giving elapsed 0 and "00:00". With 44990 ms remaining, (60000 - 44990) /
                    // 1000 truncates 15010 to 15 and shows "00:15".
                    recordTimer = object : CountDownTimer(MAX_RECORD_DURATION, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            val elapsed = (MAX_RECORD_DURATION - millisUntilFinished) / 1000
                            recordingTimeView.text = formatTime(elapsed)
                        }

                        // The field is cleared first so that a later ACTION_UP returns early. The
                        // view is then reset to the start state and onEnd is reported, just as for
                        // a release.
                        override fun onFinish() {
                            recordTimer = null
                            recordingTimeView.text = formatTime(MAX_RECORD_DURATION/1000)
                            holdingView.visibility = INVISIBLE
                            startView.visibility = VISIBLE
                            cancelView.visibility = INVISIBLE
                            holdingIcon.visibility = INVISIBLE

                            val newParams = container.layoutParams
                            newParams.height = dpToPx(152f).toInt()
                            container.layoutParams = newParams

                            onRecordVoiceEventListener?.onEnd()
                        }
                    }.start()

                    true
                }

                // deltaY is positive when the finger is above the press point. For example, a
                // press at rawY 1800 and a current rawY of 1640 gives 160.
                MotionEvent.ACTION_MOVE -> {
                    val currentY = event.rawY
                    val deltaY = startY - currentY

                    // The icon tracks the finger only outside the cancel state. Once cancelled, it
                    // stays where it was last placed.
                    if (!isCancelled) {
                        val moveBy = currentY - holdingIconOffset
                        val targetY = holdingIconStartY + moveBy
                        // The icon is kept fully inside the container: with a 572px container and
                        // a 96px icon, its y stays within 0..476.
                        val clampedY = targetY.coerceIn(
                            0f,
                            container.height.toFloat() - holdingIcon.height
                        )
                        holdingIcon.y = clampedY
                    }
                    // Sliding up more than 50dp from the press point switches to cancel mode
                    if (deltaY > dpToPx(50f)) {
                        // The flag check means onCancelPreview fires once per crossing, not on
                        // every move. At density 3 the threshold is 150px, so a deltaY of 160
                        // enters the cancel state.
                        if (!isCancelled) {
                            isCancelled = true
                            holdingView.visibility = INVISIBLE
                            startView.visibility = INVISIBLE
                            cancelView.visibility = VISIBLE
                            holdingIcon.visibility = VISIBLE
                            onRecordVoiceEventListener?.onCancelPreview()

                            holdingIcon.setImageResource(R.drawable.im_record_voice_cancel)
                        }
                    } else {
                        // Moving back to within 50dp leaves the cancel state once, swaps the
                        // cancel icon back to the holding icon and fires onResumePreview.
                        if (isCancelled) {
                            isCancelled = false
                            holdingView.visibility = VISIBLE
                            startView.visibility = INVISIBLE
                            cancelView.visibility = INVISIBLE
                            holdingIcon.visibility = VISIBLE
                            onRecordVoiceEventListener?.onResumePreview()

                            holdingIcon.setImageResource(R.drawable.im_record_voice_holding)
                        }
                    }

                    true
                }

                MotionEvent.ACTION_UP -> {
                    // The icon always springs back to its press position over 150 ms, even when
                    // the timer has already finished.
                    holdingIcon.animate().y(holdingIconStartY).setDuration(150).start()
                    // onFinish has already ended this recording, so nothing more is reported.
                    if (recordTimer == null) return@setOnTouchListener true
                    // Stops the countdown so onFinish cannot fire later and report a second
                    // outcome for this gesture.
                    recordTimer?.cancel()
                    val duration = System.currentTimeMillis() - recordStartTime
                    // A release in the cancel state is always reported as onCancel, whatever the
                    // duration.
                    if (isCancelled) {
                        holdingView.visibility = INVISIBLE
                        startView.visibility = VISIBLE
                        cancelView.visibility = INVISIBLE
                        holdingIcon.visibility = INVISIBLE

                        val newParams = container.layoutParams
                        newParams.height = dpToPx(152f).toInt()
                        container.layoutParams = newParams

                        onRecordVoiceEventListener?.onCancel()
                    } else {
                        holdingView.visibility = INVISIBLE
                        startView.visibility = VISIBLE
                        cancelView.visibility = INVISIBLE
                        holdingIcon.visibility = INVISIBLE

                        val newParams = container.layoutParams
                        newParams.height = dpToPx(152f).toInt()
                        container.layoutParams = newParams

                        // For example, a release 800 ms after the press reports onCancel, while a
                        // release at 1000 ms or later reports onEnd.
                        if (duration >= MIN_RECORD_DURATION) {
                            onRecordVoiceEventListener?.onEnd()
                        } else {
                            Log.d("onRecordVoiceEventListener", "onRecordVoiceEventListener=onCancel")
                            onRecordVoiceEventListener?.onCancel()
                        }
                    }
                    true
                }

                // Sent when the gesture is taken away, for example by a parent intercepting it.
                // The view is reset and onCancel is reported regardless of isCancelled or the hold
                // duration.
                MotionEvent.ACTION_CANCEL -> {
                    holdingIcon.animate().y(holdingIconStartY).setDuration(150).start()
                    recordTimer?.cancel()
                    holdingView.visibility = INVISIBLE
                    startView.visibility = VISIBLE
                    cancelView.visibility = INVISIBLE
                    holdingIcon.visibility = INVISIBLE
                    val newParams = container.layoutParams
                    newParams.height = dpToPx(152f).toInt()
                    container.layoutParams = newParams

                    onRecordVoiceEventListener?.onCancel()
                    true
                }

                else -> false
            }
        }
    }

    /**
     * Stopping and clearing the timer here keeps onTick and onFinish from updating views or
     * calling the listener after the view leaves its window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        recordTimer?.cancel()
        recordTimer = null
    }

    /**
     * Constructor used when the view is inflated from XML. It performs the same setup as the
     * single-argument constructor.
     */
    @SuppressLint("ClickableViewAccessibility")
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(getContext(), R.layout.record_voice, this)
        orientation = VERTICAL

        recordPressArea = findViewById(R.id.im_sdk_record_press_area)
        holdingView = findViewById(R.id.im_sdk_record_voice_holding)
        startView = findViewById(R.id.im_sdk_record_voice_start)
        cancelView = findViewById(R.id.im_sdk_record_voice_cancel)
        recordingTimeView = findViewById(R.id.im_sdk_record_voice_holding_text)
        container = findViewById(R.id.im_sdk_record_voice_container)
        holdingIcon = findViewById(R.id.im_sdk_record_voice_holding_icon)

        try {
            val avertastRegular =
                ResourcesCompat.getFont(context, R.font.avertastdpe_regular)
            recordingTimeView.typeface = avertastRegular
            findViewById<TextView>(R.id.im_sdk_record_voice_text).typeface = avertastRegular
            findViewById<TextView>(R.id.im_sdk_record_voice_cancel_text).typeface = avertastRegular
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Same gesture state machine: press starts recording, vertical slide toggles cancel,
        // release or system cancel ends it.
        recordPressArea.setOnTouchListener { _, event ->

            when (event?.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    startY = event.rawY
                    isCancelled = false

                    recordStartTime = System.currentTimeMillis()

                    holdingIconStartY = holdingIcon.y
                    holdingIconOffset = event.rawY

                    holdingIcon.setImageResource(R.drawable.im_record_voice_holding)

                    holdingView.visibility = VISIBLE
                    startView.visibility = INVISIBLE
                    cancelView.visibility = INVISIBLE
                    holdingIcon.visibility = VISIBLE

                    val newParams = container.layoutParams
                    newParams.height = dpToPx(208f).toInt()
                    container.layoutParams = newParams

                    onRecordVoiceEventListener?.onStart()
                    recordTimer?.cancel()
                    // At 30 s in, about 30000 ms remain, so (60000 - 30000) / 1000 = 30 and the
                    // label reads "00:30".
                    recordTimer = object : CountDownTimer(MAX_RECORD_DURATION, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            val elapsed = (MAX_RECORD_DURATION - millisUntilFinished) / 1000
                            recordingTimeView.text = formatTime(elapsed)
                        }

                        // Clearing recordTimer here is what makes a later ACTION_UP skip its
                        // reporting.
                        override fun onFinish() {
                            recordTimer = null
                            recordingTimeView.text = formatTime(MAX_RECORD_DURATION/1000)
                            holdingView.visibility = INVISIBLE
                            startView.visibility = VISIBLE
                            cancelView.visibility = INVISIBLE
                            holdingIcon.visibility = INVISIBLE

                            val newParams = container.layoutParams
                            newParams.height = dpToPx(152f).toInt()
                            container.layoutParams = newParams

                            onRecordVoiceEventListener?.onEnd()
                        }
                    }.start()

                    true
                }

                MotionEvent.ACTION_MOVE -> {
                    val currentY = event.rawY
                    val deltaY = startY - currentY

                    // Icon y is the press-time y plus (current raw Y - press raw Y), clamped to
                    // the container.
                    if (!isCancelled) {
                        val moveBy = currentY - holdingIconOffset
                        val targetY = holdingIconStartY + moveBy
                        val clampedY = targetY.coerceIn(
                            0f,
                            container.height.toFloat() - holdingIcon.height
                        )
                        holdingIcon.y = clampedY
                    }
                    // Sliding up more than 50dp from the press point switches to cancel mode
                    if (deltaY > dpToPx(50f)) {
                        // Entering the cancel state happens only on the first move beyond 50dp, so
                        // onCancelPreview is not repeated.
                        if (!isCancelled) {
                            isCancelled = true
                            holdingView.visibility = INVISIBLE
                            startView.visibility = INVISIBLE
                            cancelView.visibility = VISIBLE
                            holdingIcon.visibility = VISIBLE
                            onRecordVoiceEventListener?.onCancelPreview()

                            holdingIcon.setImageResource(R.drawable.im_record_voice_cancel)
                        }
                    } else {
                        if (isCancelled) {
                            isCancelled = false
                            holdingView.visibility = VISIBLE
                            startView.visibility = INVISIBLE
                            cancelView.visibility = INVISIBLE
                            holdingIcon.visibility = VISIBLE
                            onRecordVoiceEventListener?.onResumePreview()

                            holdingIcon.setImageResource(R.drawable.im_record_voice_holding)
                        }
                    }

                    true
                }

                MotionEvent.ACTION_UP -> {
                    holdingIcon.animate().y(holdingIconStartY).setDuration(150).start()
                    // recordTimer is set to null only by onFinish and onDetachedFromWindow, so a
                    // null here means no active countdown belongs to this release.
                    if (recordTimer == null) return@setOnTouchListener true
                    recordTimer?.cancel()
                    val duration = System.currentTimeMillis() - recordStartTime
                    if (isCancelled) {
                        holdingView.visibility = INVISIBLE
                        startView.visibility = VISIBLE
                        cancelView.visibility = INVISIBLE
                        holdingIcon.visibility = INVISIBLE

                        val newParams = container.layoutParams
                        newParams.height = dpToPx(152f).toInt()
                        container.layoutParams = newParams

                        onRecordVoiceEventListener?.onCancel()
                    } else {
                        holdingView.visibility = INVISIBLE
                        startView.visibility = VISIBLE
                        cancelView.visibility = INVISIBLE
                        holdingIcon.visibility = INVISIBLE

                        val newParams = container.layoutParams
                        newParams.height = dpToPx(152f).toInt()
                        container.layoutParams = newParams

                        // A hold of 999 ms or less ends as onCancel. From 1000 ms on it ends as
                        // onEnd.
                        if (duration >= MIN_RECORD_DURATION) {
                            onRecordVoiceEventListener?.onEnd()
                        } else {
                            Log.d("onRecordVoiceEventListener", "onRecordVoiceEventListener=onCancel")
                            onRecordVoiceEventListener?.onCancel()
                        }
                    }
                    true
                }

                // A system cancel always reports onCancel, even for a hold longer than
                // MIN_RECORD_DURATION.
                MotionEvent.ACTION_CANCEL -> {
                    holdingIcon.animate().y(holdingIconStartY).setDuration(150).start()
                    recordTimer?.cancel()
                    holdingView.visibility = INVISIBLE
                    startView.visibility = VISIBLE
                    cancelView.visibility = INVISIBLE
                    holdingIcon.visibility = INVISIBLE
                    val newParams = container.layoutParams
                    newParams.height = dpToPx(152f).toInt()
                    container.layoutParams = newParams

                    onRecordVoiceEventListener?.onCancel()
                    true
                }

                else -> false
            }
        }
    }

    /**
     * Constructor taking a default style attribute, passed to LinearLayout. The rest of the setup
     * matches the other two constructors.
     */
    @SuppressLint("ClickableViewAccessibility")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(getContext(), R.layout.record_voice, this)
        orientation = VERTICAL

        recordPressArea = findViewById(R.id.im_sdk_record_press_area)
        holdingView = findViewById(R.id.im_sdk_record_voice_holding)
        startView = findViewById(R.id.im_sdk_record_voice_start)
        cancelView = findViewById(R.id.im_sdk_record_voice_cancel)
        recordingTimeView = findViewById(R.id.im_sdk_record_voice_holding_text)
        container = findViewById(R.id.im_sdk_record_voice_container)
        holdingIcon = findViewById(R.id.im_sdk_record_voice_holding_icon)

        try {
            val avertastRegular =
                ResourcesCompat.getFont(context, R.font.avertastdpe_regular)
            recordingTimeView.typeface = avertastRegular
            findViewById<TextView>(R.id.im_sdk_record_voice_text).typeface = avertastRegular
            findViewById<TextView>(R.id.im_sdk_record_voice_cancel_text).typeface = avertastRegular
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Installs the same touch handling. All three constructors write to the same shared
        // fields.
        recordPressArea.setOnTouchListener { _, event ->

            when (event?.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    startY = event.rawY
                    isCancelled = false

                    recordStartTime = System.currentTimeMillis()

                    holdingIconStartY = holdingIcon.y
                    holdingIconOffset = event.rawY

                    holdingIcon.setImageResource(R.drawable.im_record_voice_holding)

                    holdingView.visibility = VISIBLE
                    startView.visibility = INVISIBLE
                    cancelView.visibility = INVISIBLE
                    holdingIcon.visibility = VISIBLE

                    val newParams = container.layoutParams
                    newParams.height = dpToPx(208f).toInt()
                    container.layoutParams = newParams

                    onRecordVoiceEventListener?.onStart()
                    recordTimer?.cancel()
                    // At 59 s in, about 1000 ms remain, giving elapsed 59 and "00:59". onFinish
                    // then writes "01:00".
                    recordTimer = object : CountDownTimer(MAX_RECORD_DURATION, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            val elapsed = (MAX_RECORD_DURATION - millisUntilFinished) / 1000
                            recordingTimeView.text = formatTime(elapsed)
                        }

                        // Reports onEnd when the 60 seconds expire even if the finger is still
                        // down. A later ACTION_UP only animates the icon back.
                        override fun onFinish() {
                            recordTimer = null
                            recordingTimeView.text = formatTime(MAX_RECORD_DURATION/1000)
                            holdingView.visibility = INVISIBLE
                            startView.visibility = VISIBLE
                            cancelView.visibility = INVISIBLE
                            holdingIcon.visibility = INVISIBLE

                            val newParams = container.layoutParams
                            newParams.height = dpToPx(152f).toInt()
                            container.layoutParams = newParams

                            onRecordVoiceEventListener?.onEnd()
                        }
                    }.start()

                    true
                }

                MotionEvent.ACTION_MOVE -> {
                    val currentY = event.rawY
                    val deltaY = startY - currentY

                    // Outside the cancel state, a finger moved 40px down moves the icon 40px down
                    // until it reaches the container's lower bound.
                    if (!isCancelled) {
                        val moveBy = currentY - holdingIconOffset
                        val targetY = holdingIconStartY + moveBy
                        val clampedY = targetY.coerceIn(
                            0f,
                            container.height.toFloat() - holdingIcon.height
                        )
                        holdingIcon.y = clampedY
                    }
                    // Sliding up more than 50dp from the press point switches to cancel mode
                    if (deltaY > dpToPx(50f)) {
                        // At density 2, the cancel state begins once the finger is more than 100px
                        // above the press point.
                        if (!isCancelled) {
                            isCancelled = true
                            holdingView.visibility = INVISIBLE
                            startView.visibility = INVISIBLE
                            cancelView.visibility = VISIBLE
                            holdingIcon.visibility = VISIBLE
                            onRecordVoiceEventListener?.onCancelPreview()

                            holdingIcon.setImageResource(R.drawable.im_record_voice_cancel)
                        }
                    } else {
                        if (isCancelled) {
                            isCancelled = false
                            holdingView.visibility = VISIBLE
                            startView.visibility = INVISIBLE
                            cancelView.visibility = INVISIBLE
                            holdingIcon.visibility = VISIBLE
                            onRecordVoiceEventListener?.onResumePreview()

                            holdingIcon.setImageResource(R.drawable.im_record_voice_holding)
                        }
                    }

                    true
                }

                MotionEvent.ACTION_UP -> {
                    holdingIcon.animate().y(holdingIconStartY).setDuration(150).start()
                    // Once the countdown has finished and cleared recordTimer, this release only
                    // animates the icon and consumes the event.
                    if (recordTimer == null) return@setOnTouchListener true
                    recordTimer?.cancel()
                    val duration = System.currentTimeMillis() - recordStartTime
                    if (isCancelled) {
                        holdingView.visibility = INVISIBLE
                        startView.visibility = VISIBLE
                        cancelView.visibility = INVISIBLE
                        holdingIcon.visibility = INVISIBLE

                        val newParams = container.layoutParams
                        newParams.height = dpToPx(152f).toInt()
                        container.layoutParams = newParams

                        onRecordVoiceEventListener?.onCancel()
                    } else {
                        holdingView.visibility = INVISIBLE
                        startView.visibility = VISIBLE
                        cancelView.visibility = INVISIBLE
                        holdingIcon.visibility = INVISIBLE

                        val newParams = container.layoutParams
                        newParams.height = dpToPx(152f).toInt()
                        container.layoutParams = newParams

                        // The hold is measured from recordStartTime with the wall clock, so a
                        // release 1500 ms after the press reports onEnd.
                        if (duration >= MIN_RECORD_DURATION) {
                            onRecordVoiceEventListener?.onEnd()
                        } else {
                            Log.d("onRecordVoiceEventListener", "onRecordVoiceEventListener=onCancel")
                            onRecordVoiceEventListener?.onCancel()
                        }
                    }
                    true
                }

                // The timer is stopped and the start state restored before onCancel is reported,
                // so the listener sees the view already reset.
                MotionEvent.ACTION_CANCEL -> {
                    holdingIcon.animate().y(holdingIconStartY).setDuration(150).start()
                    recordTimer?.cancel()
                    holdingView.visibility = INVISIBLE
                    startView.visibility = VISIBLE
                    cancelView.visibility = INVISIBLE
                    holdingIcon.visibility = INVISIBLE
                    val newParams = container.layoutParams
                    newParams.height = dpToPx(152f).toInt()
                    container.layoutParams = newParams

                    onRecordVoiceEventListener?.onCancel()
                    true
                }

                else -> false
            }
        }
    }
}
