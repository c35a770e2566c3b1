/*
 * Builds the client_nat_type log event by copying the network type, NAT type, error code and both
 * STUN endpoints from the constructor into fields whose JSON keys come from @SerializedName. It
 * then adds the client version, client type and hardware code.
 */
package com.cydalin.log

import androidx.annotation.Keep

import com.cydalin.common.Const
import com.cydalin.common.GlobalHolder
import com.google.gson.annotations.SerializedName

@Keep
class NatTypeEvent(
    netType: Int,
    natType: Int,
    errorCode: Int,
    stun1Ip: String?,
    stun2Ip: String?,
    stun1Port: Int,
    stun2Port: Int
) : PlayerEvent("client_nat_type") {

    @SerializedName("net_type")
    var netType = 0

    @SerializedName("nat_type")
    var natType = 0

    @SerializedName("error_code")
    var errorCode = 0

    @SerializedName("stun1_ip")
    var stun1Ip: String? = null

    @SerializedName("stun2_ip")
    var stun2Ip: String? = null

    @SerializedName("stun1_port")
    var stun1Port = 0

    @SerializedName("stun2_port")
    var stun2Port = 0

    @SerializedName("cln_ver")
    var clnver: String? = null

    @SerializedName("client_type")
    var iClientType = 0

    var did: String

    init {
        this.netType = netType
        this.natType = natType
        this.errorCode = errorCode
        this.stun1Ip = stun1Ip
        this.stun2Ip = stun2Ip
        this.stun1Port = stun1Port
        this.stun2Port = stun2Port
        clnver = Const.VERSION_NAME
        // PlayerEvent's initializer has already run at this point, so this repeats its clientType
        // under the client_type key.
        iClientType = clientType
        did = GlobalHolder.globalParam.hardwareCode
    }
}
