/*
 * Captures mono 16-bit PCM through AudioRecord on a background thread and hands each raw read to
 * an optional capture callback and file. When a record callback is set, it encodes the read in
 * 320-byte chunks through AudioCodec and passes each encoded chunk on. A three-value state drives
 * the public calls: from RELEASE startRecord builds the recorder, effects and buffers, and from
 * STOP it only restarts capture. stopRecord halts capture and joins the thread but keeps the
 * recorder; closeRecord releases everything. Intercom mode uses the voice-communication source,
 * with echo cancellation and gain control on API 16 and up.
 */
package com.velsarix.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.os.Build;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

class AudioRecoder implements AudioRecord.OnRecordPositionUpdateListener {
    private final String TAG = "AudioRecoder";

    /**
     * Mono with 16-bit samples makes each frame 2 bytes, which is why buffer lengths here are
     * frame counts times 2.
     */
    private final int CHANNEL_CONFIG = AudioFormat.CHANNEL_CONFIGURATION_MONO;	//录音的声道格式：单声道
    private final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;				//录音的采样位数

    /**
     * The object starts in RELEASE, so the first startRecord builds the recorder; only closeRecord
     * returns it to RELEASE.
     */
    private final int RECORD_STATUS_START = 0;
    private final int RECORD_STATUS_STOP = 1;
    private final int RECORD_STATUS_RELEASE = 2;

    private AudioEngineCallBack.RecordDataCallBack mDataCallBack = null;
    private AudioEngineCallBack.CaptureDataCallBack mCapDataCallBack = null;

    private byte[] mAudioBuffer = null;
    private byte[] mEncOutBuffer = null;
    private byte[] mMuxOutBuffer = null;

    private int mMic = MediaRecorder.AudioSource.MIC;	                    //声音来源，麦克风
    private int mSampleRateInHz = 8000;					//采样率
    /**
     * At the default 8000 Hz this is 8000/25 = 320 frames, a 40 ms period, giving 640-byte
     * buffers; initAudioFormat overwrites all three before any buffer is allocated.
     */
    private int mPeriodInFrames = (mSampleRateInHz / 25) * 1;				//更新周期
    private int mBuffLen = mPeriodInFrames * 2;							//buf长度
    private int mEncOutBufferSize = mPeriodInFrames * 2;					//编码后缓冲区长度
    private int mRecordState = RECORD_STATUS_RELEASE;

    private AudioCodec mAudioCodec = null;
    private AudioRecord mAudioRecorder = null;
    private int mMinBufferSize = 0;
    private AcousticEchoCanceler mAec = null;				//回声消除
    private AutomaticGainControl mAgc = null;				//自动增益

    /**
     * True selects VOICE_COMMUNICATION with effects and false selects the plain MIC source;
     * closeRecord resets it to true, so non-intercom mode must be set again before each start from
     * RELEASE.
     */
    private boolean mIntercomType = true;

    private Thread mRecordThread = null;	//执行录音线程
    /**
     * The record thread reads this on each loop pass; it is set by clearThread and cleared right
     * after, so the next thread can run.
     */
    private volatile boolean mIsThreadExit = false;	//是否结束线程

    private FileOutputStream mCaptrueFile = null;
    /**
     * When true, the record thread appends each raw read to a fixed capture file, opened on first
     * write and closed only in closeRecord.
     */
    private boolean mbIsWrite = false;

    public AudioRecoder(AudioCodec audioCodec) {
        mAudioCodec = audioCodec;
    }

    /**
     * Returns the session id of the latest recorder created in intercom mode, -1 if that was below
     * API 16, or 0 if none was; the field is static, so all instances share it.
     */
    public static int getSessionID(){return mID;}
    private static int mID = 0;

