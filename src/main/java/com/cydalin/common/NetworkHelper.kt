/*
 * Tracks the device's active network and tells the rest of the player when it changes, and also
 * offers static helpers that read Wi-Fi, cellular and IP details. Platform connectivity events
 * come from a NetworkCallback on API 21 and up, or a connectivity broadcast below that, and are
 * posted to a private handler thread that calls onNetworkChange. That method rebuilds the bCurrent
 * snapshot through updateNetworkInfo and createNetworkInfo and compares its id with the previous
 * snapshot held in last. A changed id notifies registered listeners and launches NAT refresh and
 * preconnect work in the remote coroutine scope. The companion's lateinit context must be set
 * before any helper or the instance is used, because every system-service getter reads it.
 */
package com.cydalin.common

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo.DetailedState
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoWcdma
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import com.cydalin.data.datasource.GlobalRepository
import com.cydalin.param.CnIspType
import com.cydalin.param.ServerArea
import com.cydalin.preconnect.Preconnect
import com.cydalin.preconnect.PreconnectConst
import com.cydalin.utils.Utils
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.Socket
import java.net.URL
import java.nio.charset.Charset
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Lint's missing-permission warning is suppressed for the whole class, so runtime permission
 * checks exist only where a method makes them itself. Coroutines launched by an instance run in
 * GlobalHolder.remoteScope through delegation.
 */
@SuppressLint("MissingPermission")
class NetworkHelper internal constructor(): CoroutineScope by GlobalHolder.remoteScope{

