/*
 * Checks the rules the library's common services keep: how a caller's device object is turned into
 * a DeviceParam, when the SDK's play tokens are topped up from the local store, how a cached DNS
 * answer ages, how a CAS command retries, CAS time conversion from many threads, NAT type groups,
 * global listener delivery and IPv6 detection. Each test starts from initPlayer and works through
 * the same repositories and singletons the library reads, so a record saved by one step is exactly
 * what the next call under test finds.
 */
package com.cydalin

import com.cydalin.TestSupport.device
import com.cydalin.TestSupport.waitFor
import com.cydalin.common.GlobalHolder
import com.cydalin.common.NetworkHelper
import com.cydalin.common.StreamClientManager
import com.cydalin.data.datasource.DeviceCameraRepository
import com.cydalin.data.datasource.GlobalRepository
import com.cydalin.data.datasource.PlayTokenRepository
import com.cydalin.error.PlayerException
import com.cydalin.example.ExampleApp
import com.cydalin.example.ExampleGlobalParam
import com.cydalin.example.deviceConverter
import com.cydalin.param.DeviceParam
import com.cydalin.param.converter.ParamConverter
import com.cydalin.param.model.internal.CasDeviceInfo
import com.cydalin.param.model.internal.DnsInfo
import com.cydalin.stream.source.LivePlaySource
import com.cydalin.utils.CasUtils
import com.cydalin.utils.Utils
import com.ez.stream.EZStreamClientManager
import com.hc.CASClient.CASClient
import com.hc.CASClient.ST_DEV_INFO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * The rules the params, init and common-service jobs rest on.
 */
@RunWith(RobolectricTestRunner::class)
class ServicesRulesTest {

    /**
     * Runs before every test, so each starts from the example app's init and login, however the
     * previous test left the shared objects.
     */
    @Before
    fun initPlayer() = TestSupport.initPlayer()

    @Test
    fun convertersAreFoundByClassOrSupertype() {
        val camera = device.cameras[0]
        // an app that hands over device serials registers one converter for every CharSequence
        PlayerManager.addDeviceConverter(CharSequence::class.java, ParamConverter<CharSequence, DeviceParam> { serial ->
            deviceConverter.convert(ExampleApp.devices.first { it.serial == serial.toString() })
        })
        // A String serial finds the converter registered for CharSequence, so lookup goes by
        // supertype as well as by exact class; the converter finds the example device by serial
        // and the param carries that serial back.
        assertEquals(device.serial, LivePlaySource(device.serial, camera).deviceParam.deviceSerial)

        // a param is taken as it is
        val param = deviceConverter.convert(device)
        assertSame(param, LivePlaySource(param, camera).deviceParam)

        // a class nothing is registered for is refused
        val e = assertThrows(IllegalArgumentException::class.java) { LivePlaySource(device, 1) }
        // Integer has no converter for its class or any supertype, so the constructor throws and
        // names the class in the message.
        assertEquals("There isn't CameraParam converter for java.lang.Integer", e.message)
    }

    @Test
    fun sdkTokensAreRefilledOnlyBelowTwentyFive() {
        // The SDK's token holder; the test clears and fills it directly, so only setToken's refill
        // rule changes the count.
        val sdk = PlayerManager.getEzStreamClientManager()
        // Sixty stored tokens cover one refill of 50, so the store never runs short in this test.
        PlayTokenRepository.saveTokens(List(60) { "stored-token-$it" }).local()

        sdk.clearTokens()
        sdk.setTokens(Array(25) { "held-token-$it" })
        // At 25 held tokens setToken does not refill, returns false and leaves the count at 25.
        assertFalse(StreamClientManager.setToken())
        assertEquals(25, sdk.leftTokenCount)

        sdk.clearTokens()
        sdk.setTokens(Array(24) { "held-token-$it" })
        // 24 is one below the limit, so a refill happens and setToken returns true.
        assertTrue(StreamClientManager.setToken())
        // 50 more, taken from the local store
        assertEquals(74, sdk.leftTokenCount)
    }

