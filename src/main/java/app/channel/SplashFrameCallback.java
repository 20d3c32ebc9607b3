/*
 * On the next display frame, posts ActivityTask mode 3 for the splash activity to its decor view,
 * so that task runs on the UI thread after the frame callback returns.
 */
package app.channel;

import android.view.Choreographer;

import com.nenya.wuyimanhua.SplashActivity;

import tasks.ActivityTask;

public final class SplashFrameCallback implements Choreographer.FrameCallback {
    public final SplashActivity activity;

    public SplashFrameCallback(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        activity.getWindow().getDecorView().post(new ActivityTask(activity, 3));
    }
}
