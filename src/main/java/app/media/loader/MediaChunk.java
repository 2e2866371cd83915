package app.media.loader;

import androidx.media2.exoplayer.external.Format;
import androidx.media2.exoplayer.external.upstream.g;
import androidx.media2.exoplayer.external.upstream.i;
import androidx.media2.exoplayer.external.util.a;

/**
 * An abstract base class for {@link Chunk}s that contain media samples.
 */
public abstract class MediaChunk extends Chunk
{
    /** The chunk index. */
    public final long chunkIndex;

    /**
     * @param dataSource The source from which the data should be loaded.
     * @param dataSpec Defines the data to be loaded.
     * @param format The format of the stream to which this chunk belongs.
     * @param trackSelectionReason See {@link #trackSelectionReason}.
     * @param trackSelectionData See {@link #trackSelectionData}.
     * @param startTimeUs The start time of the media contained by the chunk.
     * @param endTimeUs The end time of the media contained by the chunk.
     * @param chunkIndex The index of the chunk.
     */
    public MediaChunk(g dataSource, i dataSpec, Format format,
                      int trackSelectionReason, Object trackSelectionData, long startTimeUs, long endTimeUs, long chunkIndex)
    {
        // chunk type 1 denotes media data
        super(dataSource, dataSpec, 1, format, trackSelectionReason, trackSelectionData, startTimeUs, endTimeUs);

        a.e(format);

        this.chunkIndex=chunkIndex;
    }

    /**
     * Returns the next chunk index, or -1 if the chunk index is unset.
     */
    public long getNextChunkIndex()
    {
        return chunkIndex !=-1L? chunkIndex +1: -1L;
    }
}
