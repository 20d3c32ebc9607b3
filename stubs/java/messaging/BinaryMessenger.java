// Stand-in for the Flutter embedding: carries messages between the app and Dart by channel name.
// Messages are plain objects here; no codec turns them into bytes.
package messaging;

public interface BinaryMessenger {
    interface BinaryReply {
        void reply(Object reply);
    }

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    void send(String channel, Object message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);
}
