// Stand-in for the store's billing library (a payment service that cannot be had here): the members the app calls.
package billingrequest;

/** What to buy: the store's product id, a developer payload and a dynamic price token. */
public class PurchaseRequest {
    private final String productId;
    private final String payload;
    private final String dynamicPriceToken;

    public PurchaseRequest(String productId, String payload, String dynamicPriceToken) {
        this.productId = productId;
        this.payload = payload;
        this.dynamicPriceToken = dynamicPriceToken;
    }
}
