/*
 * Exposes a single entry point for setting up and using the player layer, and keeps whether setup
 * has finished. The nested Initializer collects parameters and converters, and its init()
 * validates them. Once they pass, it stores them in GlobalHolder, sets up Realm and DbManager,
 * registers activity lifecycle callbacks and calls PlayerEventInvoke.onInit. Most public methods
 * call checkState first and then delegate to StreamClientManager, NetworkHelper or utility
 * objects. So the builder chain must finish before those methods are used, while the network
 * getters return fallbacks and the controller factories work at any time.
 */
package com.cydalin

import app.data.query.DbManager
import android.app.Application
import android.os.SystemClock
import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import com.ez.stream.EZStreamClient
import com.ez.stream.EZStreamClientManager
import com.cydalin.common.ActivityLifecycleCallbacks
import com.cydalin.common.GlobalHolder
import com.cydalin.common.LogHelper
import com.cydalin.common.NetworkHelper
import com.cydalin.common.StreamClientManager
import com.cydalin.data.datasource.PlayTokenRepository
import com.cydalin.error.PlayerException
import com.cydalin.param.CameraParam
import com.cydalin.param.CnIspType
import com.cydalin.param.ConfigParam
import com.cydalin.param.DeviceParam
import com.cydalin.param.GlobalParam
import com.cydalin.param.LocalRemoteParam
import com.cydalin.param.RemoteParam
import com.cydalin.param.converter.ParamConverter
import com.cydalin.preconnect.Preconnect
import com.cydalin.stream.controller.CloudDownloadController
import com.cydalin.stream.controller.ICloudDownloadController
import com.cydalin.stream.controller.IIntercomController
import com.cydalin.stream.controller.ILocalDownloadController
import com.cydalin.stream.controller.IntercomController
import com.cydalin.stream.controller.LocalDownloadController
import com.cydalin.stream.source.IntercomSource
import com.cydalin.stream.source.LocalDownloadSource
import com.cydalin.stream.source.internal.CloudDownloadSource
import com.cydalin.utils.CasUtils
import com.cydalin.utils.DnsUtils
import com.cydalin.utils.TransformUtils
import com.hc.CASClient.CASClient
import com.hc.CASClient.ST_DEV_INFO
import com.hc.CASClient.ST_SERVER_INFO
import io.realm.Realm
import kotlin.jvm.JvmStatic
import java.util.HashMap

object PlayerManager {
    /**
     * Becomes true only on the last step of initInternal, so any throw during setup leaves it
     * false; checkState and the network getters read it.
     */
    private var inited = false

