/*
 * Decodes audio input and plays the resulting 16-bit mono PCM through an Android AudioTrack.
 * Callers feed encoded bytes to inputData, which gathers them in a data buffer, cuts them into
 * decoder inputs by format, decodes each through the AudioCodec and appends the PCM to a second
 * buffer. A thread started by startPlay drains that PCM buffer into the track in fixed-size pieces
 * once enough has gathered, and both sides move the buffer's contents under a lock on the array.
 * Calls run in the order startPlay, then inputData as often as needed, then stopPlay to pause with
 * the track kept or closePlay to release it. Settings such as the sample rate and stream type
 * apply at the next startPlay from the released state.
 */
package com.velsarix.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

class AudioPlayer {
    private final String TAG                              ="AudioPlayer";

    private AudioTrack mAudioPlayer                       = null;
    private AudioCodec mAudioCodec                        = null;
    private AudioEngineCallBack.PlayDataCallBack mDataCallBack = null;

    /**
     * mDecInBuffer and mDecOutBuffer hold one decoder call's input and output. mDataBuffer holds
     * encoded bytes not yet decoded, filled up to mDataBufferOffset. mPCMDataBuffer holds decoded
     * PCM waiting for the play thread, filled up to mPCMDataBufferOffset. All four are allocated
     * in startPlay from the release state and dropped in closePlay.
     */
    private byte[] mDecOutBuffer                          = null;
    private byte[] mDataBuffer                            = null;
    private byte[] mPCMDataBuffer                         = null;
    private byte[] mDecInBuffer                           = null;

    /**
     * Mono output at 16 bits gives two bytes per sample, which the type 0 write size in startPlay
     * relies on.
     */
    private final int CHANNEL_CONFIG                      = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private final int AUDIO_FORMAT                        = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * The least number of buffered bytes before inputData searches for an ADTS frame, and the
     * least frame length it accepts.
     */
    private final int ADTS_LENGTH                         = 7;
    /**
     * startPlay moves RELEASE or STOP to START, stopPlay moves START to STOP and keeps the track
     * and buffers, and closePlay moves START or STOP to RELEASE.
     */
    private final int PLAY_STATUS_START                   = 0;//正在播放
    private final int PLAY_STATUS_STOP                    = 1;//停止播放
    private final int PLAY_STATUS_RELEASE                 = 2;//还未开始播放

    /**
     * inputData branches on this code: 6 parses ADTS frames, 0, 5, 9 and 10 decode once per call,
     * and any other value decodes fixed chunks of mDecInBufferSize bytes.
     */
    private int mAudioType                                = 1;//格式类型
    /**
     * Read only when startPlay builds a new track, so a rate set during a session waits until
     * closePlay and the next startPlay.
     */
    private int mSampleRateInHz                           = 8000;
    private int mDataBufferSize                           = 102400;
    /**
     * Capacity for the next allocation of mPCMDataBuffer; setPlayBuffSize can only raise it.
     */
    private int mPCMDataBufferSize                        = 102400;
    private int mDecInBufferSize                          = 320;//每一次解码需要的帧的长度
    private int mDataBufferOffset                         = 0;
    private int mPCMDataBufferOffset                      = 0;
    private int mDecOutSize                               = 4096;
    /**
     * Prebuffer threshold: the play thread starts writing only after more than this many PCM bytes
     * have gathered.
     */
    private int mPlayBufferSize                           = 0;//播放缓冲字节数
    private int mPlayState                                = PLAY_STATUS_RELEASE;
    private boolean mIntercomType                         = true;

    private Thread                                        mPlayThread         = null;
    /**
     * Shared with the play thread. mIsThreadExit ends its loop, and mStartWritePCM records that
     * the prebuffer threshold has been passed in this session.
     */
    private volatile boolean                              mIsThreadExit      = false;
    private volatile boolean                              mStartWritePCM      = false;
    private int                                           mMinBufferSize      = 0;
    /**
     * Bytes given to the track per write by the play thread. startPlay sets it for types 0 and 6,
     * and other types keep the value already in the field.
     */
    private int                                           mInputLen           = 320;//写入的长度
    private int                                           mInputInterval      = 100;

