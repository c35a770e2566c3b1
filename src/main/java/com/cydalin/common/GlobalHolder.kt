/*
 * Holds process-wide player state: the application, parameter objects, login and foreground flags,
 * and the cores that are talking or have sound on. getSystemConfig loads the play system config
 * through localRemoteParam, caches it until clearSystemConfig, and hands it to NatInfoHelper.
 * Three lazily built coroutine scopes run on fixed thread pools sized from CPU count and API
 * level. The convert functions turn source objects into DeviceParam or CameraParam using
 * converters that must already be registered in deviceConverters or cameraConverters.
 */
package com.cydalin.common

import android.app.Application
import android.os.Build
import androidx.annotation.WorkerThread
import com.cydalin.param.CameraParam
import com.cydalin.param.ConfigParam
import com.cydalin.param.DeviceParam
import com.cydalin.param.GlobalParam
import com.cydalin.param.LocalRemoteParam
import com.cydalin.param.ParamReturn
import com.cydalin.param.RemoteParam
import com.cydalin.param.converter.ParamConverter
import com.cydalin.param.model.PlaySystemConfig
import com.cydalin.stream.core.BasePlayCore
import com.cydalin.stream.core.IntercomCore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import org.json.JSONObject
import java.util.concurrent.Executors

object GlobalHolder {

    /**
     * Read once on first use and shared by all three scopes below.
     */
    val processorCount: Int by lazy { Runtime.getRuntime().availableProcessors() }
    lateinit var application: Application

    //流媒体播放初始化参数
    var configParam: ConfigParam? = null

    lateinit var globalParam: GlobalParam

    lateinit var remoteParam: RemoteParam
    lateinit var localRemoteParam: LocalRemoteParam
    var midwareGrayConfig: JSONObject? = null
    var deviceConverters = HashMap<Class<Any>, ParamConverter<Any, DeviceParam>>()
    var cameraConverters = HashMap<Class<Any>, ParamConverter<Any, CameraParam>>()

    val cloudPlaybackTickets = hashMapOf<String, String>() //云存储开启播放流媒体的ticket
    val casConnectTypes = hashMapOf<String, Int>()         //设备连接类型，转发还是直连
    /**
     * Cached after the first read. If unset, it becomes true exactly when globalParam.sessionId is
     * neither null nor empty, so globalParam must be initialized before that read. Assigning null
     * makes the next read compute it again.
     */
    var isLogin:Boolean?=null
        get(){
            if(field==null){
                field=!globalParam.sessionId.isNullOrEmpty()
            }
            return field
        }
    var isAppForeground : Boolean = true

    var displaySize: Pair<Int, Int>? = null

    //正在对讲的核心
    internal val talkingIntercomCore = arrayListOf<IntercomCore>()

    //当前开启声音的流媒体核心
    var soundOpenPlayCore: BasePlayCore? = null

    /**
     * Null means not loaded yet or cleared. A failed load also leaves it null, so the next call
     * tries again.
     */
    private var systemConfig: PlaySystemConfig? = null
    private val systemConfigLock = Any()
    fun clearSystemConfig() {
        systemConfig = null
    }

    /**
     * Double-checked: the unlocked test skips the lock once the config is cached, and the test
     * inside the lock stops concurrent callers from loading twice. It blocks on localRemoteParam.
     */
    @WorkerThread
    fun getSystemConfig(refreshNatInfo: Boolean = true): PlaySystemConfig? {
        LogHelper.d("PlayerMW", "getSystemConfig")
        if (systemConfig == null) {
            synchronized(systemConfigLock) {
                if (systemConfig == null) {
                    val paramReturn = localRemoteParam.getSystemConfig()
                    // Any code other than NO_ERROR is only logged.
                    if (paramReturn.error == ParamReturn.NO_ERROR) {
                        systemConfig = paramReturn.result
                    } else {
                        LogHelper.e(
                            "PlayerMW", "getSystemConfig"
                                    + " errorCode:" + paramReturn.error
                        )
                    }

                    // Also runs after a failed load, so NatInfoHelper may receive null.
                    if (refreshNatInfo) {
                        NatInfoHelper.instance.refreshNatInfo(systemConfig)
                    }
                }
            }
        }
        return systemConfig
    }

