package app.channel;

import androidx.core.content.res.ResourcesCompat;

import com.nenya.wuyimanhua.MainActivity;

import i2.q;

import java.util.Arrays;
import java.util.List;

import u2.u_2;

/**
 * Runs on the UI thread; mode selects orientation notification, font callback or system UI change
 * report.
 */
public final class UiRunnable implements Runnable {
    public final int extra;
    public final int mode;
    public final Object target;

    public UiRunnable(Object obj, int i, int i2) {
        this.mode = i2;
        this.target = obj;
        this.extra = i;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                {
                    q channel = ((MainActivity) this.target).methodChannel;
                    // The method channel may not be ready yet; the notification is then dropped.
                    if (channel != null) {
                        Integer orientation = this.extra;
                        channel.a("onBallOrientationChanged", u_2.h(new t2.f("orientation", orientation)), null);
                    }
                    return;
                }
            case 1:
                ResourcesCompat.FontCallback.b((ResourcesCompat.FontCallback) this.target, this.extra);
                return;
            default:
                {
                    // Bit 4 of the visibility flags decides the reported system UI state.
                    int flag = this.extra & 4;
                    io.flutter.plugin.platform.f platform = ((io.flutter.plugin.platform.e) this.target).b;
                    if (flag == 0) {
                        H1.a_2 platformChannel = platform.b;
                        List list = Arrays.asList(new Boolean[]{Boolean.TRUE});
                        ((q) platformChannel.b_3).a("SystemChrome.systemUIChange", list, null);
                    } else {
                        H1.a_2 platformChannel = platform.b;
                        List list = Arrays.asList(new Boolean[]{Boolean.FALSE});
                        ((q) platformChannel.b_3).a("SystemChrome.systemUIChange", list, null);
                    }
                    return;
                }
        }
    }
}
