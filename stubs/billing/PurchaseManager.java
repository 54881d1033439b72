// Stand-in for the store's billing library (a payment service that cannot be had here): the members the app calls.
package billing;

import android.content.Context;

import androidx.activity.result.ActivityResultRegistry;

import billingcallback.ConnectionCallbacks;
import billingcallback.PurchaseCallbacks;
import billingconfig.BillingConfig;
import billingentity.PurchaseInfo;
import billingrequest.PurchaseRequest;
import function.SingleArgFunction;

/**
 * Connects to the store and runs purchase flows. There is no store here: connecting succeeds at
 * once, and a purchase flow begins and ends cancelled, so nothing is ever paid. Only a test's own
 * call to {@link #succeedNextPurchaseInTest(String)} makes the next purchase succeed.
 */
public class PurchaseManager {
    private static String nextPurchaseToken;

    private final Context context;
    private final BillingConfig config;

    public PurchaseManager(Context context, BillingConfig config) {
        this.context = context;
        this.config = config;
    }

    /** For tests only: the next purchase flow succeeds once, with this purchase token. */
    public static void succeedNextPurchaseInTest(String token) {
        nextPurchaseToken = token;
    }

    public BillingClient connect(SingleArgFunction callbacks) {
        ConnectionCallbacks connection = new ConnectionCallbacks();
        callbacks.invoke(connection);
        BillingClient client = new BillingClient();
        client.state = ConnectionStatus.Connected.INSTANCE;
        connection.connected.invoke();
        return client;
    }

    public void purchaseProduct(ActivityResultRegistry registry, PurchaseRequest request,
                                SingleArgFunction callbacks) {
        PurchaseCallbacks purchase = new PurchaseCallbacks();
        callbacks.invoke(purchase);
        purchase.flowBegan.invoke();
        String token = nextPurchaseToken;
        nextPurchaseToken = null;
        if (token == null) {
            purchase.purchaseCanceled.invoke();
        } else {
            purchase.purchaseSucceeded.invoke(new PurchaseInfo(token));
        }
    }
}
