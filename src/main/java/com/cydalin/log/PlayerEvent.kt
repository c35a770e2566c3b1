/*
 * Base for log events named by systemName. It reads the client, version, user and lifecycle values
 * once in init, so each event keeps the values from its creation time.
 */
package com.cydalin.log

import android.os.Build

import androidx.annotation.Keep

import com.cydalin.common.Const
import com.cydalin.common.GlobalHolder

@Keep
open class PlayerEvent(val systemName: String) {
    val clientType : Int
    val appVer : String?
    val osVer : String
    val uid : String?
    var lid : String

    init {
        clientType = GlobalHolder.globalParam.clientType
        appVer = Const.VERSION_NAME
        osVer = Build.VERSION.RELEASE
        uid = GlobalHolder.globalParam.userId
        lid = GlobalHolder.globalParam.lifecycleId
    }
}
