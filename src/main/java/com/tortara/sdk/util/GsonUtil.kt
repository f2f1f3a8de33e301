/*
 * Holds one default Gson instance, created lazily on first use and shared by every helper here. It
 * serializes objects to JSON and parses JSON strings or trees into a class, a reflective Type or a
 * List.
 */
package com.tortara.sdk.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

object GsonUtil {

    val gson: Gson by lazy {
        GsonBuilder()
            .create()
    }

    fun obj2String(obj: Any): String {
        return gson.toJson(obj)
    }

    fun <T> fromJson(str: String, clz: Class<T>): T {
        return gson.fromJson(str, clz)
    }

    fun <T> fromType(str: String, type: Type): T {
        return gson.fromJson(str, type)
    }

    fun <T> fromListJson(str: String, clz: Class<T>): List<T> {
        // Builds List<clz> at runtime, so the elements parse as clz and not as generic maps.
        val type = TypeToken.getParameterized(List::class.java, clz).type
        return gson.fromJson(str, type)
    }

    fun <T> fromJson(str: JsonElement, clz: Class<T>): T {
        return gson.fromJson(str, clz)
    }

    fun <T> fromJsonElement(json: JsonElement, clz: Class<T>): T {
        return gson.fromJson(json, clz)
    }
}
