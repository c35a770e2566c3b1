/*
 * Holds one process-wide EZStreamClientManager, built and set up when the object is first touched,
 * and feeds it the state it needs from the app's repositories. The init block applies logging and
 * ECDH key settings and installs a global listener. That listener passes device events and
 * preconnect results on to registered GlobalListeners, merges SDK statistics into report logs, and
 * stores updated device info. The other methods push play tokens, the P2P secret, the NAT type,
 * gray config, the ping check host and the P2P select info into the SDK. Separate locks guard the
 * token time, the reverse direct flag and the P2P config flag. Gray config refreshes itself
 * through a main-looper handler until onLogout removes the pending message.
 */
package com.cydalin.common

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Process
import android.os.SystemClock

import androidx.annotation.WorkerThread

import com.ez.jna.EZStreamSDKJNA
import com.ez.stream.EZEcdhKeyInfo
import com.ez.stream.EZStreamClientManager
import com.ez.stream.EZTimeoutParam
import com.cydalin.data.datasource.DeviceCameraRepository
import com.cydalin.data.datasource.GlobalRepository
import com.cydalin.data.datasource.PlayTokenRepository
import com.cydalin.data.datasource.UserRepository
import com.cydalin.error.PlayerException
import com.cydalin.log.sdk.AppDirectPreconnectEvent
import com.cydalin.log.sdk.AppNetCheckPingEvent
import com.cydalin.log.sdk.AppP2pPreconnectEvent
import com.cydalin.log.sdk.AppPlaybackSeekEvent
import com.cydalin.log.sdk.AppReverseDirectUpnpEvent
import com.cydalin.param.DeviceParam
import com.cydalin.param.NetSdkKey
import com.cydalin.param.ServerArea
import com.cydalin.param.model.GrayConfigType
import com.cydalin.param.model.internal.CasDeviceInfo
import com.cydalin.param.model.internal.EcdhKeyInfo
import com.cydalin.param.model.internal.UserVariables
import com.cydalin.utils.JsonUtils
import com.google.gson.JsonParseException
import com.hc.CASClient.CASClient
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.math.min

import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

object StreamClientManager {
    /**
     * Read once, when the object is initialized, so GlobalHolder.application must already be set
     * by then.
     */
    private val context: Context = GlobalHolder.application
    /**
     * Assigned exactly once in init and public, so callers can also reach the SDK directly.
     */
    val ezStreamClientManager: EZStreamClientManager

    private const val MSG_UPDATE_GRAY_CONFIG = 1
    /**
     * Only the gray config message is handled; updateGrayConfig does its network work in
     * remoteScope, so the main thread just launches it and reschedules.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_UPDATE_GRAY_CONFIG -> {
                    updateGrayConfig()
                }
            }
        }
    }

    /**
     * Zero means no stream data has been seen in the background since the app was last in the
     * foreground; otherwise it is the wall-clock millisecond of the first such data.
     */
    private var onDataInBackgroundTime = 0L

