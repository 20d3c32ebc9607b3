/*
 * Robolectric tests of app start-up and of the method channels that MainActivity answers. They are
 * driven through AppHost, which launches the app, plays the Dart side and returns each answer as
 * text such as "error: CODE message". JUnit builds a new test instance for each test, so each test
 * gets its own launched host. The main and splash getters read that host again on each use.
 */
package com.nenya.wuyimanhua

import android.view.KeyEvent
import console.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val host = AppHost().apply { launch() }
    private val main get() = host.main!!
    /**
     * The first activity the host started is the launcher, which the first test checks is
     * SplashActivity.
     */
    private val splash get() = host.activities.first() as SplashActivity

    @Test
    fun launcherOpensMainActivityAndEveryChannelReachesItsHandler() {
        // The launcher starts MainActivity, which settle() in launch() builds and appends, so the
        // list holds exactly these two activities in this order.
        assertEquals(listOf(SplashActivity::class.java, MainActivity::class.java), host.activities.map { it.javaClass })
        val channels = MainActivity.ROUTER_CHANNELS
        // Answer has no equals, so each key stays distinct even where two answers print the same
        // text. channels[5] is left out because its value is checked only by type below.
        val answers = mapOf(
            host.call(channels[0], "processAudio", emptyMap<String, Any>()) to "error: INVALID_ARGUMENTS Path is null",
            host.call(channels[1], "complete") to "success: null",
            host.call(channels[2], "setIntercept", false) to "success: null",
            host.call(channels[3], "resetOrientation") to "success: true",
            host.call(channels[4], "hide") to "success: true",
            host.call(channels[6], "getLocation") to "error: PERMISSION_DENIED Location permission not granted",
            host.call(channels[7], "scanFile", 3) to "error: INVALID_PATH Path is null",
            host.call(MainActivity.CACHE_CHANNEL, "sizeBytes") to "success: 0",
            host.call(MainActivity.SPLASH_CHANNEL, "close") to "success: null")
        // A call that timed out gives null, and null.toString() is "null", so that mismatch shows
        // in the failure message.
        answers.forEach { (answer, expected) -> assertEquals(expected, answer.toString()) }
        assertTrue(host.call(channels[5], "checkPermissions")!!.value is Map<*, *>)
    }

    @Test
    fun splashCloseRemovesOverlayAndSplashActivity() {
        assertTrue(host.visible(main.splashView))
        assertFalse(splash.isFinishing)
        assertEquals("success: null", host.call(MainActivity.SPLASH_CHANNEL, "close").toString())
        // close drops the overlay reference and finishes SplashActivity but leaves MainActivity
        // running, unlike leave below.
        assertNull(main.splashView)
        assertTrue(splash.isFinishing)
        assertFalse(main.isFinishing)
    }

    @Test
    fun splashLeaveAlsoFinishesTheTask() {
        // The overlay is kept before leave so that its removal can still be checked afterwards.
        val overlay = main.splashView
        assertEquals("success: null", host.call(MainActivity.SPLASH_CHANNEL, "leave").toString())
        assertFalse(host.visible(overlay))
        assertTrue(splash.isFinishing)
        assertTrue(main.isFinishing)
        assertFalse(main.splashActive)
    }

    @Test
    fun backKeepsTheAppUntilCompleteThenCloses() {
        // Until complete is called on channel 1, back does not finish MainActivity.
        main.onBackPressed()
        assertFalse(main.isFinishing)
        host.call(MainActivity.ROUTER_CHANNELS[1], "complete")
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun hideAndExitCloseTheApp() {
        assertEquals("success: true", host.call(MainActivity.ROUTER_CHANNELS[1], "hide").toString())
        assertTrue(main.isFinishing)
        assertEquals("success: true", host.call(MainActivity.ROUTER_CHANNELS[1], "exit").toString())
        // Methods that the handler does not know fall through to notImplemented.
        assertEquals("not implemented", host.call(MainActivity.ROUTER_CHANNELS[1], "other").toString())
    }

    @Test
    fun volumeKeysAreConsumedOnlyWhileIntercepting() {
        val volume = MainActivity.ROUTER_CHANNELS[2]
        host.call(volume, "setIntercept", true)
        // pressKey dispatches to the last started activity, which is MainActivity here; true means
        // the activity consumed the key.
        assertTrue(host.pressKey(KeyEvent.KEYCODE_VOLUME_UP))
        assertTrue(host.pressKey(KeyEvent.KEYCODE_VOLUME_DOWN))
        host.call(volume, "setIntercept", false)
        assertFalse(host.pressKey(KeyEvent.KEYCODE_VOLUME_UP))
        // setIntercept takes a bare Boolean; a map argument is answered with an error.
        assertEquals("error", host.call(volume, "setIntercept", mapOf("on" to true))!!.kind)
    }
}
