/*
 * Works out the current audio output route and pushes it to every talking intercom core. At first
 * access it registers a receiver for wired-headset plug, Bluetooth headset connection and ACL
 * disconnect broadcasts. Each of these broadcasts, and each real change of isSpeakerphoneOn,
 * recomputes speakerMode through judgeSpeakerMode. The speakerMode setter forwards only values
 * that differ to GlobalHolder.talkingIntercomCore.
 */
package com.cydalin.common

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import com.cydalin.stream.StreamConst

object AudioHelper {
    private val context = GlobalHolder.application
    private val core = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private val headsetPlugReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            LogHelper.d(Const.COM_TAG, "onReceive ${intent.action}")
            when (intent.action) {
                AudioManager.ACTION_HEADSET_PLUG,
                BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED,
                BluetoothDevice.ACTION_ACL_DISCONNECTED -> { //蓝牙耳机断开通知
                    // Assigning through the setter means cores are notified only if the route
                    // actually changed.
                    speakerMode = judgeSpeakerMode()
                }
            }
        }
    }

    /**
     * Assigning the same value skips the recomputation.
     */
    var isSpeakerphoneOn = true
        set(value) {
            if (field != value) {
                field = value
                speakerMode = judgeSpeakerMode()
            }
        }
    /**
     * The initializer bypasses the setter, so cores are not notified of this first value.
     */
    var speakerMode = judgeSpeakerMode()
        set(value) {
            if (field != value) {
                field = value
                GlobalHolder.talkingIntercomCore.forEach { it.speakerMode = value }
            }
        }

    init {
        val filter = IntentFilter()
        filter.addAction(AudioManager.ACTION_HEADSET_PLUG)
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        context.registerReceiver(headsetPlugReceiver, filter)
    }

    /**
     * Below API M it uses AudioManager's own flag. Otherwise it treats wired headsets, wired
     * headphones, USB headsets and any USB device among the outputs as a headset.
     */
    private fun isWiredHeadsetOn() =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            core.isWiredHeadsetOn
        } else {
            val devices = core.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
            devices.any {
                it.type == AudioDeviceInfo.TYPE_WIRED_HEADSET || it.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                        it.type == AudioDeviceInfo.TYPE_USB_HEADSET || it.type == AudioDeviceInfo.TYPE_USB_DEVICE
            }
        }

    @SuppressLint("MissingPermission")
    private fun isBluetoothHeadsetOn() =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            core.isBluetoothScoOn || core.isBluetoothA2dpOn
        else {
            // A null adapter, meaning no Bluetooth, gives false. Only the HEADSET profile state is
            // checked here.
            val adapter = BluetoothAdapter.getDefaultAdapter()
            adapter != null && BluetoothProfile.STATE_CONNECTED == adapter.getProfileConnectionState(BluetoothProfile.HEADSET)
        }

    fun judgeSpeakerMode(): Int {
        // Priority is wired, then Bluetooth, then speaker. With the speaker off and no headset, the
        // result is the headset mode.
        return when {
            isWiredHeadsetOn() -> StreamConst.SPEAKER_MODE_HEADSET //有线耳机
            isBluetoothHeadsetOn() -> StreamConst.SPEAKER_MODE_BLUETOOTH //蓝牙耳机
            isSpeakerphoneOn -> StreamConst.SPEAKER_MODE_SPEAKER //扬声器
            else -> StreamConst.SPEAKER_MODE_HEADSET
        }
    }
}
