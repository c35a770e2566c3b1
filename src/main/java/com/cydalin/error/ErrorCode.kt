/*
 * Defines integer error codes as compile-time constants in one object. Small codes from 0 are
 * stand-alone values. Larger families add an offset to a named base, so each family sits in its
 * own numeric band: player-based codes from 1000, CAS from 10000, private stream from 20000, TTS
 * from 30000, HCNETSDK from 50000 and QOS talk from 60000. There is no logic here; callers compare
 * returned codes against these constants.
 */
package com.cydalin.error

object ErrorCode {
    /**
     * Zero is the only success value; every other constant in this object is positive.
     */
    const val EZ_OK = 0

    /**
     * Codes 1 through 27 are consecutive with no gaps. The sequence then jumps to the proxy-info
     * codes at 81, so no constant here has a value from 28 to 80.
     */
    const val EZ_ERROR_UNKOWN = 1
    const val EZ_ERROR_INVALID_PARAM = 2
    const val EZ_ERROR_UNSUPPORT = 3
    const val EZ_ERROR_NO_MEMORY = 4
    const val EZ_ERROR_CREATE_CAS_SESSION = 5
    const val EZ_ERROR_CREATE_CLOUD_SESSION = 6
    const val EZ_ERROR_INVALID_TOKEN = 7
    const val EZ_ERROR_NO_TOKENS = 8
    const val EZ_ERROR_NEED_RESET_CLIENT = 9
    const val EZ_ERROR_NEED_RETRY = 10
    const val EZ_ERROR_NEED_RETRY_AFTER_500MS = 11 //需要延迟一会后重试
    const val EZ_ERROR_TOKEN_POOL_FULL = 12
    const val EZ_ERROR_OVER_P2P_COUNT = 13 //接口调用P2P次数超限次数
    const val EZ_ERROR_LIB_UNINITIALIZED = 14
    const val EZ_ERROR_STREAM_TIMEOUT = 15
    const val EZ_ERROR_PREPUNCHING = 16
    const val EZ_ERROR_NO_VIDEO_HEADER = 17
    const val EZ_ERROR_DECODE = 18
    const val EZ_ERROR_CANCELED = 19
    const val EZ_ERROR_PRECONNECT_CLEARED = 20
    const val EZ_ERROR_SECRET_KEY = 21
    const val MEDIA_ERROR_NO_SURFACE = 22
    const val EZ_ERROR_STREAM_HEADER_TIMEOUT = 23 // 流头数据接收超时，超过一定时间还没收到数据
    const val EZ_ERROR_STREAM_DATA_TIMEOUT = 24 // 流数据接收超时，超过一定时间还没收到数据
    const val EZ_ERROR_STREAM_DECODE_TIMEOUT = 25 // 码流解码超时
    const val EZ_ERROR_INNER_PLAYER_PORT_ERROR = 26
    const val EZ_ERROR_PROXYKEY_FAILED = 27 //传输通道秘钥协商失败
    /**
     * The proxy-info group runs from 81 to 90 in steps of one, so any code in that interval
     * belongs to this group.
     */
    const val EZ_ERROR_PROXY_INFO_EMPTY_TOKEN = 81 //proxy info token为空
    const val EZ_ERROR_PROXY_INFO_NOT_ENCRYPT = 82 //proxy info 设置为预览时不加密，实际不支持
    const val EZ_ERROR_PROXY_INFO_FORCE_STREAM_TYPE = 83 //proxy info 非apollo设备强制转接无效
    const val EZ_ERROR_PROXY_INFO_EMPTY_PROXY = 84 //每个名字对应的proxy列表为空
    const val EZ_ERROR_PROXY_INFO_CONNECT_TIMEOUT = 85 //proxy info 设置的底层连接超时时间错误
    const val EZ_ERROR_PROXY_INFO_CONNECT_REJECT = 86 //连续多次tcp connect被拒绝
    const val EZ_ERROR_PROXY_INFO_RSP_REDIRECT = 87 //代理请求预览码流回应重定向
    const val EZ_ERROR_PROXY_INFO_PREVIEW_CONNECT_ERR = 88 //代理请求预览码流connect错误，已达上限
    const val EZ_ERROR_PROXY_INFO_PREVIEW_TIMEOUT = 89  //用户指定的预览连接超时，已达上限
    const val EZ_ERROR_PROXY_INFO_PROCESS_TIMEOUT = 90  //用户指定的处理码流和文件的超时，已达上限

