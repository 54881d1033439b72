/*
 * Disconnect callback for the billing client; invoke does nothing and returns null, and the
 * activity it holds is not used.
 */
package ir.beldavik.bam;

import function.NoArgFunction;

import result.EmptyResult;

/**
 * Ignores a billing disconnect.
 */
class CompleteAction implements NoArgFunction {
    final PurchasePlanActivity activity;

    CompleteAction(PurchasePlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public EmptyResult invoke() {
        return null;
    }
}
