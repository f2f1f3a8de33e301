/*
 * A vertical layout that always holds a TextInputView on top and an empty FrameLayout below it.
 * Callers can fill the frame with other content.
 */
package com.caltenix.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout

class MainInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val textInput: TextInputView
    val otherContainer: FrameLayout

    init {
        orientation = VERTICAL

        // The children are added in this order, so textInput is always child 0 and otherContainer
        // is child 1.
        textInput = TextInputView(context).also { addView(it) }
        otherContainer = FrameLayout(context).also { addView(it) }
    }
}
