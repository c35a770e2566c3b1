/*
 * Playback callbacks with empty default bodies, so an implementer overrides only the events it
 * needs: frame display, size and delay changes, additional info, recording, capture and seek
 * results.
 */
package com.cydalin.stream.listener

interface PlayListener : StreamListener {
    /**
     * 视频画面刷新
     * @param data 裸流数据
     * @param width 视频宽
     * @param height 视频高
     */
    fun onPlayDisplay(data: ByteArray, width: Int, height: Int) {}

    fun onVideoSizeChange(width: Int, height: Int) {}

    /**
     * Receives one of the PlayAdditionalInfo subclasses, so match on its type to read its fields.
     */
    fun onPlayAdditionalInfo(info: PlayAdditionalInfo) {}

    fun onPlayDelay(delayTime: Float) {}

    fun onCloudIFrameChange() {}

    fun onStreamFetchTypeChange(streamFetchType: Int) {}

    fun onZoomScale(regionNum: Int, scale: Float) {}

    fun onCaptureOnStop(filePath: String) {}

    fun onRecordStop() {}

    fun onRecordComplete(psFilePath: String?, mp4FilePath: String?, picturePath: String) {}

    fun onSeekStart(seekTime: Long) {}

    fun onSeekStop(result: Int) {}
}
