/*
 * Starts device connections ahead of playback so that a later stream does not wait for them. Calls
 * from any thread are moved onto GlobalHolder.localScope coroutines. There the devices are
 * converted, filtered by StreamClientManager.selectP2pDeviceList, and each one is handed to the
 * shared PreconnectCore. Stopping every device is launched on the scope, while stopping one device
 * calls the core on the caller's thread.
 */
package com.cydalin.preconnect

import androidx.annotation.AnyThread
import com.cydalin.common.GlobalHolder
import com.cydalin.common.LogHelper
import com.cydalin.common.StreamClientManager
import kotlinx.coroutines.launch

/**
 * @Description: 前置连接（播放准备），用于提前预备好连接
 */
object Preconnect {
    private val preconnectCore by lazy { PreconnectCore.instance }

    /**
     * 提前预播放，先前置登录，提前后台连接，再前台起播
     */
    @AnyThread
    fun startAdvancePreconnect(){
        // The scene follows the login state, and the retry flags are OR-combined: RETRY_CONNECT or
        // RETRY_FAILURE = 2 or 4 = 6.
        startAllPreconnect(if(GlobalHolder.isLogin!!) PreconnectConst.SCENE_AFTER_LOGIN else PreconnectConst.SCENE_BEFORE_LOGIN, PreconnectConst.RETRY_CONNECT or PreconnectConst.RETRY_FAILURE)
    }

    /**
     * 提前连接设备，常用与app切回前台，局域网切换等场景，需要重新连接设备，避免播放阻塞
     */
    @AnyThread
    fun startAllPreconnect(scene: Int, @PreconnectConst.RetryMode retry: Int = PreconnectConst.RETRY_CHANGE){
        GlobalHolder.localScope.launch {
            // The device limit comes from the "allDeviceLimit" key of the gray config, or 0 when
            // that config is null.
            startPreconnect(
                GlobalHolder.globalParam.getAllDeviceParam(
                    GlobalHolder.midwareGrayConfig
                        ?.optInt("allDeviceLimit") ?: 0
                ), scene, retry
            )
        }
    }

    @AnyThread
    fun startPreconnect(deviceInfos: List<Any>?, scene: Int, @PreconnectConst.RetryMode retry: Int = PreconnectConst.RETRY_CHANGE) {
        // 入口参数为空或size为0时直接返回
        if (deviceInfos.isNullOrEmpty()) {
            return
        }
        // 未登录时且触发场景为非登录前时直接返回
        if (!GlobalHolder.isLogin!! && scene != PreconnectConst.SCENE_BEFORE_LOGIN) {
            // Reached when logged out and the scene is anything other than SCENE_BEFORE_LOGIN.
            return
        }
        LogHelper.d(tag = "PlayerMW_Pre") { "startPreconnect scene:$scene size:${deviceInfos.size}" }
        GlobalHolder.localScope.launch {
            // If conversion returns null, the whole batch is dropped without a log.
            val deviceList = GlobalHolder.convertDevice(deviceInfos) ?: return@launch
            StreamClientManager.selectP2pDeviceList(deviceList)
                .forEach {
                    preconnectCore.startPreconnect(it, scene, retry)
                }
        }
    }

    /**
     * 停止提前连接
     */
    @AnyThread
    fun stopAllPreconnect(){
        GlobalHolder.localScope.launch {
            preconnectCore.stopAllPreconnect()
        }
    }

    /**
     * 停止指定设备提前连接
     */
    @AnyThread
    fun stopPreconnect(deviceSerial: String){
        preconnectCore.stopPreconnect(deviceSerial)
    }
}
