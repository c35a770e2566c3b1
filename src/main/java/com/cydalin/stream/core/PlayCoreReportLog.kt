/*
 * Builds and sends a play report. The first array entry is replaced by the master event merged
 * with the content, and each later entry is merged with a sub event that matches the master's
 * type. The array is changed in place and then passed whole to the global reporter.
 */
package com.cydalin.stream.core

import com.cydalin.common.LogHelper
import com.cydalin.log.sdk.AppLivePlayMasterEvent
import com.cydalin.log.sdk.AppLivePlaySubEvent
import com.cydalin.log.sdk.AppPlaybackMasterEvent
import com.cydalin.log.sdk.AppPlaybackSubEvent
import com.cydalin.log.sdk.PlayMasterEvent
import com.cydalin.utils.JsonUtils

/**
 * 上报日志
 */
internal fun PlayCore.reportLog(logs: Array<String>, masterLog: PlayMasterEvent, content: String) {
    // Any exception is only logged as a warning, including the index error an empty array raises
    // at logs[0].
    try {
        logs[0] = JsonUtils.combineJson(masterLog, content)
        logs.forEachIndexed { index, log ->
            if (index > 0) {
                // Later entries are wrapped only for live play or playback master events; for any
                // other master type they are reported unchanged.
                if (masterLog is AppLivePlayMasterEvent) {
                    logs[index] = JsonUtils.combineJson(AppLivePlaySubEvent(), log)
                } else if (masterLog is AppPlaybackMasterEvent) {
                    logs[index] = JsonUtils.combineJson(AppPlaybackSubEvent(), log)
                }
            }
        }
        StreamCore.globalParam.reportLog(*logs)
    } catch (ex: Exception) {
        LogHelper.w("PlayerMW_Stream", ex)
    }
}
