// Stand-in for the Flutter embedding: a channel of plain messages (the codec and task queue are
// only carried; messages pass as objects).
package messages;

import messaging.BinaryMessenger;

public final class BasicMessageChannel {
    public interface Reply {
        void reply(Object reply);
    }

    public final BinaryMessenger messenger;
    public final String name;
    public final Object codec;

    public BasicMessageChannel(BinaryMessenger messenger, String name, Object codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void send(Object message, Reply callback) {
        messenger.send(name, message, callback == null ? null : callback::reply);
    }
}
