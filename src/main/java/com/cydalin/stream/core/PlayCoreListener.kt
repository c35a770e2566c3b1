/*
 * Turns player info events and error codes into state changes on the play core. onInfo records
 * which fetch route the player switched to, marks the stream as playing, and when the video size
 * changes it stores the new size, resets zoom and notifies listeners. onError clears stored
 * credentials for some codes. For others it changes a stream parameter and schedules an
 * asynchronous restart on the core's play executor, and it returns true only when such a restart
 * was scheduled.
 */
package com.cydalin.stream.core

import com.ez.player.EZMediaPlayer
import com.cydalin.common.LogHelper
import com.cydalin.error.ErrorCode
import com.cydalin.param.ServerArea
import com.cydalin.stream.StreamConst
import com.cydalin.stream.StreamStatus
import com.cydalin.stream.source.internal.DeviceCameraSource

internal class PlayCoreListener(private val core: PlayCore): StreamCore.InternalListener {

    override fun onInfo(info: EZMediaPlayer.MediaInfo) {
        when (info) {
            EZMediaPlayer.MediaInfo.MEDIA_INFO_SWITCH_TO_DIRECT_INNER -> {
                    core.streamFetchType = StreamConst.STREAM_FETCH_TYPE_DIRECT_INNER
            }
            EZMediaPlayer.MediaInfo.MEDIA_INFO_SWITCH_TO_DIRECT_OUTER -> {
                    core.streamFetchType = StreamConst.STREAM_FETCH_TYPE_DIRECT_OUTER
            }
            EZMediaPlayer.MediaInfo.MEDIA_INFO_SWITCH_TO_P2P -> {
                    core.streamFetchType = StreamConst.STREAM_FETCH_TYPE_P2P
            }
            EZMediaPlayer.MediaInfo.MEDIA_INFO_SWITCH_TO_PRIVATE_STREAM -> {
                    core.streamFetchType = StreamConst.STREAM_FETCH_TYPE_PRIVATE_STREAM
            }
            EZMediaPlayer.MediaInfo.MEDIA_INFO_SWITCH_TO_PROXY -> {
                    core.streamFetchType = StreamConst.STREAM_FETCH_TYPE_ANT_PROXY
            }
            EZMediaPlayer.MediaInfo.MEDIA_INFO_SWITCH_TO_DIRECT_REVERSE -> { // 反向登录
                core.streamFetchType = StreamConst.STREAM_FETCH_TYPE_DIRECT_REVERSE
            }
            EZMediaPlayer.MediaInfo.MEDIA_INFO_PLAY_PREPARED -> {
                // Assigning the sound flag to itself makes any custom setter run again now that
                // playback is prepared.
                core.isSoundOpen = core.isSoundOpen
            }
            EZMediaPlayer.MediaInfo.MEDIA_INFO_CLOUD_IFRAME_CHANGE -> {
                core.listenerWrapper.onCloudIFrameChange()
            }
            EZMediaPlayer.MediaInfo.MEDIA_INFO_START_PLAYING -> {
                // Takes the fetch type reported by the player itself; none if the player is
                // already gone.
                core.streamFetchType = core.ezMediaPlayer?.clientType ?: StreamConst.STREAM_FETCH_TYPE_NONE
                core.status = StreamStatus.Doing
            }
            EZMediaPlayer.MediaInfo.MEDIA_INFO_VIDEO_SIZE_CHANGED -> {
                // Each dimension falls back to 0 if the player is already gone.
                core.videoWidth = core.ezMediaPlayer?.videoWidth ?: 0
                core.videoHeight = core.ezMediaPlayer?.videoHeight ?: 0
                LogHelper.d("PlayerMW_Stream") { "video_size_changed ${core.videoWidth} ${core.videoHeight}" }
                // Zoom is reset to 1 on both indexes, so a scale chosen for the old video size is
                // not carried over.
                core.zoomScale(0, 1f)
                core.zoomScale(1, 1f)
                core.listenerWrapper.onVideoSizeChange(core.videoWidth, core.videoHeight)
            }
            else -> {}
        }
    }

    override fun onError(errorCode: Int): Boolean {
        when (errorCode) {
            ErrorCode.EZ_ERROR_SECRET_KEY -> { // 视频加密密钥错误
                // After a key error the stored checksum is cleared, so the next attempt does not
                // reuse it.
                core.inChecksum = null
            }
            ErrorCode.EZ_ERROR_CAS_53,
            ErrorCode.EZ_ERROR_PRIVATE_STREAM_5451,
            ErrorCode.EZ_ERROR_PRIVATE_STREAM_6106,
            ErrorCode.EZ_ERROR_HCNETSDK_23,
            ErrorCode.EZ_ERROR_HCNETSDK_28,
            ErrorCode.EZ_ERROR_HCNETSDK_29,
            ErrorCode.EZ_ERROR_HCNETSDK_91,
            ErrorCode.EZ_ERROR_HCNETSDK_404,
            ErrorCode.EZ_ERROR_HCNETSDK_410,
            ErrorCode.EZ_ERROR_HCNETSDK_416 -> {
                val param = core.initParam
                val deviceInfo = core.deviceParam
                val model = deviceInfo?.model

                // A retry happens only for the sub stream type, and only when the server area is
                // not CN, the model is unknown, or the model does not start with "NVR-". For
                // example, a CN device whose model starts with "NVR-" is not retried and falls
                // through to return false.
                if (param != null && param.iStreamType == StreamConst.SUB_STREAM_TYPE && ((StreamCore.globalParam.serverArea != ServerArea.CN) || model == null || !model.startsWith("NVR-"))) {
                    // The stream type setter from a DeviceCameraSource's extra play info is used
                    // when present; otherwise 1 is written straight into the camera param.
                    val setter = (core.source as? DeviceCameraSource)?.playExtraInfo?.streamTypeSetter
                    if (setter != null) {
                        setter(1)
                    } else {
                        core.cameraParam?.streamType = 1
                    }
                    // The restart is queued on the play executor, so this method returns at once
                    // and does not wait for it.
                    core.restartInternal()
                        .async(core.playExecutor)
                        .execute(null)
                    return true
                }
            }
            ErrorCode.EZ_ERROR_HCNETSDK_4 -> { // 出现IPC未知错误
                // Only the first such error restarts. Once isIPChannel is true, the same code
                // falls through to return false, so restarts cannot repeat without end.
                if (!core.isIPChannel) {
                    core.isIPChannel = true // 如果是IPC通道挂设备， 则改变为IPC通道操作
                    core.restartInternal()
                        .async(core.playExecutor)
                        .execute(null)
                    return true
                }
            }
            25 -> { // NVR设备密码错误
                // The stream password is cleared only while a net SDK login id is held, that is,
                // greater than -1.
                if (core.netSDKLoginId > -1) {
                    core.deviceParam?.streamPassword = null
                }
            }
        }
        // Codes with no branch, and branches whose conditions fail, all end here without a
        // restart.
        return false
    }
}
