/*
 * Integer constants for pre-connection retry modes, connection statuses and trigger scenes. Each
 * group is paired with an IntDef annotation so that lint can check annotated parameters.
 */
package com.cydalin.preconnect

import androidx.annotation.IntDef

/**
 * @Description: 提前连接相关常量
 */
object PreconnectConst {
    /**
     * 重试模式
     */
    const val RETRY_ALL = 0
    /**
     * The nonzero retry values are powers of two so they can be OR-combined; 2 or 4 = 6 is not in
     * the IntDef list, because flag is not set.
     */
    const val RETRY_CHANGE = 1
    const val RETRY_CONNECT = 2
    const val RETRY_FAILURE = 4
    @IntDef(RETRY_ALL, RETRY_CHANGE, RETRY_CONNECT, RETRY_FAILURE)
    annotation class RetryMode

    /**
     * 状态
     */
    const val STATUS_CONNECT = 0 // 正在连接
    const val STATUS_SUCCESS = 1 // 已连接
    const val STATUS_FAILURE = 2 // 连接失败
    @IntDef(STATUS_CONNECT, STATUS_SUCCESS, STATUS_FAILURE)
    annotation class ConnectStatus

    /**
     * 场景
     */
    const val SCENE_NONE = 0 // 释放提前连接所有信息
    /**
     * Preconnect.startPreconnect lets only this scene through while logged out.
     */
    const val SCENE_BEFORE_LOGIN = 1 // 登录前提前连接
    const val SCENE_AFTER_LOGIN = 2 // 登录后提前连接
    const val SCENE_DEVICE_ADD = 3 // 设备缓存更新
    const val SCENE_DEVICE_CHANGE = 4 // 设备信息更改
    const val SCENE_NATTYPE_CHANGE = 5 // NAT类型变化
    const val SCENE_FOREGROUND = 6 // app切回前台
    const val SCENE_NETWORK = 7 // Network变化
    const val SCENE_RECONNECT = 8 // 重连
    const val SCENE_STREAMING = 9 // 取流
    @IntDef(SCENE_NONE, SCENE_BEFORE_LOGIN, SCENE_AFTER_LOGIN, SCENE_DEVICE_ADD, SCENE_DEVICE_CHANGE, SCENE_NATTYPE_CHANGE,SCENE_FOREGROUND, SCENE_NETWORK, SCENE_RECONNECT, SCENE_STREAMING)
    annotation class SceneMode
}
