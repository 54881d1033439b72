// Stand-in for the store's billing library (a payment service that cannot be had here): the members the app calls.
package billingconfig;

/** How the library checks the signature of a purchase. */
public abstract class SignatureCheck {
    /** Checks with the app's public key from the store. */
    public static class Enabled extends SignatureCheck {
        private final String publicKey;

        public Enabled(String publicKey) {
            this.publicKey = publicKey;
        }
    }
}
