/*
 * Describes one camera channel for playback: subclasses supply serial, channel, stream, VTM,
 * sharing and permission values, and updateVtmInfoRemote refreshes VTM data from a server on a
 * worker thread. Two derived flags combine these values. isForceStreamTypeVtdu ORs a VTM-based
 * rule with an override that subclasses may set. needPreconnect requires the channel to be shown,
 * online and not forced to VTDU, and also requires a second override to be true. Both getters log
 * a warning on every read while their override departs from its default.
 */
package com.cydalin.param

import androidx.annotation.WorkerThread
import com.cydalin.common.LogHelper
import com.cydalin.common.NetworkHelper
import com.cydalin.param.model.DomainIpPortInfo
import com.cydalin.param.model.PlayConvertStreamParam
import com.cydalin.param.model.PlayVtmInfo

abstract class CameraParam {

    /**
     * 设备序列号
     */
    abstract val deviceSerial: String

    /**
     * 通道号
     */
    abstract val channelNo: Int

    /**
     * 通道号index
     */
    abstract val channelIndex: String?

    /**
     * 清晰度
     */
    abstract val videoLevel: Int

    /**
     * 流类型
     */
    abstract var streamType: Int

    /**
     * 视频流地址biz
     */
    abstract val streamBizUrl: String?

    /**
     * VTM地址及ticket等信息
     */
    abstract val vtmInfo: PlayVtmInfo?

    /**
     * 对讲信息
     */
    abstract val qosTalkInfo: DomainIpPortInfo?

    /**
     * 是否共享
     */
    abstract val isShared: Boolean

    /**
     * 共享时在有效期内
     */
    abstract val isShareInTime: Boolean

    /**
     * 设备是否显示
     */
    abstract val isShow: Boolean

    /**
     * 在线状态
     */
    abstract val isOnline: Boolean

    /**
     * 视频转发
     */
    abstract val convertStreamParam: PlayConvertStreamParam?

    /**
     * 共享直播权限
     */
    abstract val sharedLivePlayPermission: Boolean

    /**
     * 共享回放权限
     */
    abstract val sharedPlaybackPermission: Boolean

    /**
     * 共享对讲权限
     */
    abstract val sharedIntercomPermission: Boolean

    /**
     * 禁用清晰度
     */
    open val disableStreamType: List<Int?>? = null

    /**
     * 从服务器获取VTM信息
     */
    @WorkerThread
    abstract fun updateVtmInfoRemote(): ParamReturn<Unit>

    /**
     * 外部强制禁用预连接
     */
    protected open val needPreconnectOuter: Boolean = true

    /**
     * 外部强制走VTDU
     */
    protected open val isForceStreamTypeVtduOuter: Boolean = false


    /**
     * 是否需要预连接
     */
    private val needPreconnectInner: Boolean
        get() = isShow && isOnline && !isForceStreamTypeVtdu

    val needPreconnect: Boolean
        get() {
            if (!needPreconnectOuter) {
                LogHelper.w("PlayerMW_Pre", "needPreconnectOuter is false")
            }
            return needPreconnectInner && needPreconnectOuter
        }

    /**
     * 是否通过VTM强转VTDU(走VTDU接口)
     */
    private val isForceStreamTypeVtduInner: Boolean
        get() {
            // Copies the property into a local so the null check can smart-cast. forceStreamType 3
            // forces VTDU on any network, while 1004 and 1005 force it only when NetworkHelper
            // reports a mobile network. A null vtmInfo never forces it.
            val vtmInfo = vtmInfo
            vtmInfo ?: return false
            return vtmInfo.forceStreamType == 3 || ((vtmInfo.forceStreamType == 1005 || vtmInfo.forceStreamType == 1004) && NetworkHelper.instance.isMobile())
        }

    val isForceStreamTypeVtdu: Boolean
        get() {
            if (isForceStreamTypeVtduOuter) {
                LogHelper.w("PlayerMW", "isForceStreamTypeVtduOuter is true")
            }
            // Either source is enough on its own; for example, forceStreamType 1004 on a
            // non-mobile network with the override false gives false.
            return isForceStreamTypeVtduInner || isForceStreamTypeVtduOuter
        }

}
