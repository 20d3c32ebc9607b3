package tasks

import app.channel.IdStatsUploader
import com.nenya.wuyimanhua.MainActivity
import messaging.MethodCall
import messaging.MethodResult
import results.ResultPost

/**
 * The cache channel's work, run on its own thread: sizeBytes answers the bytes under the app's
 * cache folder, clear empties it; the answer is posted to the UI thread.
 */
class IdStatsTask(
    private val call: MethodCall,
    private val uploader: IdStatsUploader,
    private val activity: MainActivity,
    private val result: MethodResult
) : Runnable {
    override fun run() {
        // sizeBytes answers a Long, the other method a Boolean; the file walk stays off the UI
        // thread.
        val answer: Any = if (call.method == "sizeBytes") uploader.sizeBytes(activity.cacheDir) else uploader.clear(activity.cacheDir)
        // The result is answered back on the UI thread.
        activity.runOnUiThread(ResultPost(1, result, answer))
    }
}
