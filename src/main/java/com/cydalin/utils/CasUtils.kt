/*
 * Runs CAS client commands against one device, first getting its operation-code info from the
 * local repository cache, or from the CAS server with the global session id and then caching it.
 * doCasCommand turns that info into the client struct and picks the target address from the
 * device's connect type. It then invokes the caller's command for up to three attempts, deleting
 * the cached info after certain client errors so a later attempt fetches it again. It also
 * converts between epoch millis and strings in the yyyyMMdd'T'HHmmss'Z' pattern.
 */
package com.cydalin.utils

import com.cydalin.common.GlobalHolder
import com.cydalin.common.LogHelper
import com.cydalin.data.datasource.DeviceCameraRepository
import com.cydalin.error.ErrorCode
import com.cydalin.error.PlayerException
import com.cydalin.param.DeviceParam
import com.cydalin.param.model.internal.CasDeviceInfo
import com.hc.CASClient.CASClient
import com.hc.CASClient.ST_DEV_INFO
import com.hc.CASClient.ST_SERVER_INFO
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal object CasUtils {

    /**
     * CasUtils时间格式化; a new format on each read, since SimpleDateFormat is not thread-safe and
     * every stream converts from its own thread.
     */
    private val dateFormat: SimpleDateFormat
        get() = SimpleDateFormat(
            "yyyyMMdd'T'HHmmss'Z'", Locale.US
        )

    /**
     * CasClient
     */
    private val casClient = CASClient.getInstance()
    /**
     * Read once when the object is first initialized and sent with every operation-code request.
     */
    private val hardwareCode = GlobalHolder.globalParam.hardwareCode

    /**
     * 获取设备操作码
     */
    private fun getDevOperationCode(
        devParam: DeviceParam, sessionId: String?
    ): CasDeviceInfo {
        LogHelper.d("PlayerMW_Util", "getDevOperationCode")
        // A cached entry for the serial returns at once without any server call.
        var casDeviceInfo: CasDeviceInfo? =
            DeviceCameraRepository.getCasDeviceInfo(
                devParam.deviceSerial
            ).local()

        if (casDeviceInfo == null) {

            // The server can't be asked without a session, so this fails with EZ_ERROR_CAS_49
            // before any request is built.
            if (sessionId.isNullOrEmpty()) {
                throw PlayerException(ErrorCode.EZ_ERROR_CAS_49)
            }

            val result: MutableList<ST_DEV_INFO> = mutableListOf()
            val server = ST_SERVER_INFO()
            server.szServerIP = DnsUtils.getIp(devParam.casIp)
            server.nServerPort = devParam.casPort

            // Requests a single serial (count 1); success needs both a true return and at least
            // one entry, and only the first entry is used and cached.
            if (casClient.getDevOperationCodeEx(
                    server, sessionId, hardwareCode, arrayOf(devParam.deviceSerial), 1, result
                ) && result.size > 0
            ) {
                casDeviceInfo = CasDeviceInfo.create(result[0])
                DeviceCameraRepository.saveCasDeviceInfo(casDeviceInfo).local()
            }

            if (null == casDeviceInfo) {
                // The client's lastError is offset by EZ_ERROR_CAS_BASE to form the thrown code.
                throw PlayerException(casClient.lastError + ErrorCode.EZ_ERROR_CAS_BASE)
            }
        }

        return casDeviceInfo
    }

    /**
     * 调用cas命令
     */
    fun doCasCommand(
        device: DeviceParam, command: (
            client: CASClient, devInfo: ST_DEV_INFO, sessionId: String?,
            server: ST_SERVER_INFO, isRemoteServer: Boolean
        ) -> Boolean
    ) {
        LogHelper.d("PlayerMW_Util", "doCasCommand")

        val sessionId = GlobalHolder.globalParam.sessionId
        // A PlayerException from the lookup or a false command result on attempts 1 and 2 moves on
        // to the next pass; only the third pass throws.
        for (index in 1..3) {
            var error: PlayerException? = null
            var casDeviceInfo: CasDeviceInfo? = null
            try {
                casDeviceInfo = getDevOperationCode(device, sessionId)
            } catch (e: PlayerException) {
                error = e
            }

            if (casDeviceInfo != null) {
                val devInfo = casDeviceInfo.toSTDevInfo()

                val server = ST_SERVER_INFO()
                val isRemoteServer: Boolean
                // Only types 2 and 1 address the device itself; an absent or any other value goes
                // through the CAS server, with its host resolved through DnsUtils.
                when (GlobalHolder.casConnectTypes[device.deviceSerial]) {

                    // 直连
                    2 -> {
                        isRemoteServer = false
                        server.szServerIP = device.deviceIp
                        server.nServerPort = device.cmdPort
                    }

                    // 本地
                    1 -> {
                        isRemoteServer = false
                        server.szServerIP = device.deviceLocalIp
                        server.nServerPort = device.localCmdPort
                    }

                    // 远程
                    else -> {
                        isRemoteServer = true
                        server.szServerIP = DnsUtils.getIp(device.casIp)
                        server.nServerPort = device.casPort
                    }
                }

                // A true result ends the whole call; on false the client's lastError becomes this
                // attempt's error.
                if (command.invoke(casClient, devInfo, sessionId, server, isRemoteServer)) {
                    return
                } else {
                    val casError = casClient.lastError
                    if (casError == 42
                        || casError == 3
                    ) {
                        // Dropping the cached info makes the next attempt's getDevOperationCode
                        // ask the server again, which still needs a non-empty session id.
                        DeviceCameraRepository.deleteCasDeviceInfo(device.deviceSerial).local()
                    }

                    error = PlayerException(casError)
                }
            }

            // True only on the third pass, which throws the error recorded in that pass.
            if (index > 2) {
                throw error ?: PlayerException(ErrorCode.EZ_ERROR_MIDWARE_PARAM)
            }
        }
    }

    /**
     * 将时间戳转换为CAS时间格式
     */
    fun convertCasTime(time: Long): String = dateFormat.format(Date(time))

    /**
     * CAS数据转Millis
     */
    fun casTimeToTimeMillis(casTime: String): Long? {
        return try {
            // A fresh formatter is used per call; text that doesn't parse is logged and yields
            // null instead of throwing.
            dateFormat.parse(casTime).time
        } catch (e: ParseException) {
            LogHelper.w("PlayerMW", e)
            null
        }
    }
}
