/*
 * Fills the base message view's content slot with a plain TextView that shows one fixed prompt
 * instead of the message body.
 */
package com.caltenix.ui.widgets.msgs

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import com.caltenix.ui.bean.msg.Msg

class UnknownMessageView : BaseContentMessageView<TextView> {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onCreateContentView(): TextView {
        return TextView(context).apply {
        }
    }

    override fun onBody(msg: Msg) {
        // The msg argument is ignored, so every message gets the same text.
        contentView.text = "Update your app to view this content."
    }

}
