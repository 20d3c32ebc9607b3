package tasks

import android.app.Activity
import android.content.Intent
import com.nenya.wuyimanhua.MainActivity

/**
 * Kind 3, the splash's: opens MainActivity from the activity.
 */
class ActivityTask(private val activity: Activity, private val kind: Int) : Runnable {
    override fun run() {
        // Each run starts a new MainActivity from the given activity.
        activity.startActivity(Intent(activity, MainActivity::class.java))
    }
}
