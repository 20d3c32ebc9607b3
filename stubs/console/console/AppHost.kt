// The host console's stand-in device: runs the app under Robolectric as Android would (launcher
// activity first, then each activity and service it starts) and plays the Dart side on the Flutter
// stand-in's messenger. The console and the tests drive the app through it.
package console

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import com.nenya.wuyimanhua.MainActivity
import com.nenya.wuyimanhua.RotationBallService
import messaging.MethodCall
import messaging.MethodChannel
import messaging.MethodResult
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration

class AppHost {
    /** One answer of the app: a value, an error or not implemented. */
    class Answer(val kind: String, val value: Any? = null, val code: String? = null, val message: String? = null) {
        override fun toString() = when (kind) {
            "success" -> "success: $value"
            "error" -> "error: $code $message"
            else -> kind
        }
    }

    val app: Application = RuntimeEnvironment.getApplication()
    val activities = mutableListOf<Activity>()
    /** Intents of activities outside the app that it started (settings screens). */
    val startedElsewhere = mutableListOf<Intent>()
    /** Answers that came after call() had stopped waiting for them. */
    val lateAnswers = mutableListOf<String>()
    /** Calls that the app made to Dart. */
    val dartCalls = mutableListOf<MethodCall>()
    var main: MainActivity? = null
    private var service: ServiceController<RotationBallService>? = null
    val ball: RotationBallService? get() = service?.get()

    /** Starts the app from its launcher activity and lets it run until it is idle. */
    fun launch() {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val launcher = app.packageManager.queryIntentActivities(intent, 0).first().activityInfo.name
        intent.setClassName(app, launcher)
        start(intent)
        settle()
    }

    private fun start(intent: Intent) {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // Earlier activities stay resumed here. Android would pause the one below a new activity.
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        activities += activity
        if (activity is MainActivity) {
            main = activity
            MethodChannel(activity.messenger.peer, MainActivity.ROUTER_CHANNELS[4])
                .setMethodCallHandler { call, result -> dartCalls += call; result.success(null) }
        }
    }

    /** Runs what is due on the main thread and hands on what the app started, until nothing is left. */
    fun settle() {
        val looper = shadowOf(Looper.getMainLooper())
        do {
            looper.idleFor(Duration.ofMillis(20))
            var started = false
            while (true) {
                val intent = shadowOf(app).nextStartedActivity ?: break
                started = true
                if (intent.component?.packageName == app.packageName) start(intent) else startedElsewhere += intent
            }
            while (true) {
                val intent = shadowOf(app).nextStartedService ?: break
                started = true
                val controller = service ?: Robolectric.buildService(RotationBallService::class.java, intent).create()
                service = controller
                // Every start passes flags 0 and start id 1. Android gives each start a new,
                // rising id.
                controller.withIntent(intent).startCommand(0, 1)
            }
            if (ball != null && shadowOf(ball).isStoppedBySelf) {
                service!!.destroy()
                service = null
            }
        } while (started)
    }

    /** Sends a call from Dart and waits up to two seconds for its answer (work may run on other threads). */
    fun call(channel: String, method: String, arguments: Any? = null): Answer? {
        var answer: Answer? = null
        var waiting = true
        fun answered(it: Answer) = if (waiting) answer = it else lateAnswers += "$channel $method: $it"
        MethodChannel(main!!.messenger.peer, channel).invokeMethod(method, arguments, object : MethodResult {
            override fun success(result: Any?) = answered(Answer("success", result))
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) =
                answered(Answer("error", code = errorCode, message = errorMessage))
            override fun notImplemented() = answered(Answer("not implemented"))
        })
        val end = System.currentTimeMillis() + 2000
        do {
            settle()
            if (answer == null) Thread.sleep(5)
        } while (answer == null && System.currentTimeMillis() < end)
        waiting = false
        return answer
    }

    /** Lets ms of the app's time pass. */
    fun passTime(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        settle()
    }

    fun tapBall() {
        ball!!.labelView!!.performClick()
        settle()
    }

    /** Taps entry n of the ball's open menu; the last entry closes it. */
    fun tapMenu(n: Int) {
        val menu = windows().last() as android.view.ViewGroup
        menu.getChildAt(n).performClick()
        settle()
    }

    /** The views that windows show, activities' and overlays' alike, the newest last. */
    fun windows(): List<View> = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views

    /** Presses a key on the current activity; true when the app consumed it. */
    fun pressKey(keyCode: Int): Boolean {
        // Sends only key-down. A real press on Android also sends key-up.
        val consumed = activities.last().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        settle()
        return consumed
    }

    fun grant(vararg permissions: String) = shadowOf(app).grantPermissions(*permissions)

    /** A location fix from provider; cached only, or also delivered to the app's listeners. */
    fun fix(provider: String, lat: Double, lng: Double, ageMs: Long, deliver: Boolean) {
        val manager = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        val location = Location(provider).apply {
            latitude = lat
            longitude = lng
            time = System.currentTimeMillis() - ageMs
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        if (deliver) manager.simulateLocation(location) else manager.setLastKnownLocation(provider, location)
        settle()
    }

    fun enableProvider(provider: String, enabled: Boolean) =
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(provider, enabled)

    /** What the geocoder answers from now on. */
    fun address(country: String, province: String, city: String, district: String, line: String) {
        val geocoder = org.robolectric.util.ReflectionHelpers.getField<android.location.Geocoder>(main, "geocoder")
        shadowOf(geocoder).setFromLocation(listOf(android.location.Address(java.util.Locale.CHINA).apply {
            countryName = country
            adminArea = province
            locality = city
            subLocality = district
            setAddressLine(0, line)
        }))
    }

    fun visible(view: View?) = view?.parent != null
}
