// Stand-in for a library class (not served): tracks connection requests.
package app.connection;

public class ConnectionTracker {
}
