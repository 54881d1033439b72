/*
 * Connection-failure callback for the billing client; invoke casts its argument to Throwable and
 * passes it to handleError, which discards it and returns null.
 */
package ir.beldavik.bam;

import function.SingleArgFunction;

import result.EmptyResult;

/**
 * Ignores a failed billing connection.
 */
class ThrowableHandler implements SingleArgFunction {
    final PurchasePlanActivity activity;

    ThrowableHandler(PurchasePlanActivity activity) {
        this.activity = activity;
    }

    public EmptyResult handleError(Throwable throwable) {
        return null;
    }

    @Override
    public Object invoke(Object o) {
        return handleError((Throwable) o);
    }
}
