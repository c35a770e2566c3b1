/*
 * Checks how a VideoView on an Activity's screen ties into its play controller. The controller's
 * core plays into the layout's play_view, setSource and setController replace and release earlier
 * controllers, removeController leaves the view invalid, and play_info is shown only under a debug
 * config. Asynchronous state is polled with waitFor. One test swaps GlobalHolder.configParam, so
 * the @After hook restores a default ExampleConfigParam as well as releasing the views, keeping
 * later tests out of debug mode.
 */
package com.cydalin.stream.view

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.cydalin.Outcome
import com.cydalin.PlayEvents
import com.cydalin.R
import com.cydalin.TestSupport
import com.cydalin.TestSupport.device
import com.cydalin.TestSupport.playingLive
import com.cydalin.TestSupport.videoViewOnScreen
import com.cydalin.TestSupport.waitFor
import com.cydalin.common.GlobalHolder
import com.cydalin.error.PlayerException
import com.cydalin.example.ExampleApp
import com.cydalin.example.ExampleConfigParam
import com.cydalin.stream.StreamStatus
import com.cydalin.stream.context.LivePlayContext
import com.cydalin.stream.controller.IPlayController
import com.cydalin.stream.core.PlayCore
import com.cydalin.stream.source.LivePlaySource
import com.cydalin.stream.view.VideoViewSupport.view
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.lang.reflect.Proxy

/**
 * A VideoView on an Activity's screen: what it adds to the play controller (its layout, handing
 * its views and listener to the controller, setSource/setController/removeController) and the
 * layout rule for the info text. The example app inits the library and logs in (ExampleApp).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApp::class)
class VideoViewTest {

    @After
    fun release() {
        TestSupport.releaseViews()
        GlobalHolder.configParam = ExampleConfigParam()
    }

    @Test
    fun playsALiveSourceInItsLayoutAndTakesASnapshot() {
        val statuses = PlayEvents()
        val view = playingLive(statuses, videoViewOnScreen())

        // the controller plays into the layout's play_view and its listener hears through the view
        val core = view.controller!!.getCore() as PlayCore
        // Compared by identity: the core must play into the layout's own view and that view's
        // surface texture.
        assertSame(view.view(R.id.play_view), core.playView)
        assertSame(view.view(R.id.play_view).surfaceTexture, core.ezMediaPlayer!!.getDisplayEx())
        // Exactly these two statuses, in this order, have been heard once playing has begun.
        assertEquals(listOf("Load", "Doing"), statuses.statuses)

        // The test never creates the view folder itself, so capture must produce the file there on
        // its own.
        val path = File(RuntimeEnvironment.getApplication().filesDir, "view/snapshot.jpg").path
        val captured = Outcome<String, PlayerException>()
        view.capture(path, captured)
        // capture answers through the Outcome asynchronously. The test waits for done, then
        // expects the path back as the result and a non-empty file.
        assertTrue(waitFor { captured.done })
        assertEquals(path, captured.result)
        assertTrue(File(path).length() > 0)

        view.stop()
        statuses.await("Stop", count = 3)
    }

    @Test
    fun aNewSourceOrAMovedControllerReplacesAndReleasesTheOldOne() {
        val view = videoViewOnScreen()
        // a context set before any source is kept and handed to each controller the view takes
        val context = LivePlayContext(1, "trace-1")
        // Set before any source, so the controller that setSource creates must already carry it.
        view.streamContext = context
        view.setSource(LivePlaySource(device, device.cameras[0]))
        val first = view.controller!!
        assertSame(context, first.streamContext)
        view.setSource(LivePlaySource(device, device.cameras[0]))
        // Setting a second source leaves the first controller in Release status.
        assertEquals(StreamStatus.Release, first.status)

        // a controller taken from another view replaces (and releases) this view's own, and gets
        // this view's play view and context
        val other = videoViewOnScreen()
        other.setSource(LivePlaySource(device, device.cameras[0]))
        val own = view.controller!!
        // Removing the controller leaves the other view invalid; the controller is handed to this
        // view below.
        val moved = other.removeController()!!
        assertFalse(other.isValid)
        view.setController(moved)
        assertEquals(StreamStatus.Release, own.status)
        assertSame(moved, view.controller)
        // After the move, the controller's core plays into this view's play_view rather than the
        // other view's.
        assertSame(view.view(R.id.play_view), view.controller!!.getCore().playView)
        assertSame(context, moved.streamContext)

        // the view itself can move to another screen
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Robolectric builds and sets up a second Activity for the view to move to.
        view.setContext(screen)
        assertSame(screen, view.context)

        // only the library's own controllers fit
        val foreign = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IPlayController::class.java)) { _, _, _ -> null } as IPlayController
        try {
            view.setController(foreign)
            // Reached only if setController took the proxy without throwing.
            throw AssertionError("a controller that is not the library's own was taken")
        } catch (expected: ClassCastException) {
        }
    }

    @Test
    fun removingAControllerThatIsStillLoadingStopsItFirst() {
        // no surface on the play view: the start waits for one (up to 2 s), so it is still loading
        val view = videoViewOnScreen()
        view.setSource(LivePlaySource(device, device.cameras[0]))
        view.start()
        assertTrue(waitFor { view.status is StreamStatus.Load })
        // Removing a controller that is still loading hands it back already in Stop.
        val controller = view.removeController()!!
        assertTrue(controller.status is StreamStatus.Stop)
        assertFalse(view.isValid)
        // Compared by class, so any Stop value passes whatever it carries.
        assertEquals(StreamStatus.Stop::class, view.status::class)
        // Once removed, the controller no longer belongs to any view, so the test releases it
        // itself.
        controller.release()
    }

    @Test
    fun playInfoShowsOverTheVideoOnlyInDebug() {
        // Under the default config the info view exists but is GONE.
        assertEquals(View.GONE, videoViewOnScreen().findViewById<TextView>(R.id.play_info)!!.visibility)

        // Set before the view is built, since the test checks visibility straight after building
        // it.
        GlobalHolder.configParam = ExampleConfigParam(debug = true)
        val view = videoViewOnScreen()
        val info = view.findViewById<TextView>(R.id.play_info)!!
        assertEquals(View.VISIBLE, info.visibility)
        playingLive(view = view)
        assertEquals(view.controller!!.getPlayInfo(), info.text.toString())
        // The sub stream's size, 640x360, must appear in the play info.
        assertTrue(info.text.contains("w:640 h:360"))

        // drawn after the video (later child of the view), inside the video's area
        val video = view.view(R.id.play_view)
        // The index compare uses play_view's parent because that parent, not play_view, is the
        // view's child. A higher index is drawn later, on top.
        assertTrue(view.indexOfChild(info) > view.indexOfChild(video.parent as View))
        val videoArea = IntArray(2).also { video.getLocationOnScreen(it) }
        val infoArea = IntArray(2).also { info.getLocationOnScreen(it) }
        assertTrue(info.width > 0 && info.height > 0)
        // Both positions come from getLocationOnScreen, so the info's box must lie within the
        // video's box on both axes.
        assertTrue(infoArea[0] >= videoArea[0] && infoArea[0] + info.width <= videoArea[0] + video.width)
        assertTrue(infoArea[1] >= videoArea[1] && infoArea[1] + info.height <= videoArea[1] + video.height)
        assertNotNull(info.background)
    }
}
