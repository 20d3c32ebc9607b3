/*
 * Runnable acting on the rotation ball service: modes 0 and 1 redraw the ball through refreshBall,
 * and any other mode settles a pending click, advancing to the next orientation when exactly one
 * click was counted and then clearing the count.
 */
package app.channel;

import android.content.Intent;
import android.widget.TextView;

import com.nenya.wuyimanhua.RotationBallService;

import java.util.List;

import kotlin.Pair;

public final class RotationTask implements Runnable {
    public final RotationBallService service;
    public final int mode;

    public RotationTask(RotationBallService rotationBallService, int mode) {
        this.mode = mode;
        this.service = rotationBallService;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                service.refreshBall();
                return;
            case 1:
                service.refreshBall();
                return;
            default:
                // A single pending click cycles to the next orientation.
                if (service.clickCount == 1) {
                    // The index wraps by the list size, for example index 3 of four orientations
                    // becomes 4 % 4 = 0; the list must therefore be non-empty.
                    int next = service.currentIndex + 1;
                    List orientations = RotationBallService.orientations;
                    Pair entry = (Pair) orientations.get(service.currentIndex = next % orientations.size());
                    String label = (String) entry.getFirst();
                    int orientation = ((Number) entry.getSecond()).intValue();
                    TextView labelView = service.labelView;
                    if (labelView != null) {
                        labelView.setText(label);
                    }
                    Intent intent = new Intent("com.nenya.wuyimanhua.SET_ORIENTATION");
                    intent.putExtra("orientation", orientation);
                    intent.putExtra("fromBall", true);
                    service.sendBroadcast(intent);
                }
                // The reset happens for every count, so a count of 2 or more changes nothing here
                // and just starts a fresh count.
                service.clickCount = 0;
                return;
        }
    }
}
