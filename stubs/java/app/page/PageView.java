// Stand-in for a library class (not served): a web page with its error view.
package app.page;

import android.view.View;
import android.webkit.WebView;

public class PageView {
    public static class Owner {
        public WebView webView;
    }

    public View errorView;
    public Owner owner;
}
