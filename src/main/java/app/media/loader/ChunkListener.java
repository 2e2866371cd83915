/*
 * Marker interface with no methods; EMPTY_LISTENER is a shared no-op instance.
 */
package app.media.loader;

public interface ChunkListener
{
    public static final ChunkListener EMPTY_LISTENER=new ChunkListener(){};
}
