/*
 * Describes an endpoint by domain, optional IPv4 address and port, and chooses which address to
 * connect to.
 */
package com.cydalin.param.model

import com.cydalin.utils.DnsUtils
import com.cydalin.utils.Utils

data class DomainIpPortInfo(var domain: String?, var ip: String? = null, var port: Int, var domainFirst: Boolean = true) {

    fun getResolvedIp(): String? {
        if (!domainFirst && !ip.isNullOrEmpty() && Utils.isIpV4(ip)) {
            return ip
        }
        var ip = DnsUtils.getIp(domain)
        // If DNS gives nothing or a non-IPv4 result, the stored ip is used, and that may itself be
        // null.
        if (ip.isNullOrEmpty() || !Utils.isIpV4(ip)) {
            ip = this.ip
        }
        return ip
    }

}
