/*
 * Supplier singleton that ensures FlagValues is initialized, then returns Boolean.FALSE.
 */
package app.constants;

import app.binder.Supplier;

final class FalseResult implements Supplier {
    static final Supplier instance = new FalseResult();
    private FalseResult() {
    }

    @Override
    public final Object get() {
        FlagValues.ensureInitialized();
        return Boolean.FALSE;
    }
}
