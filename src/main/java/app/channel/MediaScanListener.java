/*
 * Answers a pending method-channel result once a media scan completes, replying success with null
 * and ignoring the scanned path and URI.
 */
package app.channel;

import android.media.MediaScannerConnection;
import android.net.Uri;

import messaging.MethodResult;

public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final MethodResult callback;

    public MediaScanListener(MethodResult callback) {
        this.callback = callback;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        callback.success(null);
    }
}
