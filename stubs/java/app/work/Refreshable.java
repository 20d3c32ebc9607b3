// Stand-in for a library interface (not served): something that can be refreshed.
package app.work;

public interface Refreshable {
    void refresh();
}
