/*
 * Receives app lifecycle and device-list events and passes them on to global state, stream client
 * setup and preconnect scheduling. onInit must run first: it sets the inited flag, records the
 * screen size and posts more setup to the main thread. The login, login-failure and logout
 * handlers return silently before init, and otherwise run their work on the main thread through
 * callOnMainThread. The device and camera handlers throw if init has not run, and the delete and
 * camera handlers convert their inputs inside a coroutine on the local scope. onExitApp is handled
 * as a logout.
 */
package com.cydalin

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import androidx.annotation.AnyThread
import com.cydalin.common.AudioHelper
import com.cydalin.common.GlobalHolder
import com.cydalin.common.LogHelper
import com.cydalin.common.NetworkHelper
import com.cydalin.common.StreamClientManager
import com.cydalin.param.DeviceParam
import com.cydalin.preconnect.Preconnect
import com.cydalin.preconnect.PreconnectConst
import kotlinx.coroutines.launch

object PlayerEventInvoke {

    /**
     * Bound to the main looper; used both to move events onto the main thread and to defer init
     * work.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Set only by onInit and never cleared here; every public entry point checks it.
     */
    private var inited = false

    /**
     * Runs the action inline when already on the main thread, which keeps it in order with the
     * caller; otherwise it queues the action, so it runs after the caller has returned.
     */
    private inline fun callOnMainThread(crossinline action: () -> Unit) {
        if (Looper.getMainLooper().thread === Thread.currentThread()) {
            action()
        } else {
            handler.post {
                action()
            }
        }
    }


    @JvmStatic
    internal fun onInit() {
        LogHelper.d("PlayerMW"){ "onInit" }
        inited = true

        val displayMetrics = GlobalHolder.application.resources.displayMetrics
        GlobalHolder.displaySize = Pair(displayMetrics.widthPixels, displayMetrics.heightPixels)

        // Posted rather than run inline, so this work runs on a later main-loop pass after onInit
        // returns. The values read from NetworkHelper.instance and AudioHelper.speakerMode are
        // discarded; only the act of reading them matters here.
        handler.post {
            NetworkHelper.instance
            StreamClientManager.setGrayConfig()

            GlobalHolder.localScope.launch {
                AudioHelper.speakerMode
            }
        }
    }

    /**
     * The device handlers call this and fail with IllegalStateException, while the login handlers
     * just ignore events that arrive before init.
     */
    private fun checkState() {
        if (!inited) {
            throw IllegalStateException("must init by init method")
        }
    }


    @SuppressLint("CheckResult")
    @JvmStatic
    @AnyThread
    fun onLoginSuccess() {
        if (!inited) {
            return
        }

        // Cached tickets, system config and P2P config are cleared before the gray config is
        // applied again and tokens are fetched, so the new login does not reuse the values held
        // before it.
        callOnMainThread {
            LogHelper.d("PlayerMW"){ "onLoginSuccess" }
            GlobalHolder.isLogin = true
            GlobalHolder.cloudPlaybackTickets.clear()
            GlobalHolder.clearSystemConfig()
            StreamClientManager.clearP2PConfigInfo()
            StreamClientManager.setGrayConfig()
            StreamClientManager.fetchTokens(true, false, true)
            StreamClientManager.updateGrayConfig()
            GlobalHolder.remoteScope.launch {
                StreamClientManager.stopReverseDirect()
            }

            Preconnect.startAdvancePreconnect()
        }
    }


    @JvmStatic
    @AnyThread
    fun onLoginFailed() {
        if (!inited) {
            return
        }

        callOnMainThread {
            LogHelper.d("PlayerMW"){ "onLoginFailed" }
            GlobalHolder.isLogin = false
            Preconnect.stopAllPreconnect()
        }
    }


    @JvmStatic
    @AnyThread
    fun onLogout() {
        if (!inited) {
            return
        }

        callOnMainThread {
            LogHelper.d("PlayerMW"){ "onLogout" }
            GlobalHolder.isLogin = false
            Preconnect.stopAllPreconnect()
            StreamClientManager.onLogout()
        }
    }

    @JvmStatic
    @AnyThread
    fun onExitApp() {
        // This log line is written even before init; onLogout itself then returns early.
        LogHelper.d("PlayerMW"){ "onExitApp" }
        onLogout()
    }


    @JvmStatic
    @AnyThread
    fun onDeviceInsertOrUpdate(deviceInfos: List<Any>) {
        LogHelper.d("PlayerMW"){ "onDeviceInsertOrUpdate" }
        checkState()

        Preconnect.startPreconnect(deviceInfos, PreconnectConst.SCENE_DEVICE_CHANGE)
    }


    @JvmStatic
    @AnyThread
    fun onDeviceDelete(deviceInfos: List<Any>) {
        LogHelper.d("PlayerMW"){ "onDeviceDelete" }
        checkState()

        // Entries that convertDevice turns into null are skipped; each converted device has its
        // preconnect stopped by serial.
        GlobalHolder.localScope.launch {
            deviceInfos.forEach {
                val deviceParam = GlobalHolder.convertDevice(it)
                if (deviceParam != null) {
                    Preconnect.stopPreconnect(deviceParam.deviceSerial)
                }
            }
        }
    }

    @JvmStatic
    @AnyThread
    fun onCameraInsertOrUpdate(cameraInfos: List<Any>) {
        LogHelper.d("PlayerMW"){ "onCameraInsertOrUpdate" }
        checkState()

        GlobalHolder.localScope.launch {
            val preconnectArray = ArrayList<DeviceParam>()
            var previousSerial: String? = null
            // consecutive cameras of the same device add that device only once
            GlobalHolder.convertCamera(cameraInfos)?.forEach {
                // For cameras with serials A, A, B, A, the loop looks up A, then B, then A again,
                // because only adjacent duplicates are merged. Serials with no device param are
                // dropped. If convertCamera returns null, startPreconnect gets an empty list.
                if (previousSerial != it.deviceSerial) {
                    val deviceParam = GlobalHolder.globalParam.getDeviceParam(it.deviceSerial)
                    if (deviceParam != null) {
                        preconnectArray.add(deviceParam)
                    }
                    previousSerial = it.deviceSerial
                }
            }
            Preconnect.startPreconnect(preconnectArray, PreconnectConst.SCENE_DEVICE_CHANGE)
        }
    }
}
