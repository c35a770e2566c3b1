/*
 * Records a P2P preconnect event with NAT type, client id, OS version, network, carrier and model.
 * All of these are taken when the event is built.
 */
package com.cydalin.log.sdk

import android.os.Build

import androidx.annotation.Keep

import com.cydalin.common.NetworkHelper
import com.cydalin.common.StreamClientManager
import com.cydalin.param.ServerArea

/** 预连接事件  */
@Keep
class AppP2pPreconnectEvent : PlayerSdkEvent() {
    // 当前NAT类型（（-1：正在穿透，1：FULL，2：IP-RES，3：PORT-R）
    var cnt = StreamClientManager.currentNatType

    // 客户端id
    var clnid: String = globalParam.hardwareCode

    // 操作系统版本
    var sysver: String = Build.VERSION.RELEASE

    // 网络类型（ 0 wifi， 1 移动网络）
    var net = 0

    // 网络类型名称，0：wifi，2：2G 3：3G 4：4G 5：5G
    var netType = "0"

    // 运营商 （0:else, 2:telecom, 3:unicom, 4:intel）
    var operatorsType = 0

    // 手机型号
    var model: String = Build.MODEL

    // 播放大小（大于2K返回1，小于2K返回0）
    var sps = 0

    /**
     * This must stay after the property declarations, or their defaults would overwrite what
     * setNetworkInfo writes.
     */
    init {
        setNetworkInfo()
    }

    fun setNetworkInfo() {
        val current = NetworkHelper.instance.current
        // When no network is available, net, netType and operatorsType keep their defaults of 0,
        // "0" and 0.
        if (current.isAvailable) {
            net = if (current.isMobile()) 1 else 0
            netType = if (net == 0) "0" else current.subTypeName
            operatorsType = if (globalParam.serverArea == ServerArea.CN) {
                NetworkHelper.instance.cnIspType.ordinal
            } else {
                current.isp
            }
        }
    }
}
