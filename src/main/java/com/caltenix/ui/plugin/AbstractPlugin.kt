/*
 * Base plugin that reaches its host only through a weak reference stored in onCreate; host,
 * keyboardHeight and sendMessage all read through it and fall back to null, a default height or
 * false when it is unset or cleared.
 */
package com.caltenix.ui.plugin

import android.os.Bundle
import com.tortara.sdk.bean.send_msg.SendMessageParams
import java.lang.ref.WeakReference

abstract class AbstractPlugin : Plugin {
    protected var hostRef: WeakReference<Host>? = null

    val host: Host?
        get() = hostRef?.get()

    // Falls back to a default height while no host is attached.
    val keyboardHeight: Int
        get() = hostRef?.get()?.keyboardHeight ?: 804

    override fun onCreate(
        host: Host,
        savedInstanceState: Bundle?
    ) {
        super.onCreate(host, savedInstanceState)
        // Weak, so the plugin never keeps the host reachable by itself.
        hostRef = WeakReference(host)
    }

    override fun onPause() {}

    override fun onResume() {}

    override suspend fun sendMessage(msg: SendMessageParams): Boolean =
        host?.sendMessage(msg) ?: false

    override fun hidePlugin() {}

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onKeyboardChange(height: Int) {
        super.onKeyboardChange(height)
    }
}
