/*
 * Returns a host name string whose choice depends on the configured server area.
 */
package com.cydalin.common

import android.util.Base64
import com.cydalin.param.ServerArea

internal object IpServerHost : Function0<String> {
    override fun invoke(): String {
        // The CN area picks the first Base64 literal and every other area picks the second; the
        // chosen one is then decoded.
        val str = if (GlobalHolder.globalParam.serverArea == ServerArea.CN) "d3d3LmJhaWR1LmNvbQ==" else "d3d3LmFtYXpvbi5jb20="
        // Decoded bytes are read as UTF-8.
        return String(Base64.decode(str, Base64.DEFAULT), Charsets.UTF_8)
    }
}
