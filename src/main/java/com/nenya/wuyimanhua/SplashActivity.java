package com.nenya.wuyimanhua;

import android.app.Activity;
import android.os.Bundle;
import android.view.Choreographer;

import java.lang.ref.WeakReference;

import app.channel.SplashFrameCallback;

/**
 * The launcher: shows the splash and, after its first frame, opens MainActivity, which finishes
 * it once Dart closes the splash.
 */
public class SplashActivity extends Activity {
    /**
     * Weak so the static field does not keep a finished splash alive; readers must check get() for
     * null.
     */
    public static WeakReference<SplashActivity> instanceRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        instanceRef = new WeakReference<>(this);
        // Runs after the next frame, so the splash is drawn before MainActivity starts.
        Choreographer.getInstance().postFrameCallback(new SplashFrameCallback(this));
    }
}
