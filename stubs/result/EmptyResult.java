// Stand-in for the store's billing library (a payment service that cannot be had here): the members the app calls.
package result;

/** The empty result the billing callbacks return (the app returns null). */
public final class EmptyResult {
    private EmptyResult() {
    }
}
