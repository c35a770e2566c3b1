/*
 * Holds time units in milliseconds (MINUTE = 60000), log tags, the app version name and storage
 * paths.
 */
package com.cydalin.common

object Const {
    const val SECOND = 1000L
    const val MINUTE = 60 * SECOND
    const val HOUR = 60 * MINUTE
    const val DAY = 24 * HOUR

    const val COM_TAG = "PlayerMW"
    const val STM_TAG = "PlayerMW_Stream"
    const val PRE_TAG = "PlayerMW_Pre"
    const val UTL_TAG = "PlayerMW_Util"

    val VERSION_NAME by lazy {
        GlobalHolder.application.run { packageManager.getPackageInfo(packageName, 0).versionName }
    }
    /**
     * Evaluated when Const is first touched, so GlobalHolder.globalParam must already be set.
     */
    val FILE_PATH: String = GlobalHolder.globalParam.appFilePath + "/ezplayersdk"
    val RAW_STREAM_PATH = "$FILE_PATH/rawstream"
    val TEMP_PATH = "$FILE_PATH/temp"
}
