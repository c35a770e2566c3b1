/*
 * Collects stateless helpers for the player layer: byte and string conversion, hashing to
 * lowercase hex, file housekeeping, address validation, time and label conversion, playback lookup
 * and scaled bitmap decoding. The path, hash and IP helpers accept null and answer null or empty
 * input with a fixed result instead of throwing. getBitmapFromFile reads only the image bounds
 * first, then decodes with a sample size from computeSampleSize, which rounds the estimate of
 * computeInitialSampleSize; the hash helpers share toHex and the appendHex extension.
 */
package com.cydalin.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Toast

import com.ez.player.EZMediaPlayer
import com.ez.stream.InitParam
import com.cydalin.common.GlobalHolder
import com.cydalin.common.LogHelper
import com.cydalin.param.model.PlaybackFile
import com.cydalin.stream.StreamConst

import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Calendar

import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.min
import kotlin.math.sqrt

object Utils {
    private const val LOWER_HEX = "0123456789abcdef"
    /**
     * Masking to 0..255 keeps negative bytes from indexing LOWER_HEX out of range; byte -85
     * becomes 171, giving 'a' from 171 shr 4 = 10 and 'b' from 171 and 15 = 11.
     */
    private fun StringBuffer.appendHex(b: Byte) {
        // 处理无符号字节
        val unsignedByte = b.toInt() and 0xFF
        append(LOWER_HEX[unsignedByte shr 4])
        append(LOWER_HEX[unsignedByte and 15])
    }

