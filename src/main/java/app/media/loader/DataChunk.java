package app.media.loader;

import androidx.media2.exoplayer.external.Format;
import androidx.media2.exoplayer.external.upstream.g;
import androidx.media2.exoplayer.external.upstream.i;
import androidx.media2.exoplayer.external.util.d0;

import java.io.IOException;
import java.util.Arrays;

/**
 * A {@link Chunk} that uses a {@link g} to fully load the chunk data and make
 * it available as a byte array.
 */
public abstract class DataChunk extends Chunk
{
	private byte[] data;
	private volatile boolean loadCanceled;

	/**
	 * @param dataSource A {@link g} to use to read the data.
	 * @param dataSpec Defines the data to be loaded.
	 * @param type See {@link #type}.
	 * @param format See {@link #format}.
	 * @param trackSelectionReason See {@link #trackSelectionReason}.
	 * @param trackSelectionData See {@link #trackSelectionData}.
	 * @param data An optional recycled array that can be used as a holder for the data.
	 */
	public DataChunk(g dataSource, i dataSpec, int type,
                     Format format, int trackSelectionReason,  Object trackSelectionData,byte[] data)
	{
		// start and end times are left unset
		super(dataSource, dataSpec, type, format, trackSelectionReason, trackSelectionData,  -9223372036854775807L, -9223372036854775807L);

		this.data=data;
	}

	@Override
	public final void b() throws IOException, InterruptedException
	{
		try
		{
			dataSource.B(dataSpec);

			int limit=0;
			int bytesRead=0;
			// -1 marks the end of the input
			while(bytesRead!=-1&&!loadCanceled)
			{
				ensureCapacity(limit);
				bytesRead=dataSource.read(data, limit, 16*1024);
				if(bytesRead!=-1) limit+=bytesRead;
			}

			if(!loadCanceled) onDataLoaded(data, limit);
		}
		finally
		{
			d0.j(dataSource);
		}
	}

	@Override
	public final void a()
	{
		loadCanceled=true;
	}

	/** Called when the data is loaded. Receives the array it was loaded into, and its valid length. */
	protected abstract void onDataLoaded(byte[] data, int length) throws IOException;

	public byte[] getData()
	{
		return data;
	}

	private void ensureCapacity(int position)
	{
		if(data==null)
		{
			data=new byte[16*1024];
		}
		else if(data.length<position+16*1024)
		{
			data=Arrays.copyOf(data, data.length+16*1024);
		}
	}
}
