/*
 * Sends a fixed reply to a pending method-channel result when run: modes 0 and 4 answer false,
 * modes 1 to 3 answer a new empty HashMap, and any other mode answers true.
 */
package app.channel;

import java.util.HashMap;

import messaging.MethodResult;

public final class ResultRunnable implements Runnable {
    public final MethodResult callback;
    public final int mode;

    public ResultRunnable(MethodResult result, int mode) {
        this.mode = mode;
        this.callback = result;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                callback.success(Boolean.FALSE);
                return;
            case 1:
                callback.success(new HashMap<>());
                return;
            case 2:
                callback.success(new HashMap<>());
                return;
            case 3:
                callback.success(new HashMap<>());
                return;
            case 4:
                callback.success(Boolean.FALSE);
                return;
            default:
                callback.success(Boolean.TRUE);
                return;
        }
    }
}
