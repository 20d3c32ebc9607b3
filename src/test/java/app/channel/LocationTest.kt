/*
 * Robolectric tests of getLocation on the location channel, run through a host helper that
 * launches the app with fine location granted. They check an immediate answer from a recent cached
 * fix, and a single answer from a live fix with no later timeout reply. They also check a timeout
 * reply that falls back to an older cached fix or an error map, and immediate answers when there
 * is no provider or no permission.
 */
package app.channel

import android.Manifest
import android.location.LocationManager
import com.nenya.wuyimanhua.MainActivity
import console.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationTest {
    private val host = AppHost().apply { launch(); grant(Manifest.permission.ACCESS_FINE_LOCATION) }
    private val location = MainActivity.ROUTER_CHANNELS[6]
    /**
     * One minute in milliseconds, used for fix ages.
     */
    private val minutes = 60_000L

    @Test
    fun freshCachedFixAnswersItsAddressAtOnce() {
        host.address("中国", "福建", "福州", "鼓楼", "五一路1号")
        // A five-minute-old fix gets an immediate answer: the geocoded address plus its
        // coordinates as strings.
        host.fix(LocationManager.GPS_PROVIDER, 26.08, 119.3, 5 * minutes, deliver = false)
        val expected = mapOf("country" to "中国", "province" to "福建", "city" to "福州", "district" to "鼓楼",
            "address" to "五一路1号", "lat" to "26.08", "lng" to "119.3")
        assertEquals(expected, host.call(location, "getLocation")!!.value)
    }

    @Test
    fun fixFromTheEnabledProviderAnswersOnceAndTheTimeoutStaysQuiet() {
        host.enableProvider(LocationManager.NETWORK_PROVIDER, false)
        // With the network provider off and no cached fix, the call gives no immediate answer.
        assertNull(host.call(location, "getLocation"))
        host.fix(LocationManager.GPS_PROVIDER, 1.5, 2.5, 0, deliver = true)
        // 9000 ms is past the 8000 ms after which the timeout answers in the next test, so a
        // second answer would show up here.
        host.passTime(9000)
        assertEquals(listOf("$location getLocation: success: {lng=2.5, lat=1.5}"), host.lateAnswers)
    }

    @Test
    fun timeoutAnswersTheOlderCachedFixOrTimeout() {
        assertNull(host.call(location, "getLocation"))
        host.passTime(8000)
        assertEquals(listOf("$location getLocation: success: {error=timeout}"), host.lateAnswers)
        host.lateAnswers.clear()
        // A 45-minute-old fix isn't answered at once, but the timeout reply carries its
        // coordinates.
        host.fix(LocationManager.NETWORK_PROVIDER, 3.0, 4.0, 45 * minutes, deliver = false)
        assertNull(host.call(location, "getLocation"))
        host.passTime(8000)
        assertEquals(listOf("$location getLocation: success: {lng=4.0, lat=3.0}"), host.lateAnswers)
    }

    @Test
    fun noProviderOrNoPermissionIsAnsweredAtOnce() {
        host.enableProvider(LocationManager.NETWORK_PROVIDER, false)
        host.enableProvider(LocationManager.GPS_PROVIDER, false)
        assertEquals("success: {error=no_provider}", host.call(location, "getLocation").toString())
        shadowOf(host.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Denying the permission turns the next call into a PERMISSION_DENIED error.
        assertTrue(host.call(location, "getLocation").toString().startsWith("error: PERMISSION_DENIED"))
    }
}
