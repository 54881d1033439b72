// Stand-in for the store's billing library (a payment service that cannot be had here): the members the app calls.
package billingcallback;

import function.NoArgFunction;
import function.SingleArgFunction;

/** The builder the purchase lambda fills with its purchase-flow handlers. */
public class PurchaseCallbacks {
    public NoArgFunction flowBegan;
    public SingleArgFunction failedToBeginFlow;
    public SingleArgFunction purchaseSucceeded;
    public NoArgFunction purchaseCanceled;
    public SingleArgFunction purchaseFailed;

    public void onFlowBegan(NoArgFunction f) {
        flowBegan = f;
    }

    public void onFailedToBeginFlow(SingleArgFunction f) {
        failedToBeginFlow = f;
    }

    public void onPurchaseSucceeded(SingleArgFunction f) {
        purchaseSucceeded = f;
    }

    public void onPurchaseCanceled(NoArgFunction f) {
        purchaseCanceled = f;
    }

    public void onPurchaseFailed(SingleArgFunction f) {
        purchaseFailed = f;
    }
}