    //EZPlayer库
    const val EZ_ERROR_PLAYER_BASE = 1000
    const val EZ_ERROR_TRANS_BASE = 3000

    /**
     * The transform codes count downward from 4100 to 4096, so EZ_TRANSFORM_ERROR_RES_CHANGED is
     * the lowest. All five lie above EZ_ERROR_CONVERTER_BASE at 4000.
     */
    const val EZ_TRANSFORM_ERROR_UNKNOWN = 4100
    const val EZ_TRANSFORM_ERROR_PARAM = 4099
    const val EZ_TRANSFORM_ERROR_HEADER = 4098

    const val EZ_TRANSFORM_ERROR_UNSUPPORT_VIDEO = 4097

    const val EZ_TRANSFORM_ERROR_RES_CHANGED = 4096

    //SKVideoDecoder
    const val EZ_ERROR_CONVERTER_BASE = 4000

    //QOSEXCEPTIONEXPLAIN: 2000 ~ 2021 请参考AudioEngineErrorCode.h
    const val EZ_ERROR_AUDIOENGINE_E_CREATE = EZ_ERROR_PLAYER_BASE + 1000
    /**
     * Audio engine codes add offsets of 1000 and up to EZ_ERROR_PLAYER_BASE.
     * EZ_ERROR_AUDIOENGINE_E_CREATE is therefore 1000 + 1000 = 2000 and this one is 2001, inside
     * the 2000 to 2021 band noted above.
     */
    const val EZ_ERROR_AUDIOENGINE_E_SUPPORT = EZ_ERROR_PLAYER_BASE + 1001
    const val EZ_ERROR_AUDIOENGINE_E_RESOURCE = EZ_ERROR_PLAYER_BASE + 1002

    /** The invalid parameter.  */
    const val EZ_ERROR_AUDIOENGINE_E_PARA = EZ_ERROR_PLAYER_BASE + 1003

    /** The invalid precondition.  */
    const val EZ_ERROR_AUDIOENGINE_E_PRECONDITION = EZ_ERROR_PLAYER_BASE + 1004

    /** The invalid context.  */
    const val EZ_ERROR_AUDIOENGINE_E_NOCONTEXT = EZ_ERROR_PLAYER_BASE + 1005

    /** The invalid type.  */
    const val EZ_ERROR_AUDIOENGINE_E_INVALIDTYPE = EZ_ERROR_PLAYER_BASE + 1006
    const val EZ_ERROR_AUDIOENGINE_E_ENCODEFAIL = EZ_ERROR_PLAYER_BASE + 1007
    const val EZ_ERROR_AUDIOENGINE_E_DECODEFAIL = EZ_ERROR_PLAYER_BASE + 1008
    const val EZ_ERROR_AUDIOENGINE_E_WAVEPLAY = EZ_ERROR_PLAYER_BASE + 1009
    /**
     * Offsets 1010 to 1015 are skipped, so this value is 2016 and no constant here equals 2010
     * through 2015. The group ends at EZ_ERROR_AUDIOENGINE_E_NEEDDATA, 2021.
     */
    const val EZ_ERROR_AUDIOENGINE_E_CAPTURE = EZ_ERROR_PLAYER_BASE + 1016
    const val EZ_ERROR_AUDIOENGINE_E_OVERFLOW = EZ_ERROR_PLAYER_BASE + 1017
    const val EZ_ERROR_AUDIOENGINE_E_ERRORDATA = EZ_ERROR_PLAYER_BASE + 1018
    const val EZ_ERROR_AUDIOENGINE_E_DENOISEFAIL = EZ_ERROR_PLAYER_BASE + 1019
    const val EZ_ERROR_AUDIOENGINE_E_CALLORDER = EZ_ERROR_PLAYER_BASE + 1020
    const val EZ_ERROR_AUDIOENGINE_E_NEEDDATA = EZ_ERROR_PLAYER_BASE + 1021

