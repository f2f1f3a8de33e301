/*
 * Draws a horizontal slider from 1 to 100, made of rounded bar segments between five evenly spaced
 * dots plus a round thumb, and lets the user drag the thumb. Touch input goes through
 * updateProgress, which maps the x position to a value, plays a haptic tick when a dot value is
 * crossed, stores the value in mProgress and tells the listener. onDraw then maps mProgress back
 * to an x position. The geometry fields are filled in onSizeChanged, and drawing and touch mapping
 * depend on them. Paint colours come from updateColors, which picks a light or dark set from a
 * stored theme preference or the system night mode.
 */
package com.pellavio.rn.widgets

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.roundToInt

class DragProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // --- 尺寸配置 ---
    private val thumbRadius: Float = dp(6f)
    private val thumbStrokeWidth: Float = dp(1f)
    private val pointRadius: Float = dp(2f)
    /**
     * Horizontal inset of the track on both sides; the touch hit test also widens by this amount.
     */
    private val padding: Float = dp(0f)
    private val segmentGap: Float = dp(2f)
    /**
     * Bars span mCenterY plus or minus this value, so they are 4dp thick.
     */
    private val barHeightHalf: Float = dp(2f)

    // --- 颜色配置（动态切换） ---
    private val LIGHT_FILLED          = 0xFFBADE8B.toInt()
    private val LIGHT_UNFILLED        = 0x1A000000
    private val LIGHT_DOT_PASSED      = 0xFF77AA00.toInt()
    private val LIGHT_DOT_UNPASSED    = 0x3D000000
    private val LIGHT_HALO            = 0x1A000000
    private val LIGHT_THUMB_FILL      = 0xFFFCFCFD.toInt()
    private val LIGHT_THUMB_STROKE    = 0xFFB9BBC6.toInt()

    private val DARK_FILLED           = 0xFF3C560F.toInt()
    private val DARK_UNFILLED         = 0x1AFFFFFF
    private val DARK_DOT_PASSED       = 0xFF89C301.toInt()
    private val DARK_DOT_UNPASSED     = 0x3DFFFFFF
    private val DARK_HALO             = 0x1AFFFFFF
    private val DARK_THUMB_FILL       = 0xFFFCFCFD.toInt()
    private val DARK_THUMB_STROKE     = 0xFF5A6165.toInt()

    // --- 核心参数 ---
    private val minProgress = 1
    private val maxProgress = 100
    private val pointCount = 5
    /**
     * Progress values that sit exactly under each dot, used only for the haptic check;
     * index/(pointCount-1) spreads them over the range, so with 1..100 and five dots they are 1,
     * 26 (from 25.75), 51 (50.5 rounds up), 75 (from 75.25) and 100.
     */
    private val dotTargets = (0 until pointCount).map { index ->
        ((minProgress + (maxProgress - minProgress) * (index.toFloat() / (pointCount - 1)))).roundToInt()
    }.toSet()

    // --- 主题常量 ---
    private val PREFS_NAME = "_tl_conf"
    private val KEY_THEME = "theme"

    // --- 内部状态 ---
    private var mProgress: Int = minProgress

    // Ignored while the user is dragging the thumb
    var progress: Int
        get() = mProgress
        set(value) {
            if (isDragging) return
            // Out-of-range values are clamped, so 0 becomes 1 and 250 becomes 100; this setter
            // never calls the listener, so only drags produce change events.
            val newProgress = value.coerceIn(minProgress, maxProgress)
            if (mProgress != newProgress) {
                mProgress = newProgress
                invalidate()
            }
        }

    /**
     * Layout geometry in pixels, all zero until onSizeChanged runs; mStartX and mTrackWidth define
     * the track that both drawing and touch mapping use.
     */
    private var mViewWidth: Float = 0f
    private var mViewHeight: Float = 0f
    private var mStartX: Float = 0f
    private var mCenterY: Float = 0f
    private var mTrackWidth: Float = 0f
    /**
     * True from an accepted ACTION_DOWN until the following UP or CANCEL; while true it blocks
     * writes to progress and shows the halo.
     */
    var isDragging = false
        private set

    // --- 画笔 ---
    private val filledPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val unfilledPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val dotPassedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val dotUnpassedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val haloPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val thumbStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = thumbStrokeWidth
    }
    /**
     * Fixed translucent fill that updateColors leaves alone, drawn 1dp below the thumb as a
     * shadow.
     */
    private val thumbShadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0x40000000
        style = Paint.Style.FILL
    }

    private val haloRadius: Float = dp(14f)
    /**
     * Reused for every bar segment, so drawing allocates no rectangle per segment.
     */
    private val tempRectF = RectF()

    private var listener: OnProgressChangeListener? = null

    private fun dp(value: Float): Float = value * context.resources.displayMetrics.density

    /**
     * Colours must be set before the first draw; attach and configuration changes run updateColors
     * again so a changed theme is picked up.
     */
    init {
        updateColors()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateColors()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateColors()
    }

    /**
     * Reads the preference on every call: a stored theme of 1 forces light, 2 forces dark, and any
     * other or missing value (default 0) falls back to the night-mode flag of the current
     * configuration.
     */
    private fun isDarkMode(): Boolean {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return when (prefs.getInt(KEY_THEME, 0)) {
            1 -> false
            2 -> true
            else -> (context.resources.configuration.uiMode and
                    Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        }
    }

    private fun updateColors() {
        val isDark = isDarkMode()
        
        var changed = false
        // Each call sits to the left of the || so it always runs; with changed on the left, the
        // remaining paints would be skipped once one had changed.
        changed = updatePaintColor(filledPaint, if (isDark) DARK_FILLED else LIGHT_FILLED) || changed
        changed = updatePaintColor(unfilledPaint, if (isDark) DARK_UNFILLED else LIGHT_UNFILLED) || changed
        changed = updatePaintColor(dotPassedPaint, if (isDark) DARK_DOT_PASSED else LIGHT_DOT_PASSED) || changed
        changed = updatePaintColor(dotUnpassedPaint, if (isDark) DARK_DOT_UNPASSED else LIGHT_DOT_UNPASSED) || changed
        changed = updatePaintColor(haloPaint, if (isDark) DARK_HALO else LIGHT_HALO) || changed
        changed = updatePaintColor(thumbPaint, if (isDark) DARK_THUMB_FILL else LIGHT_THUMB_FILL) || changed
        changed = updatePaintColor(thumbStrokePaint, if (isDark) DARK_THUMB_STROKE else LIGHT_THUMB_STROKE) || changed
        // Repaints only when at least one colour really differs, so repeated callbacks with the
        // same theme cause no redraw.
        if (changed) invalidate()
    }

    private fun updatePaintColor(paint: Paint, targetColor: Int): Boolean {
        if (paint.color != targetColor) {
            paint.color = targetColor
            return true
        }
        return false
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mViewWidth = w.toFloat()
        mViewHeight = h.toFloat()
        mCenterY = mViewHeight / 2f
        mStartX = padding
        mTrackWidth = mViewWidth - 2 * padding
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Asks for enough height to hold the full halo diameter plus 8dp; resolveSize lets the
        // parent's height spec override it.
        val desiredHeight = (haloRadius * 2 + dp(8f)).toInt()
        setMeasuredDimension(widthMeasureSpec, resolveSize(desiredHeight, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        // Inverse of updateProgress: progress 51 on a 400px track gives (51-1)/99*400, about 202px
        // from mStartX.
        val thumbX = mStartX + ((progress - minProgress).toFloat() / (maxProgress - minProgress)) * mTrackWidth

        // Every segment is painted in the unfilled colour first, then painted again in the filled
        // colour clipped to the left of the thumb, so the segment under the thumb can be partly
        // filled.
        drawBars(canvas, unfilledPaint)
        val saveCount = canvas.save()
        canvas.clipRect(0f, 0f, thumbX, mViewHeight)
        drawBars(canvas, filledPaint)
        // Restoring removes the clip before the dots and thumb are drawn, so they are not cut off
        // at thumbX.
        canvas.restoreToCount(saveCount)

        drawDots(canvas, thumbX)

        // The halo is drawn under the thumb and only while dragging; the shadow, fill and outline
        // follow in that order.
        if (isDragging) canvas.drawCircle(thumbX, mCenterY, haloRadius, haloPaint)
        canvas.drawCircle(thumbX, mCenterY + dp(1f), thumbRadius, thumbShadowPaint)
        canvas.drawCircle(thumbX, mCenterY, thumbRadius, thumbPaint)
        canvas.drawCircle(thumbX, mCenterY, thumbRadius, thumbStrokePaint)
    }

    private fun drawBars(canvas: Canvas, paint: Paint) {
        val segmentWidth = mTrackWidth / (pointCount - 1)
        for (i in 0 until pointCount - 1) {
            // Each of the four segments runs between two dot centres and is shortened at both ends
            // by pointRadius plus segmentGap, leaving a gap around every dot; on a 400px track at
            // density 1, segment 0 spans 4 to 96.
            val startX = mStartX + i * segmentWidth + pointRadius + segmentGap
            val endX = mStartX + (i + 1) * segmentWidth - pointRadius - segmentGap
            tempRectF.set(startX, mCenterY - barHeightHalf, endX, mCenterY + barHeightHalf)
            canvas.drawRoundRect(tempRectF, dp(2f), dp(2f), paint)
        }
    }

    private fun drawDots(canvas: Canvas, thumbX: Float) {
        val segmentWidth = mTrackWidth / (pointCount - 1)
        for (i in 0 until pointCount) {
            val cx = mStartX + i * segmentWidth
            // A dot counts as passed when its centre is at or left of the thumb, so the first dot
            // is always passed, because the minimum progress puts the thumb on it.
            val paint = if (cx <= thumbX) dotPassedPaint else dotUnpassedPaint
            canvas.drawCircle(cx, mCenterY, pointRadius, paint)
        }
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Accepts touches within twice the halo radius above or below the centre line and
                // anywhere across the track; the thumb jumps to the touch point rather than having
                // to be grabbed.
                val verticalOk = abs(event.y - mCenterY) <= haloRadius * 2
                val horizontalOk = event.x >= mStartX - padding && event.x <= mStartX + mTrackWidth + padding
                if (verticalOk && horizontalOk) {
                    isDragging = true
                    // Keeps a scrolling parent from intercepting the MOVE events that follow, for
                    // as long as the drag lasts.
                    parent?.requestDisallowInterceptTouchEvent(true)
                    // Start is reported before the first updateProgress, so listeners get
                    // onStartTrackingTouch ahead of any change from this drag.
                    listener?.onStartTrackingTouch()
                    updateProgress(event.x)
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (isDragging) {
                    updateProgress(event.x)
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isDragging) {
                    isDragging = false
                    parent?.requestDisallowInterceptTouchEvent(false)
                    // onStopTrackingTouch gets the final value even if no change event fired
                    // during the drag; invalidate then removes the halo.
                    listener?.onStopTrackingTouch(progress)
                    invalidate()
                    return true
                }
            }
        }
        // Touches outside the hit area, and MOVE or UP events with no drag in progress, fall
        // through to the default View handling.
        return super.onTouchEvent(event)
    }

    private fun updateProgress(touchX: Float) {
        // Clamping keeps the ratio within 0..1 when the finger leaves the track; on a 400px track
        // x = 200 gives ratio 0.5, and 0.5*99+1 = 50.5 rounds to 51.
        val coercedX = touchX.coerceIn(mStartX, mStartX + mTrackWidth)
        val ratio = (coercedX - mStartX) / mTrackWidth
        val newProgress = (ratio * (maxProgress - minProgress) + minProgress).roundToInt()
        if (newProgress != mProgress) {
            // Haptic tick when the thumb passes over one of the dots
            val crossedDot = dotTargets.any { dot ->
                val min = if (newProgress > mProgress) mProgress + 1 else newProgress
                // The checked range runs from just past the old value up to the new one, in either
                // direction: moving from 20 to 30 checks 21..30 and moving from 30 to 20 checks
                // 20..29, and both contain the dot value 26.
                val max = if (newProgress > mProgress) newProgress else mProgress - 1
                dot in min..max
            }
            if (crossedDot) performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
            mProgress = newProgress
            // The listener hears only real changes; the check above filters out the same rounded
            // value repeated across MOVE events.
            listener?.onProgressChanged(newProgress)
            invalidate()
        }
    }

    fun setOnProgressChangeListener(listener: OnProgressChangeListener?) {
        this.listener = listener
    }



    /**
     * DragProgressBarManager implements this to forward value changes and drag start and end to
     * JavaScript.
     */
    interface OnProgressChangeListener {
        fun onProgressChanged(progress: Int)
        fun onStartTrackingTouch()
        fun onStopTrackingTouch(progress: Int)
    }
}
