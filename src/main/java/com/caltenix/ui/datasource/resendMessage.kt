package com.caltenix.ui.datasource

import com.tortara.sdk.TypeX
import com.caltenix.ui.bean.msg.Msg

/**
 * 重发消息
 *
 * @param msg 消息bean, 根据此消息bean定位目标消息
 */
internal suspend fun resendMessage(msg: Msg) {
    // The target is found by the feed ID plus the message's id.
    TypeX.resendMessage(msg.feedId, msg.message.id)
}
