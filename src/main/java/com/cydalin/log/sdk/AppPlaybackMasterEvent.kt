package com.cydalin.log.sdk

import androidx.annotation.Keep

import com.cydalin.common.NetworkHelper
import com.cydalin.common.StreamClientManager
import com.cydalin.param.ServerArea

/** 回放播放主事件  */
@Keep
class AppPlaybackMasterEvent : PlayMasterEvent() {
    // 硬件编号
    var hc: String = globalParam.hardwareCode

    // 设备序列号
    var sn = ""

    // 预连接时机（0：主动作点播放，2：接口加载设备列表）
    var cn = 0

    // 网络类型（0:wifi;1:移动网络(2g,3g,4g);-1：没网络；
    var net = -1

    // 网络类型名称，0：wifi，2：2G 3：3G 4：4G 5：5G
    var netType = "0"

    // 设备ip
    var ip = ""

    // 运营商 0:else, 2:telecom, 3:unicom, 4:intel
    var isp = 0

    // 预穿透前的nat类型
    var cnt = 0

    // 预穿透后的nat类型
    var dnt = 0

    // 大策略, 0:新盒子，1：老盒子
    var pbp = 0

    // 调用回放播放接口时返回的类型, 理论同 pbp
    var pbt = 0

    // 客户端是否转码 (0：不支持转码 1 支持转码
    var v5Play = 0

    // 存储类型, 0:cloud, 1: device
    var cloudt = 0

    /**
     * Unlike the live event, this has no availability check and sets no netStatus. net follows
     * isMobile alone.
     */
    fun setNetworkInfo() {
        val current = NetworkHelper.instance.current
        net = if (current.isMobile()) 1 else 0
        netType = if (net == 0) "0" else current.subTypeName
        isp = if (globalParam.serverArea == ServerArea.CN) {
            NetworkHelper.instance.cnIspType.ordinal
        } else {
            current.isp
        }
        // Stores an empty string when no IP is returned.
        ip = NetworkHelper.instance.netIp ?: ""
        // Records the NAT type as of this call, before pre-punching.
        cnt = StreamClientManager.currentNatType
    }

    /**
     * Narrows the return type so callers get this class without a cast.
     */
    public override fun clone(): AppPlaybackMasterEvent {
        return super.clone() as AppPlaybackMasterEvent
    }
}