    @Test
    fun cachedDnsAnswerIsRefreshedInTheBackgroundAfterFiveMinutes() {
        // Cached answers are keyed by network id and domain, so the current network's id is used
        // to reach the same row getDnsIp reads.
        val networkId = NetworkHelper.instance.current.id
        // Reads the row straight from the local store; the !! holds because each step saves a row
        // before reading.
        fun cached() = GlobalRepository.getDnsInfo(networkId, "localhost").local()!!

        // a fresh answer is given as it is and left alone
        GlobalRepository.saveDnsInfo(DnsInfo(networkId, "localhost", "192.0.2.11")).local()
        // updateTime is taken when the row is saved; if it is unchanged after getDnsIp, the fresh
        // answer caused no rewrite.
        val savedAt = cached().updateTime
        assertEquals("192.0.2.11", PlayerManager.getDnsIp("localhost"))
        assertEquals(savedAt, cached().updateTime)

        // an answer older than 300 s is still given at once, then looked up again
        GlobalRepository.saveDnsInfo(DnsInfo(networkId, "localhost", "192.0.2.10").apply {
            // 301 s ago is just past the 300 s limit, so this answer counts as old.
            updateTime = System.currentTimeMillis() - 301_000
        }).local()
        // The old answer is still returned at once instead of waiting for a new lookup.
        assertEquals("192.0.2.10", PlayerManager.getDnsIp("localhost"))
        waitFor("the background lookup") { cached().ip == "127.0.0.1" }
    }

    @Test
    fun casCommandRetriesAndDropsARejectedOperationCode() {
        val serial = device.serial
        // Saves a CAS record for the device, so doCasCommand starts from this operation code
        // instead of asking the server for one.
        fun cacheStaleCode() = DeviceCameraRepository.saveCasDeviceInfo(CasDeviceInfo.create(ST_DEV_INFO().apply {
            szDevSerial = serial; szOperationCode = "stale-code"; szKey = "stale-key"; enEncryptType = 1
        })).local()

        // error 42 drops the cached code, so the next try runs with a new one from the CAS server
        cacheStaleCode()
        // The operation code each attempt ran with, in order.
        val codes = mutableListOf<String>()
        // The block runs once per attempt with the CAS client and device info; true ends the
        // command, and false with the client's last error set counts as a failed attempt.
        PlayerManager.doCasCommand(device) { client, info, _, _, _ ->
            codes += info.szOperationCode
            if (info.szOperationCode == "stale-code") failCommand(client, 42) else true
        }
        // Two attempts: the cached code, rejected with 42, then a freshly fetched code that
        // succeeds.
        assertEquals(2, codes.size)
        assertEquals("stale-code", codes[0])
        assertNotEquals("stale-code", codes[1])
        // The new code has also replaced the old one in the local store.
        assertEquals(codes[1], DeviceCameraRepository.getCasDeviceInfo(serial).local()!!.toSTDevInfo().szOperationCode)

        // any other error keeps the code; the third failure is thrown
        cacheStaleCode()
        codes.clear()
        val e = assertThrows(PlayerException::class.java) {
            PlayerManager.doCasCommand(device) { client, info, _, _, _ ->
                codes += info.szOperationCode
                failCommand(client, 5)
            }
        }
        // The thrown PlayerException carries the last error the client reported.
        assertEquals(5, e.errorCode)
        // Three attempts, all with the cached code, because error 5 does not drop it.
        assertEquals(listOf("stale-code", "stale-code", "stale-code"), codes)

        // logged out with no cached code: no server request can be made
        DeviceCameraRepository.deleteCasDeviceInfo(serial).local()
        // Kept so the finally block can put the logged-in param back; GlobalHolder outlives this
        // test.
        val loggedIn = GlobalHolder.globalParam
        // A null session id leaves the library no session to ask the server for a new code with.
        GlobalHolder.globalParam = ExampleGlobalParam(ExampleApp.devices, "", sessionId = null)
        try {
            val noSession = assertThrows(PlayerException::class.java) {
                PlayerManager.doCasCommand(device) { _, _, _, _, _ -> true }
            }
            // The command fails with 10049 even though the block would have returned true.
            assertEquals(10049, noSession.errorCode)
        } finally {
            GlobalHolder.globalParam = loggedIn
        }
    }

