/*
 * Runs one of five jobs on whatever thread executes it, chosen by kind and fed from the untyped
 * slots a1 to a5, which each branch casts to the types it expects. Kind 0 processes audio and
 * posts the outcome to the activity's UI thread. Kind 1 is the location timeout that
 * MethodCallRouter schedules. Kind 2 releases an audio track and signals waiters. The remaining
 * branches forward WebView login and HTTP auth callbacks over a message channel, and the two
 * secondary constructors place their arguments in the slots those branches read.
 */
package app.channel

import android.location.Location
import android.location.LocationManager
import android.media.AudioTrack
import android.os.Handler
import android.webkit.HttpAuthHandler
import android.webkit.WebView
import androidx.media3.common.util.ConditionVariable
import androidx.media3.exoplayer.audio.AudioSink
import app.iter.KindPredicate
import audio.AudioProcessor
import com.nenya.wuyimanhua.MainActivity
import errors.Log
import messages.BasicMessageChannel
import messaging.BinaryMessenger
import messaging.MethodCall
import messaging.MethodResult
import replies.ReplyAdapter
import results.ResultPost
import webview.InstanceManager
import webview.ReplyCallback
import webview.WebViewRef

class BackgroundTask(
    private val a1: Any?,
    private val a2: Any?,
    private val a3: Any?,
    private val a4: Any?,
    private val a5: Any?,
    private val kind: Int
) : Runnable {

    /**
     * Puts host in a1, realm in a2, ref in a3, webView in a4 and the handler in a5, with kind 4,
     * matching the casts in the last branch.
     */
    constructor(ref: WebViewRef, webView: WebView, handler: HttpAuthHandler, host: String, realm: String) :
        this(host, realm, ref, webView, handler, 4)

    /**
     * Puts realm in a1, the nullable account in a2, ref in a3, webView in a4 and args in a5, with
     * kind 3. Only a2 is cast as nullable in that branch.
     */
    constructor(ref: WebViewRef, webView: WebView, realm: String, account: String?, args: String) :
        this(realm, account, ref, webView, args, 3)

    override fun run() {
        if (kind == 0) {
            // 处理音频
            val path1 = a1 as String
            val path2 = a2 as String
            val call = a3 as MethodCall
            val owner = a4 as MainActivity
            val result = a5 as MethodResult
            try {
                // If pitch or speed is missing, it defaults to 1.0. The value returned by
                // AudioProcessor.process is handed to the UI thread inside a ResultPost rather
                // than replied to here.
                val pitch = call.argument<Double>("pitch") ?: 1.0
                val speed = call.argument<Double>("speed") ?: 1.0
                val res = AudioProcessor.process(pitch, speed, path1, path2)
                owner.runOnUiThread(ResultPost(1, result, res))
            } catch (e: Exception) {
                // Any exception from reading arguments or processing is caught here, and a
                // ResultRunnable built with 0 is posted to the UI thread in place of the
                // ResultPost.
                owner.runOnUiThread(ResultRunnable(result, 0))
            }
        } else if (kind == 1) {
            // 位置请求超时：返回缓存位置，没有则返回 timeout
            val manager = a1 as LocationManager
            val listener = a2 as LocationUpdateListener
            val result = a5 as MethodResult
            val lastLoc = a3 as Location?
            val activity = a4 as MainActivity
            
            // Updates are removed before the answered check, so the listener stops receiving fixes
            // whichever way this ends. If the listener has already answered, this timeout leaves
            // the result alone.
            manager.removeUpdates(listener)
            if (listener.answered) return
            // MethodCallRouter only schedules this timeout when its cached fix was null or older
            // than 30 minutes. A stale position is still reverse-geocoded and returned with lat
            // and lng added as strings, which is preferred over the timeout error.
            if (lastLoc != null) {
                val address = activity.reverseGeocode(lastLoc.latitude, lastLoc.longitude)
                address["lat"] = lastLoc.latitude.toString()
                address["lng"] = lastLoc.longitude.toString()
                result.success(address)
            } else {
                result.success(mapOf("error" to "timeout"))
            }
        } else if (kind == 2) {
            val track = a1 as AudioTrack
            val listener = a2 as AudioSink.Listener
            val handler = a3 as Handler
            val config = a4 as AudioSink.AudioTrackConfig
            val condition = a5 as ConditionVariable
            // What DefaultAudioSink's release thread does once a track is let go.
            track.flush()
            track.release()
            handler.post { listener.onAudioTrackReleased(config) }
            condition.open()
        } else if (kind == 3) {
            // 将 WebViewClient 的 onReceivedLoginRequest 回调发送到 Flutter
            val callback = KindPredicate(3)
            val ref = a3 as WebViewRef
            val holder = ref.ref
            val webView = a4 as WebView
            val t1 = a1 as String
            val t2 = a2 as String?
            val t3 = a5 as String
            val proxy = holder.proxy
            
            // A message is sent only for instances the instance manager still holds; otherwise an
            // error is logged and nothing is sent. The message list is ref, webView, realm,
            // account, args, and the reply goes to a ReplyAdapter built with the KindPredicate and
            // 26.
            if ((proxy.instanceManager as InstanceManager).containsInstance(ref)) {
                val codec = proxy.codec
                val messenger = proxy.messenger as BinaryMessenger
                val channel = BasicMessageChannel(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedLoginRequest", codec, null)
                val args = listOf(ref, webView, t1, t2, t3)
                channel.send(args, ReplyAdapter(callback, 26))
            } else {
                Log.error("missing-instance-error", "Callback to `WebViewClient.onReceivedLoginRequest` failed because native instance was not in the instance manager.", "")
            }
        } else {
            // 将 WebViewClient 的 onReceivedHttpAuthRequest 回调发送到 Flutter
            val callback = KindPredicate(3)
            val ref = a3 as WebViewRef
            val holder = ref.ref
            val webView = a4 as WebView
            val handler = a5 as HttpAuthHandler
            val t1 = a1 as String
            val t2 = a2 as String
            val proxy = holder.proxy
            
            // This branch handles every kind that is not 0 to 3. It uses the same guard as the
            // login branch, sends ref, webView, handler, host and realm in that order, and wraps
            // the reply in a ReplyCallback built with 3.
            if ((proxy.instanceManager as InstanceManager).containsInstance(ref)) {
                val codec = proxy.codec
                val messenger = proxy.messenger as BinaryMessenger
                val channel = BasicMessageChannel(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpAuthRequest", codec, null)
                val args = listOf(ref, webView, handler, t1, t2)
                channel.send(args, ReplyCallback(callback, 3))
            } else {
                Log.error("missing-instance-error", "Callback to `WebViewClient.onReceivedHttpAuthRequest` failed because native instance was not in the instance manager.", "")
            }
        }
    }
}
