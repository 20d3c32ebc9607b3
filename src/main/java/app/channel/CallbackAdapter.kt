/*
 * Lets one object serve as several library callback types, with kind and the payload slots p1 and
 * p2 deciding what each callback does. Analytics events call one AnalyticsListener method, with p1
 * as the event time and p2 as the payload. The iteration-finished event, accept and create reach
 * private lambda bodies in media3 and androidx.window through callHidden and pass p1 and p2 as
 * their inputs. Method calls start an IdStatsTask thread.
 */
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
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.window.extensions.core.util.function.Consumer
import com.nenya.wuyimanhua.MainActivity
import messaging.MethodCall
import messaging.MethodCallHandler
import messaging.MethodResult
import tasks.IdStatsTask

/**
 * One adapter implementing several callback interfaces; [kind] selects
 * which call a callback makes.
 */
class CallbackAdapter(private val kind: Int, private val p1: Any?, private val p2: Any?) :
    MethodCallHandler, ListenerSet.Event<Any?>, ListenerSet.IterationFinishedEvent<Any?>, Consumer<Any?> {
    /** media3 and androidx.window keep these callbacks' bodies private to their packages. */
    private fun callHidden(owner: Class<*>, name: String, receiver: Any?, vararg args: Any?): Any? =
        owner.declaredMethods.first { it.name == name }.also { it.isAccessible = true }.invoke(receiver, *args)

    /**
     * callHidden matches by name only and takes the first declared method with that name, so a
     * missing name throws NoSuchElementException, and arguments that do not fit its parameters
     * make invoke throw. The receiver here is null, so the target must be static, and p0 must be a
     * List.
     */
    override fun accept(p0: Any?) {
        // Both types are internal to androidx.window, so the method's own parameter types check them.
        callHidden(Class.forName("androidx.window.embedding.EmbeddingCompat"), "setEmbeddingCallback\$lambda\$0", null, p1, p2, p0 as List<*>)
    }
    /**
     * The hidden lambda's return value is cast to List<Nothing> without a check, so callers cannot
     * read its elements as a concrete type without casting again.
     */
    @Suppress("UNCHECKED_CAST")
    fun create(groupIndex: Int, group: TrackGroup, formatSupport: IntArray): List<Nothing> {
        // kind 12 builds video track infos with an IntArray in p2; any other kind text track infos
        // with a String in p2.
        return when (kind) {
            12 -> callHidden(DefaultTrackSelector::class.java, "lambda\$selectVideoTrack\$1", null, p1 as DefaultTrackSelector.Parameters, p2 as IntArray, groupIndex, group, formatSupport) as List<Nothing>
            else -> callHidden(DefaultTrackSelector::class.java, "lambda\$selectTextTrack\$3", null, p1 as DefaultTrackSelector.Parameters, p2 as String, groupIndex, group, formatSupport) as List<Nothing>
        }
    }
    /**
     * Each listed kind calls one AnalyticsListener method with p1 cast to EventTime. Kinds 7 and
     * 10 both call onCues, the first with a List<Cue> and the second with a CueGroup. Any kind not
     * listed, including 3 and 12, falls through to onTrackSelectionParametersChanged, so p2 must
     * then be TrackSelectionParameters.
     */
    override fun invoke(p0: Any) {
        val listener = p0 as AnalyticsListener
        when (kind) {
            1 -> listener.onPlaybackParametersChanged(p1 as AnalyticsListener.EventTime, p2 as PlaybackParameters)
            2 -> listener.onAvailableCommandsChanged(p1 as AnalyticsListener.EventTime, p2 as Player.Commands)
            4 -> listener.onAudioAttributesChanged(p1 as AnalyticsListener.EventTime, p2 as AudioAttributes)
            5 -> listener.onMetadata(p1 as AnalyticsListener.EventTime, p2 as Metadata)
            6 -> listener.onTracksChanged(p1 as AnalyticsListener.EventTime, p2 as Tracks)
            7 -> listener.onCues(p1 as AnalyticsListener.EventTime, p2 as List<Cue>)
            8 -> listener.onDeviceInfoChanged(p1 as AnalyticsListener.EventTime, p2 as DeviceInfo)
            9 -> listener.onVideoSizeChanged(p1 as AnalyticsListener.EventTime, p2 as VideoSize)
            10 -> listener.onCues(p1 as AnalyticsListener.EventTime, p2 as CueGroup)
            else -> listener.onTrackSelectionParametersChanged(p1 as AnalyticsListener.EventTime, p2 as TrackSelectionParameters)
        }
    }
    /**
     * kind is ignored here. p1 is the collector, used as the receiver, p2 is the player, and the
     * listener and flags are appended after them.
     */
    override fun invoke(p0: Any, flags: FlagSet) {
        val listener = p0 as AnalyticsListener
        callHidden(DefaultAnalyticsCollector::class.java, "lambda\$setPlayer\$1", p1 as DefaultAnalyticsCollector, p2 as Player, listener, flags)
    }
    /**
     * The casts of p1 and p2 to IdStatsUploader and MainActivity run on the calling thread before
     * the new thread starts, so a wrong type throws here. result is passed to IdStatsTask and gets
     * no reply from this method. kind is not consulted.
     */
    override fun onMethodCall(call: MethodCall, result: MethodResult) {
        when (call.method) {
            "sizeBytes", "clear" -> Thread(
                IdStatsTask(call, p1 as IdStatsUploader, p2 as MainActivity, result)
            ).start()
            else -> result.notImplemented()
        }
    }
}
