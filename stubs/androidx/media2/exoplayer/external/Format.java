// Stand-in for ExoPlayer's Format as repackaged in androidx.media2 (media2-player): the format of a
// media stream. The library copies only hold and check it, so it carries no fields.
package androidx.media2.exoplayer.external;

public final class Format {
}
