// Stand-in for a library class (not served): a service connection and its client.
package app.connection;

public abstract class ConnectionHolder {
    public interface Client {
        void disconnect(String reason);
    }

    public Client client;

    public abstract void handleConnected();
}
