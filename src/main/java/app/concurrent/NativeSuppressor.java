/*
 * Records a suppressed exception through Throwable.addSuppressed, which itself rejects
 * self-suppression and null.
 */
package app.concurrent;

// Uses Throwable#addSuppressed directly.
final class NativeSuppressor extends ThrowableSuppressor {

    @Override
    public final void suppress(Throwable throwable, Throwable exception) {
        throwable.addSuppressed(exception);
    }

}
