// Stand-in for the Flutter embedding: the platform plugin's listener for system UI visibility.
package io.flutter.plugin.platform;

public class SystemUiVisibilityListener {
    public PlatformPlugin plugin;
}
