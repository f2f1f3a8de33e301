/*
 * Hosts PinMessagesFragment inside a React Native container and passes its native events on to
 * JavaScript. The factory stores feedId and the optional targetMsgId as fragment arguments. Once
 * the view exists, the fragment registers itself as TypeX's event sender, and both sendEvent
 * overloads hand each event to the parent view when that parent is an RNFragmentContainer.
 */
package com.pellavio.rn.widgets

import android.os.Bundle
import android.util.Log
import android.view.View
import com.pellavio.utils.convertMapToWritableMap
import com.caltenix.ui.PinMessagesFragment
import com.tortara.sdk.TypeX

class PinMessagesFragmentImp : PinMessagesFragment(), TypeX.EventSender {

    companion object {
        fun instance(feedId: String, targetMsgId: String?): PinMessagesFragment {
            val fragment = PinMessagesFragmentImp()
            val bundle = Bundle().apply {
                putString("feedId", feedId)
                putString("targetMsgId", targetMsgId)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // PinMessagesFragment sends its events through TypeX.sendEvent, which hands them on here
        TypeX.setEventSender(this)
    }

    override fun sendEvent(name: String, params: Map<String, Any>?) {
        Log.d("PinMessagesFragmentImp", "原生调用RN事件 name: $name, params:$params")

        // 调用
        val parent = this.view?.parent
        // When the view is gone or sits under any other parent, the event is logged and then
        // dropped.
        if (parent is RNFragmentContainer) {
            parent.invokeEvent(name,params?.let {
                convertMapToWritableMap(it)
            })
        }
    }

    override fun sendEvent(name: String, data:String?) {
        Log.d("sendEvent", "原生调用RN事件(String) name: $name, data:$data")

        // 调用
        val parent = this.view?.parent
        if (parent is RNFragmentContainer) {
            parent.invokeEvent(name, data)
        }
    }

}
