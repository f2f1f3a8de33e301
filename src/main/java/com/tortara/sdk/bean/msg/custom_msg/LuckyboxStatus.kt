package com.tortara.sdk.bean.msg.custom_msg

/**
 * Codes mirror LuckboxInfo.status; mapping an Int back means searching entries.
 */
enum class LuckyboxStatus(val status:Int) {
    DEFAULT(0), // 默认
    CLAIMED(1), // 已经领取
    EXPIRED(2), // 过期
}
