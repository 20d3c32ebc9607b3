// Stand-in for a library class (not served): a pending connection request.
package app.connection;

public class ConnectionRequest {
}
