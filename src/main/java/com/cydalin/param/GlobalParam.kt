/*
 * Supplies app-wide context to the player: server area, client type, session, user, hardware code,
 * file path and lifecycle id, plus hooks for device lookup, traffic and log reporting. Internal
 * helpers turn the raw device objects from getDeviceInfo and getAllDevice into DeviceParam through
 * GlobalHolder.convertDevice. Log events are routed to onReportLog or onReportGroupLog.
 */
package com.cydalin.param

import android.os.SystemClock
import androidx.annotation.AnyThread
import com.cydalin.common.GlobalHolder
import com.cydalin.common.LogHelper
import com.cydalin.log.PlayerEvent
import com.cydalin.utils.JsonUtils

abstract class GlobalParam {

    /**
     * 服务器区域
     */
    @get:AnyThread
    abstract val serverArea: ServerArea

    /**
     * 客户端类型
     */
    @get:AnyThread
    abstract val clientType: Int

    /**
     * Session
     */
    @get:AnyThread
    abstract val sessionId: String?

    /**
     * userId
     */
    @get:AnyThread
    abstract val userId: String?

    /**
     * 硬件Code
     */
    @get:AnyThread
    abstract val hardwareCode: String

    /**
     * App文件路径
     */
    @get:AnyThread
    abstract val appFilePath: String

    /**
     * App唯一标识Id
     */
    @get:AnyThread
    abstract val lifecycleId: String

    /**
     * 获取DeviceInfo
     */
    @AnyThread
    protected abstract fun getDeviceInfo(deviceSerial: String): Any?

    /**
     * 获取所有DeviceInfo
     */
    @AnyThread
    protected abstract fun getAllDevice(limit: Int): MutableList<Any>?

    /**
     * 流量统计
     */
    abstract fun onTrafficStatistics(flow: Long)

    /**
     * 上报Log
     */
    protected abstract fun onReportLog(log: Array<out String>)

    /**
     * 上报批量Log
     */
    protected abstract fun onReportGroupLog(log: Array<out String>)

    /**
     * 获取DeviceParam
     */
    @AnyThread
    internal fun getDeviceParam(deviceSerial: String): DeviceParam? {
        return GlobalHolder.convertDevice(getDeviceInfo(deviceSerial))
    }

    /**
     * 获取所有DeviceParam
     */
    @AnyThread
    internal fun getAllDeviceParam(limit: Int): List<DeviceParam>? {
        // Times the conversion with elapsedRealtime, which is monotonic, and logs the time with
        // the list size, counting a null result as 0.
        val now = SystemClock.elapsedRealtime()
        val deviceParam = GlobalHolder.convertDevice(getAllDevice(limit))
        LogHelper.d("PlayerMW") { "time:" + (SystemClock.elapsedRealtime() - now) + " size:" + (deviceParam?.size ?: 0) }
        return deviceParam
    }

    /**
     * 上报Log
     */
    internal fun reportLog(vararg log: PlayerEvent) {
        // Serializes each event to JSON in order and hands the strings to the String overload, so
        // events follow the same single-or-group rule.
        reportLog(*Array(log.size) { index -> JsonUtils.toJson(log[index]) })
    }

    /**
     * 上报Log
     */
    internal fun reportLog(vararg log: String) {
        log.run {
            // Exactly one entry goes to onReportLog; any other count, zero included, goes to
            // onReportGroupLog, so an empty call still reaches the group hook.
            if (size == 1) {
                onReportLog(this)
            } else {
                onReportGroupLog(this)
            }
        }
    }
}
