// Stand-in for webview_flutter (not served): logs a pigeon error.
package errors;

public final class Log {
    private Log() {
    }

    public static void error(String code, String message, String details) {
        android.util.Log.e("webview_flutter", code + ": " + message + " " + details);
    }
}
