/*
 * Tracks whether the app is in the foreground by counting started activities, and acts on each
 * switch between foreground and background. Going to background records an elapsed-realtime
 * timestamp and posts a delayed main-thread message that stops all preconnects. Coming back
 * cancels that message and, depending on how long the app was away, restarts preconnects,
 * refetches tokens and rechecks the network.
 */
package com.cydalin.common

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import com.cydalin.preconnect.Preconnect
import com.cydalin.preconnect.PreconnectConst

class ActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    companion object {
        private const val MSG_STOP_PRECONNECT = 1
        const val BACKGROUND_STOP_PRECONNECT_TIME = 15 * Const.MINUTE //上次退后台15分钟后停止预连接
        const val BACKGROUND_RESTART_PRECONNECT_TIME = 3 * Const.MINUTE //超过3分钟以上才重启预连接
        const val BACKGROUND_FETCH_TOKEN_TIME = 30 * Const.MINUTE //上次退后台30分钟后重新拉取云服务器
    }

    /**
     * Raised in onActivityStarted and lowered in onActivityStopped; only the drop to zero counts
     * as leaving the app.
     */
    private var startedCount = 0
    /**
     * Starts at 0, so the first start compares time since boot against the thresholds.
     */
    private var backgroundTime = 0L
    /**
     * Bound to the main looper, so stopAllPreconnect runs on the main thread.
     */
    private val handler = @SuppressLint("HandlerLeak")
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_STOP_PRECONNECT -> {
                    Preconnect.stopAllPreconnect()
                }
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        LogHelper.d(Const.COM_TAG) { "onActivityStarted ${activity.localClassName}" }
        if (!GlobalHolder.isAppForeground) {
            GlobalHolder.isAppForeground = true
            // Cancels the pending stop. For example, after 10 minutes in background the 15-minute
            // stop never fires.
            handler.removeMessages(MSG_STOP_PRECONNECT)
            // Example: away 4 minutes gives a preconnect restart (over 3) but no token fetch (not
            // over 30) and no network recheck (not over 5).
            val intervalTime = SystemClock.elapsedRealtime() - backgroundTime
            if (intervalTime > BACKGROUND_RESTART_PRECONNECT_TIME) {
                Preconnect.startAllPreconnect(PreconnectConst.SCENE_FOREGROUND, PreconnectConst.RETRY_CHANGE or PreconnectConst.RETRY_FAILURE)
            }
            if (intervalTime > BACKGROUND_FETCH_TOKEN_TIME) {
                StreamClientManager.fetchTokens(clearSdk = false, clearLocal = false, asyncRemote = true)
            }
            if (intervalTime > 5 * Const.MINUTE) { //退后台超过5分钟重新检测网络
                NetworkHelper.instance.onNetworkChange()
            }
        }

        startedCount++
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        LogHelper.d(Const.COM_TAG) { "onActivityStopped ${activity.localClassName}" }
        startedCount--
        if (startedCount == 0) { //app退到后台
            GlobalHolder.isAppForeground = false
            StreamClientManager.saveP2pSelectInfo()
            backgroundTime = SystemClock.elapsedRealtime()
            // Clearing first keeps at most one stop message pending.
            handler.removeMessages(MSG_STOP_PRECONNECT)
            handler.sendEmptyMessageDelayed(MSG_STOP_PRECONNECT, BACKGROUND_STOP_PRECONNECT_TIME)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
