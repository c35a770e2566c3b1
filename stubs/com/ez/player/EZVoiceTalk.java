// Stand-in for the vendor two-way talk: carries no audio. It starts a talk towards the talk server
// named in its InitParam (QoS, TTS or backup TTS address; none gives error 30002), puts the
// AudioManager into communication mode for the talk and gives it back on stop, and keeps the modes
// set on it (speaker, duplex, microphone, button, AGC, pitch), which its getters and statistics echo.
package com.ez.player;

import android.media.AudioManager;

import com.ez.stream.EZStreamClientManager;
import com.ez.stream.InitParam;

import java.util.ArrayList;
import java.util.List;

public class EZVoiceTalk {

    public interface OnVoiceTalkListener {
        void onNetStatus(String status);

        boolean onError(EZVoiceTalk talk, int errorCode);

        void onNeedToken(EZVoiceTalk talk);
    }

    public static class Statistics {
        public String rootStaticJson;
        public String[] allSubStatisticeJson;
    }

    /** No talk server in the InitParam. */
    public static final int ERROR_NO_SERVER = 30002;
    public static final int ERROR_STATE = 30100;

    private final EZStreamClientManager manager;
    private final InitParam initParam;
    private final List<String> subStatistics = new ArrayList<>();
    private volatile OnVoiceTalkListener listener;
    private AudioManager audioManager;
    private int previousAudioMode;
    private boolean previousSpeakerphone;
    private boolean talking;
    private boolean fullDuplex;
    private boolean microphoneOpen;
    private boolean buttonPressed;
    private boolean agcOn;
    private int pitchLevel;
    private int speakerMode;
    private String server;
    private long startTime;
    private long talkTime;

    public EZVoiceTalk(EZStreamClientManager manager, InitParam initParam) {
        this.manager = manager;
        this.initParam = initParam;
    }

    public void setOnVoiceTalkListener(OnVoiceTalkListener listener) {
        this.listener = listener;
    }

    /** Writing the raw talk stream is a debug aid; there is no stream to write. */
    public void setVoiceTallkWriteFile(boolean write) {
    }

    public synchronized int startVoiceTalk(AudioManager audioManager, boolean fullDuplex, Object unused, boolean flag) {
        if (talking) {
            return ERROR_STATE;
        }
        server = serverOf(initParam);
        if (server == null) {
            later(l -> l.onError(this, ERROR_NO_SERVER));
            return ERROR_NO_SERVER;
        }
        if (manager != null && manager.getLeftTokenCount() == 0) {
            later(l -> l.onNeedToken(this));
        }
        this.audioManager = audioManager;
        if (audioManager != null) {
            previousAudioMode = audioManager.getMode();
            previousSpeakerphone = audioManager.isSpeakerphoneOn();
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(speakerMode == 1);
        }
        this.fullDuplex = fullDuplex;
        talking = true;
        startTime = System.currentTimeMillis();
        subStatistics.add("{\"server\":" + EZMediaPlayer.quote(server) + ",\"fullDuplex\":" + fullDuplex + ",\"start\":" + startTime + "}");
        return 0;
    }

    public synchronized void stopVoiceTalk() {
        if (!talking) {
            return;
        }
        talking = false;
        talkTime += System.currentTimeMillis() - startTime;
        if (audioManager != null) {
            audioManager.setMode(previousAudioMode);
            audioManager.setSpeakerphoneOn(previousSpeakerphone);
        }
    }

    public void release() {
        stopVoiceTalk();
        listener = null;
    }

    /** Switches a running talk between full and half duplex. */
    public synchronized int changeTalkPatten(boolean fullDuplex) {
        if (!talking) {
            return ERROR_STATE;
        }
        this.fullDuplex = fullDuplex;
        subStatistics.add("{\"fullDuplex\":" + fullDuplex + ",\"time\":" + System.currentTimeMillis() + "}");
        return 0;
    }

    /** 0 earpiece or wired headset, 1 speaker, 2 Bluetooth. */
    public synchronized int getSpeakerMode() {
        return speakerMode;
    }

    public synchronized void setSpeakerMode(int mode) {
        speakerMode = mode;
        if (talking && audioManager != null) {
            audioManager.setSpeakerphoneOn(mode == 1);
        }
    }

    public synchronized void openVoiceTalkMicrophone() {
        microphoneOpen = true;
    }

    public synchronized void closeVoiceTalkMicrophone() {
        microphoneOpen = false;
    }

    public synchronized void updateVoiceTalkButtonPressStatus(boolean pressed) {
        buttonPressed = pressed;
    }

    public synchronized void setPlayAgcOn(boolean on) {
        agcOn = on;
    }

    public synchronized void openPitchChanger(boolean open, int level) {
        pitchLevel = open ? level : 0;
    }

    public synchronized Statistics getStatistics() {
        Statistics statistics = new Statistics();
        if (server == null) {
            return statistics;
        }
        long duration = talkTime + (talking ? System.currentTimeMillis() - startTime : 0);
        statistics.rootStaticJson = "{\"serial\":" + EZMediaPlayer.quote(initParam.szDevSerial)
                + ",\"voiceChannel\":" + initParam.iVoiceChannelNumber + ",\"server\":" + EZMediaPlayer.quote(server)
                + ",\"duration\":" + duration + ",\"fullDuplex\":" + fullDuplex + ",\"speakerMode\":" + speakerMode
                + ",\"microphone\":" + microphoneOpen + ",\"button\":" + buttonPressed + ",\"agc\":" + agcOn
                + ",\"pitch\":" + pitchLevel + "}";
        statistics.allSubStatisticeJson = subStatistics.toArray(new String[0]);
        return statistics;
    }

    /** The QoS talk address when given, else the TTS address, else the backup TTS address. */
    private static String serverOf(InitParam param) {
        if (param == null) {
            return null;
        }
        if (!EZMediaPlayer.isEmpty(param.szQosTaklIP) && param.iQosTakPort > 0) {
            return param.szQosTaklIP + ":" + param.iQosTakPort;
        }
        if (!EZMediaPlayer.isEmpty(param.szTtsIP)) {
            return param.szTtsIP + ":" + param.iTtsPort;
        }
        if (!EZMediaPlayer.isEmpty(param.szTtsBackupIP)) {
            return param.szTtsBackupIP + ":" + param.iTtsPort;
        }
        return null;
    }

    private interface Call {
        void run(OnVoiceTalkListener listener);
    }

    /** Calls the listener from another thread, after the call that caused it has returned. */
    private void later(Call call) {
        Thread thread = new Thread(() -> {
            OnVoiceTalkListener l = listener;
            if (l != null) {
                call.run(l);
            }
        }, "EZVoiceTalk-standin");
        thread.setDaemon(true);
        thread.start();
    }
}
