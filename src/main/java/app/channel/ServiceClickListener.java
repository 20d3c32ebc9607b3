/*
 * Click handler that toggles the rotation ball service's menu on every click, ignoring which view
 * was clicked.
 */
package app.channel;

import android.view.View;

import com.nenya.wuyimanhua.RotationBallService;

public final class ServiceClickListener implements View.OnClickListener {
    public final RotationBallService service;

    public ServiceClickListener(RotationBallService rotationBallService) {
        this.service = rotationBallService;
    }

    @Override
    public final void onClick(View view) {
        service.toggleMenu();
    }
}