    @Test
    fun casTimesConvertedFromSeveralThreadsAtOnceComeBackRight() {
        // each thread converts its own times there and back, as streams started together do
        val wrong = AtomicInteger()
        // Six threads converting at once, so their conversions overlap.
        val pool = Executors.newFixedThreadPool(6)
        repeat(6) { thread ->
            pool.execute {
                for (i in 0 until 2000) {
                    // Each thread's times start 40 days apart and step 61 s, all whole seconds:
                    // thread 1, i = 2 gives 1_700_000_000_000 + 3_456_000_000 + 122_000 =
                    // 1_703_456_122_000.
                    val time = 1_700_000_000_000L + thread * 40 * 86_400_000L + i * 61_000L
                    // An exception becomes null through getOrNull and is counted as wrong, instead
                    // of ending the worker unnoticed.
                    val back = runCatching { CasUtils.casTimeToTimeMillis(CasUtils.convertCasTime(time)) }.getOrNull()
                    if (back != time) wrong.incrementAndGet()
                }
            }
        }
        pool.shutdown()
        // awaitTermination returns false if the workers take more than 60 s, failing the test
        // instead of hanging it.
        assertTrue(pool.awaitTermination(60, TimeUnit.SECONDS))
        assertEquals(0, wrong.get())
    }

    @Test
    fun natTypeChangeMattersOnlyAcrossGroups() {
        // Sets a known starting type; its own result is not checked because it depends on what an
        // earlier test left.
        StreamClientManager.setNatType(3)
        // The same type again reports no change.
        assertFalse(StreamClientManager.setNatType(3))
        // groups: 3 | 4 | every other type
        assertTrue(StreamClientManager.setNatType(4))
        // 4 to 1 moves into the group of all other types, so a change is reported.
        assertTrue(StreamClientManager.setNatType(1))
        // 1 to 2, and next 2 to 0, stay in the same group, so neither reports a change.
        assertFalse(StreamClientManager.setNatType(2))
        assertFalse(StreamClientManager.setNatType(0))
        assertTrue(StreamClientManager.setNatType(3))
    }

    @Test
    fun aGlobalListenerLeavingWhileAnEventIsDeliveredLetsTheNextOneHearIt() {
        val heard = mutableListOf<String>()
        val next = object : StreamClientManager.GlobalListener {
            override fun onEvent(szDevSerial: String, eventType: Int, data: String?) {
                heard += "next"
            }
        }
        // Removes itself from inside onEvent, while the manager is still handing the event to its
        // listeners.
        val oneShot = object : StreamClientManager.GlobalListener {
            override fun onEvent(szDevSerial: String, eventType: Int, data: String?) {
                heard += "one-shot"
                StreamClientManager.unregisterListener(this)
            }
        }
        // Registered first so it hears the event before next does.
        StreamClientManager.registerListener(oneShot)
        StreamClientManager.registerListener(next)
        val sdk = PlayerManager.getEzStreamClientManager()
        // The SDK's private listener, read by reflection, through which SDK events reach the
        // listeners registered with StreamClientManager; calling it fires an event as the SDK
        // would.
        val sdkListener = EZStreamClientManager::class.java.getDeclaredField("globalListener")
            .apply { isAccessible = true }.get(sdk) as EZStreamClientManager.OnGlobalListener
        // One event: if oneShot leaving mid-delivery shifted the list, next would be skipped and
        // the list would hold only one-shot.
        sdkListener.onEvent(device.serial, 3, null)
        // Removed so it hears nothing in later tests.
        StreamClientManager.unregisterListener(next)
        assertEquals(listOf("one-shot", "next"), heard)
    }

    @Test
    fun compressedIpv6AddressesAreTakenForIpv6() {
        // A :: at the start, end or middle, the :: alone, and the full eight-group form are all
        // accepted.
        for (ip in listOf("::1", "::", "fe80::1", "2001:db8::", "1:2::3:4", "1:2:3:4::5:6", "1:2:3:4:5:6::", "1:2:3:4:5:6:7:8")) {
            assertTrue(ip, Utils.isIpV6(ip))
        }
        // A second ::, a group of five hex digits, an IPv4 address and a host name are all
        // refused.
        for (ip in listOf("127.0.0.1", "1::2::3", "12345::1", "localhost")) {
            assertFalse(ip, Utils.isIpV6(ip))
        }
    }

    /**
     * A CAS command the device rejects with [error]. The stand-in client has no command that fails,
     * so its last error is set as the failing call would leave it.
     */
    private fun failCommand(client: CASClient, error: Int): Boolean {
        // Writes the client's private lastError by reflection, so the library reads the error this
        // code sets; returning false marks the attempt as failed.
        CASClient::class.java.getDeclaredField("lastError").apply { isAccessible = true }.setInt(client, error)
        return false
    }
}
