/*
 * Exposes intercom settings as getter and setter pairs that read and write fields on the
 * IntercomCore built from the source, and starts or switches the talk mode. Each call goes
 * straight to the core, so the controller keeps no state of its own. start sets the duplex flag
 * before the base start runs, while setDuplexMode runs the core's change asynchronously on the
 * controller's executor.
 */
package com.cydalin.stream.controller

import com.cydalin.error.PlayerException
import com.cydalin.stream.call.Callback
import com.cydalin.stream.core.IntercomCore
import com.cydalin.stream.listener.StreamListener
import com.cydalin.stream.source.IntercomSource

/**
 * 对讲控制器实现. 控制对讲核心相关功能.
 */
class IntercomController(val source: IntercomSource): Controller<StreamListener>(
    initializer = { IntercomCore(source) }), IIntercomController {

    // The cast holds because the initializer builds an IntercomCore; any other core type would
    // throw ClassCastException here.
    override val core: IntercomCore
        get() = super.core as IntercomCore

    override fun isCameraTalk(): Boolean  = core.isCameraTalk

    override fun setCameraTalk(value: Boolean) {
        core.isCameraTalk = value
    }

    override fun getVoiceTalkMicrophone(): Boolean = core.voiceTalkMicrophone

    override fun setVoiceTalkMicrophone(value: Boolean) {
        core.voiceTalkMicrophone = value
    }

    override fun getVoiceTalkButtonPressStatus(): Boolean = core.voiceTalkButtonPressStatus

    override fun setVoiceTalkButtonPressStatus(value: Boolean) {
        core.voiceTalkButtonPressStatus = value
    }

    override fun isAgcOn(): Boolean  = core.isAgcOn

    override fun setAgcOn(value: Boolean) {
        core.isAgcOn = value
    }

    override fun getPitchChangeLevel(): Int = core.pitchChangeLevel

    override fun setPitchChangeLevel(value: Int) {
        core.pitchChangeLevel = value
    }

    // Only a getter is offered for speaker mode here.
    override fun getSpeakerMode(): Int = core.speakerMode

    override fun isSpeakerphoneOn(): Boolean = core.isSpeakerphoneOn

    override fun setSpeakerphoneOn(value: Boolean) {
        core.isSpeakerphoneOn = value
    }

    override fun isFullDuplex(): Boolean = core.isFullDuplex

    override fun start(isFullDuplex: Boolean) {
        // Set before super.start() so the core already has the duplex choice when the base start
        // runs.
        core.isFullDuplex = isFullDuplex
        super.start()
    }

    override fun setDuplexMode(
        isFullDuplex: Boolean,
        callback: Callback<Unit, PlayerException>?
    ) {
        // Returns at once; the outcome or a PlayerException reaches the callback later.
        core.setDuplexMode(isFullDuplex).async(executor).execute(callback)
    }
}
