/*
 * Adds a pay entry to the chat media source list. Tapping it runs a launched block on the host
 * that reads the receiver's avatar, name, feed id and wallet id from the ChatFragment. It packs
 * them with a new TransferInfo serialized to JSON into an event map and sends that map under
 * RNEventName.ON_IM_EVENT. Once that block finishes, the host's reply message is cleared.
 */
package com.caltenix.ui.plugin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tortara.sdk.bean.RNEventName
import com.tortara.sdk.bean.msg.custom_msg.TransferInfo
import com.caltenix.ui.ChatFragment
import com.caltenix.ui.R
import com.caltenix.ui.widgets.MediaSourceItemView

class TransferMoneyPlugin : MediaPlugin() {
  override fun onCreate(host: Host, savedInstanceState: Bundle?) {
    super.onCreate(host, savedInstanceState)
  }

  override fun onDestroy() {
    super.onDestroy()
  }

  override fun onCreateView(layoutInflater: LayoutInflater, parent: ViewGroup): View {
    return MediaSourceItemView(context = parent.context).also {
      it.setup(
        R.drawable.im_sdk_pay_icon,
        R.string.source_pay
      )
      it.setOnClickListener {
        host?.apply {
          launch {
            // Inside apply, host resolves to the Host's own host property, not the plugin's. If
            // that is not a ChatFragment, the block ends with null and no event is sent.
            val chatFragment = host as? ChatFragment ?: return@launch null
            val transferInfo = TransferInfo()
            val eventMap = mapOf<String, Any>(
              "customType" to 0,
              "receiveUserAvatar" to chatFragment.receiveUserAvatar,
              "receiverUserName" to chatFragment.receiverName,
              "feedId" to chatFragment.feedId,
              "cwalletId" to chatFragment.cwalletId,
              "data" to transferInfo.getAsJsonString()
            )
            chatFragment.sendEvent(RNEventName.ON_IM_EVENT.eventName, eventMap)
          }.then {
            // The label is needed because a bare host here would again mean the Host's inner
            // property, not the plugin's Host.
            this@TransferMoneyPlugin.host?.clearReplyMsg()
          }
        }
      }
    }
  }

}
