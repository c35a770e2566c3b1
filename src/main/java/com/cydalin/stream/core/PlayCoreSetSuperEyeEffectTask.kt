/*
 * Switches the super eye effect on a PlayCore and realigns its views, in a fixed order: require an
 * active core, skip a request matching the current flag, call the media player, then, only on a
 * zero result, record the flag, set the first assistant surface and reset both zoom regions.
 */
package com.cydalin.stream.core

import com.cydalin.common.LogHelper
import com.cydalin.error.ErrorCode
import com.cydalin.error.PlayerException

/**
 * 开启超级眼
 * @param enable 是否开启超级眼
 * @param keepEffect 是否保持画面
 */
internal class PlayCoreSetSuperEyeEffectTask(private val core: PlayCore, val enable: Boolean, val keepEffect: Boolean) : () -> Unit {
    override fun invoke() {

        // 判断播放是否激活
        if (!core.isActivating) {
            throw PlayerException(ErrorCode.EZ_ERROR_MIDWARE_STATUS)
        }

        // Requesting the current state again skips the player call and the surface and zoom reset.
        if (core.isSuperEyeEffectEnable == enable) return

        val result = core.ezMediaPlayer?.setEnableSuperEyeEffect(enable, 0, keepEffect)
        LogHelper.d("PlayerMW_Stream", PlayCoreSetSuperEyeEffectLog(this, result))
        // With no player there is no result, which is reported as 9001, like an inactive core.
        if (result == null || result != 0) {
            // Throwing here leaves isSuperEyeEffectEnable unchanged, so the same request reaches
            // the player again on retry.
            throw PlayerException(result ?: ErrorCode.EZ_ERROR_MIDWARE_STATUS)
        }

        // 设置是否开启超级眼校验
        core.isSuperEyeEffectEnable = enable

        // Disabling passes null, detaching the first assistant surface.
        val surfaceTexture = if (enable) core.assistantPlayViews[0]?.surfaceTexture else null
        // When enabling with assistantPlayViews[0] null, null is passed too.
        core.setAssistantPlaySurface(0, surfaceTexture)

        // Both regions return to full frame after every toggle.
        core.zoomScale(0, 1.0f)
        core.zoomScale(1, 1.0f)
    }
}
