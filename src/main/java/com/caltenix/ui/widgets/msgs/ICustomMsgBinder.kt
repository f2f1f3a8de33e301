/*
 * Lets a custom message child receive its bean and callbacks, and optionally supply a status
 * colour that defaults to null.
 */
package com.caltenix.ui.widgets.msgs

import com.tortara.sdk.bean.msg.custom_msg.CustomBaseMessage
import com.caltenix.ui.bean.msg.Msg

interface ICustomMsgBinder {
    fun getPreferredStatusColor(isRead: Boolean): Int?{
        return null
    }
    fun bindData(originMsg: Msg, baseMessage: CustomBaseMessage, receiverName: String? = null, onUpdateStatus: ((Float) -> Unit)? = null)
}
