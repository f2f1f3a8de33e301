/*
 * Guard helpers throw when a condition is false: the given exception, an IllegalArgumentException,
 * or an IllegalStateException built from code and msg.
 */
package com.veltator.wallet.util

fun assertCheck(condition: Boolean, exception: Exception) {
    if (!condition) {
        throw exception
    }
}

fun assertCheck(condition: Boolean, msg: String) {
    if (!condition) {
        throw IllegalArgumentException(msg)
    }
}

fun assertCheck(condition: Boolean, code: Int, msg: String? = null) {
    if (!condition) {
        // A null msg prints literally, so code 7 gives "7 null".
        val exception = IllegalStateException("$code $msg")
        assertCheck(condition, exception)
    }
}

fun requireNotNull(obj: Any?, code: Int, msg: String? = null) {
    assertCheck(obj != null, code, msg)
}
