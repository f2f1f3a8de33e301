/*
 * Implementers become JSON through GsonUtil; getAsJsonString simply delegates to toJsonString.
 */
package com.tortara.sdk.bean

import com.tortara.sdk.util.GsonUtil

interface JsonSerialize {
    fun getAsJsonString(): String {
        return toJsonString()
    }

    fun toJsonString(): String {
        return GsonUtil.obj2String(this)
    }
}
