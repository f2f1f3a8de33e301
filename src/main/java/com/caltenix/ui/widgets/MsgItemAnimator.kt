package com.caltenix.ui.widgets

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * Animates inserts and removals of messages. Changes are not cross-faded, so a payload update
 * (status, reactions, voice state) redraws the row in place without flashing.
 */
class MsgItemAnimator : DefaultItemAnimator() {
    init {
        supportsChangeAnimations = false
    }
}
