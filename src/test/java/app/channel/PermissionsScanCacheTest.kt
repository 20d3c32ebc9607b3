/*
 * Robolectric tests of three router and cache channels through the host helper. The overlay flag
 * follows the shadowed setting among the four reported flags, and opening the overlay settings
 * starts the system screen for this package. scanFile accepts only a string path, and the cache
 * channel sizes and then empties the app's cache folder.
 */
package app.channel

import android.provider.Settings
import com.nenya.wuyimanhua.MainActivity
import console.AppHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSettings
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PermissionsScanCacheTest {
    private val host = AppHost().apply { launch() }
    private val permissions = MainActivity.ROUTER_CHANNELS[5]

    @Test
    fun checkPermissionsReportsTheOverlayGrant() {
        ShadowSettings.setCanDrawOverlays(false)
        // canDrawOverlays is shadowed, so the answer follows what the test sets.
        assertEquals(false, (host.call(permissions, "checkPermissions")!!.value as Map<*, *>)["overlay"])
        ShadowSettings.setCanDrawOverlays(true)
        val flags = host.call(permissions, "checkPermissions")!!.value as Map<*, *>
        assertEquals(setOf("overlay", "accessibility", "usageStats", "batteryIgnored"), flags.keys)
        assertEquals(true, flags["overlay"])
    }

    @Test
    fun openSettingsStartsItsScreen() {
        assertEquals("success: true", host.call(permissions, "openOverlaySettings").toString())
        // single() also requires that exactly one activity was started.
        val intent = host.startedElsewhere.single()
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.action)
        assertEquals("package:com.nenya.wuyimanhua", intent.dataString)
    }

    @Test
    fun scanFileScansAStringPathOnly() {
        val scanner = MainActivity.ROUTER_CHANNELS[7]
        assertEquals("success: null", host.call(scanner, "scanFile", "/sdcard/Pictures/page1.jpg").toString())
        // A non-string argument is refused with INVALID_PATH rather than scanned.
        assertEquals("error: INVALID_PATH Path is null", host.call(scanner, "scanFile", 42).toString())
    }

    @Test
    fun cacheSizeCountsItsFilesAndClearEmptiesIt() {
        val cache = host.app.cacheDir
        File(cache, "a.bin").writeBytes(ByteArray(1000))
        File(cache, "pages").mkdirs()
        File(cache, "pages/b.bin").writeBytes(ByteArray(234))
        // 1000 + 234 bytes: the size includes files in the subfolder.
        assertEquals("success: 1234", host.call(MainActivity.CACHE_CHANNEL, "sizeBytes").toString())
        assertEquals("success: true", host.call(MainActivity.CACHE_CHANNEL, "clear").toString())
        assertEquals("success: 0", host.call(MainActivity.CACHE_CHANNEL, "sizeBytes").toString())
        // clear removes the subfolder too but keeps the cache folder itself.
        assertEquals(0, cache.list()!!.size)
    }
}
