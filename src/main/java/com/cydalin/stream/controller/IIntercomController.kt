package com.cydalin.stream.controller

import com.cydalin.error.PlayerException
import com.cydalin.stream.call.Callback
import com.cydalin.stream.listener.StreamListener

interface IIntercomController : IController<StreamListener> {
    var isCameraTalk: Boolean
    var voiceTalkMicrophone: Boolean
    var voiceTalkButtonPressStatus: Boolean
    var isAgcOn: Boolean
    var pitchChangeLevel: Int
    val speakerMode: Int
    var isSpeakerphoneOn: Boolean
    val isFullDuplex: Boolean

    fun start(isFullDuplex: Boolean)

    /**
     * The callback gets Unit on success. It defaults to null when the caller needs no result.
     */
    fun setDuplexMode(
        isFullDuplex: Boolean,
        callback: Callback<Unit, PlayerException>? = null
    )
}