    init {
        val configParam = GlobalHolder.configParam
        val globalParam = GlobalHolder.globalParam

        // Falls back to NetSdkKey.Default when no config is present.
        val netSdkKey = configParam?.netSdkKey ?: NetSdkKey.Default

        ezStreamClientManager = EZStreamClientManager.create(context, null, netSdkKey.intValue).apply {
            setCASClientType(globalParam.clientType)
            setCASClientVersion(Const.VERSION_NAME)
            setOptimizeTimeout(true)
            // A null config or null flags turn both logs off.
            val enableLog = configParam?.log ?: false
            val enableXlog = configParam?.xlog ?: false
            setLogPrintEnable(enableLog, enableXlog)
            LogHelper.d("PlayerMW") { "EZStreamClientManager version:$version" }

            // ECDH is used only when a config exists and its ecdh flag is exactly true; null
            // counts as off.
            if (configParam != null) {
                if (configParam.ecdh == true) {
                    val ecdhKeyInfo = GlobalRepository.getEcdhKeyInfo().local()
                    // Generate a new key when none is stored or the stored one is older than 90
                    // days. The key is saved only if generation returns 0, but it is handed to the
                    // SDK either way.
                    val localEcdhKeyInfo = if (ecdhKeyInfo == null || ecdhKeyInfo.getTime() + Const.DAY * 90 < System.currentTimeMillis()) {
                        val localEcdhKeyInfo = EZEcdhKeyInfo()
                        if (generateECDHKey(localEcdhKeyInfo) == 0) {
                            GlobalRepository.saveEcdhKeyInfo(EcdhKeyInfo.create(localEcdhKeyInfo)).local()
                        }
                        localEcdhKeyInfo
                    } else {
                        ecdhKeyInfo.toEZEcdhKeyInfo()
                    }
                    setClientECDHKey(localEcdhKeyInfo)
                }
            }

            // All callbacks come from the SDK; the preconnect and UPnP statistics are merged and
            // reported inside localScope, while the other handlers run on the calling thread.
            setGlobalListener(object : EZStreamClientManager.OnGlobalListener {
                override fun onGlobalEventStatistics(eventType: Int, statistics: String) {
                    LogHelper.d("PlayerMW_Stream", "$eventType onGlobalEventStatistics:${statistics}")
                    when (eventType) {
                        // Type 1 is merged with an AppNetCheckPingEvent and type 2 with an
                        // AppPlaybackSeekEvent; any other type is only logged. A
                        // JsonParseException drops that report and logs a warning.
                        1 -> {
                            try {
                                val combineJson = JsonUtils.combineJson(AppNetCheckPingEvent(), statistics)
                                LogHelper.d("PlayerMW_Stream", "网络检测信息:$combineJson")
                                GlobalHolder.globalParam.reportLog(combineJson)
                            } catch (e: JsonParseException) {
                                LogHelper.w("PlayerMW_Pre", e)
                            }
                        }
                        2 -> {
                            try {
                                val combineJson = JsonUtils.combineJson(AppPlaybackSeekEvent(), statistics)
                                LogHelper.d("PlayerMW_Stream", "回放seek信息:$combineJson")
                                GlobalHolder.globalParam.reportLog(combineJson)
                            } catch (e: JsonParseException) {
                                LogHelper.w("PlayerMW_Pre", e)
                            }
                        }
                    }
                }

                override fun onEvent(szDevSerial: String, eventType: Int, data: String?) {
                    LogHelper.d("PlayerMW_Stream", "$szDevSerial onEvent eventType:$eventType")
                    // Every registered listener gets the same arguments, in registration order.
                    globalListeners.forEach { listener ->
                        listener.onEvent(szDevSerial, eventType, data)
                    }
                }

                // Works as a small state machine driven only by incoming data: the first
                // background chunk stores time T, a foreground chunk resets it to 0, and a
                // background chunk arriving more than five minutes after T kills the process. If
                // data stops after the app returns to the foreground, T stays set until the next
                // chunk arrives.
                override fun onData(len: Int) {
                    // kill the process when stream data keeps arriving in background for over 5 minutes
                    if (onDataInBackgroundTime != 0L && GlobalHolder.isAppForeground) {
                        onDataInBackgroundTime = 0
                    } else if (onDataInBackgroundTime == 0L && !GlobalHolder.isAppForeground) {
                        onDataInBackgroundTime = System.currentTimeMillis()
                    } else if (onDataInBackgroundTime > 0 && System.currentTimeMillis() - onDataInBackgroundTime > 5 * Const.MINUTE && !GlobalHolder.isAppForeground) {
                        Process.killProcess(Process.myPid())
                    }
                }

                override fun onPreconnectResult(szDevSerial: String, clientType: Int, isSuccess: Boolean) {
                    LogHelper.d("PlayerMW_Pre") { "onPreconnectResult szDevSerial:$szDevSerial, clientType:$clientType, isSuccess:$isSuccess" }
                    globalListeners.forEach { listener ->
                        listener.onPreconnectResult(szDevSerial, clientType, isSuccess)
                    }
                }

                override fun onP2PPreConnectStatistics(deviceId: String, statistics: String) {
                    LogHelper.d("PlayerMW_Pre") { "onP2PPreConnectStatistics:$statistics" }
                    // The merge and report run off the callback thread, so a slow report does not
                    // hold up the SDK.
                    GlobalHolder.localScope.launch {
                        try {
                            val combineJson = JsonUtils.combineJson(AppP2pPreconnectEvent(), statistics)
                            LogHelper.d("PlayerMW_Pre") { "P2P预连接信息:$combineJson" }
                            GlobalHolder.globalParam.reportLog(combineJson)
                        } catch (e: JsonParseException) {
                            LogHelper.w("PlayerMW_Pre", e)
                        }
                    }
                }

                override fun onDirectPreConnectStatistics(deviceId: String, statistics: String) {
                    LogHelper.d("PlayerMW_Pre") { "onDirectPreConnectStatistics:$statistics" }
                    GlobalHolder.localScope.launch {
                        try {
                            val combineJson = JsonUtils.combineJson(AppDirectPreconnectEvent(), statistics)
                            LogHelper.d("PlayerMW_Pre") { "直连检测信息:$combineJson" }
                            GlobalHolder.globalParam.reportLog(combineJson)
                        } catch (e: JsonParseException) {
                            LogHelper.w("PlayerMW_Pre", e)
                        }
                    }
                }

                override fun onReverseDirectUpnpStatistics(statistics: String) {
                    LogHelper.d("PlayerMW_Pre") { "onReverseDirectUpnpStatistics:$statistics" }
                    GlobalHolder.localScope.launch {
                        val combineJson = JsonUtils.combineJson(AppReverseDirectUpnpEvent(), statistics)
                        LogHelper.d("PlayerMW_Pre", "反向直连UPnP信息:$combineJson")
                        GlobalHolder.globalParam.reportLog(combineJson)
                    }
                }

                // Converted and stored synchronously on the callback thread.
                override fun onDevInfoUpdated(szDevSerial: String, ezDevInfo: EZStreamSDKJNA.EZ_DEV_INFO) {
                    LogHelper.d("PlayerMW_Pre") { "onDevInfoUpdated szDevSerial:$szDevSerial" }
                    val casDeviceInfo = CasDeviceInfo.create(ezDevInfo)
                    DeviceCameraRepository.saveCasDeviceInfo(casDeviceInfo).local()
                }
            })
        }
    }