    //CAS
    const val EZ_ERROR_CAS_BASE = 10000
    const val EZ_ERROR_CAS_P2P_STATUS_BASE = 19000

    //Private Stream Server
    const val EZ_ERROR_PRIVATE_STREAM_BASE = 20000

    //TTS
    const val EZ_ERROR_TTS_BASE = 30000

    //NewTTS
    const val EZ_ERROR_NEW_TTS_BASE = 40000

    //HCNETSDK
    const val EZ_ERROR_HCNETSDK_BASE = 50000

    //QOS TALK
    const val EZ_ERROR_QOS_TALK_BASE = 60000

    //1000 媒体层错误码
    //4000 视频格式 转换错误码
    const val EZ_ERROR_MIDWARE_STATUS = EZ_ERROR_PLAYER_BASE + 8001
    /**
     * Middleware codes add 8001 to 8015 to EZ_ERROR_PLAYER_BASE. EZ_ERROR_MIDWARE_STATUS is 9001
     * and this one is 9002, and the group ends at 9015, below EZ_ERROR_CAS_BASE.
     */
    const val EZ_ERROR_MIDWARE_PARAM = EZ_ERROR_PLAYER_BASE + 8002
    const val EZ_ERROR_MIDWARE_IO = EZ_ERROR_PLAYER_BASE + 8003
    const val EZ_ERROR_MIDWARE_NETWORK = EZ_ERROR_PLAYER_BASE + 8004
    //分享检查错误
    const val EZ_ERROR_MIDWARE_CHECK_SHARE = EZ_ERROR_PLAYER_BASE + 8005
    //没有云录像
    const val EZ_ERROR_MIDWARE_NO_CLOUD_DETAIL = EZ_ERROR_PLAYER_BASE + 8006
    //设备镜头离线
    const val EZ_ERROR_MIDWARE_DEVICE_CAMERA_OFFLINE = EZ_ERROR_PLAYER_BASE + 8007
    //无录像
    const val EZ_ERROR_MIDWARE_NO_RECORD = EZ_ERROR_PLAYER_BASE + 8008
    //录像中
    const val EZ_ERROR_MIDWARE_RECORDING = EZ_ERROR_PLAYER_BASE + 8009
    //系统播放器工作中
    const val EZ_ERROR_MIDWARE_SYSTEM_PLAYER = EZ_ERROR_PLAYER_BASE + 8010
    //设备待机
    const val EZ_ERROR_MIDWARE_DEVICE_STAND_BY = EZ_ERROR_PLAYER_BASE + 8011
    //设备休眠
    const val EZ_ERROR_MIDWARE_DEVICE_SLEEP = EZ_ERROR_PLAYER_BASE + 8012
    //设备隐私
    const val EZ_ERROR_MIDWARE_DEVICE_PRIVACY = EZ_ERROR_PLAYER_BASE + 8013
    //设备黑名单
    const val EZ_ERROR_MIDWARE_DEVICE_BLACK_LIST = EZ_ERROR_PLAYER_BASE + 8014
    //无分享权限
    const val EZ_ERROR_MIDWARE_NO_SHARE_PERMISSION = EZ_ERROR_PLAYER_BASE + 8015

    /**
     * In each CAS constant the name's suffix is its offset from 10000, so EZ_ERROR_CAS_49 is 10049
     * and EZ_ERROR_CAS_422 is 10422.
     */
    const val EZ_ERROR_CAS_49 = EZ_ERROR_CAS_BASE + 49

    //设备与现有账号非好友关系
    const val EZ_ERROR_CAS_53 = EZ_ERROR_CAS_BASE + 53
    const val EZ_ERROR_CAS_355 = EZ_ERROR_CAS_BASE + 355

    //设备处于录像状态
    const val EZ_ERROR_CAS_356 = EZ_ERROR_CAS_BASE + 356

    //设备处于语音通话状态
    const val EZ_ERROR_CAS_357 = EZ_ERROR_CAS_BASE + 357
    const val EZ_ERROR_CAS_422 = EZ_ERROR_CAS_BASE + 422

