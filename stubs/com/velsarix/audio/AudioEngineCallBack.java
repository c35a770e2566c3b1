// Stand-in for the audio engine's callback types: decoded play data, recorded (encoded) data,
// captured raw data, and the error callback type.
package com.velsarix.audio;

public class AudioEngineCallBack {
    public interface PlayDataCallBack {
        void onPlayDataCallBack(byte[] data, int len);
    }

    public interface RecordDataCallBack {
        void onRecordDataCallBack(byte[] data, int len);
    }

    public interface CaptureDataCallBack {
        void onCaptureDataCallBack(byte[] data, int len);
    }

    public interface ErrorInfoCallBack {
    }
}
