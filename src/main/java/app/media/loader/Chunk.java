package app.media.loader;

import android.net.Uri;

import androidx.media2.exoplayer.external.Format;
import androidx.media2.exoplayer.external.upstream.Loader;
import androidx.media2.exoplayer.external.upstream.g;
import androidx.media2.exoplayer.external.upstream.i;
import androidx.media2.exoplayer.external.upstream.w;
import androidx.media2.exoplayer.external.util.a;

import java.util.List;
import java.util.Map;

/**
 * An abstract base class for chunks that can be loaded by a {@link Loader}.
 */
public abstract class Chunk implements Loader.e
{
	/** The type of the chunk. */
	public final int type;

	/** The start time of the media contained by the chunk. */
	public final long startTimeUs;

	/** The end time of the media contained by the chunk. */
	public final long endTimeUs;

	/** The {@link i} used to load this chunk. */
	public final i dataSpec;

	/** The source from which the data of the chunk is loaded. */
	protected final w dataSource;

	/** The reason for which the track of this chunk was selected. */
	public final int trackSelectionReason;

	/** Optional data associated with the selection of the track to which this chunk belongs. */
	public final Object trackSelectionData;

	/** The format to which this chunk belongs, or null if the chunk does not belong to a format. */
	public final Format format;

	/**
	 * @param dataSource The source from which the data should be loaded.
	 * @param dataSpec Defines the data to be loaded.
	 * @param type See {@link #type}.
	 * @param format See {@link #format}.
	 * @param trackSelectionReason See {@link #trackSelectionReason}.
	 * @param trackSelectionData See {@link #trackSelectionData}.
	 * @param startTimeUs See {@link #startTimeUs}.
	 * @param endTimeUs See {@link #endTimeUs}.
	 */
	public Chunk(g dataSource, i dataSpec, int type, Format format, int trackSelectionReason,
                 Object trackSelectionData, long startTimeUs, long endTimeUs)
	{
		this.dataSource=new w(dataSource);
		this.dataSpec=a.e(dataSpec);
		this.type=type;
		this.format=format;
		this.trackSelectionReason=trackSelectionReason;
		this.trackSelectionData=trackSelectionData;
		this.startTimeUs=startTimeUs;
		this.endTimeUs=endTimeUs;
	}

	/** Returns the duration of the chunk, the end time minus the start time. */
	public final long getDurationUs()
	{
		return endTimeUs-startTimeUs;
	}

	/** Returns the number of bytes that have been loaded. */
	public final long getBytesLoaded()
	{
		return dataSource.a();
	}

	/** Returns the response headers for the load. */
	public final Map<String, List<String>> getResponseHeaders() {
		return dataSource.c();
	}

	/** Returns the URI of the chunk's data. */
	public final Uri getUri()
	{
		return dataSource.b();
	}
}