    val remoteScope: CoroutineScope by lazy {
        // At least three threads: 2 cores gives 3, and 8 cores gives 8.
        val threadCount = Math.max(3 , processorCount)
        val dispatch = Executors.newFixedThreadPool(threadCount).asCoroutineDispatcher()
        CoroutineScope(dispatch)
    }

    val localScope: CoroutineScope by lazy {
        val dispatch = Executors.newFixedThreadPool(4).asCoroutineDispatcher()
        CoroutineScope(dispatch)
    }

    /**
     * 线程数按系统版本和cpu核心数决定
     */
    val streamScope: CoroutineScope by lazy {

        // On any API, 2 cores gives 4 threads. API 22 with 4 cores gives 8. API 22 with 8 cores
        // skips that branch and gets 16. API 24 or later with more than 2 cores gets 32.
        val threadCount = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || processorCount <= 2) {
            //api 21以前，或cpu核心数不超过2
            4
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && processorCount <= 4) {
                //api 21-22，cpu核心数不超过4
                8
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                //api 23以前
                16
            } else {
                32
            }
        }

        val dispatch = Executors.newFixedThreadPool(threadCount).asCoroutineDispatcher()
        CoroutineScope(dispatch)
    }

    /**
     * Picks the first key that is the source's class or one of its supertypes. If several keys
     * match, the winner depends on HashMap iteration order. Throws IllegalArgumentException when
     * no key matches.
     */
    private fun deviceConverter(source: Any): ParamConverter<Any, DeviceParam> {
        var converter: ParamConverter<Any, DeviceParam>? = null
        for ((key, value) in deviceConverters) {
            if (key.isAssignableFrom(source.javaClass)) { //更宽泛的类型
                converter = value
                break
            }
        }

        return converter
            ?: throw IllegalArgumentException("There isn't DeviceParam converter for " + source.javaClass.name)
    }

    private fun cameraConverter(source: Any): ParamConverter<Any, CameraParam> {
        var converter: ParamConverter<Any, CameraParam>? = null
        for ((key, value) in cameraConverters) {
            if (key.isAssignableFrom(source.javaClass)) { //更宽泛的类型
                converter = value
                break
            }
        }

        return converter
            ?: throw IllegalArgumentException("There isn't CameraParam converter for " + source.javaClass.name)
    }

    /**
     * Null yields null, and a DeviceParam is returned as is. Anything else goes through its
     * matching converter, which throws when none is registered.
     */
    fun convertDevice(source: Any?): DeviceParam? {
        source?.let {
            if (it is DeviceParam) {
                return it
            }

            val converter = deviceConverter(source)
            return converter.convert(source)
        }

        return null
    }

    /**
     * Only the first element chooses the converter, which is then applied to every element, so the
     * list should hold a single kind of source. If the first element is already a DeviceParam, the
     * same list is returned without copying. An empty list yields a new empty list, and null
     * yields null.
     */
    fun convertDevice(source: List<Any>?): List<DeviceParam>? {
        source?.let {
            val dest = mutableListOf<DeviceParam>()

            if (it.isNotEmpty()) {
                val firstItem = it[0]
                if (firstItem is DeviceParam) {
                    return source as List<DeviceParam>
                }

                val converter = deviceConverter(firstItem)
                val iterator = it.iterator()
                while (iterator.hasNext()) {
                    val obj = iterator.next()
                    val targetModel = converter.convert(obj)
                    dest.add(targetModel)
                }
            }

            return dest
        }

        return null
    }

    /**
     * Same rules as the single-object convertDevice, but using cameraConverters.
     */
    fun convertCamera(source: Any?): CameraParam? {
        source?.let {
            if (it is CameraParam) {
                return it
            }

            val converter = cameraConverter(source)
            return converter.convert(source)
        }

        return null
    }

    /**
     * Same rules as the list convertDevice. A list whose first element is a CameraParam comes back
     * unchanged.
     */
    fun convertCamera(source: List<Any>?): List<CameraParam>? {
        source?.let {
            val dest = mutableListOf<CameraParam>()

            if (it.isNotEmpty()) {
                val firstItem = it[0]
                if (firstItem is CameraParam) {
                    return source as List<CameraParam>
                }

                val converter = cameraConverter(firstItem)
                val iterator = it.iterator()
                while (iterator.hasNext()) {
                    val obj = iterator.next()
                    val targetModel = converter.convert(obj)
                    dest.add(targetModel)
                }
            }

            return dest
        }

        return null
    }
}
