/*
 * Holds the STUN and TURN server addresses, ports, heartbeat interval and a '|'-separated system
 * config string that are passed to the middleware, and reads fields of that string through the
 * nested SystemConfigExt. The parser is created from sysConf the first time configExt is read and
 * then kept. getStreamStopTime reads the seventh field.
 */
package com.cydalin.param.model

import android.text.TextUtils

/**
 * @Description:透传给mw的系统配置参数
 */
open class PlaySystemConfig {

    /**
     * p2p服务器配置的ip地址
     */
    var stun1Addr: String? = null

    /**
     * p2p服务器配置的端口号
     */
    var stun1Port = 0

    /**
     * p2p服务器配置的ip地址
     */
    var stun2Addr: String? = null

    /**
     * p2p服务器配置的端口号
     */
    var stun2Port = 0

    /**
     * turn服务器地址
     */
    var ttsAddr: String? = null

    /**
     * turn服务端口
     */
    var ttsPort = 0

    /**
     * 私有化turn服务器地址
     */
    var newTtsAddr: String? = null

    /**
     * 私有化turn服务端口
     */
    var newTtsPort = 0

    /** 取流不停留心跳检查间隔 */
    var p2pCheckInterval = 0

    /**系统配置
     *
     * 1、9x类预览未使用中继流是否关闭未使用通道
     * 0：不关闭
     * 1：关闭
     * 2、9x类预览使用中继流是否关闭未使用通道
     * 0：不关闭
     * 1：关闭
     * 3、9x类预览切码流是否关闭未使用通道
     * 0：不关闭
     * 1：关闭
     * 4、9x类关闭未使用通道的预览结束时,是否关闭公有云通道
     * 0：不关闭
     * 1：关闭
     * 5、9x类关闭未使用通道的预览，是否关闭私有云通道
     * 0：不关闭
     * 1：关闭
     * 6、w3、w4类预览使用中继流是否关闭未使用通道
     * 0：不关闭
     * 1：关闭
     * 7、预览停留时间，设备在结束预览指令下发后仍保持连接的时间，单位为秒，默认值为300
     */
    var sysConf: String? = null

    /**
     * Built once, on first read, from the current sysConf, or from an empty string when sysConf is
     * null; later changes to sysConf are not picked up.
     */
    private var configExt : SystemConfigExt? = null
        get() {
            if (field == null) {
                field = SystemConfigExt(sysConf ?: "")
            }
            return field
        }

    // 预览停留时间（sysConf第7位），单位为秒
    internal fun getStreamStopTime(): Int = configExt?.getInt(7) ?: 300

    class SystemConfigExt(private val sysConf: String) {

        /**
         * The split is done once, on first lookup; "1|0|1" gives three fields, and an empty string
         * gives one empty field.
         */
        private val configValues by lazy { sysConf.split('|') }

        private fun getValue(index : Int) : String {
            // Indexes start at 1, so the valid range is 1..size; index 0, a negative index or one
            // past the end gives an empty string.
            return if (index > 0 && index <= configValues.size) {
                configValues[index - 1] // 第一位即0位
            } else {
                ""
            }
        }

        /**
         * 从1开始，第1个 index为1
         */
        fun getInt(index: Int) : Int {
            val value = getValue(index)
            if (!TextUtils.isEmpty(value)) {
                try {
                    // Negative numbers are clamped, so "-1" becomes 0; text such as "abc" throws,
                    // is caught, and the method returns 0.
                    return Math.max(value.toInt(), 0)
                } catch (e : NumberFormatException) {
                    e.printStackTrace()
                }
            }
            return 0
        }

        /**
         * 从1开始，第1个字符串（字段） index为1
         */
        fun getString(index: Int) : String {
            val value = getValue(index)
            // "-1" is treated as unset, the same as an empty field; the comparison ignores case.
            return if (TextUtils.isEmpty(value) || value.equals("-1", true)) {
                ""
            } else {
                value
            }
        }
    }
}
