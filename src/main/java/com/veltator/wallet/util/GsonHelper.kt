/*
 * Wraps one shared lenient Gson instance so every helper parses and serializes with the same
 * settings; lenient mode accepts relaxed JSON such as unquoted names.
 */
package com.veltator.wallet.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import okhttp3.ResponseBody
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.reflect.Type

object GsonHelper {

    val gson: Gson = GsonBuilder()
        .setLenient()
        .create()


    /***
     * Gson 的 json 响应体反序列化
     * @param body 响应的 body 数据
     * @param type 响应的 body 数据类型
     */
    fun <T> fromResponseBody(body: ResponseBody, type: Class<T>): T? {
        return gson.fromJson(body.charStream(), type)
    }

    /**
     * The Type overloads accept generic types, for example from a TypeToken, that a Class cannot
     * express.
     */
    fun <T> fromResponseBody(body: ResponseBody, type: Type): T? {
        return gson.fromJson(body.charStream(), type)
    }

    fun toJsonString(bean: Any): String {
        return gson.toJson(bean)
    }

    fun <T> parse(s: String, type: Class<T>): T? {
        return gson.fromJson(s, type)
    }

    fun <T> parse(s: JsonElement, type: Class<T>): T? {
        return gson.fromJson(s, type)
    }


    fun <T> parse(s: String, type: Type): T? {
        return gson.fromJson(s, type)
    }

    fun <T> parse(input: InputStream, type: Type): T? {
        // The reader uses the platform default charset, and the caller keeps ownership of the
        // stream and must close it.
        return gson.fromJson(InputStreamReader(input), type)
    }

    fun toJsonTree(o: Any): JsonElement {
        return gson.toJsonTree(o)
    }
}
