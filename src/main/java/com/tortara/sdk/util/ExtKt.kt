package com.tortara.sdk.util

/**
 * 判断 1 为 true
 */
fun Int?.isTure(): Boolean {
    // Null and every value other than 1 give false.
    return this != null && this == 1
}
