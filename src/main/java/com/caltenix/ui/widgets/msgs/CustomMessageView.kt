/*
 * Hosts a CustomMsgBodyView that paints its own background, so the outer padding is dropped and
 * the status view is laid over the body's bottom-end corner. The body controls the status view's
 * alpha through a callback and can choose the status colour from the read state. receiverName must
 * be set before binding, because onBody copies it into the body.
 */
package com.caltenix.ui.widgets.msgs

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.caltenix.ui.R
import com.caltenix.ui.adapter.MsgViewHolder
import com.caltenix.ui.bean.msg.Msg
import com.caltenix.ui.utils.SizeUtils

class CustomMessageView : BaseContentMessageView<CustomMsgBodyView> {

    var receiverName: String? = null
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Holds the last bound message, which layoutStatusView reads for the read state; null counts
     * as unread.
     */
    private var lastMsg: Msg? = null

    override fun onCreateContentView(): CustomMsgBodyView = CustomMsgBodyView(context)

    override fun onBody(msg: Msg) {
        lastMsg = msg
        hideExtraView() // 隐藏父布局的view padding。因为弟布局设置了背景
        statusView.alpha = 1F // 原来的statusView不透明
        contentView.statusViewUpdater = {
            statusView.alpha = it
        }
        contentView.receiverName = receiverName
        contentView.setupMsg(msg)
    }

    override fun updatePart(item: Msg, position: Int, payload: Any?) {
        lastMsg = item
        // A status change rebuilds the body as well, and the base call then refreshes the status
        // view and lays the children out again.
        if (payload == MsgViewHolder.PAYLOAD_MSG_STATUS) {
            contentView.setupMsg(item)
        }
        super.updatePart(item, position, payload)
    }
     override fun layoutStatusView() {
        statusView.apply {
            val lp = this.layoutParams as ConstraintLayout.LayoutParams
            lp.topToBottom = NO_ID
            lp.bottomToBottom = this@CustomMessageView.contentView.id
            lp.endToEnd = this@CustomMessageView.contentView.id
            lp.bottomMargin = SizeUtils.dp2Px(this@CustomMessageView.context, 12)
            lp.rightMargin = SizeUtils.dp2Px(this@CustomMessageView.context, 12)
            this.layoutParams = lp
        }

        // The colour falls back to transfer_text when the body gives no preference, and
        // bringToFront keeps the status view drawn above the body it overlaps.
        val isRead = lastMsg?.message?.isRead == true
         val colorRes = contentView.getPreferredStatusColor(isRead) ?: R.color.transfer_text
         statusView.setTextColor(colorRes)
         statusView.setImageColor(colorRes)
         statusView.bringToFront()
    }
}