    /**
     * Acts only when logged in and the SDK has fewer than 25 tokens left. It then takes up to 50
     * tokens from the local store and records elapsedRealtime as the set time. For example, 24
     * left with 30 stored hands all 30 to the SDK and returns true. With 25 left it returns false
     * without reading the store.
     */
    fun setToken(): Boolean {
        if (GlobalHolder.isLogin == true) {
            if (ezStreamClientManager.leftTokenCount < 25) {
                val tokens = PlayTokenRepository.fetchTokens(50).local()
                if (tokens.size > 0) {
                    LogHelper.d("PlayerMW_Stream", "setTokens inner size=${tokens.size}")
                    lastSetTokenTime = SystemClock.elapsedRealtime()
                    ezStreamClientManager.setTokens(tokens.toTypedArray<String>())
                    return true
                }
            }
        }
        return false
    }

    /**
     * Serializes start and stop so isReverseDirectStarted matches the server's real state.
     */
    private val reverseDirectLock = Object()

    var isReverseDirectStarted = false
        private set

    @WorkerThread
    fun startReverseDirect() {
        // On a mobile network it returns before taking the lock, so nothing is started.
        if (NetworkHelper.instance.isMobile()) {
            return
        }
        synchronized(reverseDirectLock) {
            if (!isReverseDirectStarted) {
                try {
                    val systemConfig = GlobalHolder.getSystemConfig()
                    if (systemConfig != null) {
                        // Uses the first STUN address and port from the system config. Only a
                        // result of 0 marks the server as started, so a failure or a null system
                        // config leaves the flag false and a later call tries again.
                        val startServerOfReverseDirect = ezStreamClientManager.startServerOfReverseDirect(systemConfig.stun1Addr, systemConfig.stun1Port, 0)
                        LogHelper.d("PlayerMW_Pre", "startServerOfReverseDirect $startServerOfReverseDirect")
                        if (startServerOfReverseDirect == 0) {
                            isReverseDirectStarted = true
                        }
                    }
                } catch (e: Exception) {
                    LogHelper.w("PlayerMW_Pre", e)
                }
            }
        }
    }