    /**
     * The st timestamp from elapsedRealtime is subtracted at the end to log setup time in
     * milliseconds. A required value that fails validation throws IllegalArgumentException after
     * the earlier GlobalHolder fields have already been assigned.
     */
    private fun initInternal(initializer: PlayerManager.Initializer) {
        val st = SystemClock.elapsedRealtime()
        GlobalHolder.application = initializer.application
        GlobalHolder.configParam = initializer.configParam
        // globalParam, remoteParam and localRemoteParam are required, while configParam above may
        // be null and is stored as it is.
        GlobalHolder.globalParam = (
            initializer.globalParam ?: throw IllegalArgumentException(
                "globalParam can't be null"
            )
        )
        GlobalHolder.remoteParam = (
            initializer.remoteParam ?: throw IllegalArgumentException(
                "remoteParam can't be null"
            )
        )
        GlobalHolder.localRemoteParam = (
            initializer.localRemoteParam ?: throw IllegalArgumentException(
                "localRemoteParam can't be null"
            )
        )
        // At least one device converter and one camera converter must be added through the
        // Initializer, or setup stops here.
        if (initializer.deviceConverters.isEmpty()) {
            throw IllegalArgumentException("deviceInfoConverter must be add")
        }
        GlobalHolder.deviceConverters = initializer.deviceConverters
        if (initializer.cameraConverters.isEmpty()) {
            throw IllegalArgumentException("cameraInfoConverter must be add")
        }
        GlobalHolder.cameraConverters = initializer.cameraConverters
        // These calls run only after every argument check has passed, and inited is set only after
        // all of them return.
        Realm.init(initializer.application)
        DbManager.init(initializer.application)
        initializer.application.registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks())
        PlayerEventInvoke.onInit()
        LogHelper.d("PlayerMW") { "PlayerMidware init complete ct:" + (SystemClock.elapsedRealtime() - st) }
        inited = true
    }

    /**
     * Only creates the builder; nothing is set up until Initializer.init() is called.
     */
    fun init(application: Application): PlayerManager.Initializer = PlayerManager.Initializer(application)

    /**
     * Every method that talks to the stream, DNS, CAS or token layers calls this, so before init
     * they throw IllegalStateException instead of running.
     */
    private fun checkState() {
        if (!inited) {
            throw java.lang.IllegalStateException("must init by init method")
        }
    }

    /**
     * Each setter stores its value and returns the same builder through apply, so calls can be
     * chained before init().
     */
    class Initializer(
        internal val application: Application
    ) {
        internal var configParam: ConfigParam? = null
        internal var globalParam: GlobalParam? = null
        internal var remoteParam: RemoteParam? = null
        internal var localRemoteParam: LocalRemoteParam? = null
        /**
         * Keyed by source class, so adding a second converter for the same class replaces the
         * first.
         */
        internal val deviceConverters: HashMap<Class<Any>, ParamConverter<Any, DeviceParam>> =
            HashMap()
        internal val cameraConverters: HashMap<Class<Any>, ParamConverter<Any, CameraParam>> =
            HashMap()

        fun configParam(configParam: ConfigParam): PlayerManager.Initializer = this.apply {
            this.configParam = configParam
        }

        fun globalParam(globalParam: GlobalParam): PlayerManager.Initializer = this.apply {
            this.globalParam = globalParam
        }

        fun remoteParam(remoteParam: RemoteParam): PlayerManager.Initializer = this.apply {
            this.remoteParam = remoteParam
        }

        fun localRemoteParam(localRemoteParam: LocalRemoteParam): PlayerManager.Initializer =
            this.apply {
                this.localRemoteParam = localRemoteParam
            }

        fun <T> addDeviceConverter(
            sourceType: Class<T>,
            converter: ParamConverter<T, DeviceParam>
        ): PlayerManager.Initializer = this.apply {
            // The unchecked casts let converters for different source types share one map; nothing
            // checks at runtime that the converter really accepts sourceType.
            deviceConverters[sourceType as Class<Any>] = converter as ParamConverter<Any, DeviceParam>
        }

        fun <T> addCameraConverter(
            sourceType: Class<T>,
            converter: ParamConverter<T, CameraParam>
        ): PlayerManager.Initializer = this.apply {
            cameraConverters[sourceType as Class<Any>] = converter as ParamConverter<Any, CameraParam>
        }

        /**
         * Throws IllegalArgumentException if a required parameter or either converter map is
         * missing.
         */
        fun init() {
            initInternal(this)
        }
    }

    /**
     * The three controller factories do not call checkState, and each call builds a new
     * controller.
     */
    @JvmStatic
    fun intercom(source: IntercomSource): IIntercomController {
        return IntercomController(source)
    }

    @JvmStatic
    fun cloudDownload(source: CloudDownloadSource): ICloudDownloadController {
        return CloudDownloadController(source)
    }

    @JvmStatic
    fun localDownload(source: LocalDownloadSource): ILocalDownloadController {
        return LocalDownloadController(source)
    }

    /**
     * transform to mp4
     * @param deleteSrcFile whether delete source file after
     */
    @WorkerThread
    @JvmStatic
    fun transToMp4(srcFilePath: String, destFilePath: String, deleteSrcFile: Boolean): Boolean {
        // Returns whatever TransformUtils reports; deleteSrcFile is passed through unchanged.
        checkState()
        return TransformUtils.transToMp4(srcFilePath, destFilePath, deleteSrcFile)
    }

    @AnyThread
    @JvmStatic
    fun startAdvancePreconnect() {
        checkState()
        Preconnect.startAdvancePreconnect()
    }

    @JvmStatic
    @WorkerThread
    fun getDnsIp(domain: String?): String? {
        checkState()
        return DnsUtils.getIp(domain)
    }

    @WorkerThread
    @JvmStatic
    fun doCasCommand(
        device: Any,
        command: Function5<CASClient, ST_DEV_INFO, String?, ST_SERVER_INFO, Boolean, Boolean>
    ) {
        checkState()
        // If GlobalHolder finds no DeviceParam for this device, the method returns quietly and the
        // command never runs.
        val deviceParam: DeviceParam = GlobalHolder.convertDevice(device) ?: return
        CasUtils.doCasCommand(deviceParam, command)
    }

    @AnyThread
    @JvmStatic
    fun getPingCheckUrl(): String? {
        checkState()
        return StreamClientManager.pingCheckUrl
    }

    @AnyThread
    @JvmStatic
    fun setPingCheckUrl(value: String?) {
        checkState()
        StreamClientManager.pingCheckUrl = value
    }

    @AnyThread
    @JvmStatic
    fun isPreconnecting(deviceSerial: String): Boolean {
        checkState()
        // Delegates to the EZStreamClientManager held by StreamClientManager for this serial.
        return StreamClientManager.ezStreamClientManager.isPreconnecting(deviceSerial)
    }

    /**
     * @param local read the tokens from the local store instead of fetching them
     * @return empty list on failure
     */
    @JvmStatic
    fun getPlayToken(count: Int, local: Boolean): List<String> {
        // local picks dataSource.local() over dataSource.get(). After a successful read,
        // fetchMoreTokens(true, null) is requested before returning. Only PlayerException is
        // caught, logged with its errorCode and turned into an empty list; other exceptions reach
        // the caller.
        checkState()
        try {
            val dataSource = PlayTokenRepository.fetchTokens(count)
            val list = if (local) {
                dataSource.local()
            } else {
                dataSource.get()
            }
            StreamClientManager.fetchMoreTokens(true, null)
            return list
        } catch (t: PlayerException) {
            LogHelper.e("PlayerMW", "errorCode:" + t.errorCode, t)
            return listOf()
        }
    }

    @JvmStatic
    fun createCASClient(): EZStreamClient {
        checkState()
        // Each call asks the shared EZStreamClientManager for a client.
        return StreamClientManager.ezStreamClientManager.createCASClient()
    }

    @JvmStatic
    fun getEzStreamClientManager(): EZStreamClientManager {
        checkState()
        return StreamClientManager.ezStreamClientManager
    }

    /**
     * @return OTHER:no init
     */
    @JvmStatic
    fun getCnIspType(): CnIspType {
        // Unlike the guarded methods, this and the next two getters never throw: before init they
        // return OTHER or null.
        return if (inited) NetworkHelper.instance.cnIspType else CnIspType.OTHER
    }

    /**
     * @return null:no init
     */
    @JvmStatic
    fun getNetIp(): String? {
        return if (inited) NetworkHelper.instance.netIp else null
    }

    /**
     * @return null:no init
     */
    @JvmStatic
    fun getLocation(): String? {
        return if (inited) {
            NetworkHelper.instance.location
        } else {
            null
        }
    }

    /**
     * These write straight into GlobalHolder and skip checkState. Setup assigns the Initializer's
     * maps to GlobalHolder, so entries added here before init are replaced; call them after init.
     */
    @JvmStatic
    fun <T> addDeviceConverter(
        sourceType: Class<T>,
        converter: ParamConverter<T, DeviceParam>
    ) {
        GlobalHolder.deviceConverters[sourceType as Class<Any>] =
            converter as ParamConverter<Any, DeviceParam>
    }

    @JvmStatic
    fun <T> addCameraConverter(
        sourceType: Class<T>,
        converter: ParamConverter<T, CameraParam>
    ) {
        // Same rule as the device version: a converter for a class already present replaces the
        // earlier one.
        GlobalHolder.cameraConverters[sourceType as Class<Any>] =
            converter as ParamConverter<Any, CameraParam>
    }
}
