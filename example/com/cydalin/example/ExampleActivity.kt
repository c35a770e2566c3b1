/*
 * Builds a vertical layout of a 720-pixel-high VideoView over a status TextView, and points the
 * view at a LivePlaySource for the first device's first camera. The player's callbacks are
 * mirrored into the text and into lastRecording. The activity lifecycle drives the player: start
 * on resume, stop on pause, release on destroy.
 */
package com.cydalin.example

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup.LayoutParams
import android.widget.LinearLayout
import android.widget.TextView
import com.cydalin.stream.StreamStatus
import com.cydalin.stream.listener.PlayListener
import com.cydalin.stream.source.LivePlaySource
import com.cydalin.stream.view.VideoView

/**
 * The example app's live screen: a VideoView playing the first camera, and a line of status text.
 * Playback starts on resume and stops on pause, as a live screen does.
 */
class ExampleActivity : Activity() {

    /**
     * Set in onCreate before any other lifecycle method runs; RunExample reads both fields
     * directly.
     */
    lateinit var videoView: VideoView
    lateinit var statusText: TextView

    /** the files of the last finished recording: ps, mp4, picture */
    var lastRecording: Triple<String?, String?, String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        videoView = VideoView(this)
        statusText = TextView(this)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, 720))
            addView(statusText)
        })

        // devices[0] and cameras[0] throw if ExampleApp's list or the device's cameras are empty.
        val device = ExampleApp.devices[0]
        videoView.setSource(LivePlaySource(device, device.cameras[0]))
        videoView.controllerListener = object : PlayListener {
            override fun onStatusChange(oldStatus: StreamStatus, newStatus: StreamStatus) {
                // Each status change replaces the whole text, so a size appended after it lasts
                // only until the next change.
                statusText.text = describe(newStatus)
            }

            override fun onVideoSizeChange(width: Int, height: Int) {
                // Appends to the status, e.g. "playing 1920x1080".
                statusText.append(" ${width}x$height")
            }

            override fun onRecordComplete(psFilePath: String?, mp4FilePath: String?, picturePath: String) {
                // RunExample polls this field to learn that stopRecord has finished.
                lastRecording = Triple(psFilePath, mp4FilePath, picturePath)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        videoView.start()
    }

    override fun onPause() {
        // Stops the player before the base onPause, the mirror of starting it after
        // super.onResume.
        videoView.stop()
        super.onPause()
    }

    override fun onDestroy() {
        videoView.release()
        super.onDestroy()
    }

    companion object {
        /**
         * Within Stop, byError is checked before byComplete, so a Stop with byError and errorCode
         * 5 reads "stopped, error 5".
         */
        fun describe(status: StreamStatus): String = when (status) {
            is StreamStatus.Stop -> when {
                status.byError -> "stopped, error ${status.errorCode}"
                status.byComplete -> "ended"
                else -> "stopped"
            }
            is StreamStatus.Load -> "loading"
            StreamStatus.Doing -> "playing"
            is StreamStatus.Pause -> "paused"
            StreamStatus.Release -> "released"
        }
    }
}
