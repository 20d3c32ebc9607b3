// Stand-in for the Flutter embedding: the two ends of the pipe between the app and the Dart side.
// What one end sends reaches the handler that the other end set for that channel; a channel with
// no handler there answers null, as Flutter does.
package messaging;

import java.util.HashMap;
import java.util.Map;

public final class DartMessenger implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    /** The other end: Dart's for the app's messenger, the app's for Dart's. */
    public final DartMessenger peer;

    public DartMessenger() {
        this.peer = new DartMessenger(this);
    }

    private DartMessenger(DartMessenger peer) {
        this.peer = peer;
    }

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        BinaryReply reply = callback != null ? callback : answer -> { };
        // Synchronous, unlike Flutter: the reply can run before send returns.
        BinaryMessageHandler handler = peer.handlers.get(channel);
        if (handler == null) {
            reply.reply(null);
        } else {
            handler.onMessage(message, reply);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }
}