    @WorkerThread
    fun stopReverseDirect() {
        synchronized(reverseDirectLock) {
            // Stopping is skipped when nothing was started, so repeated calls are harmless.
            if (isReverseDirectStarted) {
                LogHelper.d("PlayerMW_Pre", "stopServerOfReverseDirect")
                ezStreamClientManager.stopServerOfReverseDirect()
                isReverseDirectStarted = false
            }
        }
    }

    /**
     * Stops and starts reverse direct again, so the server is bound to the network now in use.
     */
    @WorkerThread
    fun reverseDirectRestart() {
        stopReverseDirectOnNetworkChange()
        startReverseDirectOnNetworkChange()
    }

    /**
     * Starts at 0 and changes only through setNatType.
     */
    var currentNatType = 0
        private set

    /**
     * An unchanged type returns false without calling the SDK. A new type is always pushed, but
     * the method returns true only when NatInfoHelper places the old and new types in different
     * groups.
     */
    fun setNatType(natType: Int): Boolean {
        if (currentNatType != natType) {
            LogHelper.d("PlayerMW_Pre", "setNatType natType from $currentNatType to $natType")
            val oldType = currentNatType
            currentNatType = natType
            ezStreamClientManager.setP2PPublicParam(natType)
            return NatInfoHelper.getNatTypeGroup(oldType) != NatInfoHelper.getNatTypeGroup(natType)
        }
        return false
    }

    /**
     * Once true, setP2PConfigInfo returns true without reapplying anything until
     * clearP2PConfigInfo resets it.
     */
    private var isP2pConfigSet = false
    private val p2pConfigLock = Object()

