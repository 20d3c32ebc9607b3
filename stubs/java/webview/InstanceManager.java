// Stand-in for webview_flutter (not served): the native instances that Dart knows of.
package webview;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class InstanceManager {
    private final Set<Object> instances = Collections.newSetFromMap(new IdentityHashMap<>());

    public void addInstance(Object instance) {
        instances.add(instance);
    }

    public boolean containsInstance(Object instance) {
        return instances.contains(instance);
    }
}
