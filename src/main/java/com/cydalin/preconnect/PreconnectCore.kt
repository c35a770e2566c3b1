/*
 * Keeps one PreconnectInfo per device serial and starts, restarts and stops the matching
 * preconnects in the stream client on a small thread pool. Public start and stop calls only launch
 * coroutines on a scope that is rebuilt when cancelled. The internal start checks the network, the
 * device's need flag and the stored info against the retry mode before building init parameters
 * and handing them to the client manager. A listener registered in init updates the stored status,
 * records connect types, fills P2P addresses or launches a forced reconnect. Per-device changes
 * run under a reentrant lock from lock(), which callers must unlock.
 */
package com.cydalin.preconnect

import android.os.Build
import androidx.annotation.AnyThread
import com.ez.stream.EZStreamClientManager
import com.cydalin.common.GlobalHolder
import com.cydalin.common.InitParamCreator
import com.cydalin.common.LogHelper
import com.cydalin.common.NetworkHelper
import com.cydalin.common.StreamClientManager
import com.cydalin.param.CameraParam
import com.cydalin.param.DeviceParam
import com.cydalin.param.model.PlayP2pInfo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PreconnectCore private constructor() {

    /**
     * Fixed at creation: four threads when the API level is at least Lollipop and processorCount
     * exceeds 2 (API 26 with 4 cores gives 4), otherwise two.
     */
    private val preconnectThreadPool: ExecutorService by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && GlobalHolder.processorCount > 2)
            Executors.newFixedThreadPool(4) else Executors.newFixedThreadPool(2)
    }
    /**
     * Recreated by getPreconnectScope whenever it is null or cancelled, so later calls still get a
     * working scope after stopAllPreconnect cancels it.
     */
    private var bPreconnectScope: CoroutineScope? = null
    private val ezStreamClientManager: EZStreamClientManager = StreamClientManager.ezStreamClientManager
    // Written by preconnects running at once on the pool, each under its own device's lock.
    internal val preconnectInfos = ConcurrentHashMap<String, PreconnectInfo>()
    /**
     * A plain HashMap, so every read and insert goes through lock() under the instance monitor;
     * entries are never removed.
     */
    private val preconnectLocks = HashMap<String, ReentrantLock>()

    companion object {
        // Lazy singleton whose init registers the global listener, so callbacks are handled from
        // the first access to instance.
        val instance: PreconnectCore by lazy { PreconnectCore() }

        // Returns the first camera flagged needPreconnect, or null when the list is null, empty or
        // has no flagged camera.
        private fun getCameraInfo(deviceInfo: DeviceParam): CameraParam? {
            val cameraParams = deviceInfo.cameraParams
            if (cameraParams != null) {
                cameraParams.forEach {
                    if (it.needPreconnect) return it
                }
                return null
            }
            return null
        }
    }

    init {
        // Callbacks change per-device state only under the device lock or by launching work on the
        // preconnect scope.
        StreamClientManager.registerListener(object : StreamClientManager.GlobalListener {
            override fun onPreconnectResult(
                szDevSerial: String,
                clientType: Int,
                isSuccess: Boolean
            ) {
                LogHelper.d("PlayerMW_Pre") { "PreconnectCore onPreconnectResult szDevSerial:$szDevSerial, clientType:$clientType, isSuccess:$isSuccess" }
                // A failed result changes nothing here, so the stored status stays as it was.
                if (isSuccess) {
                    val lock = lock(szDevSerial)
                    // STATUS_SUCCESS makes later starts return early unless the mode is
                    // RETRY_ALL. STATUS_FAILURE lets a start with RETRY_FAILURE restart the
                    // preconnect. Zero client type records a failure, any other a success.
                    preconnectInfos[szDevSerial]?.apply { status = if (clientType != 0) PreconnectConst.STATUS_SUCCESS else PreconnectConst.STATUS_FAILURE }
                    lock.unlock()

                    // Written after the lock is released: client type 2 is stored as 1, 3 as 2,
                    // and any other value, 0 included, as 0.
                    GlobalHolder.casConnectTypes.put(szDevSerial, when (clientType) {
                        2 -> 1
                        3 -> 2
                        else -> 0
                    })
                }
            }

            override fun onEvent(
                szDevSerial: String,
                eventType: Int,
                data: String?
            ) {
                when(eventType) {
                    19100 -> {
                        // data is a comma-separated list of entries split on colons. An entry
                        // "x:2" gives PlayP2pInfo("x", 2), while an entry with no second field or
                        // a non-numeric one throws, is logged and is skipped.
                        if (szDevSerial.isNotEmpty() && !data.isNullOrEmpty()) {
                            val p2pStrings = data.split(",")
                            if (p2pStrings.isNotEmpty()) {
                                val p2pInfos = ArrayList<PlayP2pInfo>()
                                p2pStrings.forEach {
                                    try {
                                        val p2pInfoStrings = it.split(":")
                                        val ipPort = p2pInfoStrings[0]
                                        val connectProtocol = p2pInfoStrings[1].toInt()
                                        val p2pInfo = PlayP2pInfo(ipPort, connectProtocol)
                                        p2pInfos.add(p2pInfo)
                                    } catch (e: Exception) {
                                        LogHelper.w("PlayerMW_Pre", e)
                                    }
                                }

                                // Only a non-empty list replaces the device's p2pInfos, so a
                                // payload where every entry fails leaves earlier addresses in
                                // place. Unknown serials are ignored.
                                if (p2pInfos.isNotEmpty()) {
                                    val deviceParam = GlobalHolder.globalParam.getDeviceParam(szDevSerial)
                                    deviceParam?.p2pInfos = p2pInfos
                                }
                            }
                        }
                    }
                    19002 -> {
                        // These events force a full restart: SCENE_RECONNECT and RETRY_ALL, which
                        // stops any existing preconnect first.
                        getPreconnectScope().launch {
                            startPreconnectInternal(szDevSerial, PreconnectConst.SCENE_RECONNECT, PreconnectConst.RETRY_ALL, scope = this)
                        }
                    }
                    19003 -> {
                        getPreconnectScope().launch {
                            startPreconnectInternal(szDevSerial, PreconnectConst.SCENE_RECONNECT, PreconnectConst.RETRY_ALL, scope = this)
                        }
                    }
                    19004 -> {
                        getPreconnectScope().launch {
                            startPreconnectInternal(szDevSerial, PreconnectConst.SCENE_RECONNECT, PreconnectConst.RETRY_ALL, scope = this)
                        }
                    }
                    else -> {}
                }
            }

        })
    }

    /**
     * The fast path reads without the monitor. The synchronized block checks again, so two threads
     * that find a cancelled scope create only one replacement, and every scope uses the same pool
     * dispatcher.
     */
    internal fun getPreconnectScope(): CoroutineScope {
        if (bPreconnectScope != null) {
            if (bPreconnectScope!!.isActive) return bPreconnectScope!!
        }
        synchronized(this) {
            if (bPreconnectScope == null || !bPreconnectScope!!.isActive) {
                bPreconnectScope = CoroutineScope(preconnectThreadPool.asCoroutineDispatcher())
            }
        }
        return bPreconnectScope!!
    }

    /**
     * Returns the device's lock already held by the calling thread, which must unlock it once.
     * Because it is reentrant, startPreconnectInternal can call stopPreconnectInternal for the
     * same serial while holding it without deadlock.
     */
    internal fun lock(deviceSerial: String): ReentrantLock {
        val lock = synchronized(this) {
            var deviceLock = preconnectLocks[deviceSerial]
            if (deviceLock == null) {
                deviceLock = ReentrantLock()
                preconnectLocks[deviceSerial] = deviceLock
            }
            deviceLock
        }
        lock.lock()
        return lock
    }

    /**
     * A serial with no device parameters is ignored without logging.
     */
    private fun startPreconnectInternal(
        szDevSerial: String,
        scene: Int,
        retryMode: Int = PreconnectConst.RETRY_CHANGE,
        scope: CoroutineScope
    ) {
        val deviceParam = GlobalHolder.globalParam.getDeviceParam(szDevSerial)
        if (deviceParam != null) {
            startPreconnectInternal(deviceParam, scene, retryMode, scope)
        }
    }

    /**
     * scope is the launching coroutine, so a cancel from stopAllPreconnect is seen both before and
     * after waiting for the lock, and the start is abandoned.
     */
    private fun startPreconnectInternal(
        deviceInfo: DeviceParam,
        scene: Int,
        retryMode: Int = PreconnectConst.RETRY_CHANGE,
        scope: CoroutineScope
    ) {
        LogHelper.d("PlayerMW_Pre") { "startPreconnectInternal begin ${deviceInfo.deviceSerial} scene=$scene retryMode=$retryMode" }
        if (!NetworkHelper.instance.isAvailable()) {
            LogHelper.d("PlayerMW_Pre") { "startPreconnectInternal no network ${deviceInfo.deviceSerial}" }
            return
        }
        if (!deviceInfo.needPreconnect) {
            LogHelper.d("PlayerMW_Pre") { "startPreconnectInternal no need ${deviceInfo.deviceSerial}" }
            // A device that no longer needs preconnect still goes through stop, so a stale entry
            // and its client state are cleared.
            stopPreconnectInternal(deviceInfo.deviceSerial)
            return
        }
        if (!scope.isActive) return
        val lock = lock(deviceInfo.deviceSerial)
        try {
            if (!scope.isActive) return
            // With no stored entry, every retry check is skipped and a new preconnect starts. With
            // STATUS_FAILURE and a mode lacking the RETRY_FAILURE bit, control falls to the
            // compare branch, which restarts only if the parameters changed and the mode has the
            // RETRY_CHANGE bit.
            preconnectInfos[deviceInfo.deviceSerial]?.apply {
                // retryMode bits: RETRY_ALL always restarts; STATUS_SUCCESS returns early unless
                // the mode is RETRY_ALL; RETRY_FAILURE restarts after STATUS_FAILURE;
                // RETRY_CONNECT restarts while STATUS_CONNECT; RETRY_CHANGE restarts only when the
                // device parameters differ. The default, RETRY_CHANGE, restarts only on change.
                if (retryMode == PreconnectConst.RETRY_ALL) {
                    LogHelper.d("PlayerMW_Pre") { "startPreconnectInternal mode all ${deviceInfo.deviceSerial}" }
                    // stop returns false while the client is playing with this device's
                    // preconnect, and then nothing is restarted.
                    if (!stopPreconnectInternal(deviceInfo.deviceSerial)) return
                } else if (status == PreconnectConst.STATUS_SUCCESS) {
                    LogHelper.d("PlayerMW_Pre") { "startPreconnectInternal success ${deviceInfo.deviceSerial}" }
                    return
                } else if (status == PreconnectConst.STATUS_FAILURE && (retryMode and PreconnectConst.RETRY_FAILURE) == PreconnectConst.RETRY_FAILURE) {
                    LogHelper.d("PlayerMW_Pre") { "startPreconnectInternal failed ${deviceInfo.deviceSerial}" }
                    if (!stopPreconnectInternal(deviceInfo.deviceSerial)) return
                } else if (status == PreconnectConst.STATUS_CONNECT && (retryMode and PreconnectConst.RETRY_CONNECT) == PreconnectConst.RETRY_CONNECT) {
                    LogHelper.d("PlayerMW_Pre") { "startPreconnectInternal connect ${deviceInfo.deviceSerial}" }
                    if (!stopPreconnectInternal(deviceInfo.deviceSerial)) return
                } else {
                    // this.deviceInfo is the copy stored by the previous start, compared with the
                    // incoming parameters.
                    if (this.deviceInfo.compare(deviceInfo)) {
                        LogHelper.d("PlayerMW_Pre") { "startPreconnectInternal no change ${deviceInfo.deviceSerial}" }
                        return
                    }
                    LogHelper.d("PlayerMW_Pre") { "startPreconnectInternal changed ${deviceInfo.deviceSerial}" }
                    if ((retryMode and PreconnectConst.RETRY_CHANGE) == PreconnectConst.RETRY_CHANGE) {
                        LogHelper.d("PlayerMW_Pre") { "startPreconnectInternal changed mode ${deviceInfo.deviceSerial}" }
                        if (!stopPreconnectInternal(deviceInfo.deviceSerial)) return
                    } else {
                        return
                    }
                }
            }

            // Devices of category "IGateWay" start with a null camera; every other category needs
            // a flagged camera or the start ends here.
            val cameraParam: CameraParam? = if (!"IGateWay".equals(deviceInfo.deviceCategory)) {
                getCameraInfo(deviceInfo) ?: run {
                    LogHelper.d("PlayerMW_Pre") { "startPreconnectInternal no camera ${deviceInfo.deviceSerial}" }
                    return
                }
            } else {
                null
            }

            val initParam = InitParamCreator.createPreconnect(deviceInfo, cameraParam) ?: run {
                LogHelper.d("PlayerMW_Pre") { "startPreconnectInternal initParam null ${deviceInfo.deviceSerial}" }
                return
            }
            // The scene is written into the init parameters after they are created.
            initParam.iP2PSPS = scene

            // Stored under the lock and before the client starts, so a result callback for this
            // serial finds the entry and sets its status. Any older entry is replaced.
            preconnectInfos[deviceInfo.deviceSerial] = PreconnectInfo(deviceInfo, initParam)
            LogHelper.d("PlayerMW_Pre") { "startPreconnectInternal core start ${deviceInfo.deviceSerial}" }
            ezStreamClientManager.startPreconnect(initParam)
        } finally {
            lock.unlock()
        }
        LogHelper.d("PlayerMW_Pre") { "startPreconnectInternal finish ${deviceInfo.deviceSerial}" }
    }

    /**
     * Returns at once. Calls for the same device are ordered by the device lock when they run on
     * the pool, not by the order in which they were made.
     */
    @AnyThread
    fun startPreconnect(
        deviceInfo: DeviceParam,
        scene: Int,
        retryMode: Int = PreconnectConst.RETRY_CHANGE
    ) {
        getPreconnectScope().launch {
            startPreconnectInternal(deviceInfo, scene, retryMode, scope = this)
        }
    }

    /**
     * Returns false and leaves all state alone while the client plays with this device's
     * preconnect. Otherwise it clears the client info and the connect type only if an entry
     * existed, and returns true even when nothing was stored.
     */
    private fun stopPreconnectInternal(szDevSerial: String): Boolean {
        LogHelper.d("PlayerMW_Pre") { "stopPreconnectInternal begin $szDevSerial" }
        if (ezStreamClientManager.isPlayingWithPreconnect(szDevSerial)) return false
        val lock = lock(szDevSerial)
        if (preconnectInfos.remove(szDevSerial) != null) {
            LogHelper.d("PlayerMW_Pre") { "stopPreconnectInternal core stop $szDevSerial" }
            ezStreamClientManager.clearPreconnectInfo(szDevSerial)

            GlobalHolder.casConnectTypes.remove(szDevSerial)
        }
        lock.unlock()
        LogHelper.d("PlayerMW_Pre") { "stopPreconnectInternal finish $szDevSerial" }
        return true
    }

    @AnyThread
    fun stopPreconnect(deviceSerial: String) {
        getPreconnectScope().launch {
            stopPreconnectInternal(deviceSerial)
        }
    }

    @AnyThread
    fun stopAllPreconnect() {
        // Cancelling makes pending and running starts give up at their isActive checks. The stops
        // below then get a fresh scope from getPreconnectScope, so they still run. A null scope
        // skips the cancel.
        bPreconnectScope?.cancel()

        // A snapshot of the keys, so entries removed by the stops don't affect the iteration.
        val oldInfoList = ArrayList(preconnectInfos.keys)
        if (oldInfoList.size > 0) {
            oldInfoList.forEach {
                stopPreconnect(it)
            }
        }
    }
}
