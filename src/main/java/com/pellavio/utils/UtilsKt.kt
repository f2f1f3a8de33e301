/*
 * Parses hex color strings into Android color ints, falling back to a default, and converts Kotlin
 * maps and lists into React Native bridge maps and arrays. The String-default overload of
 * parseColor delegates to the Int one.
 */
@file:JvmName("UtilsKt")

package com.pellavio.utils

import android.graphics.Color
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap

fun parseColor(colorString: String?, defColor: Int): Int {
    if (colorString.isNullOrEmpty()) {
        return defColor
    }
    // matches() needs the whole string to match, so the length must be exact. Forms without '#' or
    // with 4 digits fall through to defColor.
    return if ("^#[0-9a-fA-F]{8}".toRegex().matches(colorString)) {
         // Treats the input as #RRGGBBAA and reorders it into Android's #AARRGGBB. For example,
         // "#11223344" gives a="44" and rgb="112233", so the result is "#44112233".
         val a = colorString.substring(7, 9)
        val rgb = colorString.substring(1, 7)
        Color.parseColor("#$a$rgb")
    } else if ("^#[0-9a-fA-F]{6}".toRegex().matches(colorString)) {
        Color.parseColor(colorString)
    } else if ("^#[0-9a-fA-F]{3}".toRegex().matches(colorString)) {
        // Expands shorthand by doubling each digit, so "#abc" becomes "#aabbcc".
        val r = colorString[1]
        val g = colorString[2]
        val b = colorString[3]
        Color.parseColor("#$r$r$g$g$b$b")
    } else {
        defColor
    }
}

fun parseColor(colorString: String?, defColorString: String): Int {
    // The default string is parsed even when colorString is valid. Color.parseColor throws
    // IllegalArgumentException for a string it cannot read.
    return parseColor(colorString, Color.parseColor(defColorString))
}

fun convertMapToWritableMap(map: Map<String, Any>): WritableMap {
    val writableMap: WritableMap = WritableNativeMap()

    for ((key, value) in map) {
        // Int is checked before Double, so whole numbers stay ints. A Long such as 5L, a Float, or
        // a plain Map that is not a WritableMap reaches the else branch.
        when (value) {
            is String -> writableMap.putString(key, value)
            is Int -> writableMap.putInt(key, value)
            is Double -> writableMap.putDouble(key, value)
            is Boolean -> writableMap.putBoolean(key, value)
            is WritableMap -> writableMap.putMap(key, value)
            is List<*> -> writableMap.putArray(key, convertListToWritableArray(value))
            null -> writableMap.putNull(key)
            else -> {
                // 其他类型按 null 处理
                writableMap.putNull(key)
            }
        }
    }

    return writableMap
}

fun convertListToWritableArray(list: List<*>): WritableArray {
    val writableArray: WritableArray = Arguments.createArray()

    for (item in list) {
        // This converter has no List case, so a list nested inside a list is pushed as null.
        when (item) {
            is String -> writableArray.pushString(item)
            is Int -> writableArray.pushInt(item)
            is Double -> writableArray.pushDouble(item)
            is Boolean -> writableArray.pushBoolean(item)
            is WritableMap -> writableArray.pushMap(item)
            null -> writableArray.pushNull()
            else -> {
                // 其他类型按 null 处理
                writableArray.pushNull()
            }
        }
    }

    return writableArray
}
