/*
 * Runs a device voice-talk session on top of StreamCore. startInternal checks the network, camera
 * and login, builds an InitParam, creates an EZVoiceTalk and sets the status to Doing;
 * stopInternal stops the talk, reports its statistics and releases it. Property setters pass
 * changes to the live EZVoiceTalk, and onStatusChange re-applies the microphone and pitch settings
 * when the status becomes Doing. An internal error listener refreshes the TTS info on the TTS
 * error and retries once per Load. The shared GlobalHolder.talkingIntercomCore set decides when
 * soundOpenPlayCore's internal sound is switched off or back on.
 */
package com.cydalin.stream.core

import android.content.Context
import android.media.AudioManager
import android.os.Process
import androidx.annotation.CheckResult
import com.ez.player.EZMediaPlayer
import com.ez.player.EZVoiceTalk
import com.ez.stream.InitParam
import com.cydalin.common.AudioHelper
import com.cydalin.common.GlobalHolder
import com.cydalin.common.InitParamCreator
import com.cydalin.common.LogHelper
import com.cydalin.common.NetworkHelper
import com.cydalin.common.StreamClientManager
import com.cydalin.error.ErrorCode
import com.cydalin.error.PlayerException
import com.cydalin.log.sdk.AppTalkbackMasterEvent
import com.cydalin.log.sdk.AppTalkbackSubEvent
import com.cydalin.param.ParamReturn
import com.cydalin.param.model.DomainIpPortInfo
import com.cydalin.stream.StreamConst
import com.cydalin.stream.StreamStatus
import com.cydalin.stream.call.BaseCall
import com.cydalin.stream.call.Call
import com.cydalin.stream.source.IntercomSource
import com.cydalin.utils.DnsUtils
import com.cydalin.utils.JsonUtils
import kotlinx.coroutines.launch

class IntercomCore(private val iSource: IntercomSource) : StreamCore(iSource) {

    private val context = GlobalHolder.application
    protected var initParam: InitParam? = null
    private var ezVoiceTalk: EZVoiceTalk? = null
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    override val masterEvent = AppTalkbackMasterEvent()

    private var updateTtsRetry = false
    private var preTtsInfo: DomainIpPortInfo? = null
    private var bIsFullDuplex = false
    /**
     * Writes are ignored unless the status is Stop, so the mode is chosen before start; during a
     * talk, setDuplexMode changes it.
     */
    var isFullDuplex: Boolean
        get() = bIsFullDuplex
        set(value) {
            if (status is StreamStatus.Stop) {
                bIsFullDuplex = value
            }
        }
    var isCameraTalk = false
    /**
     * Sent to the talk only when the value changes, and reset to false whenever the status becomes
     * Stop.
     */
    var voiceTalkButtonPressStatus = false
        set(value) {
            if (field != value) {
                field = value
                ezVoiceTalk?.updateVoiceTalkButtonPressStatus(value)
            }
        }
    var isAgcOn = false
        set(value) {
            if (field != value) {
                field = value
                ezVoiceTalk?.setPlayAgcOn(field)
            }
        }
    /**
     * Zero disables the pitch changer; any other level enables it with that level, e.g. 3 gives
     * openPitchChanger(true, 3).
     */
    var pitchChangeLevel = 0
        set(value) {
            if (field != value) {
                field = value
                ezVoiceTalk?.openPitchChanger(field != 0, field)
            }
        }

    private var preSpeakerMode = StreamConst.SPEAKER_MODE_NONE
    /**
     * Reads and writes reach the talk only while the status is Doing; otherwise the getter returns
     * SPEAKER_MODE_NONE and the setter does nothing. The !! depends on ezVoiceTalk being set
     * whenever the status is Doing.
     */
    var speakerMode: Int
        get() = if (status == StreamStatus.Doing) ezVoiceTalk!!.speakerMode else StreamConst.SPEAKER_MODE_NONE
        internal set(value) {
            if (status == StreamStatus.Doing) {
                ezVoiceTalk!!.setSpeakerMode(value)
            }
        }

    var isSpeakerphoneOn: Boolean
        get() = status == StreamStatus.Doing && speakerMode == StreamConst.SPEAKER_MODE_SPEAKER
        set(value) {
            if (status == StreamStatus.Doing) {
                if (value && speakerMode != StreamConst.SPEAKER_MODE_SPEAKER) {
                    // The current mode is saved so that switching the speakerphone off can restore
                    // it.
                    preSpeakerMode = speakerMode
                    speakerMode = StreamConst.SPEAKER_MODE_SPEAKER
                } else if (!value) {
                    // With no mode saved (the talk began on the speaker), the headset mode is used.
                    speakerMode = if (preSpeakerMode == StreamConst.SPEAKER_MODE_NONE) StreamConst.SPEAKER_MODE_HEADSET else preSpeakerMode
                }
            }
        }

