/*
 * Declares blocking server requests the player makes, each meant for worker threads and returning
 * a ParamReturn: tokens, P2P config, cloud playback and leave-message tickets, gray configs, share
 * permission checks and device encrypt keys.
 */
package com.cydalin.param

import androidx.annotation.WorkerThread
import com.cydalin.param.model.PlayGrayConfig
import com.cydalin.param.model.PlayP2pConfigInfo

abstract class RemoteParam {


    @WorkerThread
    abstract fun getTokenList(count: Int): ParamReturn<List<String>?>

    @WorkerThread
    abstract fun getP2pConfigInfo(): ParamReturn<PlayP2pConfigInfo?>

    @WorkerThread
    abstract fun getCloudPlaybackTicket(
        cloudServerBusinessType: Int,
        deviceSerial: String,
        channelNo: Int
    ): ParamReturn<String?>


    @WorkerThread
    abstract fun getLeaveMessageUploadTicket(deviceSerial: String, channelNo: Int): ParamReturn<String?>

    /**
     * Takes any number of gray types and returns a map keyed by type whose values may be null.
     */
    @WorkerThread
    abstract fun getGrayConfig(vararg grayTypes: Int): ParamReturn<MutableMap<Int, PlayGrayConfig?>?>

    @WorkerThread
    abstract fun checkSharePermission(deviceSerial: String, channelNo: Int): ParamReturn<Unit>


    @WorkerThread
    abstract fun getDeviceEncryptKey(deviceSerial: String, channelNo: Int): ParamReturn<String?>
}
