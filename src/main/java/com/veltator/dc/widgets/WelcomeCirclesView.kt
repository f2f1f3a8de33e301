/*
 * Draws four concentric outlined rings whose shared center lies beyond the right edge of the view,
 * so only their arcs reaching into it are visible. Stroke widths come from dp values converted to
 * pixels, while radii scale with the canvas width. In onDraw the two lists are paired by index,
 * and the single Paint has its stroke width reset for each ring.
 */
package com.veltator.dc.widgets

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.veltator.dc.utils.DisplayUtils

class WelcomeCirclesView : View {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Pixel stroke widths for the rings, from inner to outer; entry i pairs with circleDefRx[i].
     */
    private val borderWidths = arrayListOf<Float>(
        DisplayUtils.dp2px(context, 13f),
        DisplayUtils.dp2px(context, 5f),
        DisplayUtils.dp2px(context, 8f),
        DisplayUtils.dp2px(context, 6f)
    )
    /**
     * Radius factors, divided by 428 and multiplied by canvas width in onDraw; this list needs at
     * least as many entries as borderWidths.
     */
    private val circleDefRx= arrayListOf<Float>(195f,208f,239.5f,318f)
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // Stroke style makes each circle an outline rather than a filled disc.
        style = Paint.Style.STROKE
        color = Color.parseColor("#FCFDFF")
    }
    private val animator: ValueAnimator = ObjectAnimator.ofFloat(0f).apply {
        addUpdateListener { animation ->
            animValue = animation.animatedValue as Float
        }
    }

    private var animValue : Float = 0f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = canvas.width.toFloat()
        val h = canvas.height.toFloat()
        // 计算平移后的圆心坐标
        val cx = w + w * 0.36448598f
        val cy = h * 0.41468683f
        // 绘制四层同心圆环
        borderWidths.forEachIndexed { index, borderWidth ->
            paint.strokeWidth = borderWidth
            // At w = 1080 the first ring has radius 195 / 428 * 1080 ≈ 492 px, and the last has
            // about 802 px, reaching left to about 671 px.
            val radius = (circleDefRx[index] / 428f) * w
            canvas.drawCircle(cx, cy, radius, paint)
        }
    }
}
