// Stand-in for the store's billing library (a payment service that cannot be had here): the members the app calls.
package billingentity;

/** A paid purchase: the store's token for it. */
public class PurchaseInfo {
    private final String token;

    public PurchaseInfo(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
