package com.cydalin.param.model

/**
 * @Description: 初始化的时候透传到mw的参数，支持本地注册的时候初始化p2p单独配置参数，局域网地址获取不了情况登录上吊设备的内网地址从这里取
 */
data class PlayP2pInfo (
    var ip: String?,
    var port: Int,
)
