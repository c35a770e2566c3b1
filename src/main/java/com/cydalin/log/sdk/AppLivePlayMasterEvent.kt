/*
 * Records one live play session. Its fields describe the device, the network, NAT before and after
 * preconnect, scheduling, password and stream choices. setNetworkInfo fills the network part from
 * NetworkHelper when it is called, and clone gives a shallow copy of the same type.
 */
package com.cydalin.log.sdk

import androidx.annotation.Keep

import com.cydalin.common.NetworkHelper
import com.cydalin.common.StreamClientManager
import com.cydalin.param.ServerArea
import com.google.gson.annotations.SerializedName

/** 直播播放主事件  */
@Keep
class AppLivePlayMasterEvent : PlayMasterEvent() {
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

    // 客户端点击播放的时间
    @SerializedName("start_u")
    var userStartTime: Long = 0

    // 预穿透前的nat类型
    var cnt = 0

    // 预穿透后的nat类型
    var dnt = 0

    // 度类型（1：isp优先，0：就近节点，2：节点最优，3：SDK分辨率自适应，4：自定义标签，5：节点就近
    // 传入的取值在赋值时会换算成上报用的编码
    var vl = 3
        set(value) {
            // Input values are remapped before storage: 0 becomes 2, 2 becomes 0, 3 becomes 4, 4
            // becomes 5, and any value outside 0 to 4 becomes 3. The initial 3 is written
            // directly, not through this setter.
            field = when (value) {
                0 -> 2
                1 -> 1
                2 -> 0
                3 -> 4
                4 -> 5
                else -> 3
            }
        }

    // 密码正确性（1：正确，0：错误）
    var pw = 1

    // 是否手动输入密码（输入密码才播放的为输入1不输入为0）
    var pm = 0

    // 是否用户主动关闭 （1：否，0：是）
    var isUserExit = 1

    // 播放前网络检测， 1：成功，0：失败
    var netStatus = 0

    // 预连接类，1：调p2p低延迟接口，0：到低速接口/
    var v5Real = 0

    // 码流类型，1：主码流，0：子码流
    var streamType = 1

    // 是否过期时间内,1为是，0为否
    var isTokenIn = 1

    // 是否2/3G网络，0:wifi or 4g，1:2g or 3g
    var is2g3g = 0

    // 拉流链路是否走中心服, 跟AppEvent的in字段一致
    @SerializedName("in")
    var inScene = 0

    // 拉流链路是否走中心服，跟AppEvent的out字段一致
    @SerializedName("out")
    var outScene = 0

    /**
     * Overwrites the network fields with a snapshot taken at call time. net is set only to 0 or 1
     * here, and availability is kept separately in netStatus.
     */
    fun setNetworkInfo() {
        val current = NetworkHelper.instance.current
        net = if (current.isMobile()) 1 else 0
        netType = if (net == 0) "0" else current.subTypeName
        // In the CN server area the carrier is the ordinal of cnIspType. Elsewhere it comes from
        // the current network.
        isp = if (globalParam.serverArea == ServerArea.CN) {
            NetworkHelper.instance.cnIspType.ordinal
        } else {
            current.isp
        }
        netStatus = if (current.isAvailable) 1 else 0
        is2g3g = if (NetworkHelper.getMobileType(current.subType) < 4) 1 else 0
        ip = NetworkHelper.instance.netIp ?: ""
        cnt = StreamClientManager.currentNatType
    }

    /**
     * Object.clone returns the same runtime class, so this cast holds.
     */
    public override fun clone(): AppLivePlayMasterEvent {
        return super.clone() as AppLivePlayMasterEvent
    }
}
