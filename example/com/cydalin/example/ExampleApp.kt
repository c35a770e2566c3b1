package com.cydalin.example

import android.app.Application
import com.cydalin.PlayerEventInvoke
import com.cydalin.PlayerManager

/**
 * The example app: it starts the library once, in onCreate, with its own params and converters.
 */
class ExampleApp : Application() {

    override fun onCreate() {
        super.onCreate()
        initPlayer(this)
        // the app holds a saved session, so it is logged in from the start
        PlayerEventInvoke.onLoginSuccess()
    }

    companion object {
        /** the app's one device: a camera on channel 1, online, its stream locked with ABCDEF */
        val devices: MutableList<AppDevice> = mutableListOf(
            AppDevice("EXAMPLE0001", verifyCode = "ABCDEF").apply {
                cameras += AppCamera("EXAMPLE0001", channel = 1)
            }
        )

        lateinit var globalParam: ExampleGlobalParam
        lateinit var remoteParam: ExampleRemoteParam

        fun initPlayer(app: Application) {
            globalParam = ExampleGlobalParam(devices, app.filesDir.absolutePath)
            remoteParam = ExampleRemoteParam(devices)
            PlayerManager.init(app)
                .configParam(ExampleConfigParam())
                .globalParam(globalParam)
                .remoteParam(remoteParam)
                .localRemoteParam(ExampleLocalRemoteParam())
                .addDeviceConverter(AppDevice::class.java, deviceConverter)
                .addCameraConverter(AppCamera::class.java, cameraConverter)
                .init()
        }
    }
}
