package com.cydalin.example

import java.security.MessageDigest

/**
 * The example app's own records, as its server would hand them over. The library never sees
 * these classes: the converters in ExampleParams.kt turn them into DeviceParam/CameraParam.
 * Every field is a var so that a test can change one (e.g. online = false) before playing.
 */
class AppDevice(
    var serial: String,
    var online: Boolean = true,
    var local: Boolean = false,
    /** the device verify code the user typed once; the app keeps it to unlock the stream */
    var verifyCode: String? = null,
    /** the server's checksum of the verify code: md5(md5(code)) in lowercase hex */
    var verifyChecksum: String? = verifyCode?.let { md5(md5(it)) },
    var address: String = "127.0.0.1",
    var cmdPort: Int = 9010,
    var streamPort: Int = 9020,
    var casAddress: String = "127.0.0.1",
    var casPort: Int = 6500,
    var p2pServers: List<Pair<String, Int>> = listOf("127.0.0.1" to 6000),
    var p2pLinkKey: String = "example-p2p-link-key",
    var talkAddress: String = "127.0.0.1",
    var talkPort: Int = 8550,
    var model: String = "EX-CAM-1",
    var blackList: Boolean = false,
    var standBy: Boolean = false,
    var sleep: Boolean = false,
    var privacy: Boolean = false,
    /** seconds a battery device keeps streaming (0: not a battery device), and its countdown */
    var batteryKeepStreamTime: Int = 0,
    var batteryKeepStreamCountDown: Int = 0,
    val cameras: MutableList<AppCamera> = mutableListOf(),
)

class AppCamera(
    var serial: String,
    var channel: Int = 1,
    var name: String = "Camera $channel",
    var online: Boolean = true,
    /** 1 main stream, 2 sub stream */
    var streamType: Int = 2,
    var vtmAddress: String = "127.0.0.1",
    var vtmPort: Int = 8554,
    var qosTalkAddress: String = "127.0.0.1",
    var qosTalkPort: Int = 6800,
    /** shared with the user by its owner: watched only in the share time, with the permissions given */
    var shared: Boolean = false,
    var inShareTime: Boolean = true,
    var livePermission: Boolean = true,
    var playbackPermission: Boolean = true,
)

/** lowercase hex md5, as the app's server computes checksums */
fun md5(text: String): String =
    MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
