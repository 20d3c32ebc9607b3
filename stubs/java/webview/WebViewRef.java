// Stand-in for webview_flutter (not served): the native WebViewClient, holding its pigeon API.
package webview;

public class WebViewRef {
    public WebViewClientApi ref;
}
