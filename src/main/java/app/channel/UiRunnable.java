/*
 * Runnable with three jobs picked by mode and fed by extra: mode 0 tells the Flutter side of
 * MainActivity about a new ball orientation, mode 1 reports a failed font retrieval with extra as
 * the reason, and any other mode turns system UI visibility flags into a
 * SystemChrome.systemUIChange call. Each job calls into objects owned by the UI thread, which is
 * where OrientationReceiver runs mode 0.
 */
package app.channel;

import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.nenya.wuyimanhua.MainActivity;

import io.flutter.plugin.platform.PlatformPlugin;
import io.flutter.plugin.platform.SystemUiVisibilityListener;
import io.flutter.embedding.engine.systemchannels.PlatformChannel;

import java.util.Arrays;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import messaging.MethodChannel;

public final class UiRunnable implements Runnable {
    /**
     * Orientation value in mode 0, failure reason in mode 1, visibility flags otherwise.
     */
    public final int extra;
    public final int mode;
    public final Object target;

    public UiRunnable(Object target, int extra, int mode) {
        this.mode = mode;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                {
                    MethodChannel channel = ((MainActivity) this.target).methodChannel;
                    // Without a method channel yet, the orientation change is dropped.
                    if (channel != null) {
                        channel.invokeMethod("onBallOrientationChanged", MapsKt.mapOf(new Pair<>("orientation", this.extra)), null);
                    }
                    return;
                }
            case 1:
                ((ResourcesCompat.FontCallback) this.target).onFontRetrievalFailed(this.extra);
                return;
            default:
                {
                    // The fullscreen visibility flag decides the reported system UI state.
                    int flag = this.extra & View.SYSTEM_UI_FLAG_FULLSCREEN;
                    PlatformPlugin platform = ((SystemUiVisibilityListener) this.target).plugin;
                    // For example flags of 0 send [true], while flags that include
                    // SYSTEM_UI_FLAG_FULLSCREEN send [false].
                    if (flag == 0) {
                        PlatformChannel platformChannel = platform.platformChannel;
                        List list = Arrays.asList(new Boolean[]{Boolean.TRUE});
                        // The third argument is null, so no reply from the Dart side is awaited.
                        platformChannel.channel.invokeMethod("SystemChrome.systemUIChange", list, null);
                    } else {
                        PlatformChannel platformChannel = platform.platformChannel;
                        List list = Arrays.asList(new Boolean[]{Boolean.FALSE});
                        platformChannel.channel.invokeMethod("SystemChrome.systemUIChange", list, null);
                    }
                    return;
                }
        }
    }
}
