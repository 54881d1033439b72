// Stand-in for the store's billing library (a payment service that cannot be had here): the members the app calls.
package billingcallback;

import function.NoArgFunction;
import function.SingleArgFunction;

/** The builder the connect lambda fills with its connection handlers. */
public class ConnectionCallbacks {
    public NoArgFunction connected;
    public SingleArgFunction connectionFailed;
    public NoArgFunction disconnected;

    public void onConnected(NoArgFunction f) {
        connected = f;
    }

    public void onConnectionFailed(SingleArgFunction f) {
        connectionFailed = f;
    }

    public void onDisconnected(NoArgFunction f) {
        disconnected = f;
    }
}
