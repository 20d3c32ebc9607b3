// Stand-in for the Flutter embedding: the one answer to a method call.
package messaging;

public interface MethodResult {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
