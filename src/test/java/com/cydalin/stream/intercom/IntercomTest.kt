/*
 * Runs two-way talk controllers made by PlayerManager.intercom for the shared TestSupport device
 * and camera, and records each status change as text through TestSupport.describe. Tests change
 * camera.online and camera.qosTalkPort to reach failures, so releaseTalks releases every talk
 * first and then restores both values before freeing the views. Results of asynchronous calls are
 * read from Outcome objects and checked after waitFor reports them done.
 */
package com.cydalin.stream.intercom

import android.content.Context
import android.media.AudioManager
import com.cydalin.Outcome
import com.cydalin.PlayerManager
import com.cydalin.TestSupport
import com.cydalin.TestSupport.camera
import com.cydalin.TestSupport.device
import com.cydalin.TestSupport.playingLive
import com.cydalin.TestSupport.waitFor
import com.cydalin.error.PlayerException
import com.cydalin.example.ExampleApp
import com.cydalin.example.ExampleGlobalParam
import com.cydalin.stream.StreamStatus
import com.cydalin.stream.controller.IIntercomController
import com.cydalin.stream.controller.IntercomController
import com.cydalin.stream.core.IntercomCore
import com.cydalin.stream.core.StreamCore
import com.cydalin.stream.listener.StreamListener
import com.cydalin.stream.source.IntercomSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Two-way talk (PlayerManager.intercom): the talk itself, then its checked mistakes and error
 * paths.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApp::class)
class IntercomTest {

    private val statuses = mutableListOf<String>()
    private val talks = mutableListOf<IIntercomController>()

    private fun talk(): IIntercomController = PlayerManager.intercom(IntercomSource(device, camera)).also {
        talks += it
        it.controllerListener = object : StreamListener {
            override fun onStatusChange(oldStatus: StreamStatus, newStatus: StreamStatus) {
                statuses += TestSupport.describe(newStatus)
            }
        }
    }

    @After
    fun releaseTalks() {
        talks.forEach { it.release() }
        camera.online = true
        camera.qosTalkPort = 6800
        TestSupport.releaseViews()
    }

    @Test
    fun talkRunsInFullDuplexSwitchesToHalfAndMutesThePlayingView() {
        val audio = RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The audio mode from before the talk is kept so the test can check it comes back after
        // stop.
        val modeBefore = audio.mode
        val view = playingLive()
        view.setSoundOpen(true)

        val talk = talk()
        // start(true) begins in full duplex, as isFullDuplex confirms once the talk is Doing.
        talk.start(true)
        assertTrue(waitFor { talk.status == StreamStatus.Doing })
        assertTrue(talk.isFullDuplex())
        // While talking, the phone's audio mode is in-communication.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.mode)
        // the playing view keeps quiet while someone talks
        assertTrue(waitFor { !view.isSoundOpen() })

        val half = Outcome<Unit, PlayerException>()
        // The switch to half duplex reports Unit through the Outcome when it succeeds.
        talk.setDuplexMode(false, half)
        assertTrue(waitFor { half.done })
        assertEquals(Unit, half.result)
        assertFalse(talk.isFullDuplex())

        talk.stop()
        // the view's sound and the phone's audio mode come back
        assertTrue(waitFor { view.isSoundOpen() && audio.mode == modeBefore })
        // Stopping by request gives a plain "Stop" with no code.
        assertEquals(listOf("Load", "Doing", "Stop"), statuses)
        // the talk's statistics go to the app: the device, its talk server and the mode switch
        val logs = (StreamCore.globalParam as ExampleGlobalParam).reportedLogs
        assertTrue(waitFor { logs.any { it.contains("\"serial\":\"${device.serial}\"") } })
        assertTrue(logs.any { it.contains("127.0.0.1:6800") })
    }

    @Test
    fun agcAskedBeforeTheTalkReachesItAndTheSpeakerphoneTurnsOffToTheEarpiece() {
        val talk = talk()
        // AGC is asked for before start and reaches the talk once it begins.
        talk.setAgcOn(true)
        talk.start(true)
        assertTrue(waitFor { talk.status == StreamStatus.Doing })
        // the stand-in talk has no getter: its field shows what it was handed
        val voiceTalk = IntercomCore::class.java.getDeclaredField("ezVoiceTalk").apply { isAccessible = true }
            .get((talk as IntercomController).core)!!
        assertEquals(true, voiceTalk.javaClass.getDeclaredField("agcOn").apply { isAccessible = true }.get(voiceTalk))

        // the talk began on the speaker (mode 1); turned off, it goes to the earpiece (mode 0)
        assertTrue(talk.isSpeakerphoneOn())
        talk.setSpeakerphoneOn(false)
        // Turning the speakerphone off leaves speaker mode 0.
        assertEquals(0, talk.getSpeakerMode())
    }

    @Test
    fun duplexModeChangesOnlyDuringATalk() {
        val talk = talk()
        val result = Outcome<Unit, PlayerException>()
        // No talk is running, so the mode change answers 9001 and the talk stays full duplex.
        talk.setDuplexMode(false, result)
        assertTrue(waitFor { result.done })
        assertEquals(9001, result.error?.errorCode)
        assertTrue(talk.isFullDuplex())
    }

    @Test
    fun anOfflineCameraCannotTalk() {
        camera.online = false
        val talk = talk()
        talk.start(true)
        // The wait needs a recorded status as well, because a talk that was never started already
        // reads as Stop.
        assertTrue(waitFor { talk.status is StreamStatus.Stop && statuses.isNotEmpty() })
        // With the camera offline the talk goes from Load straight to Stop(9007), never reaching
        // Doing.
        assertEquals(listOf("Load", "Stop(9007)"), statuses)
    }

    @Test
    fun withNoTalkServerTheTalkStopsWith30002WithoutLooping() {
        // no QoS talk server, and the full-duplex talk server of the system config is not set
        camera.qosTalkPort = 0
        val talk = talk()
        talk.start(true)
        assertTrue(waitFor { statuses.lastOrNull()?.startsWith("Stop") == true })
        assertEquals("Stop(30002)", statuses.last())
        // A single "Load" shows the talk gave up without retrying the start.
        assertEquals(1, statuses.count { it == "Load" })
    }
}
