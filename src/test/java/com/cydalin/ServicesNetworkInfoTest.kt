/*
 * Drives the public IP, ISP and location lookup end to end. The test inits PlayerManager with a
 * CN-area param and fakes a move to Wi-Fi through Robolectric's shadows. It routes the library's
 * HTTP traffic to LoopbackSites by replacing the JVM-wide ProxySelector. The lookup runs on
 * another thread, so its result is polled. The request lines the proxy records show the order of
 * the two queries and that the second used the address from the first. The previous ProxySelector
 * is restored in a finally block, and use closes the proxy before the test ends.
 */
package com.cydalin

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Looper
import com.cydalin.TestSupport.waitFor
import com.cydalin.example.AppCamera
import com.cydalin.example.AppDevice
import com.cydalin.example.ExampleApp
import com.cydalin.example.ExampleConfigParam
import com.cydalin.example.ExampleLocalRemoteParam
import com.cydalin.example.ExampleRemoteParam
import com.cydalin.example.cameraConverter
import com.cydalin.example.deviceConverter
import com.cydalin.param.CnIspType
import com.cydalin.param.GlobalParam
import com.cydalin.param.ServerArea
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.ServerSocket
import java.net.SocketAddress
import java.net.SocketTimeoutException
import java.net.URI
import java.time.Duration
import java.util.Collections
import kotlin.concurrent.thread

