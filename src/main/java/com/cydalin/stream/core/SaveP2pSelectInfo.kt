/*
 * Exposes StreamClientManager.saveP2pSelectInfo as a suspending extension on CoroutineScope.
 */
package com.cydalin.stream.core

import com.cydalin.common.StreamClientManager
import kotlinx.coroutines.CoroutineScope

/**
 * 保存p2p通道下的选择监控测信息
 */
internal suspend fun CoroutineScope.saveP2pSelectInfo() {
    StreamClientManager.saveP2pSelectInfo()
}