    /**
     * When set, raw input and the PCM sent to the track are also appended to two files, opened on
     * first use and closed in closePlay.
     */
    private boolean                                       mbIsWrite           = false;
    private FileOutputStream                              mInputFile          = null;
    private FileOutputStream                              mAudioTrack         = null;

    /**
     * The codec opens the decoder in startPlay and performs each decode in inputData.
     */
    public AudioPlayer(AudioCodec audioCodec) {
        mAudioCodec = audioCodec;
    }

    //******************************************************************************************
    //* Function Name: clearThread()
    //* Description:销毁线程
    //* Input: none
    //* Output: None
    //* Return: Return
//******************************************************************************************
    private int clearThread(){
        // The flag is set before the interrupt, so the loop, once woken from its 1 ms sleep, sees
        // it and returns. join then waits for that return, so no track write follows this method.
        mIsThreadExit = true;
        if (mPlayThread != null) {
            try {
                mPlayThread.interrupt();
                mPlayThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mPlayThread = null;
            Log.i(TAG, "play thread exit ok");
        }
        return 0;
    }

    //******************************************************************************************
    //* Function Name: writeTrack()
    //* Description: 往AudioTrack对象中写入PCM数据进行播放
    //* Input: pData  	      -- pcm音频数据
    //               nSize      --  数据长度
    //* Output: None
    //* Return: Return 写入的字节数，负数-错误
//******************************************************************************************
    private int writeTrack(byte[] pData, int nSize) {
        // Returns an error unless playing, so the thread's writes have no effect once the state
        // leaves START.
        if (mPlayState != PLAY_STATUS_START) {
            return -2147483628;
        }
        if (pData == null || nSize <= 0) {
            return -2147483645;
        }
        if (mbIsWrite) {
            try {
                if (null == mAudioTrack) {
                    mAudioTrack = new FileOutputStream(
                            "/sdcard/audiorecord_audiotrack.data");
                }
                if (null != mAudioTrack) {
                    mAudioTrack.write(pData,0, nSize);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Only the count that the track reports as written is removed from the PCM buffer below.
        int writeSize = mAudioPlayer.write(pData, 0, nSize);
        if(writeSize<0){
            //AudioTrack未初始化、状态无效或服务异常时写入失败
            mPCMDataBufferOffset = 0;//清空缓存数据，相当于丢包
            return -2147483640;//Track写入错误
        }
        // The count and the shift are done under a lock on the PCM buffer, the same lock inputData
        // holds while it adds decoded bytes, so an append never lands in bytes being moved.
        synchronized (this.mPCMDataBuffer) {
            // For example, with 1000 bytes buffered and 160 written, 840 remain and are moved to
            // the front, so the next write starts at index 0.
            mPCMDataBufferOffset = mPCMDataBufferOffset - writeSize;
            if (mPCMDataBufferOffset >= 0) {
                System.arraycopy(mPCMDataBuffer, writeSize, mPCMDataBuffer, 0, mPCMDataBufferOffset);
            }
        }
        return writeSize;
    }

    //******************************************************************************************
    //* Function Name: startPlay()
    //* Description: 开始播放接口，内部会创建一个线程进行音频的播放
    //* Input: nFormat  	  -- 音频编码格式
    //* Output: None
    //* Return: Return
//******************************************************************************************
    public int startPlay(int nFormat){
        // A second start while playing is refused with an error and changes nothing.
        if (mPlayState == PLAY_STATUS_START) {
            return -2147483628;
        }
        // Only from the release state are the decoder opened and the track and buffers built. From
        // the stop state the existing track is resumed and its buffers are kept.
        if (mPlayState == PLAY_STATUS_RELEASE) {
            //1、初始化音频编码格式
            initAudioFormat(nFormat);
            //2、创建播放器,初始化相应的buffer
            if (mAudioType != 0) {
                // Type 0 opens no decoder here. Any other type must open one, and a nonzero result
                // is returned unchanged.
                int ret = mAudioCodec.openAudioDecoder( nFormat);
                if (ret != 0) {
                    return ret;
                }
            }
            mMinBufferSize = AudioTrack.getMinBufferSize(mSampleRateInHz, CHANNEL_CONFIG, AUDIO_FORMAT);
            mPlayBufferSize = mMinBufferSize;
            if (mAudioType == 0) {
                // For type 0 the data buffer is sized from the track minimum, the prebuffer is
                // four times that minimum, and each write is one hundredth of a second of 16-bit
                // mono: at 8000 Hz, 8000 * 2 / 100 = 160 bytes.
                mDataBufferSize = 100 * mMinBufferSize;
                mPlayBufferSize = 4 * mMinBufferSize;
                mInputLen = mSampleRateInHz * 2 / mInputInterval;
                Log.i(TAG, "AudioPlayer input PCM data size: " + mInputLen);
                // Keeps the decode output at least one write long; with 4096 in the field and a
                // 160-byte write, it stays 4096.
                if (mDecOutSize < mInputLen) {
                    mDecOutSize = mInputLen*2;
                }
            } else if(mAudioType == 6){
                mInputLen = 2048;
            }
            // The sizes come from initAudioFormat and the lines above.
            mDecInBuffer = new byte[mDecInBufferSize];
            mDecOutBuffer = new byte[mDecOutSize];
            mDataBuffer = new byte[mDataBufferSize];
            if (mDecInBuffer == null || mDecOutBuffer == null || mDataBuffer == null) {
                return -2147483646;
            }

            // A capacity raised by setPlayBuffSize takes effect here.
            mPCMDataBuffer = new byte[mPCMDataBufferSize];
            if (mPCMDataBuffer == null) {
                return -2147483646;
            }
            try{
                // Intercom playback goes to the voice-call stream and joins the recorder's session
                // when it has one, where -1 means it has none. Otherwise playback goes to the
                // music stream.
                if (mIntercomType) {
                    int sessionID = AudioRecoder.getSessionID();
                    if (sessionID == -1) {
                        Log.i(TAG, "startPlay: new track id = -1,no id");
                        mAudioPlayer = new AudioTrack(AudioManager.STREAM_VOICE_CALL, mSampleRateInHz, CHANNEL_CONFIG, AUDIO_FORMAT, mPlayBufferSize, AudioTrack.MODE_STREAM);
                    } else {
                        Log.i(TAG, "startPlay: new track with id");
                        mAudioPlayer = new AudioTrack(AudioManager.STREAM_VOICE_CALL, mSampleRateInHz, CHANNEL_CONFIG, AUDIO_FORMAT, mPlayBufferSize, AudioTrack.MODE_STREAM, sessionID);
                    }
                } else {
                    Log.i(TAG, "startPlay: new track with no id");
                    mAudioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, mSampleRateInHz, CHANNEL_CONFIG, AUDIO_FORMAT, mPlayBufferSize, AudioTrack.MODE_STREAM);
                }
            }catch (IllegalArgumentException ex) {
                // Invalid track parameters end the start here, and the state stays RELEASE.
                Log.i(TAG, "new AudioTrack exception: " + ex.toString());
                return Integer.MIN_VALUE;
            }
        }
        try{
            // If play fails, the track reference is dropped and an error is returned before any
            // thread starts or the state changes.
            mAudioPlayer.play();
        }catch (IllegalStateException ex) {
            Log.i(TAG, "AudioTrack play exception: " + ex.toString());
            mAudioPlayer = null;
            return -2147483639;
        }
        //开辟播放线程
        mPlayState = PLAY_STATUS_START;
        // A thread is created only when none exists. stopPlay and closePlay clear it, so each
        // session gets a new one.
        if (mPlayThread == null) {
            mPlayThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while(!mIsThreadExit) {
                        // The first time buffered PCM passes the prebuffer threshold, writing
                        // switches on and stays on until stopPlay clears the flag, so the
                        // threshold is waited for only once per session.
                        if (!mStartWritePCM && mPCMDataBufferOffset > mPlayBufferSize) {
                            mStartWritePCM = true;
                        }//开始播放音频数据
                        // A full mInputLen piece is written whenever that many bytes are buffered.
                        // Smaller amounts wait, and the 1 ms sleep keeps the loop from spinning
                        // meanwhile.
                        if (mPCMDataBufferOffset >= mInputLen && mStartWritePCM) {
                            writeTrack(mPCMDataBuffer, mInputLen);
                        } else {
                            try {
                                Thread.sleep(1);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            mPlayThread.start();
        }
        return 0;
    }

    //******************************************************************************************
    //* Function Name: stopPlay()
    //* Description: 停止播放
    //* Input: none
    //* Output: None
    //* Return: Return
//******************************************************************************************
    public synchronized int stopPlay() {
        // Only a playing session can be stopped.
        if (mPlayState != PLAY_STATUS_START) {
            return -2147483628;
        }
        if (mAudioPlayer != null) {
            // Pause keeps the track for a later startPlay, and flush then drops audio it had
            // queued but not yet played.
            mAudioPlayer.pause();
            mAudioPlayer.flush();
        }
        Log.e(TAG, "stopPlay: stop player");
        //销毁播放线程
        clearThread();
        // With the thread joined, the flags and fill counts are reset. A restart then prebuffers
        // again from empty buffers, and its new thread is not told to exit at once.
        mStartWritePCM = false;
        mIsThreadExit = false;
        mDataBufferOffset = 0;
        mPCMDataBufferOffset = 0;
        mPlayState = PLAY_STATUS_STOP;
        return 0;
    }

    //******************************************************************************************
    //* Function Name: closePlay()
    //* Description: 关闭播放，重置参数
    //* Input: none
    //* Output: None
    //* Return: Return
//******************************************************************************************
    public synchronized int closePlay() {
        // Closing twice returns an error; closing from START or STOP is allowed.
        if (mPlayState == PLAY_STATUS_RELEASE) {
            return -2147483644;
        }
        // The play thread is joined first, so it never writes to the released track. Then the
        // track is released and the buffers are dropped. The next startPlay rebuilds everything
        // from the current parameters.
        //销毁播放线程
        clearThread();
        if (mAudioPlayer != null) {
            mAudioPlayer.flush();
            mAudioPlayer.stop();
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
        try {
            // Closes the dump files, so a later session with writing on opens them again.
            if (mInputFile != null) mInputFile.close();
            if (mAudioTrack != null) mAudioTrack.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mInputFile = null;
        mAudioTrack = null;
        // The data callback is cleared here and the intercom flag is set back to true below. Both
        // must be set again before the next session if other values are wanted.
        mDataCallBack = null;

        mDecOutBuffer = null;
        mDecInBuffer = null;
        mDataBuffer = null;
        mPCMDataBuffer = null;
        mDataBufferOffset = 0;
        mPCMDataBufferOffset = 0;
        mIsThreadExit = false;
        mPlayState = PLAY_STATUS_RELEASE;
        mIntercomType = true;
        return 0;
    }

    //******************************************************************************************
    //* Function Name: inputData()
    //* Description:该函数用于输入数据到播放设备并播放
    //* Input: pData  	      -- 音频数据
    //               nSize      --  数据长度
    //* Output: None
    //* Return: Return 操作结果，0-成功 其他-错误
//******************************************************************************************
    public int inputData(byte[] pData, int nSize) {
        // Input is accepted only while playing, which also ensures the buffers have been
        // allocated.
        if (mPlayState != PLAY_STATUS_START) {
            return -2147483628;
        }
        if (nSize <= 0 || pData == null) {
            return -2147483645;
        }
        if (mbIsWrite) {
            try {
                if (null == mInputFile) {
                    mInputFile = new FileOutputStream("/sdcard/audiorecord_input.data");
                }
                if (null != mInputFile) {
                    mInputFile.write(pData,0, nSize);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        int nDecSize = 0;
        //防止数据越界
        if ((mDataBufferOffset + nSize) > mDataBuffer.length) {
            // Input that would not fit in the data buffer is refused whole, and the bytes already
            // buffered are kept.
            Log.e(TAG, "input data buffer over");
            return -2147483631;
        }
        if (mDataBufferOffset >= 0) {
            System.arraycopy(pData, 0, mDataBuffer, mDataBufferOffset, nSize);
        }
        // The new bytes follow any left from earlier calls, so a frame or chunk split across calls
        // is joined here.
        mDataBufferOffset += nSize;
        //按ADTS帧解析
        if (mAudioType == 6) {
            // procSize is the read position in the data buffer. Each decoded frame advances it and
            // lowers mDataBufferOffset by the same amount.
            int procSize = 0;
            while (mDataBufferOffset >= ADTS_LENGTH) {
                int i;
                //查找ADTS同步字
                // mDataBufferOffset counts the bytes left from procSize, so the search ends at
                // procSize + mDataBufferOffset - 2.
                for (i = procSize; i < (procSize + mDataBufferOffset - 2); i++) {
                    // A frame starts at byte 0xFF followed by 0xF9 or 0xF1.
                    if ((mDataBuffer[i] == (byte) 0xFF)) {
                        if ((mDataBuffer[i + 1] == (byte) 0xF9) || (mDataBuffer[i + 1] == (byte) 0xF1))
                            break;
                    }
                }
                // When no frame start is found, everything buffered is discarded and the loop
                // ends.
                if (i == (procSize + mDataBufferOffset - 2)) {
                    mDataBufferOffset = 0;
                    break;
                }
                {
                    // Bytes before the frame start are skipped. For example, with procSize 0 and a
                    // start found at 5, the unread count drops by 5 and reading resumes at 5.
                    mDataBufferOffset = mDataBufferOffset + (procSize - i);
                    procSize = i;
                }
                //解析ADTS帧长度
                int frameLength = ((mDataBuffer[procSize + 3] & 0x03) << 11) | ((mDataBuffer[procSize + 4] & 0xFF) << 3)
                        | ((mDataBuffer[procSize + 5] & 0xE0) >> 5);
                // A length shorter than the header, or longer than the decode input buffer, is
                // treated as corrupt data, and the buffered input is discarded with it.
                if ((frameLength < ADTS_LENGTH) || frameLength > mDecInBufferSize) {
                    mDataBufferOffset = 0;
                    return -2147483630;
                }
                // The 13-bit length comes from the low 2 bits of byte 3, all of byte 4 and the top
                // 3 bits of byte 5; for 0x00, 0x20, 0x00 it is 0x20 << 3 = 256. If fewer bytes are
                // buffered than that, the frame waits for more input.
                if (frameLength > mDataBufferOffset) {
                    Log.e(TAG, "procSize buffer over");
                    break;
                }
                //拷贝一帧数据（含ADTS头）
                System.arraycopy(mDataBuffer, procSize, mDecInBuffer, 0, frameLength);
                // Each whole frame, header included, is decoded from the decode input buffer into
                // the decode output buffer.
                nDecSize = mAudioCodec.decodeAudioData( mDecInBuffer, frameLength, mDecOutBuffer);
                // A decode failure drops all buffered input and returns an error.
                if (nDecSize < 0) {
                    mDataBufferOffset = 0;
                    return -2147483640;
                }
                // The callback sees each decoded block before it is queued for playback, and only
                // when the decoder returned bytes.
                if (mDataCallBack != null && nDecSize > 0) {
                    mDataCallBack.onPlayDataCallBack(mDecOutBuffer, nDecSize);
                }
                // A block that would overflow the PCM buffer is not queued, and the call returns
                // an error.
                if ((mPCMDataBufferOffset + nDecSize) > mPCMDataBuffer.length) {
                    Log.e(TAG, "inputData: aac pcm buffer overflow");
                    return -2147483631;
                }else {
                    // The count is raised only after the copy, so it covers only bytes already
                    // written.
                    synchronized (this.mPCMDataBuffer) {
                        if (mPCMDataBufferOffset >= 0) {
                            System.arraycopy(mDecOutBuffer, 0, mPCMDataBuffer, mPCMDataBufferOffset, nDecSize);
                        }
                        mPCMDataBufferOffset += nDecSize;
                    }
                }
                procSize += frameLength;
                mDataBufferOffset = mDataBufferOffset - frameLength;
            }
            // The bytes after the last whole frame, such as the start of a frame split across
            // calls, move to the front for the next call.
            if (mDataBufferOffset >= 0) {
                System.arraycopy(mDataBuffer, procSize, mDataBuffer, 0, mDataBufferOffset);
            } else {
                mDataBufferOffset = 0;
            }
        }else if (mAudioType == 0) {
            // Decodes nSize bytes from the start of the data buffer, then removes nSize bytes and
            // moves any remainder forward.
            nDecSize = mAudioCodec.decodeAudioData( mDataBuffer, nSize, mDecOutBuffer);
            if (nDecSize < 0) {
                mDataBufferOffset = 0;
                return -2147483640;
            }
            if ((mPCMDataBufferOffset + nDecSize) > mPCMDataBuffer.length) {
                Log.e(TAG, "input pcm buffer overflow");
                return -2147483631;
            } else {
                synchronized (this.mPCMDataBuffer) {
                    if (mPCMDataBufferOffset >= 0) {
                        System.arraycopy(mDecOutBuffer, 0, mPCMDataBuffer, mPCMDataBufferOffset, nDecSize);
                    }
                    mPCMDataBufferOffset += nDecSize;
                }
            }
            mDataBufferOffset = mDataBufferOffset - nSize;
            if (mDataBufferOffset >= 0) {
                System.arraycopy(mDataBuffer, nSize, mDataBuffer, 0, mDataBufferOffset);
            } else {
                mDataBufferOffset = 0;
            }
        }else if (mAudioType == 5
                || mAudioType == 9
                || mAudioType == 10) {
            // Same steps as the type 0 branch, except that the callback receives every decoded
            // block, including one of zero length.
            nDecSize = mAudioCodec.decodeAudioData( mDataBuffer, nSize, mDecOutBuffer);
            if (nDecSize < 0) {
                mDataBufferOffset = 0;
                return -2147483640;
            }
            if (mDataCallBack != null) {
                mDataCallBack.onPlayDataCallBack(mDecOutBuffer, nDecSize);
            }
            if ((mPCMDataBufferOffset + nDecSize) > mPCMDataBuffer.length) {
                Log.e(TAG, "inputData: pcm buffer overflow");
                return -2147483631;
            } else {
                synchronized (this.mPCMDataBuffer) {
                    if (mPCMDataBufferOffset >= 0) {
                        System.arraycopy(mDecOutBuffer, 0, mPCMDataBuffer, mPCMDataBufferOffset, nDecSize);
                    }
                    mPCMDataBufferOffset += nDecSize;
                }
            }
            mDataBufferOffset = mDataBufferOffset - nSize;
            if (mDataBufferOffset >= 0) {
                System.arraycopy(mDataBuffer, nSize, mDataBuffer, 0, mDataBufferOffset);
            } else {
                mDataBufferOffset = 0;
            }
        }else {//按固定帧长解码的格式
            //按解码输入长度分块解码
            int decTimes = mDataBufferOffset / mDecInBufferSize;
            int i = 0;
            // Whole chunks are decoded in order. With 160-byte chunks and 500 bytes buffered,
            // three chunks use 480 bytes and the 20 left wait for the next call.
            for (i = 0; i < decTimes; i++) {
                System.arraycopy(mDataBuffer, i * mDecInBufferSize, mDecInBuffer, 0, mDecInBufferSize);
                nDecSize = mAudioCodec.decodeAudioData( mDecInBuffer, mDecInBufferSize, mDecOutBuffer);
                if (nDecSize < 0) {
                    mDataBufferOffset = 0;
                    return -2147483640;
                }
                if (mDataCallBack != null) {
                    mDataCallBack.onPlayDataCallBack(mDecOutBuffer, nDecSize);
                }
                if ((mPCMDataBufferOffset + nDecSize) > mPCMDataBuffer.length) {
                    Log.e(TAG, "inputData: g711 pcm buffer overflow");
                    return -2147483631;
                } else {
                    synchronized (this.mPCMDataBuffer) {
                        if (mPCMDataBufferOffset >= 0) {
                            System.arraycopy(mDecOutBuffer, 0, mPCMDataBuffer, mPCMDataBufferOffset, nDecSize);
                        }
                        mPCMDataBufferOffset += nDecSize;
                    }
                }
                mDataBufferOffset = mDataBufferOffset - mDecInBufferSize;
            }
            // decTimes becomes the count of bytes consumed, which is where the leftover bytes
            // start.
            decTimes = decTimes * mDecInBufferSize;
            if (mDataBufferOffset >= 0) {
                System.arraycopy(mDataBuffer, decTimes, mDataBuffer, 0, mDataBufferOffset);
            } else {
                mDataBufferOffset = 0;
            }
        }
        return 0;
    }

    //******************************************************************************************
    //* Function Name: setAudioPlayParam()
    //* Description: 设置播放参数
    //* Input: AudioCodecParam  	  -- 音频编解码参数
    //* Output: None
    //* Return: Return
    //******************************************************************************************
    public void setAudioPlayParam(AudioCodecParam param) {
        // Only the sample rate is taken, and it is used when startPlay next builds a track from
        // the release state.
        mSampleRateInHz = param.nSampleRate;
    }

    //******************************************************************************************
    //* Function Name: setPlayIntercomType()
    //* Description: 设置播放类型，是对讲还是音乐
//    * Input: type  	  -- true 对讲，false 音乐
    //* Output: None
    //* Return: Return
    //******************************************************************************************
    public void setPlayIntercomType(boolean type) {
        // Read when startPlay builds a track, to choose the voice-call or music stream; closePlay
        // sets it back to true.
        mIntercomType = type;
    }

    //******************************************************************************************
    //* Function Name: initAudioFormat()
    //* Description: 获取对应音频数据格式的解码输入参数
    //* Input: nType  	  -- 音频编码格式
    //* Output: None
    //* Return: Return
    //******************************************************************************************
    protected boolean initAudioFormat(int nType) {
        // Sets the decode chunk and output sizes for a format; types 5, 6, 9 and 10 also size the
        // data buffer. Any other type, 0 included, returns false and leaves every size as it was,
        // though the type is still stored.
        boolean result = false;
        mAudioType = nType;
        if (2 == nType || 1 == nType) {
            mDecInBufferSize = 160;
            mDecOutSize = 320;
            result = true;
        }else if (3 == nType) {
            mDecInBufferSize      = 80;
            mDecOutSize           = 1280;
            result = true;
        }else if (7 == nType) {
            mDecInBufferSize      = 40;
            mDecOutSize           = 480;
            result = true;
        }else if (4 == nType) {
            mDecInBufferSize      = 80;
            mDecOutSize           = 640;
            result = true;
        }else if (8 == nType) {
            mDecInBufferSize      = 10;
            mDecOutSize           = 160;
            result = true;
        }else if (6 == nType) {
            // Type 6 decodes one whole ADTS frame at a time, so this chunk size is also the
            // largest frame length inputData accepts.
            mDecInBufferSize      = 2048;
            mDecOutSize           = 4096;
            mDataBufferSize       = 100 * 1024;
            result = true;
        }else if (5 == nType) {
            mDecInBufferSize      = 144;
            mDecOutSize           = 4608;
            mDataBufferSize       = 115200;
            result = true;
        }else if (9 == nType) {
            mDecInBufferSize      = 2048;
            mDecOutSize           = 2048;
            mDataBufferSize       = 100 * 1024;
            result = true;
        }else if (10 == nType){
            mDecInBufferSize      = 2048;
            mDecOutSize           = 2048;
            mDataBufferSize       = 100 * 1024;
            result = true;
        }
        return result;
    }

    //******************************************************************************************
    //* Function Name: setAudioDataCallBack()
    //* Description: 设置音频数据回调
    //* Input: PlayDataCallBack  	  -- 音频数据回调
//    * Output: None
    //* Return: Return
    //******************************************************************************************
    public synchronized void setAudioDataCallBack(AudioEngineCallBack.PlayDataCallBack dataCallBack) {
        // Takes effect from the next decoded block and is cleared by closePlay.
        mDataCallBack = dataCallBack;
    }
    public synchronized void setErrorInfoCallBack(AudioEngineCallBack.ErrorInfoCallBack errorInfoCallBack) {
    }

    public void setWriteFile(boolean type) {
        // Turns appending of raw input and track data to the dump files on or off.
        mbIsWrite = type;
    }
    public int setPlayBuffSize(int type, int size) {
        int ret = 0;
        // Only type 3 is accepted, and the size must exceed the current capacity: with 102400 set,
        // 204800 is accepted and 102400 refused. While playing the change is refused; otherwise it
        // is stored for the next allocation from the release state.
        if (type != 3) {
            return -2147483645;
        }
        if (size <= mPCMDataBufferSize) {
            return -2147483645;
        }
        if (mPlayState != PLAY_STATUS_START) {
            mPCMDataBufferSize = size;
            ret = 0;
        } else {
            ret = -2147483628;
        }
        return ret;
    }
}