    companion object {

        /**
         * Each system service is looked up on first use and cached in these fields; a null lookup
         * is retried on the next call.
         */
        private var connectivityManager: ConnectivityManager? = null
        private var wifiManager: WifiManager? = null
        private var telephonyManager: TelephonyManager? = null
        private var locationManager: LocationManager? = null
        lateinit var context: Context
        /**
         * Used only by getLocalIpAddress, which opens a socket to this host to learn the outbound
         * local address.
         */
        private val getIpServer: String by lazy(IpServerHost)

        private fun getConnectivityManager(): ConnectivityManager? {
            if (connectivityManager == null) {
                connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            }
            return connectivityManager
        }

        private fun setConnectivityManager(connectivityManager: ConnectivityManager?) {
            Companion.connectivityManager = connectivityManager
        }

        private fun getWifiManager(): WifiManager? {
            if (wifiManager == null) {
                wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager?
            }
            return wifiManager
        }

        private fun setWifiManager(wifiManager: WifiManager?) {
            Companion.wifiManager = wifiManager
        }

        internal fun getTelephonyManager(): TelephonyManager? {
            if (telephonyManager == null) {
                telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            }
            return telephonyManager
        }

        private fun setTelephonyManager(telephonyManager: TelephonyManager?) {
            Companion.telephonyManager = telephonyManager
        }

        @SuppressLint("MissingPermission")
        private fun getLocationManager(): LocationManager? {
            if (locationManager == null) {
                locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
            }
            return locationManager
        }

        private fun setLocationManager(locationManager: LocationManager?) {
            Companion.locationManager = locationManager
        }

        /**
         * Shared instance; its constructor takes a first snapshot and registers for platform
         * network events, so first access has side effects.
         */
        val instance : NetworkHelper by lazy(NetworkHelperFactory)

        val mobileIsp by lazy(MobileIspQuery)

        private fun getNetIp(url:String): String? {
            var connection: HttpURLConnection? = null
            var ip: String? = null
            try {
                val urlhttp = URL(url)
                connection = urlhttp.openConnection() as HttpURLConnection
                when(connection.responseCode) {
                    200 -> {
                        val str = String(connection.inputStream.readBytes(), Charset.forName("UTF-8"))
                        val sp = Pattern.compile("(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}")
                        val ma = sp.matcher(str)
                        ip = if (ma.find()) {
                            ma.group()
                        } else {
                            str.substring(str.indexOf("[") + 1, str.indexOf("]"))
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            } finally {
                try {
                    connection?.disconnect()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            return ip
        }

        /**
         * Caches successful lookups, keyed by IP string; failed lookups are never stored, so they
         * are retried on the next call.
         */
        private val ispTypeMap = HashMap<String, Pair<CnIspType, String?>>()

        /**
         * Returns null outside the CN server area or for a null or empty ip. Otherwise it reads
         * the location text of the first "data" entry in a GB2312-decoded JSON reply and derives
         * the ISP from it.
         */
        fun getCnIspByIp(ip: String?): Pair<CnIspType, String?>? {
            if(GlobalHolder.globalParam.serverArea != ServerArea.CN
                || ip.isNullOrEmpty()) return null
            var ii = ispTypeMap[ip]
            if(ii != null) {
                return ii
            }
            var connection: HttpURLConnection? = null
            var location: String? = null
            try {
                // This is a blocking HTTP request, so callers must stay off the main thread.
                val urlhttp = URL("http://opendata.baidu.com/api.php?query=$ip&resource_id=6006&format=json")
                connection = urlhttp.openConnection() as HttpURLConnection
                when(connection.responseCode) {
                    200 -> {
                        val str = String(connection.inputStream.readBytes(), Charset.forName("GB2312"))
                        val json = JSONObject(str)
                        val arr = json.optJSONArray("data")
                        val len = arr?.length()?:0
                        if(len > 0) {
                            location = arr?.optJSONObject(0)?.optString("location")
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            } finally {
                try {
                    connection?.disconnect()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            // Substring matches are tried in order and choose UNICOM, MOBILE, RAILCOM or WASU; any
            // other non-empty location counts as TELECOM and is cached with its text.
            if(!location.isNullOrEmpty()) {
                val type = when {
                    location.contains("联通") -> CnIspType.UNICOM
                    location.contains("移动") -> CnIspType.MOBILE
                    location.contains("铁通") -> CnIspType.RAILCOM
                    location.contains("华数") -> CnIspType.WASU
                    else -> CnIspType.TELECOM
                }
                ii = Pair(type, location)
                ispTypeMap[ip] = ii
                LogHelper.d("PlayerMW") { "getCnIspByIp ${ii?.first} ${ii?.second}" }
                return ii
            }
            // A failed lookup still yields TELECOM, but with a null location and no cache entry.
            return Pair(CnIspType.TELECOM, null)
        }

        @SuppressLint("MissingPermission")
        fun getWifiKey(networkInfo: android.net.NetworkInfo?): String {
            val wifiManager = getWifiManager()
            val info = wifiManager?.connectionInfo
            return if(info != null) {
                var key: String? = null
                when {
                    // On API 29 and up the real SSID is used only when a location provider is on
                    // and fine location is granted. Otherwise the Wi-Fi IPv4 string stands in, so
                    // a new DHCP address gives the same network a new key.
                    Build.VERSION.SDK_INT > 28 -> {
                        if((getLocationManager()?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true
                            || getLocationManager()?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == true)
                            && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            key = info.ssid
                            LogHelper.d("PlayerMW") { "getWifiKey ssid:$key" }
                        } else {
                            key = getWifiIpAddress()
                            LogHelper.d("PlayerMW") { "getWifiKey wifiIpAddress:$key" }
                        }
                    }
                    // On API 28 the SSID comes from the configured network whose networkId
                    // matches. Missing permission or any exception falls back to the IP string.
                    Build.VERSION.SDK_INT > 27 -> {
                        try {
                            if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                val l = getWifiManager()?.configuredNetworks
                                key = l?.firstOrNull { it.networkId == info.networkId }?.SSID
                                LogHelper.d("PlayerMW") { "getWifiKey configuredNetworks:$key" }
                            } else {
                                key = getWifiIpAddress()
                                LogHelper.d("PlayerMW") { "getWifiKey >Build.VERSION.SDK_INT$key" }
                            }
                        } catch (e: Exception) {
                            key = getWifiIpAddress()
                            LogHelper.d("PlayerMW") { "getWifiKey Exception$key" }
                        }
                    }
                    // API 26-27 use the NetworkInfo extra info. On API 25 and below no branch
                    // runs, and the SSID fallback below supplies the key.
                    Build.VERSION.SDK_INT > 25 -> {
                        key = networkInfo?.extraInfo
                        LogHelper.d("PlayerMW") { "getWifiKey$key" }
                    }
                }
                // A null or empty key from any branch falls back to the raw SSID, or to "" if that
                // is null too.
                if(key.isNullOrEmpty()) {
                    key = info.ssid ?: ""
                }
                LogHelper.d("PlayerMW") { "getWifiKey or:$key" }
                key?:""
            } else {
                LogHelper.d("PlayerMW") { "getWifiKey null" }
                ""
            }
        }

        /**
         * Tries each echo page in order and stops at the first non-empty address. Returns null
         * outside the CN server area or when every page fails. Both requests block.
         */
        fun getNetIp() : String? {
            if(GlobalHolder.globalParam.serverArea != ServerArea.CN) return null
            var ip: String? = null
            val urls = arrayOf(
                "http://ip.cn/",
                "http://www.net.cn/static/customercare/yourip.asp",
            )
            for (url in urls) {
                ip = getNetIp(url)
                if(!ip.isNullOrEmpty()) break
            }
            return ip
        }

        /**
         * Reports the dBm of the last cell in allCellInfo whose type is LTE, WCDMA (API 18+), CDMA
         * or GSM. Each match overwrites the previous one, so with an LTE cell listed before a GSM
         * cell the GSM value wins. Returns 0 on API 16 and below, without coarse location
         * permission, or when no cell matches.
         */
        fun getMobileSignal() : Int {
            var mobileSignal = 0
            if(Build.VERSION.SDK_INT > 16) {
                if(ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    val now = System.nanoTime()
                    try {
                        val cellInfos = getTelephonyManager()?.allCellInfo
                        cellInfos?.forEach { cellInfo ->
                            if (cellInfo is CellInfoLte) {
                                val cellSignalStrengthLte = cellInfo.cellSignalStrength
                                mobileSignal = cellSignalStrengthLte.dbm
                                LogHelper.d("PlayerMW", "lte dbm $mobileSignal")
                            } else if (Build.VERSION.SDK_INT > 17 && cellInfo is CellInfoWcdma) {
                                val cellSignalStrengthWcdma = cellInfo.cellSignalStrength
                                mobileSignal = cellSignalStrengthWcdma.dbm
                                LogHelper.d("PlayerMW", "wcdma $mobileSignal")
                            } else if (cellInfo is CellInfoCdma) {
                                val cellSignalStrengthCdma = cellInfo.cellSignalStrength
                                mobileSignal = cellSignalStrengthCdma.dbm
                                LogHelper.d("PlayerMW", "cdma $mobileSignal")
                            } else if (cellInfo is CellInfoGsm) {
                                val cellSignalStrengthGsm = cellInfo.cellSignalStrength
                                mobileSignal = cellSignalStrengthGsm.dbm
                                LogHelper.d("PlayerMW", "gsm $mobileSignal")
                            }
                        }
                    } catch (e: Exception) {
                        // An exception keeps whatever value was set before it, or 0 if none was.
                        LogHelper.w("PlayerMW", e)
                    } finally {
                        LogHelper.d("PlayerMW") { "getMobileSignal ${(System.nanoTime() - now) / 1000000} ms" }
                    }
                }
            }
            return mobileSignal
        }

        @SuppressLint("MissingPermission")
        fun getWifiSignal() : Int {
            // RSSI of the current Wi-Fi connection, or 0 when there is no WifiManager or no
            // connection info.
            return getWifiManager()?.connectionInfo?.rssi ?: 0
        }

        fun getLocalIpAddress(): String {
            var ip = if (instance.isMobile()) {
                getMobileIpAddress()
            } else {
                getWifiIpAddress()
            }
            if(ip == null) {
                var socket: Socket? = null
                try {
                    socket = Socket(getIpServer, 80)
                    val localAddress: InetAddress = socket.localAddress
                    ip = localAddress.hostAddress
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    try {
                        socket?.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            if (ip == null) {
                ip = "127.0.0.1"
            }
            return ip
        }


        /**
         * Returns the first non-loopback IPv4 address across all interfaces in enumeration order.
         * That address may belong to any interface, not only a cellular one. Returns null if there
         * is none or the enumeration throws.
         */
        fun getMobileIpAddress(): String? {
            try {
                val en = NetworkInterface.getNetworkInterfaces()
                while (en.hasMoreElements()) {
                    val intf = en.nextElement()
                    val enumIpAddr = intf.inetAddresses
                    while (enumIpAddr.hasMoreElements()) {
                        val inetAddress = enumIpAddr.nextElement()
                        if (!inetAddress.isLoopbackAddress) {
                            if (Utils.isIpV4(inetAddress.hostAddress)) {
                                return inetAddress.hostAddress
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                LogHelper.w("PlayerMW", e )
            }

            return null
        }

        @SuppressLint("MissingPermission")
        fun getWifiIpAddress(): String? {
            if (getWifiManager() != null) {
                try {
                    val wifiInfo = getWifiManager()!!.connectionInfo
                    val ip = wifiInfo.ipAddress

                    return String.format(
                        Locale.getDefault(), "%d.%d.%d.%d",
                        ip and 0xFF,
                        ip shr 8 and 0xFF,
                        ip shr 16 and 0xFF,
                        ip shr 24 and 0xFF
                    )
                } catch (e: Exception) {
                    LogHelper.w("PlayerMW", e )
                }
            }
            return null
        }

        /**
         * LTE and any unknown type fall through to 4.
         */
        fun getMobileType(networkType: Int): Int {
            // Maps a TelephonyManager network type to a generation number, for example
            // NETWORK_TYPE_HSPAP (15) gives 3 and NETWORK_TYPE_NR gives 5.
            return when (networkType) {
                // 2G
                TelephonyManager.NETWORK_TYPE_GPRS,      //1
                TelephonyManager.NETWORK_TYPE_EDGE,      //2
                TelephonyManager.NETWORK_TYPE_CDMA,      //4
                TelephonyManager.NETWORK_TYPE_1xRTT,     //7
                TelephonyManager.NETWORK_TYPE_IDEN,      //11
                TelephonyManager.NETWORK_TYPE_GSM,       //16
                -> 2
                // 3G
                TelephonyManager.NETWORK_TYPE_UMTS,      //3
                TelephonyManager.NETWORK_TYPE_EVDO_0,    //5
                TelephonyManager.NETWORK_TYPE_EVDO_A,    //6
                TelephonyManager.NETWORK_TYPE_HSDPA,     //8
                TelephonyManager.NETWORK_TYPE_HSUPA,     //9
                TelephonyManager.NETWORK_TYPE_HSPA,      //10
                TelephonyManager.NETWORK_TYPE_EVDO_B,    //12
                TelephonyManager.NETWORK_TYPE_EHRPD,     //14
                TelephonyManager.NETWORK_TYPE_HSPAP,     //15
                TelephonyManager.NETWORK_TYPE_TD_SCDMA,  //17
                -> 3
                // 5G
                TelephonyManager.NETWORK_TYPE_NR -> 5
                else -> 4
            }
        }
    }


    /**
     * The thread starts only on the first access of handler, which happens in the event callbacks,
     * so no thread exists until a platform event arrives.
     */
    private val handlerThread = HandlerThread("NetworkManagerThread")
    private val handler by lazy {
        handlerThread.start()
        Handler(handlerThread.looper)
    }

    /**
     * True if the cached snapshot is available or a live ConnectivityManager query sees a
     * connected or connecting network. Reading current may itself run onNetworkChange first.
     */
    fun isAvailable() : Boolean {
        return current.isAvailable || isAvailableInternal()
    }

    /**
     * Uses activeNetwork plus getNetworkInfo on API 23 and up, and the older activeNetworkInfo
     * below that.
     */
    private fun isAvailableInternal() : Boolean {
        val info = if(Build.VERSION.SDK_INT >= 23) {
            getConnectivityManager()?.activeNetwork?.let {
                getConnectivityManager()?.getNetworkInfo(it)
            }
        } else {
            getConnectivityManager()?.activeNetworkInfo
        }
        return info != null && info.isConnectedOrConnecting
    }

    fun isMobile() : Boolean {
        return current.isMobile()
    }

    private val natInfoHelper by lazy(NatInfoHelperProvider)

    /**
     * Only casNetType reads this here; it defaults to OTHER, which casNetType maps to 2.
     */
    var cnIspType: CnIspType = CnIspType.OTHER
        internal set

    var netIp: String? = null
        internal set
    var location: String? = null
        internal set

    /**
     * Elapsed-realtime of the last reported mobile-to-mobile switch, reset to 0 by any other
     * switch. After a reset, the next mobile-to-mobile change is held back only if the device has
     * been up for less than Const.MINUTE.
     */
    private var lastMobileChangeTime = 0L


    /**
     * Wi-Fi gives 1 and the OTHER type from createNetworkInfo (2) gives 0. Cellular gives an ISP
     * code: MOBILE 5, UNICOM 4, TELECOM 3, anything else 2, so cellular with cnIspType UNICOM
     * gives 4. Reading current may trigger a refresh first.
     */
    val casNetType : Int
        get() {
            val current = current
            return when {
                current.type == NetworkCapabilities.TRANSPORT_WIFI -> 1
                current.type == 2 -> 0
                else -> when(cnIspType) {
                    CnIspType.MOBILE -> 5
                    CnIspType.UNICOM -> 4
                    CnIspType.TELECOM -> 3
                    else -> 2
                }
            }
        }

    /**
     * Registered in init on API 21 and up. Every callback only logs and schedules work on the
     * handler thread, so onNetworkChange never runs on the ConnectivityManager callback thread.
     */
    @RequiresApi(21)
    internal inner class NetworkCallback : ConnectivityManager.NetworkCallback() {

        internal val networkHelper: NetworkHelper get() = this@NetworkHelper

        /**
         * Each loss posts a refresh 30 ms later, without the throttle that availability events
         * use.
         */
        override fun onLost(network: Network) {
            LogHelper.d("PlayerMW") { "initNetworkManager onLost ${network.hashCode()}" }
            handler.postDelayed({
                NetworkHelper.instance.onNetworkChange()
            }, 30)
        }

        override fun onAvailable(network: Network) {
            LogHelper.d("PlayerMW") { "initNetworkManager onAvailable ${network.hashCode()}" }
            onAvailableInternal()
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            LogHelper.d("PlayerMW") { "initNetworkManager onCapabilitiesChanged ${network.hashCode()}" }
            onAvailableInternal()
        }

        /**
         * Schedules a refresh only if more than 30 ms have passed since the last one scheduled
         * here, so a burst of capability changes within 30 ms yields a single refresh. The local
         * current is a timestamp and shadows the outer property.
         */
        private fun onAvailableInternal() {
            val current = SystemClock.elapsedRealtime()
            if(current - lastUpdateTime > 30) {
                lastUpdateTime = current
                handler.postDelayed({
                    LogHelper.d("PlayerMW", "initNetworkManager onAvailableInternal update")
                    NetworkHelper.instance.onNetworkChange()
                }, 30)
            }
        }

        /**
         * Starts at construction time, so availability events within 30 ms of the callback's
         * creation are dropped.
         */
        private var lastUpdateTime = SystemClock.elapsedRealtime()

    }

    /**
     * Registered in init below API 21 instead of NetworkCallback.
     */
    internal inner class NetworkReceiver : BroadcastReceiver() {

        internal val networkHelper: NetworkHelper get() = this@NetworkHelper

        override fun onReceive(context: Context, intent: Intent) {
            LogHelper.d("PlayerMW", "NetworkReceiver onReceive")
            // On the handler thread, all pending handler work is cleared and one refresh is posted
            // 500 ms out. Broadcasts arriving less than 500 ms apart therefore collapse into a
            // single onNetworkChange after the last one. Clearing with null drops every pending
            // callback on this handler.
            handler.post {
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed({
                    NetworkHelper.instance.onNetworkChange()
                }, 500)
            }
        }
    }

    /**
     * Records whether reverse-direct streaming was running when the network went away, so it can
     * be restarted once an available network is seen again. It is written only in the unavailable
     * branch of onNetworkChange.
     */
    private var preReverseDirectStatus = false

    /**
     * True while the last query reported DetailedState.BLOCKED; while it holds, every read of
     * current runs onNetworkChange again.
     */
    private var blocked: Boolean = false

    // Runs on the handler thread and on any thread reading current, one call at a time.
    @Synchronized
    fun onNetworkChange() {
        // updateNetworkInfo copies the old snapshot into last before rebuilding bCurrent, so the
        // checks below compare the old network with the new one.
        updateNetworkInfo()
        if(bCurrent.isAvailable) {
            // A different id means a different network, such as Wi-Fi to cellular, a different
            // Wi-Fi key, or a change in the cellular subtype or isp value.
            if(!TextUtils.equals(last.id, bCurrent.id)) {
                val mobileToMobile = bCurrent.type == ConnectivityManager.TYPE_MOBILE && last.type == bCurrent.type
                if(mobileToMobile) {
                    // A mobile-to-mobile id change within Const.MINUTE of the previous reported
                    // one returns without notifying anyone. The next update copies the new
                    // snapshot into last, so that change is not reported later either.
                    if(SystemClock.elapsedRealtime() - lastMobileChangeTime < Const.MINUTE) {
                        return
                    }
                    lastMobileChangeTime = SystemClock.elapsedRealtime()
                } else {
                    lastMobileChangeTime = 0
                }
                LogHelper.d("PlayerMW", "切换网络")
                // Listeners run synchronously on the calling thread, inside this method's lock,
                // before any coroutine work starts; the flag tells them whether the switch was
                // cellular to cellular.
                networkChangeListeners.forEach {
                    it(mobileToMobile)
                }
                // Inside one coroutine, the cached NAT type for the new network id is applied
                // first, then NAT info is refreshed, then all preconnects are retried.
                launch {
                    LogHelper.d("PlayerMW_Pre", "onReceive start refreshNatInfo")
                    GlobalRepository.getNatType(bCurrent.id).local()?.let {
                        StreamClientManager.setNatType(it)
                    }
                    natInfoHelper.refreshNatInfo(GlobalHolder.getSystemConfig(false))
                    Preconnect.startAllPreconnect(PreconnectConst.SCENE_NETWORK, PreconnectConst.RETRY_ALL)
                }
                if (preReverseDirectStatus) {
                    launch {
                        StreamClientManager.reverseDirectRestart()
                    }
                }
            } else if(!last.isAvailable){
                launch {
                    natInfoHelper.refreshNatInfo(GlobalHolder.getSystemConfig(false))
                    Preconnect.startAllPreconnect(PreconnectConst.SCENE_NETWORK, PreconnectConst.RETRY_ALL)
                }
                if (preReverseDirectStatus) {
                    launch {
                        StreamClientManager.reverseDirectRestart()
                    }
                }
            }
        } else {
            // No usable network: save the reverse-direct state for the restart branches above and
            // refresh NAT info.
            preReverseDirectStatus = StreamClientManager.isReverseDirectStarted
            launch {
                natInfoHelper.refreshNatInfo(GlobalHolder.getSystemConfig(false))
            }
        }
    }

    /**
     * Snapshot from before the most recent updateNetworkInfo; it starts as a default NetworkInfo.
     */
    private var last = NetworkInfo()

    private var bCurrent = NetworkInfo()

    /**
     * Runs onNetworkChange first when blocked or when the type is -1, a value createNetworkInfo
     * never assigns. Such reads wait on the onNetworkChange lock and on the retry loop in
     * updateNetworkInfo.
     */
    val current: NetworkInfo
        get() {
            if(blocked || bCurrent.type == -1) {
                onNetworkChange()
            }
            return bCurrent
        }

    /**
     * Copy-on-write, so listeners can register or unregister while onNetworkChange iterates.
     */
    private val networkChangeListeners = CopyOnWriteArrayList<(mobileToMobile: Boolean) -> Unit>()

    /**
     * Takes the first snapshot before registering for events, so bCurrent.id is ready for the
     * cached NAT type lookup; listeners are not notified about this initial state.
     */
    init {
        LogHelper.d("PlayerMW", "NetworkHelper init")
        updateNetworkInfo()
        GlobalRepository.getNatType(bCurrent.id).local()?.let {
            StreamClientManager.setNatType(it)
        }
        if (Build.VERSION.SDK_INT >= 21) {
            getConnectivityManager()?.registerNetworkCallback(NetworkRequest.Builder().build(), NetworkCallback())
        } else {
            context.registerReceiver(NetworkReceiver(), IntentFilter().apply {
                addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            })
        }
    }

    fun registerNetworkChangeListener(l: (Boolean) -> Unit) {
        networkChangeListeners.add(l)
    }

    /**
     * Removal works only when the same lambda instance that was registered is passed back.
     */
    fun unregisterNetworkChangeListener(l: (Boolean) -> Unit) {
        networkChangeListeners.remove(l)
    }


    /**
     * Queries the active network up to five times, sleeping 150 ms between tries while the result
     * is null, so a missing network costs about 600 ms on the calling thread. An interrupt during
     * a sleep stops retrying and keeps the last result.
     */
    private fun updateNetworkInfo() {
        LogHelper.d("PlayerMW", "网络状态改变")
        val start = System.nanoTime()
        try {
            last = bCurrent.copy()
            var info: android.net.NetworkInfo? = null
            var i = 0
            while(true) {
                try {
                    if(i > 0) Thread.sleep(150)
                } catch (e: InterruptedException) {
                    break
                }
                info = if (Build.VERSION.SDK_INT >= 23) {
                    val network = getConnectivityManager()?.activeNetwork
                    LogHelper.d("PlayerMW") { "updateNetworkInfo ${(System.nanoTime() - start) / 1000000} ms $network" }
                    if(network == null) null else getConnectivityManager()?.getNetworkInfo(network)
                } else {
                    getConnectivityManager()?.activeNetworkInfo
                }
                i++
                if((info == null && i < 5)) {
                    continue
                }
                break
            }
            LogHelper.d("PlayerMW") { "updateNetworkInfo ${(System.nanoTime() - start) / 1000000} ms $info" }
            // No network, or one that is not connecting: the existing snapshot is marked
            // unavailable in place and keeps its id and type. A later return of the same network
            // is then seen as a same-id recovery.
            if(info == null || !info.isConnectedOrConnecting) {
                val detailedState = info?.detailedState
                LogHelper.d("PlayerMW") { "updateNetworkInfo $detailedState" }
                blocked = detailedState == DetailedState.BLOCKED
                LogHelper.d("PlayerMW") { "updateNetworkInfo ${(System.nanoTime() - start) / 1000000} ms" }
                bCurrent.isAvailable = false
            } else {
                blocked = false
                // The comparison key is the WifiManager networkId for Wi-Fi and the NetworkInfo
                // subtype for other types.
                var wifiKey: Int = info.subtype
                val type = info.type
                if(type == ConnectivityManager.TYPE_WIFI) {
                    wifiKey = getWifiManager()?.connectionInfo?.networkId ?: 0
                }
                // A new snapshot is built when the type or key changes, or when networkId is -1;
                // otherwise the existing snapshot is just marked available again. For example,
                // moving from Wi-Fi networkId 3 to networkId 5 builds a new snapshot through
                // getWifiKey.
                if(last.type != info.type || last.subType != wifiKey || wifiKey == -1) {
                    val nbc = createNetworkInfo(info, wifiKey)
                    LogHelper.d("PlayerMW") { "updateNetworkInfo update $nbc" }
                    bCurrent = nbc
                } else {
                    LogHelper.d("PlayerMW") { "updateNetworkInfo ${(System.nanoTime() - start) / 1000000} ms no update" }
                    bCurrent.isAvailable = true
                }
            }
        } finally {
            LogHelper.d("PlayerMW") { "updateNetworkInfo ${(System.nanoTime() - start) / 1000000} ms end" }
        }
    }

    /**
     * networkInfo.type holds legacy ConnectivityManager types. TYPE_WIFI and TRANSPORT_WIFI are
     * both 1, and TYPE_MOBILE and TRANSPORT_CELLULAR are both 0, so Wi-Fi and mobile connections
     * take the first two branches. Every other legacy type falls to the last branch.
     */
    private fun createNetworkInfo(networkInfo: android.net.NetworkInfo, subType: Int): NetworkInfo {
        val info = NetworkInfo()
        info.isAvailable = true
        when(networkInfo.type) {
            NetworkCapabilities.TRANSPORT_WIFI -> {
                info.type = NetworkCapabilities.TRANSPORT_WIFI
                info.subType = subType
                info.subTypeName = "WIFI"
                info.isp = 0
                // The Wi-Fi id is "WIFI-" plus getWifiKey, so it depends on SSID access and on the
                // IP-address fallback.
                info.id = "${info.subTypeName}-${getWifiKey(networkInfo)}"
            }
            NetworkCapabilities.TRANSPORT_CELLULAR -> {
                info.type = NetworkCapabilities.TRANSPORT_CELLULAR
                info.subType = subType
                info.subTypeName = networkInfo.subtypeName ?: ""
                info.isp = mobileIsp
                // The id looks like "MOBILE-13-<SIM operator code>", so a subtype or SIM operator
                // change produces a new cellular id.
                info.id = "MOBILE-${info.subType}-${info.isp}"
            }
            else -> {
                // casNetType maps type 2 to 0. All such networks share the id "OTHER", so moving
                // between two of them is not seen as an id change.
                info.type = 2
                info.subType = subType
                info.subTypeName = "OTHER"
                info.isp = 0
                info.id = "OTHER"
            }
        }
        return info
    }
}
