// Stand-in for webview_flutter (not served): the pigeon API of WebViewClient, holding its registrar.
package webview;

public class WebViewClientApi {
    public ProxyApiRegistrar proxy;
}
