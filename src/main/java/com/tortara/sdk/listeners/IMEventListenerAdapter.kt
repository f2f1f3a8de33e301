/*
 * Gives each IMEventListener callback, and onCallback from OnOriginCallback, an empty body, so a
 * subclass overrides only the events it cares about. The class is abstract even though nothing is
 * left unimplemented, which means it can only be used through a subclass or an anonymous object.
 * onLoginUserUpdate is not overridden here and keeps the interface's empty default.
 */
package com.tortara.sdk.listeners

import com.tortara.sdk.IMSDK
import com.tortara.sdk.bean.FeedMessage

abstract class IMEventListenerAdapter: IMEventListener {
    override fun onMessageChange() {
    }

    override fun onFeedMessage(feedId: String, message: FeedMessage) {
    }

    override fun onFeedUnreadCountChange(feedId: String, unreadCount: Int) {
    }

    override fun onFeedsUpdate() {
    }

    override fun onFeedUpdate(feedId: String, @IMSDK.OpType opType: Int, position: Int?) {
    }

    override fun onFeedCreateOrUpdate() {
    }

    override fun onSdkError(status: Int, error: String?) {
    }

    override fun onJumpMessage(targetMsgId: String?, targetMsgPos: Int?) {
    }

    override fun onUserLogin() {
    }

    override fun onAddMessageChange(message: FeedMessage) {
    }

    override fun onMessageUploadProgress(feedId: String, messageId: String, progress: Double) {
    }

    override fun onReactionChange(feedId: String, position: Int) {
    }

    override fun onPinMessages(type: Int, targetMsgId: String?, targetMsgPos: Int?) {
    }

    override fun onPinRefresh(feedId: String?) {
    }

    /**
     * This empty body covers the OnOriginCallback method, so subclasses are not forced to handle
     * raw data.
     */
    override fun onCallback(data: String) {
    }
}
