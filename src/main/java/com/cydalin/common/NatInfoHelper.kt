/*
 * Works out the device's NAT type through a native STUN client and shares it with the streaming
 * and preconnect code. refreshNatInfo launches refreshNatInternal in the remote scope. That method
 * holds the instance lock while it reads the cached local IP and skips the query when its inputs
 * are unchanged. Otherwise it queries the NAT type, reports it, saves or restores it per network,
 * and then records the public IP and ISP. A network-change listener clears the cached local IP, so
 * the next refresh reads it again.
 */
package com.cydalin.common

import com.cydalin.data.datasource.GlobalRepository
import com.cydalin.log.NatTypeEvent
import com.cydalin.param.model.PlaySystemConfig
import com.cydalin.preconnect.Preconnect
import com.cydalin.preconnect.PreconnectConst
import com.hc.stunclient.StunClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.max
import kotlin.math.min

/**
 * Single lazily created instance; its own launch calls run in GlobalHolder.remoteScope.
 */
class NatInfoHelper private constructor() : CoroutineScope by GlobalHolder.remoteScope {
    companion object {
        val instance: NatInfoHelper by lazy {
            NatInfoHelper()
        }

        /**
         * Maps 3 to group 0 and 4 to group 1; every other value, such as 1 or 0, falls into group
         * 2.
         */
        fun getNatTypeGroup(natType: Int): Int {
            return when (natType) {
                3 -> 0
                4 -> 1
                else -> 2
            }
        }

    }

    /**
     * These hold the inputs of the last completed query and are compared on each refresh to skip
     * repeat STUN queries.
     */
    private var lastSystemConfig: PlaySystemConfig? = null
    private var lastLocalIp: String? = null

    /**
     * Stays null when the native library fails to load, and refreshNatInfo then does nothing.
     */
    private var stunClient: StunClient? = null
    init {
        try {
            stunClient = StunClient.a().apply {
                init()
            }
        } catch (e: UnsatisfiedLinkError) {
            LogHelper.w("PlayerMW_Pre", e)
        }

        // Clearing the cache makes the next refresh read the local IP again; a new IP differs from
        // lastLocalIp, so the query runs.
        NetworkHelper.instance.registerNetworkChangeListener {
            cachedLocalIp = null
        }
    }

