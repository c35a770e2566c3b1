/*
 * Mutable holder for network status whose defaults mark it unavailable with type -1.
 */
package com.cydalin.common

data class NetworkInfo(
    var isAvailable: Boolean = false,
    var type: Int = -1,
    var subType: Int = 0,
    var subTypeName: String = "",
    var isp: Int = 0,
    var id: String = ""

) {
    fun isMobile(): Boolean {
        return type == 0
    }
}