    /**
     * 取消录音线程
     */
    private synchronized int clearThread() {
        mIsThreadExit = true;

        if (null != mRecordThread) {
            try {
                mRecordThread.interrupt();
                mRecordThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mRecordThread = null;
            Log.i(TAG, "record thread exit ok");
        }

        return 0;
    }

    /**
     * 设置录音模式，本地/对讲
     *
     * @param isIntercom
     */
    public void setRecordIntercomType(boolean isIntercom) {
        mIntercomType = isIntercom;
    }

    /**
     * 设置音频参数
     *
     * @param audioParam
     */
    public void setAudioPlayParam(AudioCodecParam audioParam) {
        // Only the sample rate is taken, and it applies at the next start from RELEASE, where the
        // recorder is created; buffer lengths come from initAudioFormat regardless of the rate.
        mSampleRateInHz = audioParam.nSampleRate;
    }

    /**
     * 启动录音
     */
    public int startRecord(int encodeType) {
        if(mRecordState == RECORD_STATUS_START){
            return -2147483628;
        }

        // Setup runs only from RELEASE; from STOP the existing recorder, effects and buffers are
        // reused and capture just restarts below.
        if(mRecordState == RECORD_STATUS_RELEASE) {
            try {
                // The minimum size for this rate, mono and 16-bit is passed straight on as the
                // recorder's internal buffer size.
                mMinBufferSize = AudioRecord.getMinBufferSize(mSampleRateInHz,
                        CHANNEL_CONFIG, AUDIO_FORMAT);

                if(mIntercomType) {
                    mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 		//-mAudioSource 支持回音消除，自动增益
                            mSampleRateInHz, CHANNEL_CONFIG, AUDIO_FORMAT,
                            mMinBufferSize);

                    if(null == mAudioRecorder){
                        return Integer.MIN_VALUE;
                    }

                    // Effects attach to the recorder's session id; each is made only if the device
                    // reports it available, and a null result from create is skipped.
                    if(Build.VERSION.SDK_INT >= 16) {
                        mID = mAudioRecorder.getAudioSessionId();
                        if (AcousticEchoCanceler.isAvailable()) {
                            mAec = AcousticEchoCanceler.create(mID);
                            if (mAec != null)
                                mAec.setEnabled(true);
                        }

                        if (AutomaticGainControl.isAvailable()) {
                            mAgc = AutomaticGainControl.create(mID);
                            if (mAgc != null)
                                mAgc.setEnabled(true);
                        }
                    }else{
                        mID = -1;
                    }
                }else{
                    mAudioRecorder = new AudioRecord(mMic, mSampleRateInHz, CHANNEL_CONFIG,
                            AUDIO_FORMAT, mMinBufferSize);

                    if(null == mAudioRecorder){
                        return Integer.MIN_VALUE;
                    }
                }

                if (mAudioRecorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
                    Log.i(TAG, "AudioRecord STATE_UNINITIALIZED");
                    // An uninitialized recorder can't be stopped, so closeRecord can't take it:
                    // it and the effects made for its session are released here.
                    mAudioRecorder.release();
                    mAudioRecorder = null;
                    if (null != mAec) {
                        mAec.release();
                        mAec = null;
                    }
                    if (null != mAgc) {
                        mAgc.release();
                        mAgc = null;
                    }
                    return Integer.MIN_VALUE;
                }

                //设置一些编码参数
                initAudioFormat(encodeType);

                // mBuffLen now holds the value initAudioFormat set, e.g. 640 bytes for encode
                // types 5, 6 or 10 and 320 otherwise; each read fills up to this many bytes.
                mAudioBuffer = new byte[mBuffLen];
                if (null == mAudioBuffer) {
                    mAudioRecorder = null;
                    return -2147483646;
                }

                // 打开音频编码器
                int errorCode = mAudioCodec.openAudioEncoder(encodeType);
                if (errorCode != 0) {
                    // As for a recording that does not start below, closeRecord releases the
                    // recorder and effects, which it does only outside RELEASE.
                    mRecordState = RECORD_STATUS_START;
                    closeRecord();
                    return errorCode;
                }

                // Sized by initAudioFormat at 2048 bytes for types 5, 6 and 10, 1280 for type 9
                // and 320 otherwise; each encoded chunk is written here.
                mEncOutBuffer = new byte[mEncOutBufferSize];
                if (null == mEncOutBuffer) {
                    mEncOutBuffer = null;
                    return -2147483646;
                }

                mMuxOutBuffer = new byte[3072];
                if (null == mMuxOutBuffer) {
                    mMuxOutBuffer = null;
                    return -2147483646;
                }

            }catch(Exception e){
                Log.i(TAG, "AudioRecord record exception: " + e.toString());
                mAudioRecorder = null;
                return -2147483632;
            }
        }

        try {
            // Reached both after fresh setup and when resuming from STOP; a failure here drops the
            // recorder reference and returns -2147483632.
            mAudioRecorder.startRecording();
        } catch (Exception e) {
            Log.i(TAG, "AudioRecord record exception: " + e.toString());
            mAudioRecorder = null;
            return -2147483632;
        }

        // The state is set to START before the check so that the closeRecord below, which does
        // nothing in RELEASE, actually tears down the new recorder.
        mRecordState = RECORD_STATUS_START;
        //录音状态不等于STATE_RECORDING时候返回，并关闭录音
        if (mAudioRecorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            closeRecord();
            Log.e(TAG, "AudioRecord RECORDSTATE_STOPPED");
            return -2147483632;
        }


        // A thread is made only when none exists; stopRecord and closeRecord null it after
        // joining, so each successful start gets a fresh thread.
        if (null == mRecordThread && mRecordState == RECORD_STATUS_START) {
            mRecordThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    int readLen = -1;

                    while (!mIsThreadExit) {
                        // The field is checked before each read; closeRecord joins this thread
                        // before it nulls the recorder.
                        if (mAudioRecorder == null) {
                            Log.i(TAG, "record obj is null");
                            continue;
                        }

                        // Fills up to mBuffLen bytes; a zero or negative result is only logged and
                        // the loop reads again until the exit flag is seen.
                        readLen = mAudioRecorder.read(mAudioBuffer, 0, mAudioBuffer.length);
                        if (readLen > 0) {
                            // The callback gets the shared read buffer, which the encode loop
                            // below shifts afterwards, so a callback must copy any data it keeps.
                            if(null!=mCapDataCallBack){
                                mCapDataCallBack.onCaptureDataCallBack(mAudioBuffer,readLen);
                            }

                            if(mbIsWrite)
                            {
                                try
                                {
                                    if(null==mCaptrueFile){
                                        mCaptrueFile = new FileOutputStream("/sdcard/"+"audiorecord_capture"+".data");
                                    }

                                    if(null!=mCaptrueFile)
                                        mCaptrueFile.write(mAudioBuffer,0,readLen);
                                }
                                catch(IOException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            // Encodes 320 bytes at a time and shifts the rest to the front after
                            // each chunk. With a 640-byte read, bytes 0-319 are encoded, readLen
                            // drops to 320, bytes 320-639 move to 0, the second chunk is encoded,
                            // readLen reaches 0 and the loop ends. When no record callback is set,
                            // nothing is encoded.
                            if(null != mDataCallBack){
                                int encLen = 0;
                                // 按每320字节分块编码
                                do
                                {
                                    encLen = mAudioCodec.encodeAudioData(mAudioBuffer, 320,mEncOutBuffer);

                                    if(encLen > 0){
                                        // Only the first encLen bytes of mEncOutBuffer are valid,
                                        // and the next chunk overwrites them.
                                        mDataCallBack.onRecordDataCallBack(mEncOutBuffer, encLen);
                                    }

                                    readLen -= 320;
                                    if(readLen <=0){
                                        break;
                                    }

                                    System.arraycopy(mAudioBuffer, 320, mAudioBuffer, 0, readLen);
                                } while (true);
                            }
                        }
                        else {
                            Log.i(TAG, "read bytes is 0");
                        }
                    }
                }
            });

            mRecordThread.start();		//启动线程
        }

