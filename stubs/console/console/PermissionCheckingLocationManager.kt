// Part of the host console's stand-in device: Android refuses location to an app without the
// location permission, which Robolectric's location manager does not check.
package console

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLocationManager

@Implements(LocationManager::class)
class PermissionCheckingLocationManager : ShadowLocationManager() {
    /**
     * Throws as Android does without either location permission. Robolectric's shadow never
     * checks.
     */
    private fun enforce() {
        val app = RuntimeEnvironment.getApplication()
        if (app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            app.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) throw SecurityException("no location permission")
    }

    @Implementation
    override fun getLastKnownLocation(provider: String): Location? {
        enforce()
        return super.getLastKnownLocation(provider)
    }

    @Implementation
    override fun requestLocationUpdates(provider: String, minTime: Long, minDistance: Float, listener: LocationListener) {
        enforce()
        super.requestLocationUpdates(provider, minTime, minDistance, listener)
    }
}
