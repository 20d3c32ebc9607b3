// Stand-in for the Flutter embedding: the activity that would host the Flutter view and engine.
// Its content is a plain view standing for the Flutter surface; it hands the app's end of the
// messenger to the activity's channel set-up, and keeps Dart's end for whoever plays the Dart side.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import messaging.BinaryMessenger;
import messaging.DartMessenger;

public class FlutterActivity extends Activity {
    public final DartMessenger messenger = new DartMessenger();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        configureChannels(messenger);
    }

    public void configureChannels(BinaryMessenger messenger) {
    }
}
