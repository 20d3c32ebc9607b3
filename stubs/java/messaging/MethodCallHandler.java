// Stand-in for the Flutter embedding: handles calls arriving on a method channel.
package messaging;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodResult result);
}
