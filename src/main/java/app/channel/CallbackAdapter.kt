package app.channel

import androidx.media3.common.AudioAttributes
import androidx.media3.common.DeviceInfo
import androidx.media3.common.FlagSet
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.CueGroup
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.window.embedding.EmbeddingCompat
import androidx.window.embedding.EmbeddingInterfaceCompat
import androidx.window.extensions.core.util.function.Consumer
import com.nenya.wuyimanhua.MainActivity
import messaging.MethodCall
import messaging.MethodCallHandler
import messaging.MethodResult
import results.ChannelResult
import tasks.IdStatsTask

/**
 * One adapter implementing several callback interfaces; [kind] selects
 * which call a callback makes.
 */
class CallbackAdapter(private val kind: Int, private val p1: Any?, private val p2: Any?) :
    MethodCallHandler, ListenerSet.Event<Any?>, ListenerSet.IterationFinishedEvent<Any?>,
    DefaultTrackSelector.TrackInfo.Factory<Nothing>, Consumer<Any?> {
    /**
     * p0 must be a List; p1 and p2 must be the callback interface and the EmbeddingCompat.
     */
    override fun accept(p0: Any?) {
        EmbeddingCompat.a(p1 as EmbeddingInterfaceCompat.EmbeddingCallbackInterface, p2 as EmbeddingCompat, p0 as List<*>)
    }
    @Suppress("UNCHECKED_CAST")
    override fun create(groupIndex: Int, group: TrackGroup, formatSupport: IntArray): List<Nothing> {
        // kind 12 uses d with an IntArray in p2; any other kind uses b with a String in p2.
        return when (kind) {
            12 -> DefaultTrackSelector.d(p1 as DefaultTrackSelector.Parameters, p2 as IntArray, groupIndex, group, formatSupport) as List<Nothing>
            else -> DefaultTrackSelector.b(p1 as DefaultTrackSelector.Parameters, p2 as String, groupIndex, group, formatSupport) as List<Nothing>
        }
    }
    override fun invoke(p0: Any?) {
        val listener = p0 as AnalyticsListener
        // Each kind needs its own type in p2; unknown kinds fall to TrackSelectionParameters, so a
        // wrong kind fails with ClassCastException.
        when (kind) {
            1 -> DefaultAnalyticsCollector.U(p1 as AnalyticsListener.EventTime, p2 as PlaybackParameters, listener)
            2 -> DefaultAnalyticsCollector.j0(p1 as AnalyticsListener.EventTime, p2 as Player.Commands, listener)
            4 -> DefaultAnalyticsCollector.l0(p1 as AnalyticsListener.EventTime, p2 as AudioAttributes, listener)
            5 -> DefaultAnalyticsCollector.e0(p1 as AnalyticsListener.EventTime, p2 as Metadata, listener)
            6 -> DefaultAnalyticsCollector.h0(p1 as AnalyticsListener.EventTime, p2 as Tracks, listener)
            7 -> DefaultAnalyticsCollector.Y(p1 as AnalyticsListener.EventTime, p2 as List<*>, listener)
            8 -> DefaultAnalyticsCollector.c0(p1 as AnalyticsListener.EventTime, p2 as DeviceInfo, listener)
            9 -> DefaultAnalyticsCollector.f(p1 as AnalyticsListener.EventTime, p2 as VideoSize, listener)
            10 -> DefaultAnalyticsCollector.B(p1 as AnalyticsListener.EventTime, p2 as CueGroup, listener)
            else -> DefaultAnalyticsCollector.r(p1 as AnalyticsListener.EventTime, p2 as TrackSelectionParameters, listener)
        }
    }
    override fun invoke(p0: Any?, flags: FlagSet) {
        val listener = p0 as AnalyticsListener
        DefaultAnalyticsCollector.G(p1 as DefaultAnalyticsCollector, p2 as Player, listener, flags)
    }
    /**
     * Both methods run on a new thread in IdStatsTask, which answers the result; other names get
     * notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodResult) {
        when (call.method) {
            "sizeBytes", "clear" -> Thread(
                IdStatsTask(call, p1 as IdStatsUploader, p2 as MainActivity, result as ChannelResult)
            ).start()
            else -> result.notImplemented()
        }
    }
}
