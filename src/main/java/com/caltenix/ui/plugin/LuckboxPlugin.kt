/*
 * Adds a lucky box entry to the media source panel. Clicking it sends an ON_IM_EVENT event with
 * customType 2, carrying the receiver's avatar and name, the feed and cwallet ids and a fresh
 * LuckboxInfo. It then clears the pending reply message. The lifecycle overrides only defer to the
 * base class.
 */
package com.caltenix.ui.plugin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tortara.sdk.bean.RNEventName
import com.tortara.sdk.bean.msg.custom_msg.LuckboxInfo
import com.caltenix.ui.ChatFragment
import com.caltenix.ui.R
import com.caltenix.ui.widgets.MediaSourceItemView

class LuckboxPlugin : MediaPlugin() {
    override fun onCreate(host: Host, savedInstanceState: Bundle?) {
        super.onCreate(host, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(layoutInflater: LayoutInflater, parent: ViewGroup): View {
        val itemView = MediaSourceItemView(parent.context)
        itemView.setup(R.drawable.im_sdk_lucky_box_plugin_icon, R.string.source_lucky_box)
        itemView.setOnClickListener {
            // When the plugin has no host attached, the click does nothing.
            host?.run {
                launch {
                    // Resolves to the host fragment of the captured Host
                    val fragment = host as? ChatFragment
                    // If the host fragment is not a ChatFragment, no event is sent.
                    fragment?.run {
                        val luckboxInfo = LuckboxInfo()
                        // A new LuckboxInfo is built on every click and sent as JSON under the
                        // data key.
                        sendEvent(RNEventName.ON_IM_EVENT.eventName, mapOf(
                            "customType" to 2,
                            "receiveUserAvatar" to receiveUserAvatar,
                            "receiverUserName" to receiverName,
                            "feedId" to feedId,
                            "cwalletId" to cwalletId,
                            "data" to luckboxInfo.getAsJsonString()
                        ))
                    }
                }.then { this@LuckboxPlugin.host?.clearReplyMsg() }
            }
        }
        return itemView
    }
}
