/*
 * Click handler for one entry of the rotation ball's orientation menu: it makes its index the
 * service's current choice, shows its label, broadcasts the chosen orientation, then toggles the
 * menu.
 */
package app.channel;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nenya.wuyimanhua.RotationBallService;

public final class OrientationClickListener implements View.OnClickListener {
    public final String label;
    public final int orientation;
    public final RotationBallService service;
    public final int index;

    public OrientationClickListener(RotationBallService rotationBallService, int index, String label, int orientation) {
        this.service = rotationBallService;
        this.index = index;
        this.label = label;
        this.orientation = orientation;
    }

    @Override
    public final void onClick(View view) {
        // Storing the index means a later single-click cycle in RotationTask continues from this
        // entry.
        service.currentIndex = index;
        TextView labelView = service.labelView;
        if (labelView != null) {
            labelView.setText(label);
        }
        // "orientation" and "fromBall" are the extras OrientationReceiver mode 0 reads; fromBall
        // true makes it report the change back to the Flutter side.
        Intent intent = new Intent("com.nenya.wuyimanhua.SET_ORIENTATION");
        intent.putExtra("orientation", orientation);
        intent.putExtra("fromBall", true);
        service.sendBroadcast(intent);
        service.toggleMenu();
    }
}
