// Stand-in for a library class (not served): a status code.
package app.status;

public class StatusEvent {
    public final int code;

    public StatusEvent(int code) {
        this.code = code;
    }
}