    private fun refreshNatInternal(systemConfig: PlaySystemConfig) {
        synchronized(this@NatInfoHelper) {
            LogHelper.d("PlayerMW_Pre", "refreshNatInternal")

            // The getter locks on the same instance, and JVM monitors are reentrant, so this does
            // not deadlock.
            val localIp = localIpAddress
            LogHelper.d("PlayerMW_Pre") { "stunGetNATType cond: localIP=$localIp lastLocalIp=$lastLocalIp systemConfig=$systemConfig lastSystemConfig=$lastSystemConfig" }

            val stun1Addr = systemConfig.stun1Addr
            val stun2Addr = systemConfig.stun2Addr

            // Returning here leaves the cache untouched, so a later call with complete inputs
            // still queries.
            if (localIp.isNullOrEmpty() || stun1Addr.isNullOrEmpty() || stun2Addr.isNullOrEmpty()) {
                return@synchronized
            }

            // Skip the query while the local IP and STUN servers are unchanged since the last one
            if (lastSystemConfig != null && localIp == lastLocalIp &&
                    systemConfig.stun1Addr == lastSystemConfig!!.stun1Addr && systemConfig.stun2Addr == lastSystemConfig!!.stun2Addr &&
                    systemConfig.stun1Port == lastSystemConfig!!.stun1Port && systemConfig.stun2Port == lastSystemConfig!!.stun2Port
            ) {
                return@synchronized
            }

            try {
                // The non-null assertion holds because refreshNatInfo launches this only when
                // stunClient exists.
                var natType = stunClient!!.getNATType(
                    localIp,
                    stun1Addr,
                    systemConfig.stun1Port.toShort(),
                    stun2Addr,
                    systemConfig.stun2Port.toShort()
                )
                LogHelper.d("PlayerMW_Pre", "stunGetNATType natType:$natType")

                val current = NetworkHelper.instance.current
                // A val copy keeps the raw result for the launched report, since natType may be
                // clamped or replaced below before the coroutine runs.
                val runNatType = natType
                GlobalHolder.localScope.launch {
                    // A negative result is reported only as errorCode with natType 0;
                    // otherwise the reverse. For example, -2 gives natType 0 and errorCode -2,
                    // while 3 gives natType 3 and errorCode 0.
                    GlobalHolder.globalParam.reportLog(
                        NatTypeEvent(
                            netType = if (current.isMobile()) 3 else 2,
                            natType = max(runNatType, 0),
                            errorCode = min(runNatType, 0),
                            stun1Ip = systemConfig.stun1Addr,
                            stun2Ip = systemConfig.stun2Addr,
                            stun1Port = systemConfig.stun1Port,
                            stun2Port = systemConfig.stun2Port
                        )
                    )
                }

                if (natType < 0) {
                    natType = 0
                }

                val id = current.id
                // Only results 1 to 4 are saved for this network id. Anything else falls back to
                // the stored value if there is one. For example, -2 becomes 0, and a stored 3 is
                // then used.
                if (natType in 1..4) {
                    GlobalRepository.saveNatType(id, natType).local()
                } else {
                    GlobalRepository.getNatType(id).local()?.let {
                        natType = it
                    }
                }
                // When setNatType returns true, all preconnects restart with the NAT-change scene
                // and retry flags.
                if (StreamClientManager.setNatType(natType)) {
                    Preconnect.startAllPreconnect(PreconnectConst.SCENE_NATTYPE_CHANGE, PreconnectConst.RETRY_CONNECT or PreconnectConst.RETRY_FAILURE)
                }

                // An exception thrown before this point leaves the previous cache in place, so the
                // next call queries again.
                lastSystemConfig = systemConfig
                lastLocalIp = localIp
                LogHelper.d("PlayerMW_Pre") { "stunGetNATType cache: lastLocalIp=$lastLocalIp lastSystemConfig=$lastSystemConfig" }

                var netIp = stunClient!!.natip
                LogHelper.d("PlayerMW_Pre") {
                    "netIp from stunSdk: $netIp"
                }
                // The public IP comes from the STUN client first and from NetworkHelper.getNetIp
                // when that is null or empty.
                if (netIp.isNullOrEmpty()) {
                    netIp = NetworkHelper.getNetIp()
                    LogHelper.d("PlayerMW_Pre") { "netIp from url: $netIp" }
                }
                NetworkHelper.instance.netIp = netIp
                StreamClientManager.ezStreamClientManager.setLocalNetIp(netIp)

                // ISP type and location change only when the lookup returns a pair.
                NetworkHelper.getCnIspByIp(netIp)?.let {
                    NetworkHelper.instance.cnIspType = it.first
                    NetworkHelper.instance.location = it.second
                }
            } catch (e: Throwable) {
                LogHelper.w("PlayerMW_Pre", e)
            }
        }
    }

    private var cachedLocalIp: String? = null
    private val localIpAddress: String?
        get() {
            // This uses the same lock as refreshNatInternal. The value read or filled under the
            // lock is returned, so a network change clearing the cache meanwhile can't make it null.
            synchronized(this) {
                var ip = cachedLocalIp
                if (ip == null) {
                    ip = NetworkHelper.getLocalIpAddress()
                    cachedLocalIp = ip
                }
                return ip
            }
        }

    /**
     * Returns at once, and the query runs in a coroutine. Overlapping calls queue on the lock, and
     * a later one with unchanged inputs returns early.
     */
    fun refreshNatInfo(systemConfig: PlaySystemConfig?) {
        systemConfig?.let {
            stunClient?.let {
                launch {
                    refreshNatInternal(systemConfig)
                }
            }
        }
    }
}
