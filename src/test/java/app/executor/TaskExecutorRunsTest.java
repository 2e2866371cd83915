/*
 * Checks the two paths of TaskExecutorImpl. Work given to its main-thread executor is posted to
 * the main looper and runs only once that looper is idled. Work given to executeOnBackground runs
 * on the supplied pool, off the main thread, and in submission order even though the pool has two
 * threads.
 */
package app.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorRunsTest {

    @Test
    public void mainWorkRunsOnTheMainThreadAndBackgroundWorkInOrderOffIt() throws Exception {
        // With two threads, tasks handed to the pool independently could finish out of order, so
        // the order check below has something to catch.
        ExecutorService pool = Executors.newFixedThreadPool(2);
        TaskExecutor executor = new TaskExecutorImpl(pool);
        final List<Thread> mainRuns = new ArrayList<>();
        executor.getMainThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                mainRuns.add(Thread.currentThread());
            }
        });
        // execute only posted the task, so nothing runs until Robolectric idles the main looper.
        assertTrue(mainRuns.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mainRuns.size());
        assertSame(Looper.getMainLooper().getThread(), mainRuns.get(0));

        final List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
        final List<Thread> threads = Collections.synchronizedList(new ArrayList<Thread>());
        // The latch counts down once per task, so the lists are read only after all twenty have
        // run. The lists are synchronized because pool threads append to them.
        final CountDownLatch done = new CountDownLatch(20);
        for (int i = 0; i < 20; i++) {
            final int n = i;
            executor.executeOnBackground(new Runnable() {
                @Override
                public void run() {
                    order.add(n);
                    threads.add(Thread.currentThread());
                    done.countDown();
                }
            });
        }
        // The test fails instead of hanging if all tasks have not run within five seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        pool.shutdown();
        for (int i = 0; i < 20; i++) {
            assertEquals(i, (int) order.get(i));
            assertNotSame(Looper.getMainLooper().getThread(), threads.get(i));
        }
    }
}
