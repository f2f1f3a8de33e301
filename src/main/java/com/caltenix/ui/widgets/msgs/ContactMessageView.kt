/*
 * Shows a shared contact card inside the standard bubble. The body is a ContactMsgBodyView that
 * fills itself from the message, and the status view is moved into the bubble's bottom-end corner
 * instead of sitting under the body.
 */
package com.caltenix.ui.widgets.msgs

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.caltenix.ui.bean.msg.Msg

class ContactMessageView : BaseContentMessageView<ContactMsgBodyView> {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onCreateContentView(): ContactMsgBodyView {
        return ContactMsgBodyView(context)
    }

    override fun onBody(msg: Msg) {
        contentView.setupMsg(msg)
    }

    /**
     * Clears the base top and start links, so the status overlaps the card's bottom-end corner
     * rather than stacking below it.
     */
    override fun layoutStatusView() {
        statusView.apply {
            val lp = this.layoutParams as ConstraintLayout.LayoutParams
            lp.startToEnd = NO_ID
            lp.topToBottom = NO_ID
            lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            this.layoutParams = lp
        }
    }
}
