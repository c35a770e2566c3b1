/*
 * Drives one media stream for a Source. A status machine decides which transitions are accepted.
 * Start, stop and restart work runs in order on a single-thread executor, and subclasses fill it
 * in through startInternal and stopInternal. Player info and error codes reach handleInfo and
 * handleError, which pass them to internal listeners; the listener registered at construction
 * turns known errors into a token refresh, relogin, signalling-server update or restart, most of
 * them at most once per load, and otherwise the stream stops. Every status change also
 * re-evaluates the battery stream limit.
 */
package com.cydalin.stream.core

import android.text.TextUtils
import androidx.annotation.CheckResult
import com.ez.player.EZMediaPlayer.MediaInfo
import com.cydalin.common.GlobalHolder
import com.cydalin.common.LogHelper
import com.cydalin.common.StreamClientManager
import com.cydalin.common.StreamLimitHelper
import com.cydalin.error.ErrorCode
import com.cydalin.error.NoException
import com.cydalin.error.PlayerException
import com.cydalin.log.sdk.StreamMasterEvent
import com.cydalin.param.CameraParam
import com.cydalin.param.DeviceParam
import com.cydalin.param.GlobalParam
import com.cydalin.param.ParamReturn
import com.cydalin.param.RemoteParam
import com.cydalin.stream.StreamStatus
import com.cydalin.stream.call.BaseCall
import com.cydalin.stream.call.Call
import com.cydalin.stream.call.Callback
import com.cydalin.stream.context.StreamContext
import com.cydalin.stream.listener.StreamListenerWrapper
import com.cydalin.stream.source.internal.DeviceCameraSource
import com.cydalin.stream.source.internal.LocalPlaybackSource
import com.cydalin.stream.source.internal.PlaybackSource
import com.cydalin.stream.source.internal.Source
import com.cydalin.utils.Utils
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

/**
 * Subclasses supply masterEvent and the internal start and stop steps; the constructor copies
 * serial and channel from the source and, for device sources, its params.
 */
abstract class StreamCore(private val source: Source) {

    companion object {
        /**
         * Both are read from GlobalHolder once, when the companion is first initialized, and
         * shared by every core.
         */
        val globalParam: GlobalParam = GlobalHolder.globalParam

        val remoteParam: RemoteParam = GlobalHolder.remoteParam
    }

    //缓存source中的参数
    internal var deviceParam: DeviceParam? = null
    /**
     * Stays null for sources that are not DeviceCameraSource; checkStreamLimit dereferences
     * deviceParam only for device sources.
     */
    internal var cameraParam: CameraParam? = null
    open var streamContext: StreamContext? = null


    /**
     * -1 means no NetSDK login; reLoginDevice resets it to -1 and stores a new id only when the
     * login returns one above -1.
     */
    internal var netSDKLoginId: Int = -1

