// Stand-in for the store's billing library (a payment service that cannot be had here): the members the app calls.
package billingconfig;

/** The settings a PurchaseManager is made with. */
public class BillingConfig {
    private final SignatureCheck signatureCheck;
    private final boolean supportSubscription;

    public BillingConfig(SignatureCheck signatureCheck, boolean supportSubscription) {
        this.signatureCheck = signatureCheck;
        this.supportSubscription = supportSubscription;
    }
}
