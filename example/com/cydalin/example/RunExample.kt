/*
 * Drives the example app end to end under Robolectric in one test method: live play in
 * ExampleActivity, a snapshot, a one-second recording, full-duplex talk, a cloud download and two
 * worker-thread library calls, then teardown, printing each result. Robolectric runs the main
 * looper only when told, so waitFor and keepRunning pump it in 20 ms steps while polling the state
 * the callbacks set. The steps must run in order, because capture, recording and teardown act on
 * the VideoView started in the first play step.
 */
package com.cydalin.example

import android.os.Looper
import com.cydalin.PlayerManager
import com.cydalin.error.PlayerException
import com.cydalin.param.model.PlayCloudStorageFile
import com.cydalin.stream.StreamStatus
import com.cydalin.stream.TransFormat
import com.cydalin.stream.call.Callback
import com.cydalin.stream.listener.CloudDownloadListener
import com.cydalin.stream.listener.StreamListener
import com.cydalin.stream.source.CloudStorageDownloadSource
import com.cydalin.stream.source.IntercomSource
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * Runs the example app on Robolectric and prints what each call returned and which files it
 * wrote. Not a test (surefire skips the name): README, "Example", gives its command.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApp::class)
class RunExample {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Created on first use under the app's files dir; every output of the run goes there.
     */
    private val out by lazy { File(app.filesDir, "example").apply { mkdirs() } }
    private var step = 0

    /**
     * Numbers the steps from 1 in call order.
     */
    private fun step(title: String) = println("\n[example] ${++step}. $title")

    /** prints a result; paths are shown under "files/", the app's files dir */
    private fun say(text: String) = println("[example]    " + text.replace(app.filesDir.path, "files"))
    /**
     * A missing file shows 0 bytes, since File.length returns 0 for it.
     */
    private fun file(path: String?) = say(if (path == null) "file: none" else "file: $path (${File(path).length()} bytes)")

    /** lets the main looper run (callbacks arrive there) until [done] or the time is up */
    private fun waitFor(ms: Long = 10_000, done: () -> Boolean) {
        // Polls done() every 20 ms while pumping the looper; on timeout it only prints a note, so
        // later steps still run.
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // One last pump delivers callbacks posted just before the loop ended.
        shadowOf(Looper.getMainLooper()).idle()
        if (!done()) say("(no answer within $ms ms)")
    }

