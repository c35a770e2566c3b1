/*
 * Checks PlayerManager and PlayerEventInvoke before any successful init. Calls that need the
 * library throw IllegalStateException with one fixed message, the network getters return defaults,
 * and login events return quietly. init rejects a builder that lacks any required param or
 * converter with an IllegalArgumentException naming the missing piece. The second test builds the
 * full chain each time and leaves out one piece, so each message is matched to exactly one
 * absence. Both tests depend on the class's own sandbox, so an earlier init elsewhere cannot
 * change their outcome.
 */
package com.cydalin

import com.cydalin.TestSupport.device
import com.cydalin.example.AppCamera
import com.cydalin.example.AppDevice
import com.cydalin.example.ExampleApp
import com.cydalin.example.ExampleGlobalParam
import com.cydalin.example.ExampleLocalRemoteParam
import com.cydalin.example.ExampleRemoteParam
import com.cydalin.example.cameraConverter
import com.cydalin.example.deviceConverter
import com.cydalin.param.CnIspType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The library before a successful init. PlayerManager and PlayerEventInvoke are objects whose state
 * lives as long as the Robolectric sandbox, and test classes with the same configuration share one
 * sandbox, where another test may already have inited them. Naming an instrumented package that no
 * other test names gives this class a sandbox of its own. Neither test here completes an init.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.cydalin.test.beforeinit"])
class InitBeforeInitTest {

    /**
     * Covers the entry points guarded by the init check, each in its own lambda so each is checked
     * separately.
     */
    @Test
    fun callsBeforeInitThrowOrAnswerDefaults() {
        // The device and camera from TestSupport are only arguments here; the check rejects each
        // call whatever it is given.
        listOf(
            { PlayerManager.transToMp4("clip.ps", "clip.mp4", false) },
            { PlayerManager.startAdvancePreconnect() },
            { PlayerManager.isPreconnecting(device.serial) },
            { PlayerManager.getPlayToken(1, true) },
            { PlayerManager.getDnsIp("localhost") },
            { PlayerManager.doCasCommand(device) { _, _, _, _, _ -> true } },
            { PlayerManager.setPingCheckUrl("localhost") },
            { PlayerManager.getPingCheckUrl() },
            { PlayerManager.getEzStreamClientManager() },
            { PlayerManager.createCASClient() },
            { PlayerEventInvoke.onDeviceInsertOrUpdate(listOf(device)) },
            { PlayerEventInvoke.onDeviceDelete(listOf(device)) },
            { PlayerEventInvoke.onCameraInsertOrUpdate(listOf(device.cameras[0])) },
        ).forEach { call ->
            val e = assertThrows(IllegalStateException::class.java) { call() }
            // The exact text is compared, so rewording the library's message fails this test.
            assertEquals("must init by init method", e.message)
        }

        // the network getters answer defaults, and login events are dropped
        assertEquals(CnIspType.OTHER, PlayerManager.getCnIspType())
        // Unlike the calls above, these getters answer defaults (OTHER, null, null) instead of
        // throwing.
        assertNull(PlayerManager.getNetIp())
        assertNull(PlayerManager.getLocation())
        // No assertion follows: the test passes as long as these two calls return without
        // throwing.
        PlayerEventInvoke.onLoginSuccess()
        PlayerEventInvoke.onLogout()
    }

    @Test
    fun initRejectsAMissingParamOrConverter() {
        // The sandbox application, used both by init and for the files directory path of
        // ExampleGlobalParam.
        val app = RuntimeEnvironment.getApplication()
        val devices = ExampleApp.devices
        // Builds the full chain but skips the one step whose label equals missing. For example,
        // initWithout("remoteParam") sets globalParam, localRemoteParam and both converters, and
        // init() must then throw.
        fun initWithout(missing: String) = PlayerManager.init(app).apply {
            if (missing != "globalParam") globalParam(ExampleGlobalParam(devices, app.filesDir.path))
            if (missing != "remoteParam") remoteParam(ExampleRemoteParam(devices))
            if (missing != "localRemoteParam") localRemoteParam(ExampleLocalRemoteParam())
            if (missing != "device converter") addDeviceConverter(AppDevice::class.java, deviceConverter)
            if (missing != "camera converter") addCameraConverter(AppCamera::class.java, cameraConverter)
        }.init()

        // Each omitted piece is paired with the message init gives for it; each entry goes through
        // PlayerManager.init(app) again, so only that one piece is absent.
        mapOf(
            "globalParam" to "globalParam can't be null",
            "remoteParam" to "remoteParam can't be null",
            "localRemoteParam" to "localRemoteParam can't be null",
            "device converter" to "deviceInfoConverter must be add",
            "camera converter" to "cameraInfoConverter must be add",
        ).forEach { (missing, message) ->
            val e = assertThrows(IllegalArgumentException::class.java) { initWithout(missing) }
            // Messages are compared exactly, so the check's order in init does not matter here,
            // since only one piece is missing at a time.
            assertEquals(message, e.message)
        }
        // a failed init leaves the library uninitialised
        assertThrows(IllegalStateException::class.java) { PlayerManager.getEzStreamClientManager() }
    }
}