    /**
     * A single thread keeps start, stop and restart steps in submission order. The thread ends
     * after a minute with nothing queued, so a released core leaves none behind, and a later step
     * starts a new one.
     */
    internal val playExecutor: ExecutorService by lazy {
        ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, LinkedBlockingQueue()).apply { allowCoreThreadTimeOut(true) }
    }

    /**
     * Starts as Stop so the first start() passes its Stop check; changed only through the status
     * setter.
     */
    private var statusValue: StreamStatus = StreamStatus.Stop()

    //错误重试标识
    internal var tokenRetry = false
    /**
     * Each flag lets its error kind be retried once; onStatusChange clears all four when a new
     * Load begins and restartInternal does not, so a retried stream that fails the same way again
     * is stopped.
     */
    internal var maxLinkRetry = false
    internal var reLoginRetry = false
    internal var updateVtmRetry = false

    /**
     * A missing serial becomes an empty string; in this class it appears only in log text.
     */
    internal val deviceSerial: String = source.deviceSerial ?: ""
    internal val channelNo: Int = source.channelNo
    /**
     * Set in init only for DeviceCameraSource, true when the device reports a converted channel
     * number of 1.
     */
    internal var isIpc: Boolean? = null


    protected var inSecretKey: String? = null
    /**
     * Backing value of secretKey; the secret-key error handler clears it after stopping.
     */
    protected var bSecretKey: String? = null


    /**
     * Kept newest first, and handleError stops at the first listener that consumes an error, so
     * the listener added in init runs after any added later.
     */
    private val internalListeners = ArrayList<InternalListener>()

    internal interface InternalListener {
        fun onInfo(info: MediaInfo) {}
        fun onError(errorCode: Int): Boolean = false
    }

    /**
     * When present, startInternal and stopInternal stamp its start and stop times.
     */
    protected abstract val masterEvent: StreamMasterEvent?

    init {
        if (source is DeviceCameraSource) {
            deviceParam = source.deviceParam
            cameraParam = source.cameraParam
            isIpc = deviceParam?.convertedChannelNumber == 1
        }
        addInternalListener(object : InternalListener {
            override fun onInfo(info: MediaInfo) {
                if (info == MediaInfo.MEDIA_INFO_NEED_TOKENS) {  //需要重新获取token
                    LogHelper.d("PlayerMW_Stream") { "need tokens ${deviceSerial}-${channelNo}" }
                    // The fetch result is ignored and no retry flag is checked, so each such info
                    // received while not stopped launches a fetch.
                    GlobalHolder.remoteScope.launch {
                        setTokens(false).execute()
                    }
                }
            }

            // Returning true takes the error over; false lets the next listener try, and if none
            // does handleError stops the stream with the code.
            override fun onError(error: Int): Boolean {
                when (error) {
                    ErrorCode.EZ_ERROR_INVALID_TOKEN, ErrorCode.EZ_ERROR_NO_TOKENS -> {
                        if (!tokenRetry) {
                            // Invalid tokens fetch with clear=true, missing tokens with
                            // clear=false.
                            val clear = error != ErrorCode.EZ_ERROR_NO_TOKENS
                            setTokens(clear).async(playExecutor).execute(ErrorRetryCallback(error))
                            tokenRetry = true
                            return true
                        }
                        return false
                    }

                    // No retry flag guards these codes, so every occurrence queues a restart, at
                    // once or after 500 ms.
                    ErrorCode.EZ_ERROR_NEED_RETRY, ErrorCode.EZ_ERROR_NEED_RETRY_AFTER_500MS -> {
                        if (error == ErrorCode.EZ_ERROR_NEED_RETRY) {
                            restartInternal().async(playExecutor).execute(null)
                        } else if (error == ErrorCode.EZ_ERROR_NEED_RETRY_AFTER_500MS) {
                            restartInternal().async(playExecutor).delay(500).execute(null)
                        }
                        return true
                    }

                    ErrorCode.EZ_ERROR_SECRET_KEY -> {  //秘钥错误
                        // With the stream already stopped, the stored key is dropped so a new one
                        // can be set through secretKey.
                        stop(error)
                        bSecretKey = null
                        return true
                    }

                    ErrorCode.EZ_ERROR_PRIVATE_STREAM_1006, ErrorCode.EZ_ERROR_PRIVATE_STREAM_1007, ErrorCode.EZ_ERROR_PRIVATE_STREAM_1008, ErrorCode.EZ_ERROR_PRIVATE_STREAM_1009, ErrorCode.EZ_ERROR_PRIVATE_STREAM_5530 -> {  //信令服务器 Vtm error
                        // updateVtmInfo casts the source to DeviceCameraSource, so this check must
                        // stay ahead of it.
                        if (source is DeviceCameraSource) {
                            if (!updateVtmRetry) {
                                updateVtmInfo().async(playExecutor).execute(ErrorRetryCallback(error))
                                updateVtmRetry = true
                                return true
                            }
                        }
                        return false
                    }

                    ErrorCode.EZ_ERROR_HCNETSDK_5 -> { //本地直连时延迟重试一次
                        val deviceP = deviceParam
                        // Only a local device gets this retry, once per load, restarted after one
                        // second.
                        if (deviceP != null && deviceP.isLocal && !maxLinkRetry) {
                            restartInternal().async(playExecutor).delay(1000).execute(null)
                            maxLinkRetry = true
                            return true
                        }
                        return false
                    }

                    ErrorCode.EZ_ERROR_HCNETSDK_154, ErrorCode.EZ_ERROR_HCNETSDK_102 -> {
                        //重新登录设备后重试
                        if (source is DeviceCameraSource) {
                            // reLoginDevice casts the source, which the check above makes safe to
                            // do.
                            if (!reLoginRetry) {
                                reLoginDevice().async(playExecutor).execute(ErrorRetryCallback(error))
                                reLoginRetry = true
                                return true
                            }
                        }
                        return false
                    }

                    ErrorCode.EZ_ERROR_TTS_8, ErrorCode.EZ_ERROR_TTS_16, ErrorCode.EZ_ERROR_QOS_TALK_18, ErrorCode.EZ_ERROR_PRIVATE_STREAM_5411 -> {
                        if (!tokenRetry) {
                            // Shares tokenRetry with the token errors above, so one token fetch
                            // per load covers both groups.
                            setTokens(error != ErrorCode.EZ_ERROR_NO_TOKENS).async(playExecutor).execute(ErrorRetryCallback(error))
                            tokenRetry = true
                            return true
                        }
                        return false
                    }
                }
                return false
            }
        })
    }

    internal fun addInternalListener(listener: InternalListener) {
        internalListeners.add(0, listener)  //addFirst
    }

    @CheckResult
    private fun setTokens(clear: Boolean): Call<Boolean, NoException> {
        return BaseCall {
            LogHelper.d("PlayerMW_Stream") { "setTokens ${deviceSerial}-${channelNo} clear=${clear}" }
            StreamClientManager.fetchTokens(clear, clear, false)
        }
    }

    @CheckResult
    private fun reLoginDevice(): Call<Boolean, PlayerException> {
        return BaseCall {
            val deviceP = (source as DeviceCameraSource).deviceParam
            deviceP.setNetSDKLoginId(-1)
            netSDKLoginId = -1
            val loginId = deviceP.loginNetSDK(false)
            if (loginId > -1) {
                netSDKLoginId = loginId
                return@BaseCall true
            }
            return@BaseCall false
        }
    }

    @CheckResult
    private fun updateVtmInfo(): Call<Boolean, PlayerException> {
        return BaseCall {
            val cameraParam = (source as DeviceCameraSource).cameraParam
            val oldDomain = cameraParam.vtmInfo?.domain
            val oldPort = cameraParam.vtmInfo?.port
            val pr = cameraParam.updateVtmInfoRemote()
            if (pr.error == ParamReturn.NO_ERROR) {
                val newDomain = cameraParam.vtmInfo?.domain
                val newPort = cameraParam.vtmInfo?.port
                if (TextUtils.equals(newDomain, oldDomain) && newPort == oldPort) {
                    return@BaseCall false
                }
                return@BaseCall true
            }
            throw PlayerException(pr.error)
        }
    }

    /**
     * Reads are plain; writes pass the transition rules in the setter, and rejected writes are
     * dropped without notice.
     */
    var status: StreamStatus
        get() = statusValue
    
        /**
         * Load is accepted only from Stop and Doing only from Load or Pause. Stop to Doing is
         * dropped, while Stop to Load to Doing goes through. An accepted change runs
         * onStatusChange before the external listeners.
         */
        internal set(status) {
        if (isRelease()) {
            return
        }
        if (this.status != status) {
            val oldStatus = statusValue
            val endLoad = oldStatus is StreamStatus.Load
            // A current Load is ended before the checks below, so it is ended even when the
            // requested status is then rejected.
            if (endLoad) {
                (oldStatus as? StreamStatus.Load)?.end()
            }
            if (oldStatus == StreamStatus.Release) {
                return
            }
            if (status is StreamStatus.Load && oldStatus !is StreamStatus.Stop) {
                return
            }
            if (status == StreamStatus.Doing && !endLoad && oldStatus !is StreamStatus.Pause) {
                return
            }
            statusValue = status
            onStatusChange(oldStatus, status)
            listenerWrapper.onStatusChange(oldStatus, status)
        }
    }

    /**
     * True for Release and for any Stop, whatever its cause.
     */
    val isStop: Boolean
        get() = status == StreamStatus.Release || status is StreamStatus.Stop

    fun isRelease(): Boolean {
        return status == StreamStatus.Release
    }

    /**
     * Runs on every accepted change; an override that skips super loses the retry-flag reset and
     * the stream-limit update.
     */
    open fun onStatusChange(oldStatus: StreamStatus, newStatus: StreamStatus) {
        if (newStatus is StreamStatus.Load) {  //开始播放了，错误retry重置
            maxLinkRetry = false
            reLoginRetry = false
            updateVtmRetry = false
            tokenRetry = false
        }
        setStreamLimit()
    }
    /**
     * Finishes a queued retry step. True restarts in place; false or a PlayerException stops with
     * the code that triggered the retry, not the cause's code; a NoException error is ignored.
     */
    inner class ErrorRetryCallback<Error : PlayerException>(private val errorCode: Int) : Callback<Boolean, Error>(false) {
        override fun onResult(result: Boolean) {
            if (result) {
                restartInternal().execute(null)
            } else {
                stop(errorCode)
            }
        }

        override fun onError(error: Error) {
            if (error !is NoException) {
                LogHelper.w("PlayerMW_Stream", "error:${errorCode} cause:${error.errorCode}", error)
                stop(errorCode)
            }
        }
    }

    protected fun handleInfo(info: MediaInfo?) {
        LogHelper.d("PlayerMW_Stream") { "${deviceSerial}/${channelNo} handleInfo info=${info} isStop=$isStop" }
        // Info after stop or release is dropped; otherwise every listener sees it, since onInfo
        // cannot consume it.
        if (info != null && !isStop) {
            for (listener in internalListeners) {
                listener.onInfo(info)
            }
        }
    }

    protected fun handleError(errorCode: Int) {
        LogHelper.d("PlayerMW_Stream") { "${deviceSerial}/${channelNo} handleError errorCode=${errorCode} isStop=$isStop" }
        // Code 0 and errors arriving after stop are ignored, so a late error cannot restart a
        // stopped stream.
        if (errorCode != 0 && !isStop) {
            var flag = false
            for (listener in internalListeners) { //内部监听依次调用，直到有一个消耗
                if (listener.onError(errorCode)) {
                    flag = true
                    break
                }
            }
            if (!flag) {
                stop(errorCode)
            }
        }
    }

    /**
     * A limit applies only to streaming device sources: local playback while Doing, other sources
     * while Doing or Pause, and only with a positive batteryKeepStreamTime; playback with
     * batteryPlaybackKeepStream set is never limited. The last argument is keep time minus
     * countdown, times 1000: keep 60 and countdown 10 give 50000.
     */
    protected open fun checkStreamLimit(): StreamLimitHelper.StreamLimitInfo? {
        if (source is DeviceCameraSource) {
            if (source is PlaybackSource) { //回放保持推流时不限制
                if (deviceParam!!.batteryPlaybackKeepStream) {
                    return null
                }
            }
            if ((source is LocalPlaybackSource && status == StreamStatus.Doing) || (source !is LocalPlaybackSource && (status == StreamStatus.Doing|| status is StreamStatus.Pause))) {
                if (deviceParam!!.batteryKeepStreamTime > 0) {
                    return StreamLimitHelper.StreamLimitInfo(true, deviceParam!!.batteryKeepStreamTime, deviceParam!!.batteryKeepStreamCountDownTime, (deviceParam!!.batteryKeepStreamTime - deviceParam!!.batteryKeepStreamCountDownTime) * 1000L)
                }
            }
        }
        return null
    }

    /**
     * Runs on every status change, so leaving Doing or Pause removes the limit.
     */
    protected fun setStreamLimit() {
        val streamLimitInfo: StreamLimitHelper.StreamLimitInfo? = checkStreamLimit()
        if (streamLimitInfo != null) {
            StreamLimitHelper.startLimit(this, streamLimitInfo)
        } else {
            StreamLimitHelper.removeLimit(this)
        }
    }

    /**
     * Unlike setStreamLimit, it removes any current limit before starting one, and when no limit
     * applies it only removes.
     */
    fun resetStreamLimit() {
        StreamLimitHelper.removeLimit(this)
        val streamLimitInfo = checkStreamLimit()
        if (streamLimitInfo != null) {
            StreamLimitHelper.startLimit(this, streamLimitInfo)
        }
    }

    /**
     * Set by start() and cleared by stop(), so a stop made before the queued start has run
     * cancels it.
     */
    @Volatile
    private var startPending = false

    /**
     * Of several quick start() calls only one acts: the first queued task clears startPending and
     * moves Stop to Load, and later tasks find the flag clear or the status past Stop. Status
     * becomes Load before startInternal, so the retry-flag reset happens first.
     */
    open fun start() {
        startPending = true
        BaseCall<Unit, NoException> {
            if (startPending && status is StreamStatus.Stop) {
                startPending = false
                status = StreamStatus.Load()
                startInternal()
            }
        }.async(playExecutor).execute(null)
    }

    /**
     * Runs on playExecutor, both from start and from restartInternal.
     */
    protected open fun startInternal() {
        masterEvent?.startTime = System.currentTimeMillis()
        masterEvent?.traceId = streamContext?.traceId ?: ""
    }

    /**
     * Status turns to Stop on the caller's thread, so later info and errors are ignored at once,
     * while stopInternal is queued behind any pending steps. startPending is cleared before the
     * early return, so even on an already stopped stream a queued start is cancelled.
     */
    open fun stop(cause: Int = 0, subCause: Int = 0, byUser: Boolean = false) {
        startPending = false
        if (isStop) {
            return
        }
        LogHelper.d("PlayerMW_Stream") { "StreamCore stop ${deviceSerial}-${channelNo} cause=${cause}" }
        status = StreamStatus.Stop(cause, subCause)
        BaseCall<Unit, NoException> {
            stopInternal(byUser)
        }.async(playExecutor).execute(null)
    }

    internal open fun complete() {
        stop(-1)
    }

    /**
     * Runs on playExecutor from stop; byUser is true only when release stops the stream.
     */
    protected open fun stopInternal(byUser: Boolean = false) {
        masterEvent?.stopTime = System.currentTimeMillis()
    }

    @CheckResult
    internal fun restartInternal(): Call<Unit, NoException> {
        return BaseCall {
            // A stream stopped while the restart waited (a delayed retry) stays stopped.
            if (isStop) return@BaseCall
            stopInternal(false)
            startInternal()
        }
    }

    /**
     * With no checksum the first wrapper is taken unchecked, or null if none was given. Otherwise
     * the first wrapper with a non-empty key whose Utils.md5md5 equals the checksum wins. Only a
     * returned wrapper gets onCheckPass.
     */
    protected fun checkSecretKey(checksum: String?, vararg secretKeyWrappers: SecretKeyWrapper): SecretKeyWrapper? {
        var result: SecretKeyWrapper? = null
        if (checksum.isNullOrEmpty()) {
            return secretKeyWrappers.firstOrNull()
        } else {
            for (wrapper in secretKeyWrappers) {
                val secretKey = wrapper.secretKeyForCheck
                if (!secretKey.isNullOrEmpty() && checksum == Utils.md5md5(secretKey)) {
                    result = wrapper
                    break
                }
            }
        }
        result?.onCheckPass()
        return result
    }

    /**
     * The getter runs at most once, on the first read of secretKeyForCheck, and only for wrappers
     * that checkSecretKey compares.
     */
    open class SecretKeyWrapper(getter: () -> String?) {
        val secretKeyForCheck: String? by lazy { getter() }
        open fun onCheckPass() {}
    }

    /**
     * The status setter notifies it after onStatusChange, and release clears it.
     */
    internal open val listenerWrapper: StreamListenerWrapper = StreamListenerWrapper()

    /**
     * Writes are accepted only while stopped or released and are silently ignored during Load,
     * Doing or Pause.
     */
    var secretKey: String?
        get() = bSecretKey
        set(value) {
            if (isStop) {
                bSecretKey = value
            }
        }

    /**
     * A stream already in Stop is not stopped again. Listeners are cleared only after the Release
     * transition so they still receive it; later status writes are ignored.
     */
    open fun release() {
        if (status !is StreamStatus.Stop) {
            stop(byUser = true)
        }
        status = StreamStatus.Release
        listenerWrapper.clearListener()
    }
}
