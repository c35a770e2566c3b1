/*
 * Converts a source file into another format through SystemTransformSim and reports success as a
 * Boolean, blocking the calling thread until the conversion ends. The four overloads all reach the
 * five-argument trans, filling in MP4 or a null secret key. That method creates the converter,
 * starts it with the key, then polls its progress every 20 ms. Only the success path returns
 * before the final cleanup, so a non-zero start result, a failed poll or an exception ends by
 * deleting the destination file and returning false.
 */
package com.cydalin.utils

import com.ez.stream.SystemTransformSim
import com.cydalin.common.LogHelper
import com.cydalin.stream.TransFormat

object TransformUtils {
    fun transToMp4(srcFilePath: String, destFilePath: String, deleteSrcFile: Boolean): Boolean {
        return transToMp4(srcFilePath, destFilePath, null, deleteSrcFile)
    }

    fun transToMp4(
        srcFilePath: String, destFilePath: String, secretKey: String?, deleteSrcFile: Boolean
    ): Boolean {
        return trans(TransFormat.MP4, srcFilePath, destFilePath, secretKey, deleteSrcFile)
    }

    fun trans(
        transFormat: TransFormat, srcFilePath: String, destFilePath: String, deleteSrcFile: Boolean
    ): Boolean {
        return trans(transFormat, srcFilePath, destFilePath, null, deleteSrcFile)
    }

    fun trans(
        transFormat: TransFormat,
        srcFilePath: String,
        destFilePath: String,
        secretKey: String?,
        deleteSrcFile: Boolean
    ): Boolean {
        try {
            // The key is logged as-is only when null or empty; any real key is replaced by
            // asterisks.
            LogHelper.d(
                "PlayerMW_Util",
                ("trans transFormat=" + transFormat + " secretKey=" + (if (secretKey.isNullOrEmpty()) secretKey else "******") + " srcFilePath=" + srcFilePath + " destFilePath=" + destFilePath + " deleteSrcFile=" + deleteSrcFile)
            )
            val sim = SystemTransformSim.create(transFormat.transType, srcFilePath, destFilePath)
            if (sim.start(secretKey) == 0) {
                while (true) {
                    var pct = sim.percent
                    LogHelper.w("PlayerMW_Util", "percent percent:" + pct.percent + " ret:" + pct.ret)
                    // Reaching exactly 100 is the only success signal; the converter is stopped
                    // and released before the source is optionally deleted.
                    if (pct.percent == 100) {
                        sim.stop()
                        sim.release()
                        if (deleteSrcFile) {
                            Utils.deleteFile(srcFilePath)
                        }
                        return true
                    } else if (pct.ret != 0 || pct.percent < 0) {
                        sim.stop()
                        sim.release()
                        break
                    }
                    Thread.sleep(20)
                }
            }
        } catch (e: Exception) {
            LogHelper.w("PlayerMW_Util", e)
        }
        Utils.deleteFile(destFilePath)
        return false
    }
}
