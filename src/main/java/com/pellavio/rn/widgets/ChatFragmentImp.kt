/*
 * Provides the ChatFragment subclass for the React Native chat view. The instance function packs
 * the chat parameters into the fragment's argument Bundle. Both sendEvent overloads forward events
 * to React Native through the RNFragmentContainer that holds the fragment's root view as a child.
 */
package com.pellavio.rn.widgets

import android.os.Bundle
import android.util.Log
import com.pellavio.utils.convertMapToWritableMap
import com.caltenix.ui.ChatFragment

class ChatFragmentImp: ChatFragment() {
    companion object {
        fun instance(
            feedId: String,
            receiverName: String?,
            userId: String?,
            receiveUserAvatar: String?,
            cwalletId: String?,
            chatType: Int?
        ): ChatFragment {
            val fragment = ChatFragmentImp()
            val args = Bundle()
            args.putString("id", feedId)
            args.putString("receiverName", receiverName)
            args.putString("userId", userId)
            args.putString("receiveUserAvatar", receiveUserAvatar)
            args.putString("cwalletId", cwalletId)
            // A null chatType is stored as 0, while ChatViewManager.createFragment passes 1 when
            // no chatType prop has been set.
            args.putInt("chatType", chatType ?: 0)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The event is dropped silently when the view does not exist yet or its parent is not an
     * RNFragmentContainer. Otherwise params is converted to a writable map, or passed on as null.
     */
    override fun sendEvent(name: String, params: Map<String, Any>?) {
        Log.d("sendEvent", "原生调用RN事件 name: $name, params:$params")
        (view?.parent as? RNFragmentContainer)?.invokeEvent(name, params?.let { convertMapToWritableMap(it) })
    }
    
    override fun sendEvent(name: String, data: String?) {
        Log.d("sendEvent", "原生调用RN事件(String) name: $name, data:$data")
        (view?.parent as? RNFragmentContainer)?.invokeEvent(name, data)
    }
}
