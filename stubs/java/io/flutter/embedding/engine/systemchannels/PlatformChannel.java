// Stand-in for the Flutter embedding: the system channel "flutter/platform".
package io.flutter.embedding.engine.systemchannels;

import messaging.MethodChannel;

public class PlatformChannel {
    public MethodChannel channel;
}
