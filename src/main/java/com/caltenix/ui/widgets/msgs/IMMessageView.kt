/*
 * Base layout for a chat message row whose subclasses render a Msg in setupMsg. The one-argument
 * overload passes showProfile true and isGroup false. updatePart does nothing unless it is
 * overridden.
 */
package com.caltenix.ui.widgets.msgs

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.caltenix.ui.bean.msg.Msg

abstract class IMMessageView : ConstraintLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    abstract fun setupMsg(msg: Msg, showProfile: Boolean = true, isGroup: Boolean = false)
    fun setupMsg(msg: Msg) {
        setupMsg(msg, true, false)
    }

    open fun updatePart(item: Msg, position: Int, payload: Any?) {

    }
}