    @WorkerThread
    fun setP2PConfigInfo(): Boolean {
        synchronized(p2pConfigLock) {
            if (!isP2pConfigSet) {
                var p2pSecret = UserRepository.getP2pConfigInfo().local()?.getSecret()
                // expireTime is in seconds, hence the factor of 1000, and a value of 0 or less
                // counts as never expiring. For example, expireTime 1000 is expired from
                // millisecond 1,000,000 onward.
                if (p2pSecret == null || p2pSecret.expireTime > 0L && System.currentTimeMillis() >= p2pSecret.expireTime * 1000) {
                    LogHelper.d("PlayerMW_Pre") { "setP2PConfigInfo empty or invalid" }
                    p2pSecret = null
                    // Falls back to the server only when logged in. A PlayerException is logged,
                    // and the null secret then returns false with the flag still unset, so the
                    // next call retries.
                    if (GlobalHolder.isLogin!!) {
                        try {
                            p2pSecret = UserRepository.getP2pConfigInfo().remote()?.getSecret()
                        } catch (e: PlayerException) {
                            LogHelper.e("PlayerMW_Pre", "errorCode:" + e.errorCode, e)
                        }
                    }
                    if (p2pSecret == null) {
                        return false
                    }
                } else {
                    // Inside 7 days of expiry the current secret is still applied, and a fresh
                    // one is requested in the background for later use.
                    if (System.currentTimeMillis() + 7 * Const.DAY >= p2pSecret.expireTime * 1000) {
                        LogHelper.d("PlayerMW_Pre") { "setP2PConfigInfo async get" }
                        if (GlobalHolder.isLogin!!) {
                            UserRepository.getP2pConfigInfo().asyncRemote(null)
                        }
                    }
                }
                // The flag is set before the SDK call, so the SDK's result is only logged and does
                // not decide the return value.
                isP2pConfigSet = true
                val arr = ShortArray(32)
                // The secret data is a bracketed, comma-separated list. The first and last
                // characters are dropped, each entry is trimmed and parsed as a Short, and at most
                // 32 entries are kept, with unused slots left at 0. For example, "[1, 2, 3]" fills
                // slots 0 to 2 with 1, 2 and 3.
                val list = p2pSecret.data.substring(1, p2pSecret.data.length - 1).split(',')
                for (i in 0 until min(32, list.size)) {
                    arr[i] = list[i].trim().toShort()
                }
                val ret = ezStreamClientManager.setP2PV3ConfigInfo(arr, p2pSecret.saltIndex, p2pSecret.version)
                LogHelper.d("PlayerMW_Pre", "setP2PConfigInfo setP2PV3ConfigInfo:$ret")
            }
        }
        return true
    }

    /**
     * Only resets the flag; the SDK keeps its current config until setP2PConfigInfo applies a new
     * one.
     */
    fun clearP2PConfigInfo() {
        synchronized(p2pConfigLock) {
            isP2pConfigSet = false
        }
    }

    /**
     * elapsedRealtime of the last successful setTokens, or 0 before any; fetchTokens compares
     * against it.
     */
    private var lastSetTokenTime = 0L
    private val tokenLock = Object()

    fun fetchTokens(clearSdk: Boolean, clearLocal: Boolean, asyncRemote: Boolean): Boolean {
        // Taken before waiting on the lock. If another thread sets tokens while this one waits,
        // then requestTime <= lastSetTokenTime and the method returns true without clearing
        // anything. For example, two requests both start at 100, one sets tokens at 105, and the
        // other sees 100 <= 105 and keeps those fresh tokens.
        val requestTime = SystemClock.elapsedRealtime()
        synchronized(tokenLock) {
            LogHelper.d("PlayerMW_Stream", "fetchTokens clearSdk=$clearSdk clearLocal=$clearLocal asyncRemote=$asyncRemote requestTime=${requestTime} lastSetTokenTime=${lastSetTokenTime}")
            if (requestTime > lastSetTokenTime) {
                if (clearSdk) {
                    LogHelper.d("PlayerMW_Stream", "clearTokens sdk")
                    ezStreamClientManager.clearTokens()
                }
                if (clearLocal) {
                    LogHelper.d("PlayerMW_Stream", "clearTokens local")
                    PlayTokenRepository.clearTokens().local()
                }
                var ret = setToken()
                // The load runs in the background when the caller asks for it or the SDK already
                // holds 50 or more tokens. Otherwise it blocks here, still holding tokenLock, and
                // the callback's setToken result is or-ed into ret. In the background case ret is
                // returned before the callback runs, so the callback's result does not change it.
                fetchMoreTokens(asyncRemote || ezStreamClientManager.leftTokenCount >= 50) {
                    ret = ret or setToken()
                }
                return ret
            }
        }
        return true
    }

