package com.cydalin.stream.listener

/**
 * Empty default body, so implementers override only the callbacks they need.
 */
interface CloudDownloadListener : StreamListener {
    /**
     * 下载进度
     * @param downloadSize 下载大小
     */
    fun onDownloadProgress(downloadSize: Long) {}
}
