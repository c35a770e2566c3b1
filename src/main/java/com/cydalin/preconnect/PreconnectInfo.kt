/*
 * Holds a snapshot of one device's connection parameters, taken from a DeviceParam when the object
 * is built, together with the creation time and a preconnect status. Every status change is logged
 * with the device serial and the old and new values. DeviceInfo keeps the copied fields, and
 * compare checks a newer DeviceParam against them, so a caller can tell whether the saved snapshot
 * still matches the device.
 */
package com.cydalin.preconnect

import com.ez.stream.InitParam
import com.cydalin.common.LogHelper
import com.cydalin.common.NatInfoHelper
import com.cydalin.param.DeviceParam

class PreconnectInfo(device: DeviceParam, initParam: InitParam) {
    /**
     * Wall-clock milliseconds, read once at construction, so it dates the snapshot rather than the
     * latest status change.
     */
    val time: Long = System.currentTimeMillis()
    /**
     * The setter reads the old value before overwriting it so the log line can show both values;
     * the initial STATUS_CONNECT does not go through the setter and is not logged.
     */
    var status: Int = PreconnectConst.STATUS_CONNECT
        set(value) {
            val old = field
            field = value
            LogHelper.d("PlayerMW_Pre") { "status changed ${deviceInfo.deviceSerial} $old->$value" }
        }

    var deviceInfo = DeviceInfo(device)

    class DeviceInfo(deviceInfo: DeviceParam) {

        var deviceSerial: String = deviceInfo.deviceSerial
        var netType: Int = deviceInfo.netType
        var deviceIP: String? = deviceInfo.deviceIp
        var deviceLocalIp: String? = deviceInfo.deviceLocalIp
        var cmdPort: Int = deviceInfo.cmdPort
        var localCmdPort: Int = deviceInfo.localCmdPort
        var supportNat34: Int = deviceInfo.supportNatPass
        var supportP2p: Boolean = deviceInfo.supportP2p
        var supportChannelNum: Int = deviceInfo.convertedChannelNumber

        override fun toString(): String {
            return "DeviceInfo(deviceSerial='$deviceSerial', netType=$netType, deviceIP=$deviceIP, " +
                    "deviceLocalIp=$deviceLocalIp, cmdPort=$cmdPort, localCmdPort=$localCmdPort, " +
                    "supportNat34=$supportNat34, supportP2p=$supportP2p, supportChannelNum=$supportChannelNum)"
        }


        // Logs both sides first, then returns true only if every listed field matches.
        // deviceSerial is not compared. netType is compared by its NatInfoHelper group, not by
        // exact value, so two different net types in the same group still count as equal.
        fun compare(deviceInfo: DeviceParam): Boolean {
            LogHelper.d("PlayerMW_Pre") { "compare current=$this new=${toDeviceParamString(deviceInfo)}" }
            return this.deviceIP == deviceInfo.deviceIp &&
                    this.deviceLocalIp == deviceInfo.deviceLocalIp &&
                    this.cmdPort == deviceInfo.cmdPort &&
                    this.localCmdPort == deviceInfo.localCmdPort &&
                    this.supportNat34 == deviceInfo.supportNatPass &&
                    this.supportP2p == deviceInfo.supportP2p &&
                    this.supportChannelNum == deviceInfo.convertedChannelNumber &&
                    NatInfoHelper.getNatTypeGroup(this.netType) == NatInfoHelper.getNatTypeGroup(deviceInfo.netType)
        }
    }

    companion object {
        /**
         * Formats the incoming param for the compare log; it also prints isShared, which
         * DeviceInfo does not keep.
         */
        private fun toDeviceParamString(deviceInfo: DeviceParam): String {
            return "deviceSerial=${deviceInfo.deviceSerial} deviceIp=${deviceInfo.deviceIp} " +
                    "deviceLocalIp=${deviceInfo.deviceLocalIp} cmdPort=${deviceInfo.cmdPort} " +
                    "localCmdPort=${deviceInfo.localCmdPort} supportNat34Pass=${deviceInfo.supportNatPass} " +
                    "supportP2p=${deviceInfo.supportP2p} channelNumber=${deviceInfo.convertedChannelNumber} " +
                    "isShared=${deviceInfo.isShared} netType=${deviceInfo.netType}"
        }
    }
}