    /**
     * Does nothing when not logged in or when more than 500 tokens are stored locally; the
     * callback is skipped in those cases too. Otherwise it requests 200 tokens below 100 stored
     * and 100 tokens from 100 up: 80 stored asks for 200, 100 or 500 stored asks for 100. The
     * callback runs even when the load fails.
     */
    fun fetchMoreTokens(async: Boolean, callback: (() -> Unit)?) {
        LogHelper.d("PlayerMW_Stream", "fetchMoreTokens start $async")
        if (GlobalHolder.isLogin != true) {
            LogHelper.d("PlayerMW_Stream", "fetchMoreTokens no login")
            return
        }

        val tokenCount = PlayTokenRepository.getTokenCount().local()
        if (tokenCount > 500) {
            LogHelper.d("PlayerMW_Stream", "fetchMoreTokens no need over 500")
            return
        }

        val count = if (tokenCount < 100) 200 else 100
        LogHelper.d("PlayerMW_Stream", "fetchMoreTokens get $count")

        if (async) {
            GlobalHolder.remoteScope.launch {
                try {
                    PlayTokenRepository.loadTokens(count).remote()
                } catch (e: Throwable) {
                    LogHelper.e("PlayerMW_Stream", "loadTokens error message:" + e.message, e)
                }
                callback?.invoke()
            }
        } else {
            try {
                PlayTokenRepository.loadTokens(count).remote()
            } catch (e: Throwable) {
                LogHelper.e("PlayerMW_Stream", "loadTokens error message:" + e.message, e)
            }
            callback?.invoke()
        }
    }

    fun updateGrayConfig() {
        // The CN area asks for five keys, including the 43 P2P device cap and the proxy options;
        // other areas fetch only the stream timeout config. setGrayConfig applies the result only
        // after a successful fetch.
        if (GlobalHolder.globalParam.serverArea == ServerArea.CN) {
            GlobalHolder.remoteScope.launch {
                try {
                    UserRepository.getGrayConfig(
                        GrayConfigType.MAX_43P2P_COUNT,
                        GrayConfigType.STREAM_TIMEOUT_CONFIG,
                        GrayConfigType.ANT_ARMY_PROXY,
                        GrayConfigType.ANT_ARMY_UNENCRYPTED,
                        GrayConfigType.ANT_ARMY_BUSINESS_PROXY
                    ).remote()
                    setGrayConfig()
                } catch (e: Exception) {
                    LogHelper.w("PlayerMW", e)
                }
            }
        } else {
            GlobalHolder.remoteScope.launch {
                try {
                    UserRepository.getGrayConfig(
                        GrayConfigType.STREAM_TIMEOUT_CONFIG
                    ).remote()
                    setGrayConfig()
                } catch (e: Exception) {
                    LogHelper.w("PlayerMW", e)
                }
            }
        }
        // Reschedules itself every 30 minutes whether or not the request succeeded. onLogout
        // removes the pending message.
        handler.sendEmptyMessageDelayed(MSG_UPDATE_GRAY_CONFIG, 30 * Const.MINUTE)
    }

    /**
     * Reads the gray values that updateGrayConfig cached and pushes them into CASClient and the
     * SDK; the device cap is applied only when it is non-null.
     */
    fun setGrayConfig() {
        val maxDevCount = GrayConfigType.MAX_43P2P_COUNT.get()
        maxDevCount?.run { CASClient.getInstance().setMax43PunchDevices(this) }

        val streamTimeoutConfig = GrayConfigType.STREAM_TIMEOUT_CONFIG.get()
        // A null or empty timeout config skips the whole block, including the P2P select info.
        if (streamTimeoutConfig?.isNotEmpty() == true) {
            try {
                val timeoutParamJson = JSONObject(streamTimeoutConfig)
                val timeoutParam = EZTimeoutParam().apply {
                    // optString returns an empty string for a missing key, so each timeout field
                    // becomes "" when absent.
                    casclient = timeoutParamJson.optString("casclient") ?: ""
                    streamclient = timeoutParamJson.optString("streamclient") ?: ""
                    cydalin = timeoutParamJson.optString("cydalin") ?: ""
                }
                LogHelper.d("PlayerMW_Pre") { "EZStreamClientManager ezTimeoutParam:" + timeoutParam.toString() }
                ezStreamClientManager.setTimeoutParam(timeoutParam)
                val gray = timeoutParamJson.optString("playermidware")
                LogHelper.d("PlayerMW_Pre") { "EZStreamClientManager gray playermidware:$gray" }
                // A missing "playermidware" entry leaves no midware config. A malformed one throws
                // JSONException here. The timeout parameters are already applied at that point,
                // but the P2P select info below is skipped.
                GlobalHolder.midwareGrayConfig = if (gray.isEmpty()) null else JSONObject(gray)
                // Restores the selection data that saveP2pSelectInfo stored, so the SDK can reuse
                // earlier P2P choices.
                val p2pSelectInfo = UserRepository.getUserVariables().local()?.getP2pSelectInfo()
                LogHelper.d("PlayerMW_Pre") { "EZStreamClientManager setP2PSelectInfo $p2pSelectInfo" }
                p2pSelectInfo?.run { ezStreamClientManager.setP2PSelectInfo(this) }
            } catch (e: JSONException) {
                // malformed gray config is ignored
            }
        }
    }

