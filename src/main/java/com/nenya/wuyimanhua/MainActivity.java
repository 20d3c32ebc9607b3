/*
 * Hosts the Flutter engine and wires its method channels. Each of the eight router channels gets a
 * router built with its index, the cache channel gets a callback adapter, and the splash channel
 * hands close and leave to the UI thread. onCreate lays the splash layout over the content while
 * the launcher activity is still alive. It also registers a non-exported receiver for orientation
 * broadcasts, which onDestroy removes. Public flags decide whether volume keys are swallowed and
 * whether back keeps the task running, and reverseGeocode serves the location listener.
 */
package com.nenya.wuyimanhua;

import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.channel.CallbackAdapter;
import app.channel.IdStatsUploader;
import app.channel.MethodCallRouter;
import app.channel.OrientationReceiver;
import app.channel.SplashFinisher;
import io.flutter.embedding.android.FlutterActivity;
import messaging.BinaryMessenger;
import messaging.MethodChannel;

/**
 * The Flutter host: answers the Dart side on its channels, shows the splash overlay until Dart
 * closes it and applies orientations broadcast by the rotation ball.
 */
public class MainActivity extends FlutterActivity {
    /** The router's channels, in the order of its modes; the last is the media scanner's. */
    public static final String[] ROUTER_CHANNELS = {
            "wuyimanhua/audio", "wuyimanhua/app", "wuyimanhua/volume", "wuyimanhua/orientation",
            "wuyimanhua/rotation_ball", "wuyimanhua/permissions", "wuyimanhua/location", "wuyimanhua/media_scanner"};
    /**
     * Channel names kept here so the tests look them up instead of repeating the strings.
     */
    public static final String CACHE_CHANNEL = "wuyimanhua/cache";
    public static final String SPLASH_CHANNEL = "wuyimanhua/splash";

    /** The rotation ball's channel, on which Dart hears onBallOrientationChanged. */
    public MethodChannel methodChannel;
    /** Until Dart's complete, the back key sends the app to the background instead of closing it. */
    public boolean allowSetDeprecation = true;
    /**
     * When set, volume up and down are consumed before the system changes the volume.
     */
    public boolean allowSetVolumeKeys;
    public View splashView;
    public boolean splashActive;
    private OrientationReceiver orientationReceiver;
    /**
     * Created in onCreate; reverseGeocode relies on it being set.
     */
    private Geocoder geocoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        geocoder = new Geocoder(this);
        // The overlay is added only while the launcher activity is still reachable through its
        // weak reference, so a launch without the splash shows none.
        splashActive = SplashActivity.instanceRef != null && SplashActivity.instanceRef.get() != null;
        if (splashActive) {
            splashView = getLayoutInflater().inflate(R.layout.splash, null);
            addContentView(splashView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        orientationReceiver = new OrientationReceiver(this, 0);
        // Not exported, so broadcasts from other apps don't reach the receiver.
        registerReceiver(orientationReceiver, new IntentFilter("com.nenya.wuyimanhua.SET_ORIENTATION"),
                RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(orientationReceiver);
        super.onDestroy();
    }

    @Override
    public void configureChannels(BinaryMessenger messenger) {
        // The array index becomes the router's mode, so reordering the names changes which handler
        // serves which channel; index 4 is the rotation ball's and is kept for calls back into
        // Dart.
        for (int mode = 0; mode < ROUTER_CHANNELS.length; mode++) {
            MethodChannel channel = new MethodChannel(messenger, ROUTER_CHANNELS[mode]);
            channel.setMethodCallHandler(new MethodCallRouter(this, mode));
            if (mode == 4) {
                methodChannel = channel;
            }
        }
        new MethodChannel(messenger, CACHE_CHANNEL)
                .setMethodCallHandler(new CallbackAdapter(0, new IdStatsUploader(), this));
        // Both splash calls touch views, so they move to the UI thread; the finisher gets 0 for
        // close and 1 for leave.
        new MethodChannel(messenger, SPLASH_CHANNEL).setMethodCallHandler((call, result) -> {
            switch (call.method) {
                case "close":
                    runOnUiThread(new SplashFinisher(this, result, 0));
                    break;
                case "leave":
                    runOnUiThread(new SplashFinisher(this, result, 1));
                    break;
                default:
                    result.notImplemented();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (allowSetVolumeKeys
                && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            // Returning true marks the key as handled.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onBackPressed() {
        if (allowSetDeprecation) {
            // true moves the task back even when this activity isn't its root.
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    /** The first address the geocoder knows at lat, lng; empty when there is none. */
    public Map<String, String> reverseGeocode(double lat, double lng) {
        // A new map on each call, since the caller adds lat and lng to it.
        Map<String, String> address = new HashMap<>();
        try {
            @SuppressWarnings("deprecation")
            List<Address> found = geocoder.getFromLocation(lat, lng, 1);
            if (found != null && !found.isEmpty()) {
                Address first = found.get(0);
                address.put("country", first.getCountryName());
                address.put("province", first.getAdminArea());
                address.put("city", first.getLocality());
                address.put("district", first.getSubLocality());
                address.put("address", first.getAddressLine(0));
            }
        } catch (Exception e) {
            // Any failure gives an empty map rather than a partly filled one.
            address.clear();
        }
        return address;
    }
}
