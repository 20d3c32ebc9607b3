package app.channel

import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import com.nenya.wuyimanhua.MainActivity
import messaging.MethodResult

/**
 * Answers getLocation with the first fix's address and coordinates, then stops the updates.
 */
class LocationUpdateListener(
    private val manager: LocationManager,
    private val activity: MainActivity,
    private val result: MethodResult
) : LocationListener {
    /** Set once the fix has answered, so the timeout in BackgroundTask kind 1 does not answer again. */
    var answered = false

    override fun onLocationChanged(location: Location) {
        // Stops further fixes first, so this listener answers the result at most once.
        manager.removeUpdates(this)
        val address = activity.reverseGeocode(location.latitude, location.longitude)
        // reverseGeocode returns a fresh map, empty when geocoding fails, so lat and lng are
        // always present.
        address["lat"] = location.latitude.toString()
        address["lng"] = location.longitude.toString()
        // Set before answering so the timeout sees it and stays quiet.
        answered = true
        result.success(address)
    }
}
