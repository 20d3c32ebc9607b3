package results;

import messaging.MethodResult;

/**
 * Answers a call with its value; posted to the UI thread by the thread that worked it out.
 */
public final class ResultPost implements Runnable {
    public final int mode;
    public final MethodResult result;
    public final Object value;

    public ResultPost(int mode, MethodResult result, Object value) {
        this.mode = mode;
        this.result = result;
        this.value = value;
    }

    @Override
    public final void run() {
        // Must run on the UI thread; the worker threads post it with runOnUiThread.
        result.success(value);
    }
}
