/*
 * Resolves host names to an IP string, backed by a cache in GlobalRepository keyed by network id
 * and domain. getIp returns IPv4 literals unchanged, serializes work per domain with a lock,
 * resolves uncached names synchronously and refreshes entries older than five minutes in a
 * background coroutine while returning the cached value. updateIpAddress performs the lookup
 * itself, preferring an IPv4 address over IPv6. When nothing resolves, callers get defaultValue,
 * which is the domain itself unless given.
 */
package com.cydalin.utils

import com.cydalin.common.GlobalHolder
import com.cydalin.common.LogHelper
import com.cydalin.common.NetworkHelper
import com.cydalin.data.datasource.GlobalRepository
import com.cydalin.param.model.internal.DnsInfo
import java.net.Inet4Address
import java.net.InetAddress
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.launch

internal object DnsUtils {

    /**
     * 域名锁
     */
    private val dnsLocks = hashMapOf<String, ReentrantLock>()

    /**
     * 域名刷新间隔
     */
    private const val DNS_UPDATE_INTERVAL = 300 * 1000L

    /**
     * 更新IP地址
     */
    private fun updateIpAddress(hostName: String): String? {
        LogHelper.d("PlayerMW_Util") { "host:$hostName update ip" }

        var ip: String? = null
        var inets: Array<InetAddress>? = null
        for (index in 0..1) {
            LogHelper.d("PlayerMW_Util") { "host:$hostName try ${index + 1}" }
            try {
                // Lookup failures such as an unknown host are only printed, so inets keeps
                // whatever the previous try set.
                inets = InetAddress.getAllByName(hostName)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (inets != null) {
                var ipv6: String? = null
                // Addresses are scanned in order, skipping empty ones; the first IPv4 stops the
                // scan, otherwise the first IPv6 is remembered, e.g. [v6 a, v4 b] gives b.
                for (inet in inets) {
                    if (inet.hostAddress.isNullOrEmpty()) {
                        continue
                    }

                    if (inet is Inet4Address) {
                        ip = inet.hostAddress
                        break
                    } else {
                        if (ipv6.isNullOrEmpty()) {
                            ipv6 = inet.hostAddress
                        }
                    }
                }

                // IPv6 is used only when no IPv4 address was seen.
                if (ip.isNullOrEmpty() && ipv6 != null) {
                    ip = ipv6
                    break
                }
            }
        }

        LogHelper.d("PlayerMW_Util") { "host:$hostName update ip:$ip" }
        return ip
    }

    /**
     * 获取IP
     * @param domain 域名
     * @param defaultValue 默认值，请求返回为空时
     */
    fun getIp(domain: String?, defaultValue: String? = domain): String? {
        // Null or empty input returns null, ignoring defaultValue.
        if (domain.isNullOrEmpty()) {
            return null
        } else if (Utils.isIpV4(domain)) {
            return domain
        }

        var ip: String?
        LogHelper.d("PlayerMW_Util") { "host:$domain begin" }

        var dnsLock: ReentrantLock?
        synchronized(this) {
            dnsLock = dnsLocks[domain]
            if (null == dnsLock) {
                dnsLock = ReentrantLock()
                dnsLocks[domain] = dnsLock!!
            }
        }

        // Callers for the same domain wait here, so only one performs the first resolution, while
        // other domains proceed in parallel.
        dnsLock!!.lock()
        // The cache is keyed by the current network id too, so after a network change the domain
        // is resolved again.
        val networkId = NetworkHelper.instance.current.id
        val dnsInfo = GlobalRepository.getDnsInfo(networkId, domain).local()
        if (null == dnsInfo) {
            LogHelper.d("PlayerMW_Util") { "network:$networkId host:$domain init" }

            ip = updateIpAddress(domain)
            // A failed resolution is not cached, so the next call resolves again.
            if (!ip.isNullOrEmpty()) {
                GlobalRepository.saveDnsInfo(DnsInfo(networkId, domain, ip)).local()
            }
        } else {
            // After 300 s the stale IP is still returned at once and refreshed in the background.
            // The pushed-forward time is saved first so other callers don't start a second
            // refresh. On failure the old time is restored so the next call tries again.
            // The IP is read first: the refresh sets a new one on the same object.
            ip = dnsInfo.ip
            // An entry saved at time t and read at t+299 s is returned with no refresh; at t+300 s
            // the refresh starts.
            if (System.currentTimeMillis() - dnsInfo.updateTime >= DNS_UPDATE_INTERVAL) {

                val oldTime = dnsInfo.updateTime
                dnsInfo.updateTime = System.currentTimeMillis()

                GlobalHolder.remoteScope.launch {
                    val newIp = updateIpAddress(domain)
                    if (!newIp.isNullOrEmpty()) {
                        dnsInfo.ip = newIp
                        dnsInfo.updateTime = System.currentTimeMillis()
                    } else {
                        dnsInfo.updateTime = oldTime
                    }
                    GlobalRepository.saveDnsInfo(dnsInfo).local()
                }

                GlobalRepository.saveDnsInfo(dnsInfo).local()
            }
        }

        dnsLock!!.unlock()

        LogHelper.d("PlayerMW_Util") { "host:$domain end ip:$ip" }
        // With the default argument an unresolvable host comes back unchanged, so the caller still
        // has something to connect to.
        if (ip.isNullOrEmpty()) {
            ip = defaultValue
        }

        return ip
    }
}
