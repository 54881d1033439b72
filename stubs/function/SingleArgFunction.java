// Stand-in for the store's billing library (a payment service that cannot be had here): the members the app calls.
package function;

/** A billing callback with one argument (a callbacks builder, a Throwable or a PurchaseInfo). */
public interface SingleArgFunction {
    Object invoke(Object o);
}
