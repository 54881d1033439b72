// Stand-in for the store's billing library (a payment service that cannot be had here): the members the app calls.
package function;

import result.EmptyResult;

/** A billing callback without an argument. */
public interface NoArgFunction {
    EmptyResult invoke();
}