    /**
     * Unlike the other setters, this one applies even an unchanged value, so assigning the
     * property to itself sends the state again.
     */
    var voiceTalkMicrophone: Boolean = false
        set(value) {
            field = value
            if (value) {
                ezVoiceTalk?.openVoiceTalkMicrophone()
            } else {
                ezVoiceTalk?.closeVoiceTalkMicrophone()
            }
        }

    override fun onStatusChange(oldStatus: StreamStatus, newStatus: StreamStatus) {
        super.onStatusChange(oldStatus, newStatus)
        if (newStatus is StreamStatus.Load) {
            updateTtsRetry = false
        } else if (newStatus == StreamStatus.Doing) {
            // Self-assignment pushes the stored microphone state into the newly started talk.
            voiceTalkMicrophone = voiceTalkMicrophone
            // Called directly because the pitchChangeLevel setter skips an unchanged value.
            ezVoiceTalk?.openPitchChanger(pitchChangeLevel != 0, pitchChangeLevel)
        } else if (newStatus is StreamStatus.Stop) {
            voiceTalkButtonPressStatus = false
        }
    }

    init {
        // The starting duplex mode comes from the device's talk capability; deviceParam must be
        // non-null when the core is built.
        bIsFullDuplex = deviceParam!!.supportTalk == StreamConst.TALK_FULL_DUPLEX
        // No talk exists yet, so only the field is set; onStatusChange applies it later.
        voiceTalkMicrophone = true
        addInternalListener(object : InternalListener {
            override fun onError(errorCode: Int): Boolean {
                // on error 30002, refresh the TTS info once and retry
                if (errorCode == ErrorCode.EZ_ERROR_TTS_2 && !updateTtsRetry) {
                    if (deviceParam!!.ttsInfo != null) {
                        updateTtsInfo()
                            .async(playExecutor)
                            .execute(ErrorRetryCallback(errorCode))
                        // After the first retry, a repeat of this error returns false until the
                        // next Load status clears the flag.
                        updateTtsRetry = true
                        return true
                    }
                }
                return false
            }
        })
    }

    private fun initSdkObject() {
        initParam = InitParamCreator.createDeviceCamera(iSource).apply {
            // entrance guard calls use a fixed voice channel
            iVoiceChannelNumber = if (iSource.playExtraInfo?.isHikEntranceGuardCalling == true) {
                65535
            } else if (isCameraTalk && isFullDuplex) {
                channelNo
            } else {
                0
            }
            val config = GlobalHolder.getSystemConfig()
            val qosTalkInfo = cameraParam!!.qosTalkInfo
            val szQosTaklIP = qosTalkInfo?.getResolvedIp()
            val iQosTakPort = qosTalkInfo?.port ?: 0
            // QoS talk fields are set only when there is both a resolved IP and a positive port;
            // otherwise the creator's values remain.
            if (!szQosTaklIP.isNullOrEmpty() && iQosTakPort > 0) {
                iQosTalkVersion = deviceParam!!.supportQosTalkVersion
                this.szQosTaklIP = szQosTaklIP
                this.iQosTakPort = iQosTakPort
            }
            support_new_talk = deviceParam!!.supportNewTalk
            // New-talk devices in full duplex use the TTS address from the system config; all
            // other cases use the device's own TTS info.
            if (support_new_talk && isFullDuplex) {
                szTtsIP = DnsUtils.getIp(config?.newTtsAddr)
                iTtsPort = config?.newTtsPort ?: 0
            } else {
                deviceParam!!.ttsInfo?.apply {
                    szTtsBackupIP = ip ?: ""
                    // If the domain does not resolve, the raw domain is used only when there is no
                    // backup IP; otherwise the primary is left empty and the backup IP remains.
                    szTtsIP = DnsUtils.getIp(domain, null) ?: if (szTtsBackupIP.isNullOrEmpty()) domain else ""
                    iTtsPort = port
                }
                // When the device gives neither address, the system config's TTS address is used.
                if (szTtsIP.isNullOrEmpty() && szTtsBackupIP.isNullOrEmpty()) {
                    szTtsIP = DnsUtils.getIp(config?.ttsAddr)
                    iTtsPort = config?.ttsPort ?: 0
                }
            }
        }
        LogHelper.d("PlayerMW_Stream") { "Intercom InitParam $initParam $deviceSerial-$channelNo" }
        ezVoiceTalk = EZVoiceTalk(StreamClientManager.ezStreamClientManager, initParam)
        ezVoiceTalk?.setOnVoiceTalkListener(object: EZVoiceTalk.OnVoiceTalkListener {
            override fun onNetStatus(status: String?) {}
            override fun onError(ezVoiceTalk: EZVoiceTalk, detailErrorCode: Int): Boolean {
                // Talk errors go through the core's handleError, and the listener reports them as
                // handled.
                handleError(detailErrorCode)
                return true
            }
            override fun onNeedToken(ezVoiceTalk: EZVoiceTalk) {
                handleInfo(EZMediaPlayer.MediaInfo.MEDIA_INFO_NEED_TOKENS)
            }
        })
        if (GlobalHolder.configParam?.saveRawTalkStream == true) {
            ezVoiceTalk?.setVoiceTallkWriteFile(true)
        }
    }

