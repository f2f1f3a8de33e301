// A stand-in for React Native's JavaScript side (there is no JS bundle here): what the app hands to a
// JS module (RCTDeviceEventEmitter.emit, RCTEventEmitter.receiveEvent, ...) reaches whoever plays
// that side, through ShadowBridgeReactContext.
package com.pellavio.rnshadows

object JsSide {
    /** One call from the native side into a JS module. */
    data class Call(val module: String, val method: String, val args: List<Any?>)

    val calls: MutableList<Call> = java.util.Collections.synchronizedList(mutableListOf())

    /** Told of each call as it happens; the start prints them. */
    var listener: ((Call) -> Unit)? = null

    fun receive(call: Call) {
        calls.add(call)
        listener?.invoke(call)
    }

    /** The events emitted under eventName: the emit's data, or the receiveEvent's payload. */
    fun events(eventName: String): List<Any?> = synchronized(calls) {
        calls.filter { it.args.contains(eventName) }.map { it.args.last() }
    }
}
