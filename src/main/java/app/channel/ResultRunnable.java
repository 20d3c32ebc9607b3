package app.channel;

import java.util.HashMap;

/**
 * Completes a result with a fixed default: false for modes 0 and 4, an empty map for 1-3, true
 * otherwise.
 */
public final class ResultRunnable implements Runnable {
    public final L1.j_2 callback;
    public final int mode;

    public ResultRunnable(L1.j_2 result, int i) {
        this.mode = i;
        this.callback = result;
    }

    @Override
    public final void run() {
        L1.j_2 callback = this.callback;
        switch (this.mode) {
            case 0:
                callback.b(Boolean.FALSE);
                return;
            case 1:
                // A new map is created on each run so callers never share one instance.
                callback.b(new HashMap<>());
                return;
            case 2:
                callback.b(new HashMap<>());
                return;
            case 3:
                callback.b(new HashMap<>());
                return;
            case 4:
                callback.b(Boolean.FALSE);
                return;
            default:
                callback.b(Boolean.TRUE);
                return;
        }
    }
}
