// Stand-in for Play services basement's Preconditions under its scrambled name o:
// i(reference) = checkNotNull.
package com.google.android.gms.common.internal;

public final class o {
    public static <T> T i(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
