/*
 * Extends androidx ViewModel, so an instance outlives configuration changes of its owner.
 */
package com.caltenix.ui

import androidx.lifecycle.ViewModel

class MsgViewModel : ViewModel() {

    private fun launch(action: ()->Unit){

    }

    fun loadMessages() {

    }
}
