/*
 * Exercises each public job of PlayerManager, PlayerEventInvoke and HcNetSdkManager after a full
 * init, against the example app's device and backends. Before each test, TestSupport.initPlayer
 * sets the library up. Tests share one sandbox, so some first clear what another test may have
 * left, such as preconnects or stored tokens. Asynchronous effects like preconnects and token
 * hand-off are polled with waitFor rather than checked once. Where the SDK exposes no getter,
 * sdkField reads its private fields by reflection.
 */
package com.cydalin

import app.hcnet.HcNetSdkManager
import com.cydalin.TestSupport.device
import com.cydalin.TestSupport.waitFor
import com.cydalin.common.GlobalHolder
import com.cydalin.common.StreamClientManager
import com.cydalin.data.datasource.PlayTokenRepository
import com.cydalin.example.ExampleApp
import com.cydalin.preconnect.Preconnect
import com.cydalin.stream.source.LivePlaySource
import com.ez.stream.EZStreamClientManager
import com.hc.CASClient.ST_DEV_INFO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * One test a job of PlayerManager, PlayerEventInvoke and HcNetSdkManager, called as the example
 * app calls them. Job 31 (network and ISP info) is in ServicesNetworkInfoTest.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerManagerJobsTest {

    /**
     * Runs before every test, so each one starts with an inited library.
     */
    @Before
    fun initPlayer() = TestSupport.initPlayer()

    @Test
    fun initTakesTheAppsParamsAndConverters() {
        // the app's own records are turned into params by the converters it registered
        val source = LivePlaySource(device, device.cameras[0])
        // The serial comes through deviceConverter from the app's AppDevice, encryptPwd from its
        // verifyChecksum, and the first camera maps to channel 1.
        assertEquals("EXAMPLE0001", source.deviceParam.deviceSerial)
        assertEquals(device.verifyChecksum, source.deviceParam.encryptPwd)
        assertEquals(1, source.cameraParam.channelNo)
    }

    @Test
    fun loginAndListChangesDrivePreconnects() {
        // Taken up front so the token count below is read on the same manager.
        val sdk = PlayerManager.getEzStreamClientManager()
        PlayerEventInvoke.onLogout()
        assertEquals(false, GlobalHolder.isLogin)
        // Preconnects change off the calling thread, so each state is polled until it holds.
        waitFor("preconnects stopped on logout") { !PlayerManager.isPreconnecting(device.serial) }

        PlayerEventInvoke.onLoginSuccess()
        assertEquals(true, GlobalHolder.isLogin)
        // A leftTokenCount above zero shows login handed play tokens to the SDK.
        waitFor("tokens handed to the SDK") { sdk.leftTokenCount > 0 }
        waitFor("preconnect after login") { PlayerManager.isPreconnecting(device.serial) }

        // Deleting the device stops its preconnect, and an update to one of its cameras starts it
        // again, so list events reach preconnect both ways.
        PlayerEventInvoke.onDeviceDelete(listOf(device))
        waitFor("preconnect stopped for the deleted device") { !PlayerManager.isPreconnecting(device.serial) }
        PlayerEventInvoke.onCameraInsertOrUpdate(listOf(device.cameras[0]))
        waitFor("preconnect for the updated camera's device") { PlayerManager.isPreconnecting(device.serial) }
    }

    @Test
    fun advancePreconnectReachesTheDevice() {
        // an earlier test of this sandbox may have left the device preconnected
        Preconnect.stopAllPreconnect()
        waitFor("no preconnect") { !PlayerManager.isPreconnecting(device.serial) }

        PlayerManager.startAdvancePreconnect()
        // the example device is reached on its LAN address: connect type 1
        waitFor("preconnect succeeded") {
            PlayerManager.isPreconnecting(device.serial) && GlobalHolder.casConnectTypes[device.serial] == 1
        }
    }

    @Test
    fun psRecordingBecomesMp4() {
        val dir = RuntimeEnvironment.getApplication().filesDir
        // 200,000 bytes, each its index cut to 8 bits; the conversion must give an output of
        // exactly that length.
        val ps = File(dir, "clip.ps").apply { writeBytes(ByteArray(200_000) { it.toByte() }) }
        val mp4 = File(dir, "clip.mp4")

        // true as the third argument deletes the source once converted, as the exists check then
        // shows.
        assertTrue(PlayerManager.transToMp4(ps.path, mp4.path, true))
        assertEquals(200_000L, mp4.length())
        assertFalse(ps.exists())

        // a source that can't be read gives false and leaves no partial output behind
        mp4.writeText("partial")
        // The source was deleted by the previous call, so it can't be read.
        assertFalse(PlayerManager.transToMp4(ps.path, mp4.path, false))
        assertFalse(mp4.exists())
    }

    @Test
    fun playTokensComeFromTheServerThenFromTheLocalStore() {
        // Empties the local token store first, so stored tokens can only come from this test's
        // fetch.
        PlayTokenRepository.clearTokens().local()

        val fetched = PlayerManager.getPlayToken(3, false)
        val stored = PlayerManager.getPlayToken(2, true)

        assertEquals(3, fetched.size)
        assertEquals(2, stored.size)
        // All five differ, so the second call hands out none of the tokens the first call
        // returned.
        assertEquals(5, (fetched + stored).toSet().size)
        assertTrue((fetched + stored).all { it.startsWith("example-token-") })
    }

    @Test
    fun domainResolvesToItsAddress() {
        // localhost is answered from the hosts file: no query leaves this host
        assertEquals("127.0.0.1", PlayerManager.getDnsIp("localhost"))
        // An empty domain answers null rather than throwing.
        assertNull(PlayerManager.getDnsIp(""))
    }

    @Test
    fun casCommandGetsTheDevicesOperationCodeAndSession() {
        var devInfo: ST_DEV_INFO? = null
        var session: String? = null
        // Only the device info and session id are kept; the block has run by the time doCasCommand
        // returns, since the asserts read them right after.
        PlayerManager.doCasCommand(device) { _, info, sessionId, _, _ ->
            devInfo = info
            session = sessionId
            true
        }
        assertEquals(device.serial, devInfo!!.szDevSerial)
        // Only presence is checked; the test fixes no value for the operation code.
        assertFalse(devInfo!!.szOperationCode.isNullOrEmpty())
        assertEquals("example-session", session)
    }

    @Test
    fun pingCheckHostGoesToTheSdkAndItsReportsToTheApp() {
        val sdk = PlayerManager.getEzStreamClientManager()
        PlayerManager.setPingCheckUrl("localhost")
        assertEquals("localhost", PlayerManager.getPingCheckUrl())
        // the stand-in SDK has no getter: its field shows what it was handed
        assertEquals("localhost", sdkField(sdk, "pingCheckHost"))

        // the SDK's ping statistics (event 1) reach the app's log
        val listener = sdkField(sdk, "globalListener") as EZStreamClientManager.OnGlobalListener
        // Event type 1 carries ping statistics as JSON, which end up in the example GlobalParam's
        // reportedLogs.
        listener.onGlobalEventStatistics(1, """{"pingDelay":12}""")
        val log = ExampleApp.globalParam.reportedLogs.last()
        // The log itself is the failure message, so a mismatch shows what was reported.
        assertTrue(log, log.contains("app_net_check_ping") && log.contains("\"pingDelay\":12"))
    }

    @Test
    fun rawSdkAccessGivesTheLibrarysManagerAndNewClients() {
        // The raw accessor hands out the library's own manager instance.
        assertSame(StreamClientManager.ezStreamClientManager, PlayerManager.getEzStreamClientManager())
        // Each call makes a new client, which the caller releases.
        val first = PlayerManager.createCASClient()
        val second = PlayerManager.createCASClient()
        assertNotSame(first, second)
        first.release()
        second.release()
    }

    @Test
    fun hcNetSdkIsPresent() {
        val manager = HcNetSdkManager.getInstance()
        assertNotNull(manager)
        // getInstance answers the same object on every call.
        assertSame(manager, HcNetSdkManager.getInstance())
        manager!!.barrier()
    }

    /**
     * Reads a private field of EZStreamClientManager by name; a renamed field makes
     * getDeclaredField throw NoSuchFieldException.
     */
    private fun sdkField(sdk: EZStreamClientManager, name: String): Any? =
        EZStreamClientManager::class.java.getDeclaredField(name).apply { isAccessible = true }.get(sdk)
}
