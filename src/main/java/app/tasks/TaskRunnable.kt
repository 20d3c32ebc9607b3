/*
 * Runs one of several small jobs from a single Runnable class: each instance pairs an untyped
 * target with an integer task id, and run() casts the target to the type that id needs before
 * acting on it. The job is chosen anew on every run, so the same instance can be posted again and
 * again. Tasks 1 and 2 post this same instance back onto the target's handler, which turns it into
 * a polling loop for as long as the target keeps the loop going. Task 7 reads and then clears
 * static counters shared through IdentifierStats.
 */
package app.tasks

import android.content.ContentValues
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.media3.common.Player
import app.channel.RotationTask
import app.connection.ConnectionHolder
import app.connection.ConnectionRequest
import app.connection.ConnectionTracker
import app.connection.EventRelay
import app.identifier.IdentifierStats
import app.page.PageView
import app.status.StatusEvent
import app.work.Refreshable
import com.bytedance.msdk.adapter.gdt.base.proto.MediationBaseAdBridge
import com.nenya.wuyimanhua.RotationBallService
import com.ryanheise.just_audio.AudioPlayer

/**
 * The target must have the type its task id expects, otherwise run() throws ClassCastException;
 * building the instance checks nothing.
 */
class TaskRunnable(val target: Any, val taskId: Int) : Runnable {

    // Always builds task 6; the tracker is not kept.
    constructor(tracker: ConnectionTracker, request: ConnectionRequest) : this(request, 6)

    override fun run() {
        // Any id outside 0 to 8 falls to the last branch and calls refresh() on a Refreshable
        // target.
        when (taskId) {
            0 -> {
                val h = target as BidWinHolder
                // The same object is used both as the holder whose ad is notified and as the
                // bridge whose cpm supplies the reported value.
                h.ad.sendWinNotification((h as MediationBaseAdBridge).cpm.toInt())
            }
            1 -> {
                // Tints the ball with the foreground app's icon color, then reschedules itself.
                val s = target as RotationBallService
                if (s.autoColorEnabled) {
                    try {
                        val p = s.foregroundPackageName()
                        if (p != null) {
                            val icon: Drawable = s.packageManager.getApplicationIcon(p)
                            // Masking with 0xFFFFFF drops the alpha byte, so six hex digits always
                            // follow the hash; for example 0xFF3366CC becomes #3366CC.
                            val c = String.format("#%06X",
                                RotationBallService.dominantColor(icon) and 0xFFFFFF)
                            // Comparing the formatted strings means a redraw is posted only when
                            // the color really changes.
                            if (c != s.autoColor) {
                                s.autoColor = c
                                s.handler.post(RotationTask(s, 0))
                            }
                        }
                    } catch (e: Exception) { Log.e("RotationBallService", "updateAutoColor failed", e) }
                }
                // This lies outside the enabled check and the try, so polling goes on while auto
                // color is off and after a failure; the interval is in milliseconds.
                s.handler.postDelayed(this, s.autoColorInterval.toLong())
            }
            2 -> {
                val p = target as AudioPlayer
                p.player?.let { player ->
                    if (player.bufferedPosition != p.reportedBufferedPosition) p.reportBufferedPosition()
                    // Only buffering (every 200 ms) and ready (500 ms while playing, 1000 ms while
                    // paused) reschedule; in any other state, or with no player, the loop stops.
                    when (player.playbackState) {
                        Player.STATE_BUFFERING -> p.handler.postDelayed(this, 200)
                        Player.STATE_READY -> {
                            if (player.playWhenReady) p.handler.postDelayed(this, 500)
                            else p.handler.postDelayed(this, 1000)
                        }
                    }
                }
            }
            3 -> {
                // The cast also smart-casts target, so the next line can call the holder's method
                // directly.
                target as ConnectionHolder
                target.handleConnected()
            }
            4 -> {
                // The target only wraps the connection; its owner is the holder whose client is
                // disconnected.
                val c = (target as TaskHolder).owner as ConnectionHolder
                c.client.disconnect("${c.client::class.java.name} disconnecting because it was signed out.")
            }
            5 -> {
                val r = target as EventRelay
                r.listener.onStatus(StatusEvent(4))
            }
            6 -> { throw NullPointerException() }
            7 -> {
                // Uploads the collected identifier stats once any counter is set, then clears them.
                if ((IdentifierStats.oaidStat1 + IdentifierStats.oaidStat2 + IdentifierStats.oaidStat3 + IdentifierStats.oaidStat4 + (IdentifierStats.vaidStat1 + IdentifierStats.vaidStat2 + IdentifierStats.vaidStat3 + IdentifierStats.vaidStat4) + (IdentifierStats.aaidStat1 + IdentifierStats.aaidStat2 + IdentifierStats.aaidStat3 + IdentifierStats.aaidStat4)) > 0) {
                    val target = target as IdentifierStats
                    val contentValues = ContentValues()
                    // bulkInsert takes an array of rows, so the single row is wrapped in one.
                    val contentValuesArr = arrayOf(contentValues)
                    contentValues.put("oaid", IdentifierStats.formatStats(target, IdentifierStats.oaidStat1, IdentifierStats.oaidStat2, IdentifierStats.oaidStat3, IdentifierStats.oaidStat4))
                    contentValues.put("vaid", IdentifierStats.formatStats(target, IdentifierStats.vaidStat1, IdentifierStats.vaidStat2, IdentifierStats.vaidStat3, IdentifierStats.vaidStat4))
                    contentValues.put("aaid", IdentifierStats.formatStats(target, IdentifierStats.aaidStat1, IdentifierStats.aaidStat2, IdentifierStats.aaidStat3, IdentifierStats.aaidStat4))
                    val holder = IdentifierStats.contextHolder
                    val uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/STATISTICS_vivo")
                    if (uri != null) {
                        try {
                            // The logged number is the row count the provider returns; an
                            // exception is only logged, and the counters are still reset below, so
                            // that batch is dropped.
                            Log.d("VMS_SDK_DB", "insert:" + holder.context.contentResolver.bulkInsert(uri, contentValuesArr))
                        } catch (e: Exception) {
                            Log.e("VMS_SDK_DB", "return insert is error")
                        }
                    }
                    // Clearing the counters after the attempt means each batch of counts is
                    // offered for insert only once.
                    IdentifierStats.aaidStat2 = 0
                    IdentifierStats.aaidStat1 = 0
                    IdentifierStats.vaidStat2 = 0
                    IdentifierStats.vaidStat1 = 0
                    IdentifierStats.oaidStat2 = 0
                    IdentifierStats.oaidStat1 = 0
                    IdentifierStats.aaidStat4 = 0
                    IdentifierStats.aaidStat3 = 0
                    IdentifierStats.vaidStat4 = 0
                    IdentifierStats.vaidStat3 = 0
                    IdentifierStats.oaidStat4 = 0
                    IdentifierStats.oaidStat3 = 0
                }
            }
            8 -> {
                val p = target as PageView
                // The error view is hidden but still keeps its layout space
                // while the page reloads.
                p.errorView.visibility = View.INVISIBLE
                // The reload is done on the owner's web view and not on the page view itself.
                p.owner.webView.reload()
            }
            else -> {
                (target as Refreshable).refresh()
            }
        }
    }
}
