// Part of the host console's stand-in device: Android's media scanner tells the caller's listener
// when each file is scanned, which Robolectric's scanner leaves out.
package console

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File

@Implements(MediaScannerConnection::class)
class CompletingMediaScanner {
    companion object {
        @JvmStatic
        @Implementation
        fun scanFile(context: Context, paths: Array<String>, mimeTypes: Array<String>?, callback: MediaScannerConnection.OnScanCompletedListener?) {
            // Calls back at once with file Uris, unlike Android, which scans first and gives a
            // content Uri or null.
            paths.forEach { callback?.onScanCompleted(it, Uri.fromFile(File(it))) }
        }
    }
}