    private fun reportLog() {
        // Local devices and a missing talk produce no report; stopInternal calls this before
        // release so the statistics are still readable.
        if (ezVoiceTalk == null || deviceParam!!.isLocal) {
            return
        }
        val statistics = ezVoiceTalk!!.statistics
        val rootStaticJson = statistics.rootStaticJson ?: return
        if (rootStaticJson.isEmpty()) return
        val allSubStatisticeJson = statistics.allSubStatisticeJson ?: return
        if (allSubStatisticeJson.isEmpty()) return
        // Slot 0 is kept for the root event and the sub entries are shifted by one; e.g. two sub
        // JSONs give a three-element array.
        val msg = Array(allSubStatisticeJson.size + 1) { i ->
            if (i == 0) "" else allSubStatisticeJson[i - 1]!!
        }
        val event = masterEvent.clone()
        // The JSON is combined and reported in localScope; any exception is logged, not thrown.
        GlobalHolder.localScope.launch {
            try {
                msg[0] = JsonUtils.combineJson(event, rootStaticJson)
                msg.forEachIndexed { i, s ->
                    if (i > 0) {
                        msg[i] = JsonUtils.combineJson(AppTalkbackSubEvent(), s)
                    }
                }
                globalParam.reportLog(*msg)
            } catch (e: Exception) {
                LogHelper.w("PlayerMW_Stream", e)
            }
        }
    }

    @CheckResult
    private fun updateTtsInfo(): Call<Boolean, PlayerException> {
        return BaseCall {
            val it = deviceParam?.updateTtsInfoRemote()
            // Any code other than NO_ERROR becomes the exception. The result is true when the TTS
            // info differs from the one recorded at start.
            if (it != null && it.error != ParamReturn.NO_ERROR) {
                throw PlayerException(it.error)
            }
            // True means the refreshed TTS info differs from what was recorded at start.
            deviceParam?.ttsInfo != preTtsInfo
        }
    }

    override fun startInternal() {
        // Raises the calling thread to urgent-audio priority for the talk.
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO)
        if (!NetworkHelper.instance.isAvailable()) {
            stop(ErrorCode.EZ_ERROR_MIDWARE_NETWORK)
            return
        }
        iSource.checkDeviceCameraStatus()?.let {
            // The status check returns an array whose first two codes are passed to stop.
            stop(it[0], it[1])
            return
        }
        if (GlobalHolder.isLogin!!.not()) {
            stop(ErrorCode.EZ_ERROR_MIDWARE_STATUS)
            return
        }
        masterEvent.sn = deviceSerial

        super.startInternal()

        // Recorded before the SDK object is built so updateTtsInfo can tell whether the info
        // changed.
        preTtsInfo = deviceParam?.ttsInfo
        initSdkObject()
        // If the core is already stopped at this point, the talk is not started.
        if (isStop) return
        // The setter skips an unchanged value, so a stored AGC is handed to the new talk here.
        if (isAgcOn) {
            ezVoiceTalk!!.setPlayAgcOn(isAgcOn)
        }
        ezVoiceTalk!!.startVoiceTalk(audioManager, bIsFullDuplex, null, false)
        // Registering here lets stopInternal turn soundOpenPlayCore's internal sound back on only
        // after the last talk ends.
        GlobalHolder.talkingIntercomCore.add(this)
        GlobalHolder.soundOpenPlayCore?.isSoundOpenInternal = false
        ezVoiceTalk!!.setSpeakerMode(AudioHelper.speakerMode)
        // Moving to Doing triggers onStatusChange, which re-applies the microphone and pitch
        // settings.
        status = StreamStatus.Doing
    }

    override fun stopInternal(byUser: Boolean) {
        super.stopInternal(byUser)
        GlobalHolder.talkingIntercomCore.remove(this)
        if (GlobalHolder.talkingIntercomCore.isEmpty()) {
            GlobalHolder.soundOpenPlayCore?.isSoundOpenInternal = true
        }
        // Order matters: stop the talk, read its statistics, then release it; a null ezVoiceTalk
        // makes the setters do nothing.
        ezVoiceTalk?.stopVoiceTalk()
        reportLog()
        ezVoiceTalk?.release()
        ezVoiceTalk = null
    }

    @CheckResult
    fun setDuplexMode(isFullDuplex: Boolean): Call<Unit, PlayerException> {
        return BaseCall {
            if (status != StreamStatus.Doing) {
                throw PlayerException(ErrorCode.EZ_ERROR_MIDWARE_STATUS)
            }
            // A missing talk yields null, which becomes a status error; any nonzero code is thrown
            // as is.
            val errorCode = ezVoiceTalk?.changeTalkPatten(isFullDuplex)
            if (errorCode != 0) {
                throw PlayerException(errorCode ?: ErrorCode.EZ_ERROR_MIDWARE_STATUS)
            }
            // The field is written directly, skipping the Stop-only setter, and only after the SDK
            // accepts the change.
            bIsFullDuplex = isFullDuplex
        }
    }
}