    /** lets the main looper run for [ms] */
    private fun keepRunning(ms: Long) {
        // Pumps for the whole duration whatever the state, so callbacks keep arriving during a
        // recording or a talk.
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** @WorkerThread calls run off the main thread, as an app runs them */
    private fun <T> onWorker(call: () -> T): T {
        var result: Result<T>? = null
        // join() makes the write to result visible here, and runCatching carries any exception
        // back so getOrThrow rethrows it on the test thread.
        Thread { result = runCatching(call) }.apply { start(); join() }
        return result!!.getOrThrow()
    }

    /**
     * Turns either outcome into one text for onDone, e.g. an error with code 5 gives
     * "onError(PlayerException 5)".
     */
    private fun <R> callback(onDone: (String) -> Unit) = object : Callback<R, PlayerException>() {
        override fun onResult(result: R) = onDone("onResult($result)")
        override fun onError(error: PlayerException) = onDone("onError(PlayerException ${error.errorCode})")
    }

    @Test
    fun run() {
        val device = ExampleApp.devices[0]
        val camera = device.cameras[0]

        step("ExampleApp.onCreate: PlayerManager.init(app)...init(), then PlayerEventInvoke.onLoginSuccess()")
        say("inited: getEzStreamClientManager() = ${PlayerManager.getEzStreamClientManager().javaClass.simpleName}")
        say("device ${device.serial}, camera ${camera.serial} channel ${camera.channel}")
        println("[example]    files/ below is the app's files dir, ${app.filesDir}")

        step("ExampleActivity: a VideoView plays LivePlaySource(device, camera)")
        // setup() runs create, start and resume, so onResume has already called videoView.start().
        val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup()
        val video = activity.get().videoView
        shadowOf(Looper.getMainLooper()).idle()
        // Called after the looper ran, so the view tree is attached before surfaces are handed
        // out.
        HostDisplay.provideSurfaces(activity.get().window.decorView) // what a device's compositor does
        // Stops waiting on playing or on an error stop; any other Stop keeps it waiting until the
        // timeout.
        waitFor { video.status == StreamStatus.Doing || (video.status as? StreamStatus.Stop)?.byError == true }
        say("status: ${ExampleActivity.describe(video.status)}; screen shows \"${activity.get().statusText.text}\"")

        step("snapshot: videoView.capture(path, callback)")
        var captured: String? = null
        video.capture(File(out, "snapshot.jpg").path, callback<String> { captured = it })
        waitFor { captured != null }
        say("callback: $captured")
        file(File(out, "snapshot.jpg").path)

        step("recording: videoView.startRecord(ps, mp4, picture, callback), 1 s, stopRecord()")
        var recording: String? = null
        video.startRecord(File(out, "record.ps").path, File(out, "record.mp4").path, File(out, "record.jpg").path,
            callback<Triple<String?, String?, String>> { recording = it })
        // The one-second recording is timed only after the start callback has arrived.
        waitFor { recording != null }
        say("callback: $recording")
        keepRunning(1000)
        video.stopRecord()
        // stopRecord reports through the activity's onRecordComplete, which sets lastRecording.
        waitFor { activity.get().lastRecording != null }
        say("onRecordComplete: ${activity.get().lastRecording}")
        activity.get().lastRecording?.run { file(first); file(second); file(third) }

        step("talk: PlayerManager.intercom(IntercomSource(device, camera)).start(isFullDuplex = true)")
        val talk = PlayerManager.intercom(IntercomSource(device, camera))
        talk.controllerListener = object : StreamListener {
            override fun onStatusChange(oldStatus: StreamStatus, newStatus: StreamStatus) =
                say("talk status: ${ExampleActivity.describe(newStatus)}")
        }
        // true requests full duplex, which isFullDuplex() reports afterwards.
        talk.start(true)
        waitFor { talk.status == StreamStatus.Doing || (talk.status as? StreamStatus.Stop)?.byError == true }
        say("isFullDuplex() = ${talk.isFullDuplex()}, speakerMode = ${talk.getSpeakerMode()}")
        keepRunning(500)
        // stop comes before release, the same order the VideoView gets from pause and then
        // destroy.
        talk.stop()
        talk.release()

        step("cloud download: PlayerManager.cloudDownload(CloudStorageDownloadSource(...)).start()")
        val cloudPassword = "cloud-pw"
        val cloudFile = PlayCloudStorageFile().apply {
            seqId = 1001
            startTime = System.currentTimeMillis() - 60_000
            // A ten-second span that ended 50 seconds ago.
            stopTime = startTime + 10_000
            streamUrl = "127.0.0.1:8080"
            videoType = 1
            // The checksum follows the md5(md5(password)) scheme, and the password lambda passed
            // below returns that same password.
            checksum = md5(md5(cloudPassword))
        }
        val download = PlayerManager.cloudDownload(CloudStorageDownloadSource(device.serial, camera.channel, cloudFile,
            File(out, "cloud.mp4").path, TransFormat.MP4, { cloudPassword }, null))
        var downloaded = 0L
        download.controllerListener = object : CloudDownloadListener {
            override fun onStatusChange(oldStatus: StreamStatus, newStatus: StreamStatus) =
                say("download status: ${ExampleActivity.describe(newStatus)}")

            override fun onDownloadProgress(downloadSize: Long) {
                downloaded = downloadSize
            }
        }
        download.start()
        // Waits for a Stop that is either complete or an error; any other status keeps it waiting.
        waitFor { (download.status as? StreamStatus.Stop)?.let { it.byComplete || it.byError } == true }
        say("downloaded $downloaded bytes")
        file(File(out, "cloud.mp4").path)
        download.release()

        step("PlayerManager.getPlayToken(3, local = false)")
        // Runs off the main thread, as the library's worker-thread calls expect.
        say("returned ${onWorker { PlayerManager.getPlayToken(3, false) }}")

        step("PlayerManager.getDnsIp(\"localhost\")")
        say("returned ${onWorker { PlayerManager.getDnsIp("localhost") }}")

        step("ExampleActivity pauses and closes: videoView.stop(), release()")
        // pause triggers onPause (videoView.stop), and destroy triggers onDestroy
        // (videoView.release).
        activity.pause().stop().destroy()
        keepRunning(500)
        say("status: ${ExampleActivity.describe(video.status)}")

        step("files written: the example's, and the library's own database")
        // Lists every file under the files dir in path order, the library's own included.
        app.filesDir.walkTopDown().filter { it.isFile }.sortedBy { it.path }.forEach { file(it.path) }
    }
}
