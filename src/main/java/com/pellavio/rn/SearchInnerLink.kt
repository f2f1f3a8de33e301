/*
 * Runs IMLibrary's inner link search on the params map's string form, then logs and returns its
 * result string.
 */
package com.pellavio.rn

import android.util.Log
import com.facebook.react.bridge.ReadableMap
import com.tortara.sdk.IMLibrary

internal suspend fun searchInnerLink(module: IMModule, params: ReadableMap): String {
    val result = IMLibrary.INSTANCE.search_inner_link(params.toString())
    Log.d(module.name, "searchInnerLink result: $result")
    return result
}
