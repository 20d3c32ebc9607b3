// Stand-in for a library class (not served): relays status events to a listener.
package app.connection;

import app.status.StatusEvent;

public class EventRelay {
    public interface Listener {
        void onStatus(StatusEvent event);
    }

    public Listener listener;
}
