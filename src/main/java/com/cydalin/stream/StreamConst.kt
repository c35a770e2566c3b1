/*
 * Groups the Int codes the stream code uses for fetch method, main or sub stream, video level,
 * talk mode, playback rate, speaker output, and fisheye correction and mounting. They are plain
 * constants rather than enums, so they are stored and compared as raw Ints, and nothing checks
 * that a value belongs to its group.
 */
package com.cydalin.stream

object StreamConst {
    /**
     * 取流方式
     */
    const val STREAM_FETCH_TYPE_NONE = -1
    /**
     * PRIVATE_STREAM through ANT_PROXY run from 0 to 8 with no gaps, and NONE (-1) sits outside
     * that range to mean that no method is chosen.
     */
    const val STREAM_FETCH_TYPE_PRIVATE_STREAM = 0
    const val STREAM_FETCH_TYPE_P2P = 1
    const val STREAM_FETCH_TYPE_DIRECT_INNER = 2
    const val STREAM_FETCH_TYPE_DIRECT_OUTER = 3
    const val STREAM_FETCH_TYPE_CLOUD_PLAYBACK = 4
    const val STREAM_FETCH_TYPE_CLOUD_RECORDING = 5
    const val STREAM_FETCH_TYPE_DIRECT_REVERSE = 6
    const val STREAM_FETCH_TYPE_HCNETSDK = 7
    const val STREAM_FETCH_TYPE_ANT_PROXY = 8


    /**
     * 主辅码流
     */
    const val MAIN_STREAM_TYPE = 1
    /**
     * MAIN is 1 and SUB is 2, so 0 is not a valid stream type here.
     */
    const val SUB_STREAM_TYPE = 2

    /**
     * 视频质量:
        0	流畅
        1	均衡
        2	高清
        3	超清
     *
     */
    const val VIDEO_LEVEL_FLUENT = 0
    const val VIDEO_LEVEL_BALANCED = 1
    const val VIDEO_LEVEL_HD = 2
    const val VIDEO_LEVEL_SUPER_HD = 3
    /**
     * EXTREME_CLEAR (4) goes beyond the four levels listed above. CUSTOM is -1, outside the
     * ordered range.
     */
    const val VIDEO_LEVEL_EXTREME_CLEAR = 4
    const val VIDEO_LEVEL_CUSTOM = -1


    /**
     * 语音对讲方式
     */
    const val TALK_HALF_DUPLEX = 3
    /**
     * The two talk codes are not adjacent: full duplex is 1 and half duplex is 3.
     */
    const val TALK_FULL_DUPLEX = 1

    /**
     * 播放速率
     */
    const val PLAY_RATE_1_16 = 9
    /**
     * Codes do not follow speed order. Slowed rates take odd codes (1/2 is 3, 1/4 is 5) and faster
     * rates take even codes (2x is 2, 4x is 4), with 1 for normal speed. Comparing codes
     * numerically therefore says nothing about which rate is faster.
     */
    const val PLAY_RATE_1_8 = 7
    const val PLAY_RATE_1_4 = 5
    const val PLAY_RATE_1_2 = 3
    const val PLAY_RATE_0 = 1  //正常播放
    const val PLAY_RATE_2 = 2
    const val PLAY_RATE_4 = 4
    const val PLAY_RATE_8 = 6
    const val PLAY_RATE_16 = 8
    const val PLAY_RATE_32 = 10

    /**
     * 音频播放模式
     */
    const val SPEAKER_MODE_NONE = -1
    /**
     * NONE is -1, so 0 is a real output (headset) rather than "unset".
     */
    const val SPEAKER_MODE_HEADSET = 0
    const val SPEAKER_MODE_SPEAKER = 1
    const val SPEAKER_MODE_BLUETOOTH = 2

    /**
     * 鱼眼纠正模式
     */
    const val FEC_CORRECT_NULL = -1
    /**
     * As with the speaker codes, -1 means no correction and 0 is the PTZ mode.
     */
    const val FEC_CORRECT_PTZ = 0
    const val FEC_CORRECT_180 = 1
    const val FEC_CORRECT_360 = 2
    const val FEC_CORRECT_LAT = 3
    const val FEC_CORRECT_SEM = 4
    const val FEC_CORRECT_CYC = 5
    const val FEC_CORRECT_PLA = 6
    const val FEC_CORRECT_CYC_SPL = 7
    const val FEC_CORRECT_ARC = 8
    const val FEC_CORRECT_ARC_VERTICAL = 9
    const val FEC_CORRECT_PANOSPHERE = 10

    /**
     * 鱼眼安装位置
     */
    const val FEC_PLACE_NULL = 0
    /**
     * Unlike the correction modes, placement uses 0 for NULL, so here 0 means no placement.
     */
    const val FEC_PLACE_WALL = 1
    const val FEC_PLACE_FLOOR = 2
    const val FEC_PLACE_CEILING = 3
}
