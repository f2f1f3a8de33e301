// A stand-in for com.vanniktech:emoji-ios's IosEmojiProvider, which no registry here serves for
// emoji 0.21.0: it hands on to the Google emoji set (com.vanniktech:emoji-google-android 0.21.0).
package com.vanniktech.emoji.ios

import com.vanniktech.emoji.EmojiAndroidProvider
import com.vanniktech.emoji.google.GoogleEmojiProvider

class IosEmojiProvider : EmojiAndroidProvider by GoogleEmojiProvider()
