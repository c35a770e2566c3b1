/*
 * Base for SDK log events. It holds the client type, version, user id and lifecycle id, which are
 * read from the global parameters as each event is built.
 */
package com.cydalin.log.sdk

import androidx.annotation.Keep

import com.cydalin.common.Const
import com.cydalin.common.GlobalHolder
import com.cydalin.param.GlobalParam

/** 播放器sdk事件基类  */
@Keep
open class PlayerSdkEvent {
    companion object {
        /**
         * Captured once, when the companion is first initialized.
         */
        val globalParam: GlobalParam = GlobalHolder.globalParam
    }

    var clientType = globalParam.clientType

    // 客户端软件版本
    var clnver = Const.VERSION_NAME

    // 用户id
    val uid: String? = GlobalHolder.globalParam.userId

    // 生命周期id
    var lid = globalParam.lifecycleId
}
