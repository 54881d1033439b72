// Stand-in for the store's billing library (a payment service that cannot be had here): the members the app calls.
package billing;

/** The connection PurchaseManager.connect returns. */
public class BillingClient {
    ConnectionStatus state = ConnectionStatus.Disconnected.INSTANCE;

    public ConnectionStatus getState() {
        return state;
    }

    public void disconnect() {
        state = ConnectionStatus.Disconnected.INSTANCE;
    }
}
