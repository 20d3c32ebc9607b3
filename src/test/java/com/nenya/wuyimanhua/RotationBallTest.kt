/*
 * Robolectric tests of the ball that RotationBallService runs, driven through channel 4 of
 * MainActivity's router. AppHost runs the service when the app starts it. It also answers the
 * app's own calls on that channel and records them in dartCalls, which assertDartTold checks after
 * a tap or a menu pick. The tests cover tap cycling, the double-tap menu, orientation set and
 * reset, show and update options, and a colour taken from the foreground app's icon.
 */
package com.nenya.wuyimanhua

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import console.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RotationBallTest {
    private val host = AppHost().apply { launch() }
    private val ballChannel = MainActivity.ROUTER_CHANNELS[4]
    /**
     * Non-null only while the service lives; settle() destroys the service and drops the reference
     * once it stops itself.
     */
    private val ball get() = host.ball!!
    /**
     * The label's background is a GradientDrawable, and the default colour of its colour list is
     * the ball colour.
     */
    private val ballColor get() = (ball.labelView!!.background as GradientDrawable).color!!.defaultColor

    /**
     * Checks the activity's requested orientation, and checks that exactly one call, carrying that
     * orientation, reached Dart since the host was built.
     */
    private fun assertDartTold(orientation: Int) {
        assertEquals(orientation, host.main!!.requestedOrientation)
        assertEquals("onBallOrientationChanged", host.dartCalls.single().method)
        assertEquals(mapOf("orientation" to orientation), host.dartCalls.single().arguments)
    }

    @Test
    fun oneTapCyclesToTheNextOrientation() {
        host.call(ballChannel, "show")
        host.tapBall()
        // Advances the main looper by 400 ms so that any work the tap posted with a delay runs
        // before the check.
        host.passTime(400)
        // orientations pairs a label with an ActivityInfo value; one tap is expected to move from
        // entry 0 to entry 1.
        assertDartTold(RotationBallService.orientations[1].second)
        assertEquals(RotationBallService.orientations[1].first, ball.labelView!!.text)
    }

    @Test
    fun doubleTapOpensTheMenuWhosePickIsApplied() {
        host.call(ballChannel, "show")
        val windows = host.windows().size
        host.tapBall()
        host.tapBall()
        // The second tap adds exactly one window, the menu.
        assertEquals(windows + 1, host.windows().size)
        // Entry 3 of the menu applies reverse landscape, after which the menu's window is removed
        // again.
        host.tapMenu(3)
        host.passTime(400)
        assertDartTold(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
        assertEquals(windows, host.windows().size)
    }

    @Test
    fun setOrientationMovesActivityAndBallAndResetClearsIt() {
        host.call(ballChannel, "show")
        val orientation = MainActivity.ROUTER_CHANNELS[3]
        // The orientation argument is the ActivityInfo constant itself: 0 is
        // SCREEN_ORIENTATION_LANDSCAPE, and the ball's label changes to the landscape text.
        assertEquals("success: true", host.call(orientation, "setOrientation", mapOf("orientation" to 0)).toString())
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.main!!.requestedOrientation)
        assertEquals("横屏", ball.labelView!!.text)
        host.call(orientation, "resetOrientation")
        // resetOrientation hands the choice back to the system with
        // SCREEN_ORIENTATION_UNSPECIFIED.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, host.main!!.requestedOrientation)
    }

    @Test
    fun updateChangesOnlyWhatItCarriesAndHideRemovesTheBall() {
        host.call(ballChannel, "show", mapOf("color" to "#FF0000", "size" to 60.0))
        host.call(ballChannel, "update", mapOf("size" to 40.0))
        // The update carried only size, so the red set by show stays.
        assertEquals(Color.RED, ballColor)
        // Size is given in dp, scaled by density and truncated: at density 1.5, 40 gives 60 px.
        assertEquals((40 * host.app.resources.displayMetrics.density).toInt(), ball.labelView!!.layoutParams.width)
        host.call(ballChannel, "hide")
        // hide makes the service stop itself, after which settle() destroys it and ball reads
        // null.
        assertEquals(null, host.ball)
    }

    @Test
    fun autoColorTakesTheForegroundAppsIconColour() {
        val icon = BitmapDrawable(host.app.resources, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) })
        val other = ApplicationInfo().apply { packageName = "com.example.reader" }
        // Installs a package with a solid green icon and a resume event stamped now, so the ball
        // takes that package as the foreground app.
        shadowOf(host.app.packageManager).installPackage(PackageInfo().apply { packageName = other.packageName; applicationInfo = other })
        shadowOf(host.app.packageManager).setApplicationIcon(other.packageName, icon)
        shadowOf(host.app.getSystemService(UsageStatsManager::class.java))
            .addEvent(other.packageName, System.currentTimeMillis(), UsageEvents.Event.ACTIVITY_RESUMED)
        host.call(ballChannel, "show", mapOf("isAutoColor" to true))
        assertEquals(Color.GREEN, ballColor)
        host.call(ballChannel, "update", mapOf("isAutoColor" to false))
        // With auto colour off and no colour given in show, the ball falls back to #3F51B5.
        assertEquals(Color.parseColor("#3F51B5"), ballColor)
    }

    @Test
    fun dominantColorIsTheMostCommonOpaqueColour() {
        // Pixels 0 to 5 are blue, 6 to 11 transparent and 12 to 15 red. Blue and transparent tie
        // at six, so blue wins only if transparent pixels are skipped, and blue beats red's four.
        val pixels = IntArray(16) { if (it < 6) Color.BLUE else if (it < 12) Color.TRANSPARENT else Color.RED }
        val image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { setPixels(pixels, 0, 4, 0, 0, 4, 4) }
        assertEquals(Color.BLUE, RotationBallService.dominantColor(BitmapDrawable(host.app.resources, image)))
        // Working out the colour makes no call to Dart.
        assertTrue(host.dartCalls.isEmpty())
    }
}
