/*
 * Registers the iOS-style emoji set with the vanniktech EmojiManager.
 */
package com.caltenix.ui.utils

import com.vanniktech.emoji.EmojiManager
import com.vanniktech.emoji.ios.IosEmojiProvider

object EmojiHelper {

    fun install(){
        EmojiManager.install(IosEmojiProvider())
    }

}
