/*
 * Controller contract for voice talk sessions. It exposes getters and setters for talk,
 * microphone, button press, gain control, pitch, speakerphone and duplex settings.
 */
package com.cydalin.stream.controller

import com.cydalin.error.PlayerException
import com.cydalin.stream.call.Callback
import com.cydalin.stream.listener.StreamListener

interface IIntercomController : IController<StreamListener> {
    fun isCameraTalk(): Boolean
    fun setCameraTalk(value: Boolean)
    fun getVoiceTalkMicrophone(): Boolean
    fun setVoiceTalkMicrophone(value: Boolean)
    fun getVoiceTalkButtonPressStatus(): Boolean
    fun setVoiceTalkButtonPressStatus(value: Boolean)
    fun isAgcOn(): Boolean
    fun setAgcOn(value: Boolean)
    fun getPitchChangeLevel(): Int
    fun setPitchChangeLevel(value: Int)
    fun getSpeakerMode(): Int
    fun isSpeakerphoneOn(): Boolean
    fun setSpeakerphoneOn(value: Boolean)
    fun isFullDuplex(): Boolean

    fun start(isFullDuplex: Boolean)

    /**
     * The optional Callback is typed with Unit, so it reports only success or a PlayerException,
     * with no result value.
     */
    fun setDuplexMode(
        isFullDuplex: Boolean,
        callback: Callback<Unit, PlayerException>? = null
    )
}
