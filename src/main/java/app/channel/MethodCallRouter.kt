/*
 * Answers channel method calls for eight branches from one class: mode picks the channel and the
 * method name picks the action, and unknown names get notImplemented. Most branches reply straight
 * away on the calling thread. Audio processing moves to a BackgroundTask thread, hide and exit
 * reply from the UI thread, location may leave its reply to a listener or an 8-second timeout
 * task, and media scanning passes its reply to MediaScanListener. Many actions send intents to
 * RotationBallService or open system settings screens.
 */
package app.channel

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.os.Process
import android.provider.Settings
import com.nenya.wuyimanhua.MainActivity
import com.nenya.wuyimanhua.RotationBallService
import messaging.MethodCall
import messaging.MethodCallHandler
import messaging.MethodResult
import java.io.Serializable

/**
 * A single [MethodCallHandler] serving several channels, dispatching by [mode].
 */
class MethodCallRouter(private val activity: MainActivity, val mode: Int) :
    MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodResult) {
        when (mode) {
            0 -> { // audio channel
                if (call.method == "processAudio") {
                    val inputPath = call.argument<String>("inputPath")
                    val outputPath = call.argument<String>("outputPath")
                    if (inputPath != null && outputPath != null) {
                        // The thread runs BackgroundTask kind 0, which posts the reply to the UI
                        // thread, so this branch returns without replying.
                        Thread(BackgroundTask(inputPath, outputPath, call, activity, result, 0)).start()
                    } else {
                        // If either path is missing, no thread is started.
                        result.error("INVALID_ARGUMENTS", "Path is null", null)
                    }
                } else {
                    result.notImplemented()
                }
            }
            1 -> {
                // hide and exit reply true from the UI thread after finishing, while complete
                // clears allowSetDeprecation and replies null at once.
                when (call.method) {
                    "hide" -> activity.runOnUiThread { activity.finishAndRemoveTask(); result.success(true) }
                    "exit" -> activity.runOnUiThread { activity.finishAffinity(); result.success(true) }
                    "complete" -> { activity.allowSetDeprecation = false; result.success(null) }
                    else -> result.notImplemented()
                }
            }
            2 -> {
                if (call.method == "setIntercept") {
                    // arguments must be a bare Boolean. Any other type throws ClassCastException
                    // before a reply is sent.
                    activity.allowSetVolumeKeys = call.arguments as Boolean
                    result.success(null)
                } else {
                    result.notImplemented()
                }
            }
            3 -> { // orientationChannel
                when (call.method) {
                    "setOrientation" -> {
                        // A missing orientation becomes -1. The same value is applied to the
                        // activity and sent to RotationBallService in an UPDATE intent.
                        val orientation = call.argument<Int>("orientation") ?: -1
                        activity.requestedOrientation = orientation
                        val intent = Intent(activity, RotationBallService::class.java)
                        intent.action = "UPDATE"
                        intent.putExtra("orientation", orientation)
                        activity.startService(intent)
                        result.success(true)
                    }
                    "resetOrientation" -> {
                        // Only the activity is reset here; RotationBallService gets no intent.
                        activity.requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                        result.success(true)
                    }
                    else -> result.notImplemented()
                }
            }
            4 -> { // rotation ball channel
                // One intent is built per call, and each method sets its own action.
                val intent = Intent(activity, RotationBallService::class.java)
                when (call.method) {
                    "show" -> {
                        intent.action = "SHOW"
                        // Numbers arrive as Double and are sent as Float extras. Missing values
                        // fall back to 76, 185, 7, "#3F51B5" and false. orientation is added only
                        // when the call carries it.
                        intent.putExtra("size", (call.argument<Double>("size") ?: 76.0).toFloat())
                        intent.putExtra("opacity", (call.argument<Double>("opacity") ?: 185.0).toFloat())
                        intent.putExtra("shadow", (call.argument<Double>("shadow") ?: 7.0).toFloat())
                        intent.putExtra("color", call.argument<String>("color") ?: "#3F51B5")
                        intent.putExtra("isAutoColor", call.argument<Boolean>("isAutoColor") ?: false)
                        if (call.hasArgument("orientation")) intent.putExtra("orientation", call.argument<Serializable>("orientation"))
                        activity.startService(intent)
                        result.success(true)
                    }
                    "hide" -> { intent.action = "HIDE"; activity.startService(intent); result.success(true) }
                    "update" -> {
                        intent.action = "UPDATE"
                        // Only keys present in the call are added, so {"opacity": 120.0} yields an
                        // UPDATE intent carrying just opacity 120f. A key that is present with a
                        // null value gets the default for numbers and isAutoColor, but color is
                        // put as null.
                        if (call.hasArgument("size")) intent.putExtra("size", (call.argument<Double>("size") ?: 76.0).toFloat())
                        if (call.hasArgument("opacity")) intent.putExtra("opacity", (call.argument<Double>("opacity") ?: 185.0).toFloat())
                        if (call.hasArgument("shadow")) intent.putExtra("shadow", (call.argument<Double>("shadow") ?: 7.0).toFloat())
                        if (call.hasArgument("color")) intent.putExtra("color", call.argument<String>("color"))
                        if (call.hasArgument("isAutoColor")) intent.putExtra("isAutoColor", call.argument<Boolean>("isAutoColor") ?: false)
                        if (call.hasArgument("orientation")) intent.putExtra("orientation", call.argument<Serializable>("orientation"))
                        activity.startService(intent)
                        result.success(true)
                    }
                    "resetPosition" -> { intent.action = "RESET_POSITION"; activity.startService(intent); result.success(true) }
                    else -> result.notImplemented()
                }
            }
            5 -> { // permissions channel
                when (call.method) {
                    "checkPermissions" -> {
                        // Inside this branch the local mode, the usage-stats app-op result for
                        // this app's uid and package, hides the class field. Only MODE_ALLOWED
                        // counts as granted, and accessibility is always reported false.
                        val appOps = activity.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                        val mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), activity.packageName)
                        val powerManager = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
                        
                        result.success(
                            mapOf(
                                "overlay" to Settings.canDrawOverlays(activity),
                                "accessibility" to false,
                                "usageStats" to (mode == AppOpsManager.MODE_ALLOWED),
                                "batteryIgnored" to powerManager.isIgnoringBatteryOptimizations(activity.packageName)
                            )
                        )
                    }
                    "openOverlaySettings" -> {
                        // The package URI opens this app's own overlay page. Each open method
                        // replies true once the screen is requested, not once permission is
                        // granted.
                        activity.startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${activity.packageName}")))
                        result.success(true)
                    }
                    "openUsageAccessSettings" -> {
                        activity.startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
                        result.success(true)
                    }
                    "openIgnoreBatteryOptimization" -> {
                        activity.startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
                        result.success(true)
                    }
                    "openAccessibilitySettings" -> {
                        activity.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
                        result.success(true)
                    }
                    "openWriteSettings" -> {
                        // Like the overlay screen, this targets this app's page through the
                        // package URI, while the three screens before it open without one.
                        activity.startActivity(Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:${activity.packageName}")))
                        result.success(true)
                    }
                    else -> result.notImplemented()
                }
            }
            6 -> { // location channel
                if (call.method == "getLocation") {
                    val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                    try {
                        // 1. 尝试获取缓存位置
                        val lastNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                        val lastGps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                        
                        // When both cached fixes exist, the newer one wins: a network fix at time
                        // 1000 and a GPS fix at 2000 gives GPS. When only one exists it is used,
                        // and when neither exists the result is null.
                        var bestLocation = if (lastNetwork != null && lastGps != null) {
                            if (lastNetwork.time > lastGps.time) lastNetwork else lastGps
                        } else lastNetwork ?: lastGps
                        
                        // 如果缓存位置比较新（30分钟内），直接返回
                        if (bestLocation != null && System.currentTimeMillis() - bestLocation.time < 30 * 60 * 1000) {
                            // 30 * 60 * 1000 is 1,800,000 ms, so a fix taken 10 minutes ago is
                            // geocoded and returned without asking for updates.
                            val address = activity.reverseGeocode(bestLocation.latitude, bestLocation.longitude)
                            address["lat"] = bestLocation.latitude.toString()
                            address["lng"] = bestLocation.longitude.toString()
                            result.success(address)
                        } else {
                            // 2. 缓存不可用或过期，请求位置更新
                            val listener = LocationUpdateListener(locationManager, activity, result)

                            // 优先尝试 Network，然后尝试 GPS
                            val provider = when {
                                // Network is preferred over GPS, and only whether a provider is
                                // enabled is checked.
                                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) -> LocationManager.NETWORK_PROVIDER
                                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) -> LocationManager.GPS_PROVIDER
                                else -> null
                            }

                            if (provider != null) {
                                // A minimum time and distance of 0 ask for every fix the provider
                                // delivers. The timeout task runs on the main looper after 8000 ms
                                // and carries bestLocation, which may be stale or null, as its
                                // fallback.
                                locationManager.requestLocationUpdates(provider, 0, 0f, listener)
                                // 设置一个超时，超时后返回旧缓存或 timeout
                                Handler(Looper.getMainLooper()).postDelayed(
                                    BackgroundTask(locationManager, listener, bestLocation, activity, result, 1),
                                    8000
                                )
                            } else {
                                // This is a success reply, not an error. Any stale cached fix is
                                // dropped in this case.
                                result.success(mapOf("error" to "no_provider"))
                            }
                        }
                    } catch (e: SecurityException) {
                        // SecurityException must be caught before the general Exception clause, or
                        // it would be reported as ERROR instead of PERMISSION_DENIED.
                        result.error("PERMISSION_DENIED", "Location permission not granted", null)
                    } catch (e: Exception) {
                        // e.message can be null, so the error message may be null.
                        result.error("ERROR", e.message, null)
                    }
                } else {
                    result.notImplemented()
                }
            }
            else -> { // mediaScanner channel
                // Every mode outside 0 to 6 ends up in this branch.
                if (call.method == "scanFile") {
                    // A non-String argument becomes null through the safe cast and is answered
                    // with INVALID_PATH.
                    val path = call.arguments as? String
                    if (path != null) {
                        // Passing null for MIME types lets the scanner infer the type from the
                        // file extension. The reply is left to MediaScanListener.
                        MediaScannerConnection.scanFile(activity, arrayOf(path), null, MediaScanListener(result))
                    } else {
                        result.error("INVALID_PATH", "Path is null", null)
                    }
                } else {
                    result.notImplemented()
                }
            }
        }
    }
}
