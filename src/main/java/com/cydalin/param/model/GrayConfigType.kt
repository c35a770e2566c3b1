/*
 * Typed keys for gray configuration values. Each instance pairs a numeric key with a target type
 * and a default. get() reads the locally stored switchStatus string through UserRepository and
 * converts it to that type. The constructor is private, so the only instances are the companion
 * constants.
 */
package com.cydalin.param.model

import com.cydalin.common.LogHelper
import com.cydalin.data.datasource.UserRepository
import com.cydalin.utils.JsonUtils
import kotlin.reflect.KClass

/**
 * 灰度配置类型
 */
class GrayConfigType<T : Any>  private constructor(val key: Int, private val type: KClass<T>,
                                           private val defaultValue: T? = null) {

    @Suppress("UNCHECKED_CAST")
    fun get(): T? {
        // With no local record or a null switchStatus, get() returns defaultValue and does no
        // parsing.
        var obj: Any? = UserRepository.getGrayConfig(this).local()?.switchStatus ?: return defaultValue
        try {
            // String values pass through as they are. Numbers use the OrNull parsers, so bad text
            // gives null. Boolean is true only for "true", ignoring case. Any other type is parsed
            // as JSON.
            if (type != String::class) {
                obj = when (type) {
                    Int::class -> (obj as String).toIntOrNull()
                    Long::class -> (obj as String).toLongOrNull()
                    Boolean::class -> java.lang.Boolean.parseBoolean(obj as String)
                    Float::class -> (obj as String).toFloatOrNull()
                    Double::class -> (obj as String).toDoubleOrNull()
                    else -> JsonUtils.fromJson(obj as String, type)
                }
            }
        } catch (e: Exception) {
            // Any exception from the cast or the JSON parse is logged here, and the value becomes
            // null.
            LogHelper.e("PlayerMW", e.message, e)
            obj = null
        }
        // Example: for MAX_43P2P_COUNT with "abc" stored, toIntOrNull gives null, and since the
        // default is null, get() returns null.
        return obj as? T ?: defaultValue
    }

    companion object {
        /**
         * 蚂蚁vip开关
         */
        val ANT_ARMY_PROXY = GrayConfigType(8, Int::class, 0)

        /**
         * 蚂蚁vip未加密开关
         */
        val ANT_ARMY_UNENCRYPTED = GrayConfigType(19, Int::class, 0)

        /**
         * 设置vip解析最大43p2p线程数
         */
        val MAX_43P2P_COUNT = GrayConfigType(69, Int::class, null)


        /**
         * vip解析升级开关
         */
        val ANT_ARMY_BUSINESS_PROXY = GrayConfigType(3203, Int::class, 0)

        /**
         * 流保活超时时间配置 JSON：HikStreamTimeoutConfig
         */
        val STREAM_TIMEOUT_CONFIG = GrayConfigType(3201, String::class, null)
    }
}
