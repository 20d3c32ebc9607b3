// Stand-in for url_launcher (not served): the activity that shows a page in a WebView.
package io.flutter.plugins.urllauncher;

import android.app.Activity;

public class WebViewActivity extends Activity {
}
