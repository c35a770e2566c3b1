/*
 * Describes a playback file by its start and stop times, with an untyped attached object.
 */
package com.cydalin.param.model

/**
 * @Description: 回放文件信息
 */
open class PlaybackFile {
    var startTime: Long = 0
    var stopTime: Long = 0
    var `object`: Any? = null

    override fun hashCode(): Int {
        return startTime.hashCode() * 31 + stopTime.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Equality uses only the two times and ignores object; because the classes must match, a
        // subclass instance never equals a base-class instance.
        if (javaClass != other?.javaClass) return false
        other as PlaybackFile
        if (startTime != other.startTime) return false
        if (stopTime != other.stopTime) return false
        return true
    }

}
