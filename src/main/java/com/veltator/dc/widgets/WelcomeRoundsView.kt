/*
 * Shows rounds as filled circles in the primary color, in rows of six, drawing one per completed
 * round up to progress. setRounds stores the total and the progress, then asks for a remeasure and
 * a redraw. onMeasure derives the circle size and gap from the width and takes the height from
 * max. onDraw reuses those sizes to place each circle in its grid cell.
 */
package com.veltator.dc.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.veltator.dc.R

class WelcomeRoundsView : View {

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

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.primaryC)
    }
    /**
     * max only decides the row count in onMeasure, and progress is how many circles onDraw paints.
     */
    var max: Int = 0
    var progress = 0

    var itemSize = 0f
    var itemSpace = 0f
    /**
     * Circles per row, used by both sizing and placement.
     */
    val LINE_MAX_SIZE = 6

    /**
     * 设置轮数
     */
    fun setRounds(max: Int = LINE_MAX_SIZE, progress: Int = 1) {
        this.max = max
        this.progress = progress
        // A remeasure is needed because the height depends on max; invalidate repaints for the new
        // progress.
        requestLayout()
        invalidate()
    }


    // itemSize = 40
    // itemSpace = 24
    // 默认布局6个为一行
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec)
        // Six circles plus five gaps fill the width exactly: 40 / 360 * 1080 gives 120 px circles
        // with 72 px gaps.
        itemSize = 40f / (LINE_MAX_SIZE * 40 + (LINE_MAX_SIZE - 1) * 24f) * maxWidth
        itemSpace = (itemSize * 24f) / 40f
        // 高度
        // Rows needed for max items: max 7 gives 2 rows, 312 px tall at 1080 px. The height spec
        // is ignored.
        val line = (max - 1) / LINE_MAX_SIZE + 1;
        // For max 0, (0 - 1) / 6 truncates to 0, so one row of itemSize height is still reserved.
        val height = (if (line > 1) (line * itemSize + (line - 1) * itemSpace) else itemSize).toInt();

        setMeasuredDimension(maxWidth, height)
    }

    /**
     * 默认布局6个为一行
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A progress of 0 or less draws nothing; circle i goes to column (i - 1) % 6 and row (i -
        // 1) / 6, so i = 8 at 1080 px is centered at (252, 252).
        for (i in 1..progress) {
            val column = (i - 1) % LINE_MAX_SIZE
            val line = (i - 1) / LINE_MAX_SIZE

            canvas.drawCircle(
                column * (itemSize + itemSpace) + itemSize / 2,
                line * (itemSpace + itemSize) + itemSize / 2,
                itemSize / 2,
                paint
            )
        }
    }
}
