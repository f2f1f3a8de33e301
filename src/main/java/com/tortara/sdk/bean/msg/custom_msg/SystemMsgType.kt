/*
 * Enumerates system message kinds, each keyed by an integer code.
 */
package com.tortara.sdk.bean.msg.custom_msg

/*系統消息*/
enum class SystemMsgType(val value: Int) {
    //未知
    UNKNOWN(0),
    // 紅包被別人領取
    LUCKY_BOX_CLAIMED_BY_OTHER(1),
    // 紅包被你領取
    LUCKY_BOX_CLAIMED_BY_SELF(2),
    // 紅包退回
    LUCKY_BOX_REFUND(3);


    companion object {
        /**
         * The first entry with a matching value wins: 3 gives LUCKY_BOX_REFUND, and an unmatched
         * code such as 7 gives UNKNOWN.
         */
        fun fromInt(value: Int): SystemMsgType =
            entries.firstOrNull { it.value == value } ?: UNKNOWN
    }

}
