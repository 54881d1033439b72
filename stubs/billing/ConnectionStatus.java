// Stand-in for the store's billing library (a payment service that cannot be had here): the members the app calls.
package billing;

/** The state of a BillingClient's connection to the store. */
public abstract class ConnectionStatus {
    public static final class Connected extends ConnectionStatus {
        public static final Connected INSTANCE = new Connected();

        private Connected() {
        }
    }

    public static final class Disconnected extends ConnectionStatus {
        public static final Disconnected INSTANCE = new Disconnected();

        private Disconnected() {
        }
    }
}