    /**
     * Creates an empty UserVariables when none is stored, so the SDK's current select info is
     * always saved.
     */
    fun saveP2pSelectInfo() {
        val userVariables = UserRepository.getUserVariables().local() ?: UserVariables()
        userVariables.setP2pSelectInfo(ezStreamClientManager.p2PSelectInfo)
        UserRepository.saveUserVariables(userVariables).local()
        LogHelper.d("PlayerMW_Pre") { "EZStreamClientManager saveP2PSelectInfo ${userVariables.getP2pSelectInfo()}" }
    }

    /**
     * Returns the input unchanged when it is empty or the SDK gives no list. Otherwise it orders
     * devices by their index in the SDK's list. Serials missing from that list get index -1 and
     * come first, in their original order. For example, [A, B, C] with an SDK list of [C, A]
     * becomes [B, C, A].
     */
    fun selectP2pDeviceList(devices: List<DeviceParam>): List<DeviceParam> {
        if (devices.isEmpty()) {
            return devices
        }
        val devList = ArrayList<String>(devices.size)
        devices.forEach {
            devList.add(it.deviceSerial)
        }
        val devSerialList = ezStreamClientManager.selectP2PDevList(devList, NetworkHelper.instance.casNetType)
        if (devSerialList == null || devSerialList.isEmpty()) {
            return devices
        }
        return devices.sortedBy { devSerialList.indexOf(it.deviceSerial) }
    }

    /**
     * Both methods default to no-ops, so an implementer overrides only what it needs.
     */
    interface GlobalListener {
        fun onEvent(szDevSerial: String, eventType: Int, data: String?) {}
        fun onPreconnectResult(szDevSerial: String, clientType: Int, isSuccess: Boolean) {}
    }

    // Registered and removed on any thread while the SDK's callback thread iterates it.
    private val globalListeners = CopyOnWriteArrayList<GlobalListener>()

    fun registerListener(l: GlobalListener) {
        globalListeners.add(l)
    }

    fun unregisterListener(l: GlobalListener) {
        globalListeners.remove(l)
    }

    /**
     * Passed to the SDK together with the ping check host.
     */
    private val pingErrors by lazy {
        arrayListOf(21009, 21008, 20001, 21208, 21209, 20000000, 30010209)
    }

    var pingCheckUrl: String? = null
        set(value) {
            if (field != value) {
                field = value
                ezStreamClientManager.setPingCheckHost(context, value, pingErrors)
            }
        }

    /**
     * Stops the 30-minute gray refresh and keeps the SDK's P2P select info for the next session;
     * tokens and the P2P config flag are left as they are.
     */
    fun onLogout() {
        handler.removeMessages(MSG_UPDATE_GRAY_CONFIG)
        saveP2pSelectInfo()
    }
}
