/*
 * Maps message type codes, which are decimal strings, to singleton subtypes. The sealed hierarchy
 * lets callers branch exhaustively with when, and of converts a received code back into its
 * subtype.
 */
package com.tortara.sdk.bean

sealed class MessageType(val value: String) {
    object Text : MessageType("0")
    object Image : MessageType("1")
    object Card : MessageType("2")
    object Voice : MessageType("3")
    object Video : MessageType("4")
    object File : MessageType("5")
    object Combine : MessageType("6")
    object Sticker : MessageType("7")
    object Tag : MessageType("8")
    object Via : MessageType("9")
    object Rtc : MessageType("10")
    object CollectImage : MessageType("11")

    object Mention : MessageType("12")

    object Unsupported : MessageType("")

    companion object {
        /**
         * Reverse of value by exact string match, so of("10") returns Rtc, while "01", " 1" or any
         * code above "12" fall to Unsupported.
         */
        fun of(type: String): MessageType {
            return when (type) {
                "0" -> Text
                "1" -> Image
                "2" -> Card
                "3" -> Voice
                "4" -> Video
                "5" -> File
                "6" -> Combine
                "7" -> Sticker
                "8" -> Tag
                "9" -> Via
                "10" -> Rtc
                "11" -> CollectImage
                "12" -> Mention
                else -> Unsupported
            }
        }
    }
}
