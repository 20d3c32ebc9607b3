// The host console: starts the app under Robolectric from its launcher activity and plays the
// Dart side. Each input line is one command (see README); each answer and each call that the app
// makes to Dart is printed.
package console

import android.Manifest
import android.content.pm.ActivityInfo
import android.view.KeyEvent
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class HostConsole {
    private fun plain(value: Any?): Any? = when (value) {
        is JSONObject -> value.keys().asSequence().associateWith { plain(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { plain(value.get(it)) }
        JSONObject.NULL -> null
        else -> value
    }

    @Test
    fun session() {
        val host = AppHost()
        host.launch()
        println("started ${host.activities.map { it.javaClass.simpleName }}")
        var printed = 0
        val input = System.`in`.bufferedReader()
        while (true) {
            print("> ")
            System.out.flush()
            val line = input.readLine()?.trim() ?: break
            if (line.isEmpty() || line.startsWith("#")) continue
            val words = line.split(Regex("\\s+"), limit = 3)
            try {
                when (words[0]) {
                    "quit" -> break
                    "tap" -> host.tapBall()
                    "menu" -> host.tapMenu(words[1].toInt())
                    "key" -> println(if (host.pressKey(if (words[1] == "up") KeyEvent.KEYCODE_VOLUME_UP else KeyEvent.KEYCODE_VOLUME_DOWN)) "consumed" else "passed to the system")
                    "wait" -> host.passTime(words[1].toLong())
                    "fix" -> { val (lat, lng) = words[2].split(" ").map { it.toDouble() }; host.fix(words[1], lat, lng, 0, deliver = true) }
                    "cached" -> { val (lat, lng, minutes) = words[2].split(" ").map { it.toDouble() }; host.fix(words[1], lat, lng, (minutes * 60_000).toLong(), deliver = false) }
                    "provider" -> host.enableProvider(words[1], words[2] == "on")
                    "address" -> { val parts = line.removePrefix("address").split(",").map { it.trim() }; host.address(parts[0], parts[1], parts[2], parts[3], parts[4]) }
                    "grant" -> when (words[1]) {
                        "overlay" -> ShadowSettings.setCanDrawOverlays(true)
                        "location" -> host.grant(Manifest.permission.ACCESS_FINE_LOCATION)
                        else -> println("unknown permission ${words[1]}")
                    }
                    "state" -> println("orientation ${host.main?.requestedOrientation} (${ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED} unspecified), " +
                        "ball ${host.ball?.labelView?.text ?: "hidden"}, splash ${if (host.visible(host.main?.splashView)) "shown" else "gone"}, " +
                        "main ${if (host.main?.isFinishing == true) "finishing" else "running"}")
                    else -> {
                        val arguments = if (words.size > 2) plain(JSONTokener(words[2]).nextValue()) else null
                        println(host.call(words[0], words[1], arguments) ?: "no answer yet")
                    }
                }
            } catch (e: Exception) {
                println("failed: $e")
            }
            host.startedElsewhere.drop(printed).forEach { println("started activity ${it.action}") }
            printed = host.startedElsewhere.size
            host.lateAnswers.forEach { println("answer to $it") }
            host.lateAnswers.clear()
            host.dartCalls.forEach { println("app -> Dart: ${it.method} ${it.arguments}") }
            host.dartCalls.clear()
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(HostConsole::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
