// Stand-in for webview_flutter (not served): what a pigeon API sends through.
package webview;

public class ProxyApiRegistrar {
    public Object instanceManager;
    public Object codec;
    public Object messenger;
}
