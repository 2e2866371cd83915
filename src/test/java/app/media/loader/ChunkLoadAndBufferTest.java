/*
 * Exercises loading a DataChunk through a data source, and the growth of DecoderInputBuffer.
 * BytesSource serves a byte array and records what happens to it. LoadedChunk captures the data
 * that onDataLoaded hands over. The tests cover a full load, a cancel before the load, growth that
 * keeps the data already written, direct allocation, and refusal to grow when the buffer has no
 * mode to grow in.
 */
package app.media.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import androidx.media2.exoplayer.external.Format;
import androidx.media2.exoplayer.external.upstream.g;
import androidx.media2.exoplayer.external.upstream.i;

import app.buffer.DecoderInputBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChunkLoadAndBufferTest {

    /** A data source over a byte array, as a caller would hand one in. */
    static final class BytesSource implements g {
        final byte[] bytes;
        /**
         * Stays -1 until B opens the source and sets it to 0; read relies on B having run first.
         */
        int position = -1;
        Uri uri;
        boolean closed;

        BytesSource(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        public long B(i dataSpec) {
            uri = dataSpec.uri;
            position = 0;
            // Reports the whole array length as the amount of data to read.
            return bytes.length;
        }

        @Override
        public int read(byte[] buffer, int offset, int readLength) {
            // Once every byte has been handed out, the end of the data is signalled with -1.
            if (position == bytes.length) {
                return -1;
            }
            // Never copies more than remains. For example, with 10 bytes left and 4096 asked, it
            // returns 10, and the next call returns -1.
            int n = Math.min(readLength, bytes.length - position);
            System.arraycopy(bytes, position, buffer, offset, n);
            position += n;
            return n;
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public Map<String, List<String>> getResponseHeaders() {
            return Collections.emptyMap();
        }

        @Override
        public void close() {
            closed = true;
            // Clearing the uri means getUri reports it only while the source is open.
            uri = null;
        }
    }

    static final class LoadedChunk extends DataChunk {
        byte[] loaded;

        LoadedChunk(g source, Uri uri) {
            // Wraps uri in a spec for the source; the remaining constructor arguments are fixed
            // values for the test.
            super(source, new i(uri), 4, new Format(), 0, null, null);
        }

        @Override
        protected void onDataLoaded(byte[] data, int length) {
            // Keeps exactly the first length bytes handed in, so the later array comparison sees
            // only the loaded data.
            loaded = Arrays.copyOf(data, length);
        }
    }

    @Test
    public void chunkLoadsAllDataThroughItsSourceAndReportsIt() throws Exception {
        byte[] bytes = new byte[40000];
        for (int n = 0; n < bytes.length; n++) {
            // A repeating byte pattern, so a block that is dropped or misplaced would show up in
            // the array comparison.
            bytes[n] = (byte) (n * 31);
        }
        BytesSource source = new BytesSource(bytes);
        Uri uri = Uri.parse("http://media.example/chunk1");
        LoadedChunk chunk = new LoadedChunk(source, uri);

        // The assertions expect b to finish the whole load before it returns: the data reported,
        // the byte count set and the source closed.
        chunk.b();

        assertArrayEquals(bytes, chunk.loaded);
        assertEquals(40000L, chunk.getBytesLoaded());
        // The chunk still reports the uri even though the source cleared its own copy on close.
        assertEquals(uri, chunk.getUri());
        assertTrue(source.closed);
    }

    @Test
    public void canceledChunkReportsNothingButClosesItsSource() throws Exception {
        BytesSource source = new BytesSource(new byte[10]);
        LoadedChunk chunk = new LoadedChunk(source, Uri.parse("http://media.example/chunk2"));
        // a runs before b. After that, b reports no data yet still leaves the source closed.
        chunk.a();
        chunk.b();
        assertNull(chunk.loaded);
        assertTrue(source.closed);
    }

    @Test
    public void bufferGrowsToWhatItIsAskedToHoldAndKeepsItsData() {
        DecoderInputBuffer buffer = new DecoderInputBuffer(DecoderInputBuffer.MODE_NORMAL);
        // Asking for 6 more while 4 bytes are held gives capacity 10, the held bytes plus the
        // request. The position stays at 4, so writing continues after the copied data.
        buffer.ensureCapacity(4);
        buffer.data.put(new byte[] {1, 2, 3, 4});
        buffer.ensureCapacity(6);
        assertEquals(10, buffer.data.capacity());
        assertEquals(4, buffer.data.position());
        buffer.data.put(new byte[] {5, 6});
        // After flip, the six bytes read back from the start in the order they were written.
        buffer.flip();
        byte[] read = new byte[6];
        buffer.data.get(read);
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6}, read);

        DecoderInputBuffer direct = new DecoderInputBuffer(DecoderInputBuffer.MODE_DIRECT);
        direct.ensureCapacity(8);
        // In MODE_DIRECT, ensureCapacity allocates a direct ByteBuffer.
        assertTrue(direct.data.isDirect());
    }

    @Test
    public void bufferWithoutReplacementRefusesToGrow() {
        // A buffer from create starts empty. Any nonzero request throws, with the held and
        // requested sizes given in the message.
        DecoderInputBuffer buffer = DecoderInputBuffer.create();
        assertTrue(buffer.isEmpty());
        try {
            buffer.ensureCapacity(1);
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("Buffer too small (0 < 1)", expected.getMessage());
        }
        // Once a large enough ByteBuffer is assigned, a request within its capacity passes and the
        // buffer keeps capacity 2.
        buffer.data = ByteBuffer.allocate(2);
        buffer.ensureCapacity(2);
        assertEquals(2, buffer.data.capacity());
    }
}