        return 0;
    }

    /**
     * 停止录音
     */
    public synchronized int stopRecord() {
        if(mRecordState != RECORD_STATUS_START){
            return -2147483628;
        }

        if (null != mAudioRecorder) {
            // As in closeRecord, stopping first lets a blocked read return so the join in
            // clearThread can finish.
            mAudioRecorder.stop();
        }

        Log.i(TAG, "stop record");

        clearThread();
        // clearThread leaves the flag true; clearing it lets the thread made by the next
        // startRecord run its loop.
        mIsThreadExit = false;
        mRecordState = RECORD_STATUS_STOP;

        return 0;
    }

    /**
     * 关闭录音并释放资源
     */
    public synchronized int closeRecord() {
        if(mRecordState == RECORD_STATUS_RELEASE){
            return -2147483646;
        }


        // The stop lets a pending read return, so the thread is joined before the recorder it reads
        // is released.
        if (null != mAudioRecorder) {
            mAudioRecorder.stop();
        }
        clearThread();
        mIsThreadExit = false;

        if (null != mAudioRecorder) {
            mAudioRecorder.release();
            mAudioRecorder = null;
        }

        if(null != mAec){
            mAec.release();
            mAec = null;
        }

        if(null != mAgc){
            mAgc.release();
            mAgc = null;
        }

        if (null != mCaptrueFile) {
            try {
                mCaptrueFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mCaptrueFile = null;
        }

        // Only the encoded-data callback is cleared; the capture callback set through the other
        // overload stays in place for the next recording.
        mDataCallBack = null;

        mEncOutBuffer = null;
        mMuxOutBuffer = null;

        Log.i(TAG, "close record");

        mRecordState = RECORD_STATUS_RELEASE;
        mIntercomType = true;
        return 0;
    }

    @Override
    public void onMarkerReached(AudioRecord recoder) {
    }

    @Override
    public synchronized void onPeriodicNotification(AudioRecord arg0) {
    }

    /**
     * 设置录音数据回调，需要处理
     *
     * @param dataCallBack
     */
    public synchronized void setAudioDataCallBack(
            AudioEngineCallBack.RecordDataCallBack dataCallBack) {
        mDataCallBack = dataCallBack;
    }



    /**
     * 设置录音数据回调，数据采集后立即回调
     *
     * @param dataCallBack
     */
    public synchronized void setAudioDataCallBack(
            AudioEngineCallBack.CaptureDataCallBack dataCallBack) {
        mCapDataCallBack = dataCallBack;
    }


    /**
     * 设置编码格式
     *
     * @param encodeType
     */
    protected boolean initAudioFormat(int encodeType) {

        mEncOutBufferSize = 320;
        mBuffLen = mEncOutBufferSize;
        mPeriodInFrames = mBuffLen/2;

        if ((6 == encodeType) || (5 == encodeType))
        {
            mEncOutBufferSize = 2048;		//2048个字节
            mBuffLen              = 640;
            mPeriodInFrames = mBuffLen/2;
        }
        else if(10 == encodeType){
            mEncOutBufferSize = 2048;		//2048个字节
            mBuffLen     = 640;
            mPeriodInFrames = mBuffLen/2;
        }
        else if (9 == encodeType){
            mEncOutBufferSize = 1280;
            mBuffLen = 320;
            mPeriodInFrames = mBuffLen/2;
        }

        return true;
    }

    /**
     * The record thread checks this on each read; turning it off stops further writes but leaves
     * any open file open until closeRecord.
     */
    public void setWriteFile(boolean bIsWrite)
    {
        mbIsWrite = bIsWrite;
    }
}
