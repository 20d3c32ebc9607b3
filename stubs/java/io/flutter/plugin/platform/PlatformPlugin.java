// Stand-in for the Flutter embedding: the platform plugin, holding its platform channel.
package io.flutter.plugin.platform;

import io.flutter.embedding.engine.systemchannels.PlatformChannel;

public class PlatformPlugin {
    public PlatformChannel platformChannel;
}