/**
 * Job 31: the public IP, ISP and location, which the library learns after a network change (CN
 * area only). The library asks two outside sites over HTTP; here a proxy on 127.0.0.1 answers for
 * them, so nothing leaves this host. The class has a sandbox of its own (an instrumented package
 * no other test names), so the network helpers are built in this test, on its connectivity
 * manager, and the Wi-Fi network set here stays out of other tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.cydalin.test.cnnetwork"])
class ServicesNetworkInfoTest {

    /**
     * The example app's account, but in the CN server area, the only one where the library looks
     * its public IP and ISP up (ExampleGlobalParam is fixed to EU). Logged out, so the network
     * change starts no preconnects.
     */
    private class CnGlobalParam(private val devices: List<AppDevice>, override val appFilePath: String) : GlobalParam() {
        /**
         * CN is what turns the lookup on; the other values only satisfy GlobalParam.
         */
        override val serverArea = ServerArea.CN
        override val clientType = 3
        override val sessionId: String? = null
        override val userId: String? = "example-user"
        override val hardwareCode = "example-hardware-code"
        override val lifecycleId = "example-lifecycle"
        /**
         * Finds a device in the example app's list by serial; an unknown serial gives null.
         */
        override fun getDeviceInfo(deviceSerial: String): Any? = devices.find { it.serial == deviceSerial }
        override fun getAllDevice(limit: Int): MutableList<Any>? = devices.toMutableList()
        override fun onTrafficStatistics(flow: Long) {}
        override fun onReportLog(log: Array<out String>) {}
        override fun onReportGroupLog(log: Array<out String>) {}
    }

    /**
     * An HTTP proxy on 127.0.0.1 that answers for the outside sites: the IP-echo page gives
     * 203.0.113.7, the IP lookup gives a location of a UNICOM line (in GB2312, as that site does).
     */
    private class LoopbackSites : AutoCloseable {
        /**
         * Port 0 lets the OS pick a free port, which is read back through port. The 10-second
         * accept timeout ends the worker once no request has come for that long.
         */
        private val server = ServerSocket(0, 10, InetAddress.getByName("127.0.0.1")).apply { soTimeout = 10_000 }
        /**
         * Synchronized because the worker thread appends while the test thread reads.
         */
        val requests: MutableList<String> = Collections.synchronizedList(mutableListOf())
        val port get() = server.localPort

        /**
         * A daemon, so a worker still waiting cannot keep the JVM alive.
         */
        private val worker = thread(isDaemon = true) {
            while (!server.isClosed) {
                try {
                    // One request per connection: the reply says Connection: close, and use closes
                    // the socket.
                    server.accept().use { socket ->
                        socket.soTimeout = 5_000
                        // ISO-8859-1 maps each byte to one char, so header bytes are read
                        // unchanged.
                        val reader = socket.getInputStream().bufferedReader(Charsets.ISO_8859_1)
                        val target = reader.readLine().split(" ")[1]
                        // Skips headers up to the blank line; orEmpty also ends the loop at end of
                        // stream, where readLine gives null.
                        while (reader.readLine().orEmpty().isNotEmpty()) Unit
                        requests += target
                        // Requests with query= get the location JSON in GB2312, and all others get
                        // the IP-echo page.
                        val body = if (target.contains("query=")) {
                            """{"data":[{"location":"浙江省杭州市 联通"}]}""".toByteArray(charset("GB2312"))
                        } else {
                            "<p>IP: 203.0.113.7</p>".toByteArray()
                        }
                        socket.getOutputStream().run {
                            // Content-Length counts encoded bytes, not characters, since each
                            // Chinese character takes two bytes in GB2312.
                            write("HTTP/1.1 200 OK\r\nContent-Length: ${body.size}\r\nConnection: close\r\n\r\n".toByteArray())
                            write(body)
                            flush()
                        }
                    }
                } catch (e: SocketTimeoutException) {
                    // A quiet period ends the worker; an IOException after close loops back to the
                    // isClosed check, which then stops it.
                    break
                } catch (e: IOException) {
                    // closed, or a client that hung up
                }
            }
        }

        override fun close() {
            // Closing makes a blocked accept throw, so the worker leaves its loop; join then waits
            // up to 5 s for it.
            server.close()
            worker.join(5_000)
        }
    }

    @Test
    fun networkChangeFindsThePublicIpAndIsp() {
        val app = RuntimeEnvironment.getApplication()
        val devices = ExampleApp.devices
        PlayerManager.init(app)
            .configParam(ExampleConfigParam())
            .globalParam(CnGlobalParam(devices, app.filesDir.path))
            .remoteParam(ExampleRemoteParam(devices))
            .localRemoteParam(ExampleLocalRemoteParam())
            .addDeviceConverter(AppDevice::class.java, deviceConverter)
            .addCameraConverter(AppCamera::class.java, cameraConverter)
            .init()
        // onInit's posted work starts watching the network
        shadowOf(Looper.getMainLooper()).idle()
        // Before any network change, the getters still answer their defaults.
        assertEquals(CnIspType.OTHER, PlayerManager.getCnIspType())
        assertNull(PlayerManager.getNetIp())

        // ProxySelector is shared by the whole JVM, so the old one is kept and put back in
        // finally.
        val previousProxies = ProxySelector.getDefault()
        LoopbackSites().use { sites ->
            ProxySelector.setDefault(object : ProxySelector() {
                // Only http URIs go through the loopback proxy; other schemes connect directly.
                override fun select(uri: URI): List<Proxy> = listOf(
                    if (uri.scheme == "http") Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", sites.port))
                    else Proxy.NO_PROXY
                )

                override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {}
            })
            try {
                // the phone moves to a Wi-Fi network where it has a private address
                shadowOf(app.getSystemService(WifiManager::class.java)!!).setConnectionInfo(
                    ShadowWifiInfo.newInstance().also { shadowOf(it).setInetAddress(InetAddress.getByName("10.0.0.7")) }
                )
                val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
                shadowOf(connectivity).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(
                        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED
                    )
                )
                // events within 30 ms of the helper's start are dropped
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                // Calls every callback registered on this connectivity manager with the new active
                // network, which starts the lookup.
                shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }

                // Location is waited for first; the IP and ISP are read only after it has arrived.
                waitFor("the ISP lookup") { PlayerManager.getLocation() != null }
                assertEquals("203.0.113.7", PlayerManager.getNetIp())
                // UNICOM matches the line named in the location text the proxy returned.
                assertEquals(CnIspType.UNICOM, PlayerManager.getCnIspType())
                assertEquals("浙江省杭州市 联通", PlayerManager.getLocation())
                // the address behind the NAT came from the IP-echo site, and that address was looked up
                assertEquals("http://ip.cn/", sites.requests[0])
                // The second request looked up the address that the first one returned.
                assertEquals(true, sites.requests[1].contains("query=203.0.113.7"))
            } finally {
                ProxySelector.setDefault(previousProxies)
            }
        }
    }
}
