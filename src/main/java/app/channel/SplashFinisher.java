/*
 * Tears down the splash screen for a method-channel call and then replies: both modes detach the
 * splash view from its parent, drop the activity's reference to it, finish the SplashActivity held
 * in its static reference and clear that reference, then answer success with null. The default
 * mode also marks the splash inactive first and, after replying, finishes MainActivity and removes
 * its task. It edits the view tree, so it must run on the thread that owns those views.
 */
package app.channel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.nenya.wuyimanhua.MainActivity;
import com.nenya.wuyimanhua.SplashActivity;

import java.lang.ref.Reference;

import messaging.MethodResult;

public final class SplashFinisher implements Runnable {
    public final MethodResult callback;
    public final MainActivity activity;
    public final int mode;

    public SplashFinisher(MainActivity mainActivity, MethodResult result, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
        this.callback = result;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                {
                    View splashView = activity.splashView;
                    if (splashView != null) {
                        ViewParent parent = splashView.getParent();
                        ViewGroup group;
                        // Only a ViewGroup parent can remove the child; a view without a parent is
                        // left as is and simply forgotten.
                        if (parent instanceof ViewGroup) {
                            group = (ViewGroup) parent;
                        } else {
                            group = null;
                        }
                        if (group != null) {
                            group.removeView(splashView);
                        }
                    }
                    activity.splashView = null;
                    // The static reference may be null or already cleared, so each step is checked
                    // before finishing.
                    Reference ref = SplashActivity.instanceRef;
                    if (ref != null) {
                        Activity splash = (SplashActivity) ref.get();
                        if (splash != null) {
                            splash.finish();
                        }
                    }
                    SplashActivity.instanceRef = null;
                    callback.success(null);
                    return;
                }
            default:
                {
                    // In this mode splashActive is set false before teardown; mode 0 leaves it
                    // unchanged.
                    activity.splashActive = false;
                    View splashView = activity.splashView;
                    if (splashView != null) {
                        ViewParent parent = splashView.getParent();
                        ViewGroup group;
                        if (parent instanceof ViewGroup) {
                            group = (ViewGroup) parent;
                        } else {
                            group = null;
                        }
                        if (group != null) {
                            group.removeView(splashView);
                        }
                    }
                    activity.splashView = null;
                    Reference ref = SplashActivity.instanceRef;
                    if (ref != null) {
                        Activity splash = (SplashActivity) ref.get();
                        if (splash != null) {
                            splash.finish();
                        }
                    }
                    SplashActivity.instanceRef = null;
                    callback.success(null);
                    // The reply goes out before the task is removed, so the caller is answered
                    // while the activity still exists.
                    activity.finishAndRemoveTask();
                    return;
                }
        }
    }
}
