/*
 * The contract a host uses to drive an input plugin: lifecycle callbacks, view creation and a
 * suspending send that reports success. onCreate, onDestroy and onKeyboardChange default to doing
 * nothing.
 */
package com.caltenix.ui.plugin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tortara.sdk.bean.send_msg.SendMessageParams

interface Plugin {
    fun hidePlugin()
    fun onPause()
    fun onResume()
    suspend fun sendMessage(msg: SendMessageParams): Boolean

    fun onCreate(host: Host, savedInstanceState: Bundle?){}
    fun onCreateView(layoutInflater: LayoutInflater, parent: ViewGroup) : View
    fun onDestroy(){}
    fun onKeyboardChange(height: Int){}
}
