/*
 * Broadcast receiver with two behaviours chosen by mode: mode 0 applies a requested screen
 * orientation to the activity and, for requests from the rotation ball, reports the new
 * orientation through UiRunnable; any other mode finishes the activity, read as a WebViewActivity,
 * when the "close action" broadcast arrives.
 */
package app.channel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import io.flutter.plugins.urllauncher.WebViewActivity;

public final class OrientationReceiver extends BroadcastReceiver {
    public final Activity activity;
    public final int mode;

    public OrientationReceiver(Activity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.mode) {
            case 0:
                {
                    if (intent != null) {
                        // A missing extra yields -1, which is passed to setRequestedOrientation
                        // unchanged.
                        int orientation = intent.getIntExtra("orientation", -1);
                        try {
                            activity.setRequestedOrientation(orientation);
                        } catch (Exception e) {
                            Log.e("MainActivity", "setRequestedOrientation failed", e);
                        }
                        if (intent.getBooleanExtra("fromBall", false)) {
                            // The report goes through the activity's method channel, so it runs on
                            // the UI thread; UiRunnable mode 0 casts the activity to MainActivity.
                            activity.runOnUiThread(new UiRunnable(activity, orientation, 0));
                        }
                    }
                    return;
                }
            default:
                if ("close action".equals(intent.getAction())) {
                    ((WebViewActivity) this.activity).finish();
                }
                return;
        }
    }
}
