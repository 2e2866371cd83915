/*
 * Covers three ways of recording an exception suppressed during a close. NativeSuppressor writes
 * to the throwable's own suppressed list. SuppressedExceptionCache keeps a separate list per
 * throwable instance. ReuseSuppressor rejects suppressing a throwable into itself and rejects
 * null.
 */
package app.concurrent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.List;

public class SuppressionStrategiesTest {

    @Test
    public void nativeStrategyAddsToTheThrowablesOwnList() {
        Exception primary = new Exception("primary");
        Exception closing = new IllegalStateException("close");
        new NativeSuppressor().suppress(primary, closing);
        assertArrayEquals(new Throwable[] {closing}, primary.getSuppressed());
    }

    @Test
    public void cacheListsSuppressedExceptionsPerThrowableByIdentity() {
        SuppressedExceptionCache cache = new SuppressedExceptionCache();
        // Both exceptions have the same message, so getting separate lists back proves the cache
        // keys on the instance and not on its content.
        Exception primary = new Exception("same");
        Exception other = new Exception("same");
        // With true, the first lookup yields a list for primary. The later lookups with false get
        // that same list back, holding whatever was added to it.
        List<Throwable> list = cache.getSuppressedList(primary, true);
        Exception closing = new Exception("close");
        list.add(closing);

        assertSame(list, cache.getSuppressedList(primary, false));
        assertEquals(1, cache.getSuppressedList(primary, false).size());
        // The true lookups for other give an empty list that is distinct from primary's list.
        assertNotSame(list, cache.getSuppressedList(other, true));
        assertEquals(0, cache.getSuppressedList(other, true).size());
    }

    @Test
    public void reuseStrategyRefusesSelfAndNullSuppression() {
        ReuseSuppressor suppressor = new ReuseSuppressor();
        Exception primary = new Exception();
        try {
            suppressor.suppress(primary, primary);
            fail();
        } catch (IllegalArgumentException expected) {
            // Self-suppression fails with an IllegalArgumentException whose cause is the offending
            // throwable.
            assertSame(primary, expected.getCause());
        }
        try {
            suppressor.suppress(primary, null);
            fail();
        } catch (NullPointerException expected) {
            // A null suppressed exception fails with a NullPointerException carrying exactly this
            // message.
            assertEquals("The suppressed exception cannot be null.", expected.getMessage());
        }
    }
}
