// Stand-in for ExoPlayer's Assertions as repackaged in androidx.media2 (scrambled to a):
// e(reference) = checkNotNull.
package androidx.media2.exoplayer.external.util;

public final class a {
    public static <T> T e(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
