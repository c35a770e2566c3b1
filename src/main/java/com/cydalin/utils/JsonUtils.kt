package com.cydalin.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.lang.reflect.Type
import kotlin.reflect.KClass

/**
 * Json工具类
 */
internal object JsonUtils {

    /**
     * Gson
     */
    private val gson by lazy { GsonBuilder().disableHtmlEscaping().create() }

    /**
     * Any to Json
     */
    fun toJson(`object`: Any): String = gson.toJson(`object`)

    /**
     * Json to Object
     */
    fun <T : Any> fromJson(json: String, clazz: KClass<T>): T {
        return gson.fromJson(json, clazz.java)
    }

    /**
     * Json to Object
     */
    fun <T> fromJson(json: String, type: Type): T {
        return gson.fromJson(json, type)
    }

    /**
     * 合并两个对象为Json
     * @param json1 对象
     * @param json2 对象
     * @return 拼接后的字符串
     */
    fun combineJson(json1: Any, json2: String): String {
        // json1 must serialise to a JSON object, and json2 must parse to one. Otherwise
        // asJsonObject throws IllegalStateException.
        val jsonObject1: JsonObject = gson.toJsonTree(json1).asJsonObject
        val jsonObject2: JsonObject = JsonParser().parse(json2).asJsonObject
        return combineJson(jsonObject1, jsonObject2)
    }

    /**
     * 合并两个对象为Json
     * @param json1 字符串
     * @param json2 字符串
     * @return 拼接后的字符串
     */
    fun combineJson(json1: String, json2: String): String {
        val parser = JsonParser()
        val jsonObject1: JsonObject = parser.parse(json1).asJsonObject
        val jsonObject2: JsonObject = parser.parse(json2).asJsonObject
        return combineJson(jsonObject1, jsonObject2)
    }

    /**
     * 合并两个对象为Json
     * @param json1 对象
     * @param json2 对象
     * @return 拼接后的字符串
     */
    fun combineJson(json1: JsonObject, json2: JsonObject): String {
        // Keys from json2 replace the same keys in json1, and json1 is changed in place. For
        // example, {"a":1,"b":2} combined with {"b":3} gives {"a":1,"b":3}.
        for (entry in json2.entrySet()) {
            json1.add(entry.key, entry.value)
        }

        return json1.toString()
    }
}
