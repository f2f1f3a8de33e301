/*
 * Shows one child view for a custom message and rebuilds it only when the message's custom type
 * changes, so a recycled row keeps its child across messages of the same type. setupMsg reads the
 * type from the custom bean, using -1 when there is no bean. It swaps the child through
 * updateViewHierarchy and createChildView, then binds it in bindViewData. A child that implements
 * ICustomMsgBinder gets the bean together with receiverName and statusViewUpdater, while a
 * DefaultMsgView gets the raw content string.
 */
package com.caltenix.ui.widgets.msgs

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tortara.sdk.bean.msg.CustomMessage
import com.tortara.sdk.bean.msg.custom_msg.CustomBaseMessage
import com.caltenix.ui.bean.msg.Msg
import com.caltenix.ui.widgets.msgs.custom_msgs.DefaultMsgView
import com.caltenix.ui.widgets.msgs.custom_msgs.GroupCardMsgView
import com.caltenix.ui.widgets.msgs.custom_msgs.LuckyBoxMsgView
import com.caltenix.ui.widgets.msgs.custom_msgs.TransferMsgView

class CustomMsgBodyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : IMMessageView(context, attrs, defStyleAttr) {

    private var currentChildView: View? = null
    /**
     * -1 is also the type of a message with no custom bean, so on the first bind the null check on
     * currentChildView is what forces the child to be built.
     */
    private var currentType: Int = -1

    var statusViewUpdater:((newAlpha: Float)->Unit)? = null

    var receiverName: String? = null
    fun getPreferredStatusColor(isRead: Boolean): Int? {
        // Gives null when the current child is absent or does not implement ICustomMsgBinder.
        return (currentChildView as? ICustomMsgBinder)?.getPreferredStatusColor(isRead)
    }

    /**
     * Without a custom bean the row falls back to a DefaultMsgView bound to the raw content.
     */
    override fun setupMsg(msg: Msg, showProfile: Boolean, isGroup: Boolean) {
        val data = msg.message.customBaseBean
        val newType = data?.customType ?: -1

        // Example: a row that showed type 2 and now gets type 0 drops its LuckyBoxMsgView and
        // builds a TransferMsgView, while two type-0 messages in a row reuse the same child.
        if (currentType != newType || currentChildView == null) {
            updateViewHierarchy(newType)
        }
        bindViewData(currentChildView, data, msg)
    }

    private fun updateViewHierarchy(newType: Int) {
        removeAllViews()
        val newChild = createChildView(newType)

        val params = LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        )
        addView(newChild, params)

        currentChildView = newChild
        currentType = newType
    }

    private fun bindViewData(view: View?, bean: CustomBaseMessage?, originMsg: Msg) {
        if (view == null) return

        when {
            view is ICustomMsgBinder && bean != null -> {
                view.bindData(originMsg, bean, receiverName, statusViewUpdater)
            }

            view is DefaultMsgView -> {
                // Falls back to "{}" when the payload is not a CustomMessage or its content is
                // null.
                val rawContent = (originMsg.message.msg as? CustomMessage)?.content ?: "{}"
                view.bind(rawContent)
            }

            else -> {}
        }
    }

    private fun createChildView(type: Int): View {
        // Any type number not listed here, including -1, gets a DefaultMsgView.
        return when (type) {
            2 -> LuckyBoxMsgView(context)
            0 -> TransferMsgView(context)
            3 -> GroupCardMsgView(context)
            else -> DefaultMsgView(context)
        }
    }
}
