package app.channel;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Completes the pending result with null once the media scan ends, ignoring path and uri.
 */
public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final L1.j_2 callback;

    public MediaScanListener(L1.j_2 callback) {
        this.callback = callback;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        callback.b(null);
    }
}