    //流服务在维护中。
    const val EZ_ERROR_PRIVATE_STREAM_29 = EZ_ERROR_PRIVATE_STREAM_BASE + 29

    //T1已达最大播放路数。
    const val EZ_ERROR_PRIVATE_STREAM_1006 = EZ_ERROR_PRIVATE_STREAM_BASE + 1006
    /**
     * Private stream codes follow the same rule from 20000: this one is 21007, and
     * EZ_ERROR_PRIVATE_STREAM_29 is 20029.
     */
    const val EZ_ERROR_PRIVATE_STREAM_1007 = EZ_ERROR_PRIVATE_STREAM_BASE + 1007

    //视频无消息
    const val EZ_ERROR_PRIVATE_STREAM_1008 = EZ_ERROR_PRIVATE_STREAM_BASE + 1008

    //视频相关错误，无法播放。
    const val EZ_ERROR_PRIVATE_STREAM_1009 = EZ_ERROR_PRIVATE_STREAM_BASE + 1009
    const val EZ_ERROR_PRIVATE_STREAM_5411 = EZ_ERROR_PRIVATE_STREAM_BASE + 5411

    //转码登录失败。
    const val EZ_ERROR_PRIVATE_STREAM_5451 = EZ_ERROR_PRIVATE_STREAM_BASE + 5451

    //开启转码失败。
    const val EZ_ERROR_PRIVATE_STREAM_5530 = EZ_ERROR_PRIVATE_STREAM_BASE + 5530
    /**
     * The largest private stream offset gives 26106, which stays below EZ_ERROR_TTS_BASE at 30000.
     */
    const val EZ_ERROR_PRIVATE_STREAM_6106 = EZ_ERROR_PRIVATE_STREAM_BASE + 6106

    //认证失败。
    const val EZ_ERROR_TTS_2 = EZ_ERROR_TTS_BASE + 2

    //转发服务转发异常。
    const val EZ_ERROR_TTS_8 = EZ_ERROR_TTS_BASE + 8

    //请求参数错误。
    const val EZ_ERROR_TTS_16 = EZ_ERROR_TTS_BASE + 16

    //session 为空
    const val EZ_ERROR_HCNETSDK_4 = EZ_ERROR_HCNETSDK_BASE + 4

    //RTSP房间服务异常
    const val EZ_ERROR_HCNETSDK_5 = EZ_ERROR_HCNETSDK_BASE + 5

    //参数错误
    const val EZ_ERROR_HCNETSDK_23 = EZ_ERROR_HCNETSDK_BASE + 23

    //重连达到上限
    const val EZ_ERROR_HCNETSDK_28 = EZ_ERROR_HCNETSDK_BASE + 28

    //超时
    const val EZ_ERROR_HCNETSDK_29 = EZ_ERROR_HCNETSDK_BASE + 29

    //设备离线
    const val EZ_ERROR_HCNETSDK_91 = EZ_ERROR_HCNETSDK_BASE + 91

    //session 缺失
    const val EZ_ERROR_HCNETSDK_102 = EZ_ERROR_HCNETSDK_BASE + 102

    //断线重连中
    const val EZ_ERROR_HCNETSDK_154 = EZ_ERROR_HCNETSDK_BASE + 154

    //转码服务器交还
    const val EZ_ERROR_HCNETSDK_404 = EZ_ERROR_HCNETSDK_BASE + 404

    //异地设备转码失败
    const val EZ_ERROR_HCNETSDK_410 = EZ_ERROR_HCNETSDK_BASE + 410

    //直连请求过载
    const val EZ_ERROR_HCNETSDK_416 = EZ_ERROR_HCNETSDK_BASE + 416
    /**
     * This is the only QOS talk code: 60000 + 18 = 60018. The TTS and HCNETSDK codes above use the
     * same suffix-as-offset rule, for example EZ_ERROR_TTS_2 is 30002 and EZ_ERROR_HCNETSDK_416 is
     * 50416.
     */
    const val EZ_ERROR_QOS_TALK_18 = EZ_ERROR_QOS_TALK_BASE + 18
}