    /**
     * 调试模式下显示 Toast
     */
    fun debugToast(context: Context, content: () -> String) {
        val configParam = GlobalHolder.configParam
        if (configParam == null || !configParam.debug) {
            return
        }

        // The message is built only after the debug check, so callers pay for building it only in
        // debug mode; it is still built on the caller's thread when the toast is posted.
        val msg = content()

        // 判断当前是否在主线程
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 直接在主线程显示 Toast
            Toast.makeText(context, msg, Toast.LENGTH_LONG).apply {
                setGravity(Gravity.CENTER, 0, 0)
            }.show()
        } else {
            // 在非主线程，通过 Handler 切换到主线程显示 Toast
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).apply {
                    setGravity(Gravity.CENTER, 0, 0)
                }.show()
            }
        }
    }

    /**
     * 转换字节数组为字符串（处理 '\u0000'）
     */
    @JvmStatic
    fun convertBytesToString(bytes: ByteArray): String {
        // 找到第一个 '\u0000' 的位置，如果没有，则使用整个数组
        val endIndex = bytes.indexOf('\u0000'.code.toByte())
        return if (endIndex > -1) {
            // 如果找到 '\u0000'，截取从开始到该位置的部分
            String(bytes, 0, endIndex)
        } else {
            // 如果没有找到 '\u0000'，直接将整个字节数组转换为字符串
            String(bytes)
        }
    }

    @JvmStatic
    fun convertStringToBytes(string: String, length: Int): ByteArray {
        // The string is encoded as UTF-8 and must fit in length bytes, or arraycopy throws;
        // shorter strings are zero-padded, so "ab" with length 4 gives 61 62 00 00, which
        // convertBytesToString reads back as "ab".
        val bytes = ByteArray(length)
        val stringBytes = string.toByteArray()
        System.arraycopy(stringBytes, 0, bytes, 0, stringBytes.size)
        return bytes
    }

    @JvmStatic
    fun copyByteArray(src: ByteArray, dest: ByteArray) {
        // 确定复制的长度，它是两个数组长度的最小值
        val lengthToCopy = minOf(src.size, dest.size)
        // Bytes of dest past the copied length keep their old values rather than being zeroed.
        System.arraycopy(src, 0, dest, 0, lengthToCopy)
    }

    /**
     * A value of -1 in either limit means no limit. lowerBound is the smallest factor whose scaled
     * area fits maxNumOfPixels, upperBound the largest that keeps both sides at least
     * minSideLength, and a conflict favours lowerBound. A 4000x3000 image with minSideLength 300
     * and maxNumOfPixels 120000 gives lowerBound ceil(sqrt(100)) = 10 and upperBound min(13, 10) =
     * 10, so 10 is returned.
     */
    private fun computeInitialSampleSize(options: BitmapFactory.Options, minSideLength: Int, maxNumOfPixels: Int): Int {
        val w = options.outWidth.toDouble()
        val h = options.outHeight.toDouble()
        val lowerBound = if (maxNumOfPixels == -1) 1 else ceil(sqrt(w * h / maxNumOfPixels)).toInt()
        val upperBound = if (minSideLength == -1) 128 else min(floor(w / minSideLength), floor(h / minSideLength)).toInt()

        return when {
            upperBound < lowerBound -> lowerBound
            (maxNumOfPixels == -1) && (minSideLength == -1) -> 1
            minSideLength == -1 -> lowerBound
            else -> upperBound
        }
    }

    /**
     * Estimates up to 8 are rounded up to a power of two and larger ones up to a multiple of 8: an
     * estimate of 3 becomes 4, and the 10 from a 400x300 request on a 4000x3000 image becomes 16.
     */
    fun computeSampleSize(options: BitmapFactory.Options, width: Int, height: Int): Int {
        val initialSize = computeInitialSampleSize(options, width.coerceAtMost(height), width * height)
        return if (initialSize <= 8) {
            var roundedSize = 1
            while (roundedSize < initialSize) {
                roundedSize = roundedSize shl 1
            }
            roundedSize
        } else {
            ((initialSize + 7) / 8) * 8
        }
    }

    /**
     * 两次 MD5
     */
    fun md5md5(message: String?): String? {
        // The second hash is taken over the 32-character lowercase hex text of the first, not over
        // the raw digest bytes; a null message or a missing MD5 provider yields null.
        return if (message == null) null else md5(md5(message))
    }

    fun md5(message: String?): String? {
        return try {
            // The message is hashed as its UTF-8 bytes and returned as lowercase hex, 32
            // characters for MD5.
            message?.let {
                // Create MD5 Hash
                val digest = MessageDigest.getInstance("MD5")
                digest.update(it.toByteArray())
                toHex(digest.digest())
            }
        } catch (e: NoSuchAlgorithmException) {
            LogHelper.w("PlayerMW_Util", e)
            null
        }
    }

    fun sha256(message: String?): String? {
        return try {
            // Same flow as md5 but with SHA-256, giving 64 hex characters.
            message?.let {
                // Create SHA256 Hash
                val digest = MessageDigest.getInstance("SHA-256")
                digest.update(it.toByteArray())
                toHex(digest.digest())
            }
        } catch (e: NoSuchAlgorithmException) {
            LogHelper.w("PlayerMW_Util", e)
            null
        }
    }

    /**
     * A null or empty buffer gives an empty string; otherwise each byte becomes exactly two
     * lowercase hex digits.
     */
    fun toHex(buf: ByteArray?): String {
        if (buf == null) {
            return ""
        }
        val result = StringBuffer(2 * buf.size)
        for (b in buf) {
            result.appendHex(b)
        }
        return result.toString()
    }

    // 删除文件
    fun deleteFile(path: String?) {
        if (path.isNullOrEmpty()) return
        val file = File(path)
        // File.delete also returns false for a path that does not exist, so such a path is still
        // registered with deleteOnExit for removal when the JVM exits normally.
        if (!file.delete()) {
            file.deleteOnExit()
        }
    }

    // 确保文件存在
    fun createFile(path: String?): Boolean {
        // A null or empty path counts as success and an existing file is left untouched. The
        // mkdirs result is not checked, so a parent that cannot be created shows up as an
        // IOException from createNewFile and a false result.
        if (path.isNullOrEmpty()) return true
        try {
            val file = File(path)
            val parentDir = file.parentFile
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs() // 创建必要的目录
            }
            if (!file.exists()) {
                file.createNewFile() // 创建文件
            }
            return true
        } catch (e: IOException) {
            LogHelper.w("PlayerMW_Util", e)
            return false
        }
    }

    fun createParentDirectory(path: String?): Boolean {
        // Returns true when there is no path, no parent component or the parent already exists;
        // otherwise the result of mkdirs.
        if (path.isNullOrEmpty()) return true
        try {
            val file = File(path)
            val parentDir = file.parentFile
            if (parentDir != null && !parentDir.exists()) {
                return parentDir.mkdirs() // 创建必要的目录
            }
            return true
        } catch (e: IOException) {
            LogHelper.w("PlayerMW_Util", e)
            return false
        }
    }

    fun renameFileExtension(path: String?, extension: String): String? {
        // Null or empty paths come back unchanged, and a name ending in a dot, such as "clip.",
        // has its empty extension filled in to give "clip.mp4".
        if (path.isNullOrEmpty()) return path
        val dotIndex = path.lastIndexOf('.')
        // Only a dot in the file name counts, and not one leading it, so ".nomedia" becomes
        // ".nomedia.mp4" and "com.app/clip" becomes "com.app/clip.mp4", while "clip.ps" becomes
        // "clip.mp4".
        return if (dotIndex > path.lastIndexOf('/') + 1) {
            // 替换最后一个 '.' 之后的扩展名
            path.replaceRange(dotIndex + 1, path.length, extension).toString()
        } else {
            path + '.' + extension
        }
    }

    fun isFileEmpty(path: String?): Boolean {
        if (path.isNullOrEmpty()) {
            return true
        }
        val file = File(path)
        // File.length returns 0 for a path that does not exist, so a missing file also counts as
        // empty.
        val length = file.length()
        return length == 0L
    }

    fun isFileExists(path: String?): Boolean {
        if (path.isNullOrEmpty()) {
            return false
        }
        val file = File(path)
        return file.exists()
    }

    fun isIpV4(ip: String?): Boolean {
        if (ip.isNullOrEmpty()) return false
        val pattern = "^((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d\\d?)$"
        val regex = Regex(pattern)
        return regex.matches(ip.trim())
    }

    fun isIpV6(ip: String?): Boolean {
        if (ip.isNullOrEmpty()) return false
        val pattern =
            "^([\\da-fA-F]{1,4}:){7}[\\da-fA-F]{1,4}|:((:[\\da-fA-F]{1,4}){1,6}|:)|:((:[\\da-fA-F]{1,4}){1,6}|:)|^[\\da-fA-F]{1,4}:((:[\\da-fA-F]{1,4}){1,5}|:)|([\\da-fA-F]{1,4}:){2}((:[\\da-fA-F]{1,4}){1,4}|:)|([\\da-fA-F]{1,4}:){2}((:[\\da-fA-F]{1,4}){1,4}|:)|^([\\da-fA-F]{1,4}:){3}((:[\\da-fA-F]{1,4}){1,3}|:)|([\\da-fA-F]{1,4}:){4}((:[\\da-fA-F]{1,4}){1,2}|:)|([\\da-fA-F]{1,4}:){4}((:[\\da-fA-F]{1,4}){1,2}|:)|^([\\da-fA-F]{1,4}:){5}:([\\da-fA-F]{1,4})?|([\\da-fA-F]{1,4}:){6}:|([\\da-fA-F]{1,4}:){6}:"
        // Regex.matches requires the whole trimmed string to match, and both address patterns are
        // compiled anew on every call.
        val regex = Regex(pattern)
        return regex.matches(ip.trim())
    }

    fun convertBytesToInt(bytes: ByteArray, begin: Int, count: Int): Int {
        var result = 0
        // Bytes are read little-endian: 0x34, 0x12 at begin with count 2 give 0x34 + (0x12 shl 8)
        // = 0x1234 = 4660. begin + count must not exceed bytes.size, and with count 4 a top byte
        // of 0x80 or more yields a negative Int.
        for (i in begin until (begin + count)) {
            // 从低字节到高字节
            result += (bytes[i].toInt() and 0xFF) shl (8 * (i - begin))
        }
        return result
    }

    fun osdTimeToTimeMillis(osdTime: EZMediaPlayer.EZOSDTime): Long {
        // OSD months are 1-based while Calendar months are 0-based, hence the minus one; the
        // fields are interpreted in the device's default time zone.
        val calendar = Calendar.getInstance().apply {
            set(osdTime.year, osdTime.month - 1, osdTime.day, osdTime.hour, osdTime.min, osdTime.sec)
            set(Calendar.MILLISECOND, osdTime.ms)
        }
        return calendar.timeInMillis
    }

    fun getStreamFetchTypeText(streamType: Int, initParam: InitParam?): String {
        return when (streamType) {
            StreamConst.STREAM_FETCH_TYPE_PRIVATE_STREAM -> {
                "VTDU"
            }

            // The V3 suffix appears only when initParam is non-null and its iP2PVersion is 3; a
            // null initParam gives plain "P2P".
            StreamConst.STREAM_FETCH_TYPE_P2P -> {
                "P2P" + (if (initParam?.iP2PVersion == 3) "V3" else "")
            }

            StreamConst.STREAM_FETCH_TYPE_DIRECT_INNER -> {
                "内网直连"
            }

            StreamConst.STREAM_FETCH_TYPE_DIRECT_OUTER -> {
                "外网直连"
            }

            StreamConst.STREAM_FETCH_TYPE_CLOUD_PLAYBACK -> {
                "云存储"
            }

            StreamConst.STREAM_FETCH_TYPE_CLOUD_RECORDING -> {
                "云存储录像"
            }

            StreamConst.STREAM_FETCH_TYPE_DIRECT_REVERSE -> {
                "反向直连"
            }

            StreamConst.STREAM_FETCH_TYPE_HCNETSDK -> {
                "NETSDK"
            }

            StreamConst.STREAM_FETCH_TYPE_ANT_PROXY -> {
                "蚁兵"
            }

            else -> "未知"
        }
    }

    /**
     * Assumes playbackFiles is sorted by time with non-overlapping ranges, both ends inclusive.
     * With files 0-10, 20-30 and 40-50, time 25 hits index 1 at once, while time 15 narrows to
     * index 0, lies past its stopTime and ends with -1 because it falls in a gap.
     */
    fun searchPlaybackFileIndex(playbackFiles: List<PlaybackFile>, time: Long): Int {
        if (playbackFiles.isEmpty()) return -1
        var left = 0
        var right = playbackFiles.size - 1
        while (left <= right) {
            val mid = (right - left) / 2 + left
            val compareFile = playbackFiles[mid]
            when {
                time >= compareFile.startTime && time <= compareFile.stopTime -> return mid
                time > compareFile.stopTime -> left = mid + 1
                else -> right = mid - 1
            }
        }
        return -1
    }

    fun getBitmapFromFile(filePath: String, targetWidth: Int, targetHeight: Int): Bitmap? {
        var options: BitmapFactory.Options? = null
        var reqWidth = targetWidth
        var reqHeight = targetHeight
        // When neither target is positive, options stays null and the file is decoded at full
        // size. Otherwise a bounds-only decode fills outWidth and outHeight without allocating
        // pixels, a zero target is derived from the aspect ratio, and the second decode uses the
        // computed inSampleSize.
        if (reqWidth > 0 || reqHeight > 0) {
            options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(filePath, options)

            // For a 4000x3000 image with targets 400 and 0, reqHeight becomes 3000 * 400 / 4000 =
            // 300, which leads to inSampleSize 16.
            if (reqWidth == 0) {
                reqWidth = options.outWidth * reqHeight / options.outHeight
            }
            if (reqHeight == 0) {
                reqHeight = options.outHeight * reqWidth / options.outWidth
            }

            options.inSampleSize = Utils.computeSampleSize(options, reqWidth, reqHeight)
            options.inJustDecodeBounds = false
        }
        return BitmapFactory.decodeFile(filePath, options)
    }

    fun copyFile(source: File, target: File, bufferSize: Int = 8 * 1024): Boolean {
        return if (source.exists()) { // 源文件存在性检查
            try {
                // The target is created or truncated, and use closes both streams even when
                // copying throws; a missing parent directory for target or any read or write error
                // surfaces as an IOException and returns false.
                source.inputStream().use { input ->
                    target.outputStream().use { output ->
                        // 流拷贝，可自定义缓冲区大小
                        input.copyTo(output, bufferSize)
                    }
                }
                true
            } catch (e: IOException) {
                // 捕获并打印异常信息，便于调试
                LogHelper.w("PlayerMW_Util", e)
                false
            }
        } else {
            false
        }
    }
}
