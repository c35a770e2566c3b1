/*
 * Drives PlayerManager.localDownload and cloudDownload through their sources, records every status
 * as text through TestSupport.describe and every progress size, then reads the files written. Each
 * helper registers its controller so that releaseControllers can release it afterwards and put the
 * device's verify code back to "ABCDEF", which the key tests change. A download counts as finished
 * once the last recorded status begins with "Stop". "Stop(-1)" is the normal end; other codes are
 * the checked failures, which leave neither the target nor its ".tmp" file behind.
 */
package com.cydalin.stream.download

import com.cydalin.PlayerManager
import com.cydalin.TestSupport
import com.cydalin.TestSupport.camera
import com.cydalin.TestSupport.device
import com.cydalin.TestSupport.waitFor
import com.cydalin.example.ExampleApp
import com.cydalin.example.md5
import com.cydalin.param.model.PlayCloudStorageFile
import com.cydalin.stream.StreamStatus
import com.cydalin.stream.TransFormat
import com.cydalin.stream.controller.IController
import com.cydalin.stream.listener.CloudDownloadListener
import com.cydalin.stream.source.CloudStorageDownloadSource
import com.cydalin.stream.source.LocalDownloadSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/**
 * Downloads: a device recording (PlayerManager.localDownload) and a cloud file
 * (PlayerManager.cloudDownload) written to the caller's path, then their checked mistakes and
 * error paths.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApp::class)
class DownloadTest {

    private val statuses = mutableListOf<String>()
    private val progress = mutableListOf<Long>()
    /**
     * Every controller made in a test is kept here, including failed ones, so none outlives the
     * test.
     */
    private val controllers = mutableListOf<IController<*>>()

    /** an hour ago, on a whole second */
    private val start = (System.currentTimeMillis() / 1000 - 3600) * 1000
    /**
     * The cloud file's checksum is built from this key in cloudFile, and the getPassword hooks
     * return it to open the file.
     */
    private val cloudPassword = "cloud-secret"

    /**
     * One listener is shared by every controller in a test, so statuses from several downloads
     * pile into the same list unless a test clears it between them.
     */
    private val listener = object : CloudDownloadListener {
        override fun onStatusChange(oldStatus: StreamStatus, newStatus: StreamStatus) {
            statuses += TestSupport.describe(newStatus)
        }

        override fun onDownloadProgress(downloadSize: Long) {
            progress += downloadSize
        }
    }

    private fun file(name: String) = File(RuntimeEnvironment.getApplication().filesDir, name)

    /**
     * The default stop is 5 s after start, which with a record at each whole second from 0 s to 5
     * s gives the six lines deviceRecordingIsDownloadedToTheGivenFile expects.
     */
    private fun deviceDownload(path: File, stop: Long = start + 5_000) =
        PlayerManager.localDownload(LocalDownloadSource(device, camera, null, start, stop, path.path, TransFormat.MP4)).also {
            controllers += it
            it.controllerListener = listener
        }

    /**
     * The url defaults to a local address; aCloudDownloadNeedsAUrlAndTheFilesKey passes "" to
     * reach the no-url failure.
     */
    private fun cloudFile(url: String? = "127.0.0.1:8080") = PlayCloudStorageFile().apply {
        seqId = 2002
        startTime = start
        // an hour: more than one chunk of data
        stopTime = start + 3_600_000
        streamUrl = url
        videoType = 1
        // The download hands getPassword exactly this double md5 value, as
        // cloudFileIsDownloadedWithProgress asserts.
        checksum = md5(md5(cloudPassword))
    }

    /**
     * getPassword supplies the key when the app holds it. setPassword receives the key that worked
     * when the user typed it through start.
     */
    private fun cloudDownload(file: PlayCloudStorageFile, path: File, getPassword: ((String) -> String?)?, setPassword: ((String?) -> Unit)?) =
        PlayerManager.cloudDownload(CloudStorageDownloadSource(device.serial, camera.channel, file, path.path, TransFormat.PS, getPassword, setPassword)).also {
            controllers += it
            it.controllerListener = listener
        }

    /**
     * Fails the test if no status beginning with "Stop" is recorded within waitFor's wait.
     */
    private fun waitForStop() = assertTrue(waitFor { statuses.lastOrNull()?.startsWith("Stop") == true })

    @After
    fun releaseControllers() {
        // The verify code is restored after release, because
        // aDeviceDownloadNeedsATimeRangeTheRightKeyAndAWritablePath sets it to null and relies on
        // the download storing it again.
        controllers.forEach { it.release() }
        device.verifyCode = "ABCDEF"
        TestSupport.idle()
    }

    @Test
    fun deviceRecordingIsDownloadedToTheGivenFile() {
        val target = file("downloads/device/clip.mp4")
        deviceDownload(target).start(null)
        waitForStop()

        assertEquals(listOf("Load", "Doing", "Stop(-1)"), statuses)
        val lines = target.readLines()
        assertTrue(lines[0], lines[0].startsWith("DEVICE ${device.serial}-${camera.channel} "))
        // one record a second of the 5 s asked for
        assertEquals(6, lines.size)
        // The download writes to a ".tmp" file first, and that file must be gone once the download
        // stops.
        assertFalse(File(target.path + ".tmp").exists())
    }

    @Test
    fun cloudFileIsDownloadedWithProgress() {
        val target = file("downloads/cloud/2002.ps")
        var asked: String? = null
        // getPassword is called with the file's checksum and answers with the key. setPassword is
        // null because nothing needs storing.
        cloudDownload(cloudFile(), target, { checksum -> asked = checksum; cloudPassword }, null).start(null)
        waitForStop()

        assertEquals(listOf("Load", "Doing", "Stop(-1)"), statuses)
        assertEquals(md5(md5(cloudPassword)), asked)
        val lines = target.readLines()
        assertTrue(lines[0], lines[0].startsWith("CLOUD ${device.serial}_${camera.channel} 2002 "))
        assertEquals(3601, lines.size)
        // the size grows chunk by chunk to the whole file
        assertTrue(progress.size > 1 && progress.zipWithNext().all { (a, b) -> a < b })
        assertEquals(target.length(), progress.last())
        assertFalse(File(target.path + ".tmp").exists())
    }

    @Test
    fun aDeviceDownloadNeedsATimeRangeTheRightKeyAndAWritablePath() {
        val sameTimes = file("downloads/none.mp4")
        // Equal start and stop give an empty range, which ends in 9008 before any file is created.
        deviceDownload(sameTimes, stop = start).start(null)
        waitForStop()
        assertEquals("Stop(9008)", statuses.last())
        assertFalse(sameTimes.exists())

        statuses.clear()
        val locked = file("downloads/locked.mp4")
        // The key passed to start is checked against the device's verify code, and "WRONG" stops
        // the download with 21.
        deviceDownload(locked).start("WRONG")
        waitForStop()
        assertEquals("Stop(21)", statuses.last())
        assertFalse(locked.exists())

        // the app lost the code: the right key opens the download and is kept for the next time
        statuses.clear()
        device.verifyCode = null
        deviceDownload(locked).start("ABCDEF")
        waitForStop()
        assertEquals("Stop(-1)", statuses.last())
        assertTrue(locked.length() > 0)
        assertEquals("ABCDEF", device.verifyCode)

        // a path below a plain file can't be written
        statuses.clear()
        // The parent of this path is locked.mp4, a regular file by now, so no directory can be
        // made under it. Any error stop is accepted; only the normal end and a plain stop are
        // ruled out.
        val blocked = File(locked, "clip.mp4")
        deviceDownload(blocked).start(null)
        waitForStop()
        assertTrue(statuses.last(), statuses.last() != "Stop(-1)" && statuses.last() != "Stop")
        assertFalse(blocked.exists())
    }

    @Test
    fun aCloudDownloadNeedsAUrlAndTheFilesKey() {
        val noUrl = file("downloads/cloud/no-url.ps")
        // An empty streamUrl stops the download with 9006 even though getPassword would supply the
        // key.
        cloudDownload(cloudFile(url = ""), noUrl, { cloudPassword }, null).start(null)
        waitForStop()
        assertEquals("Stop(9006)", statuses.last())
        assertFalse(noUrl.exists())

        statuses.clear()
        val stored = mutableListOf<String?>()
        val locked = file("downloads/cloud/locked.ps")
        // With getPassword null, the only key is the one given to start, and "WRONG" gives 21.
        cloudDownload(cloudFile(), locked, null) { stored += it }.start("WRONG")
        waitForStop()
        assertEquals("Stop(21)", statuses.last())
        assertFalse(locked.exists())

        // a key typed by the user opens the file and is handed back to the app to keep
        statuses.clear()
        cloudDownload(cloudFile(), locked, null) { stored += it }.start(cloudPassword)
        waitForStop()
        assertEquals("Stop(-1)", statuses.last())
        assertTrue(locked.length() > 0)
        // setPassword is called once, with the key that opened the file; the failed "WRONG"
        // attempt stored nothing.
        assertEquals(listOf<String?>(cloudPassword), stored)
    }
}
