/*
 * Declares the callbacks through which the SDK reports feed, message, reaction, pin,
 * upload-progress, login and error events. It extends OnOriginCallback, so one listener also
 * receives raw string data.
 */
package com.tortara.sdk.listeners

import com.tortara.sdk.IMSDK
import com.tortara.sdk.bean.FeedMessage

interface IMEventListener : OnOriginCallback{
    fun onMessageChange()
    fun onFeedMessage(feedId: String, message: FeedMessage)
    fun onFeedUnreadCountChange(feedId: String, unreadCount: Int)
    fun onFeedsUpdate()
    /**
     * The opType value is limited to the constants of the IMSDK.OpType annotation. The position
     * may be null.
     */
    fun onFeedUpdate(feedId: String, @IMSDK.OpType opType: Int, position: Int?)
    fun onFeedCreateOrUpdate()
    fun onSdkError(status: Int, error: String?)
    fun onJumpMessage(targetMsgId: String?, targetMsgPos: Int?)
    fun onUserLogin()
    fun onAddMessageChange(message: FeedMessage)
    fun onMessageUploadProgress(feedId: String, messageId: String, progress: Double)
    fun onReactionChange(feedId: String, position: Int)
    fun onPinMessages(type: Int, targetMsgId: String?, targetMsgPos: Int?)
    fun onPinRefresh(feedId: String?)
    /**
     * This is the only callback with a default body, so implementers may leave it out.
     */
    fun onLoginUserUpdate() {}
}
