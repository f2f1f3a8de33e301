// Robolectric shadows standing in for React Native's native (C++) map behind WritableNativeMap /
// ReadableNativeMap: the entries are kept here, in Java.
package com.pellavio.rnshadows

import com.facebook.react.bridge.NativeMap
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableNativeMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.bridge.WritableNativeMap
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(NativeMap::class)
open class ShadowNativeMap {
    val entries = LinkedHashMap<String, Any?>()

    @Implementation
    override fun toString(): String = JSONObject(entries.mapValues { (_, v) ->
        when (v) {
            is ReadableMap -> JSONObject(v.toHashMap())
            is ReadableArray -> org.json.JSONArray(v.toArrayList())
            else -> v
        }
    }).toString()
}

@Implements(ReadableNativeMap::class)
open class ShadowReadableNativeMap : ShadowNativeMap() {
    @Implementation
    protected fun importKeys(): Array<String> = entries.keys.toTypedArray()

    @Implementation
    protected fun importValues(): Array<Any?> = entries.values.toTypedArray()

    @Implementation
    protected fun importTypes(): Array<Any> = entries.values.map {
        when (it) {
            null -> ReadableType.Null
            is Boolean -> ReadableType.Boolean
            is Number -> ReadableType.Number
            is String -> ReadableType.String
            is ReadableMap -> ReadableType.Map
            else -> ReadableType.Array
        }
    }.toTypedArray()
}

@Implements(WritableNativeMap::class)
class ShadowWritableNativeMap : ShadowReadableNativeMap() {
    @Implementation fun putBoolean(key: String, value: Boolean) { entries[key] = value }
    @Implementation fun putDouble(key: String, value: Double) { entries[key] = value }
    @Implementation fun putInt(key: String, value: Int) { entries[key] = value.toDouble() }
    @Implementation fun putLong(key: String, value: Long) { entries[key] = value.toDouble() }
    @Implementation fun putNull(key: String) { entries[key] = null }
    @Implementation fun putString(key: String, value: String?) { entries[key] = value }
    /**
     * Any ReadableMap is kept by reference here, while the library's putMap rejects a map that is
     * not a ReadableNativeMap.
     */
    @Implementation fun putMap(key: String, value: ReadableMap?) { entries[key] = value }
    @Implementation fun putArray(key: String, value: ReadableArray?) { entries[key] = value }
}
