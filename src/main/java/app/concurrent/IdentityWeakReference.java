/*
 * Lets a Throwable be a map key by identity while held weakly. Equality and hashing ignore the
 * throwable's own equals and hashCode, so two distinct but equal exceptions stay separate keys.
 */
package app.concurrent;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * A WeakReference but with a hashCode based on the identity.
 */
final class IdentityWeakReference extends WeakReference<Throwable> {

    /**
     * Cached at construction, so the hash stays stable after the referent is collected and the
     * entry can still be found.
     */
    private final int identityHash;

    public IdentityWeakReference(Throwable referent, ReferenceQueue<Throwable> referenceQueue) {
        super(referent, referenceQueue);
        // The null check runs after super, so a null referent still fails before the object can be
        // used.
        if (referent == null) {
            throw new NullPointerException("The referent cannot be null");
        }
        this.identityHash = System.identityHashCode(referent);
    }

    @Override
    public final boolean equals(final Object o) {

        if (o == null || o.getClass() != IdentityWeakReference.class) {
            return false;
        }

        if (this == o) {
            return true;
        }

        final IdentityWeakReference otherRef = (IdentityWeakReference) o;
        // Two keys match only when they refer to the very same throwable. A polled, cleared key
        // still equals itself through the this == o check, which lets it remove its own map entry.
        return this.identityHash == otherRef.identityHash && this.get() == otherRef.get();

    }

    @Override
    public final int hashCode() {
        return identityHash;
    }

}
