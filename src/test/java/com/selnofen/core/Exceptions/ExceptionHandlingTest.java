/*
 * Tests how SelectiveExceptionHandler and the static CaughtExceptionManager work together. A
 * selective handler installs itself as the thread default and keeps the previous default.
 * Exceptions it matches by name go to its Listener, which here hands them to the manager. The
 * manager delivers them on its own handler thread to the ICaughtExceptionHandler set at that
 * moment. Other exceptions go to the previous default.
 */
package com.selnofen.core.Exceptions;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExceptionHandlingTest {

    /**
     * Read when the test instance is built, before any test changes the default, and put back
     * after each test. The manager's static handler is not reset.
     */
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    @Test
    public void uncaughtExceptionReachesManagerHandlerAndUnmatchedGoesToPreviousDefault() throws Exception {
        final BlockingQueue<Throwable> handled = new ArrayBlockingQueue<Throwable>(10);
        CaughtExceptionManager.setCaughtExceptionHandler(new ICaughtExceptionHandler() {
            @Override
            public void handleException(Throwable ex) {
                handled.add(ex);
            }
        });
        final BlockingQueue<Throwable> passedOn = new ArrayBlockingQueue<Throwable>(10);
        // This must be installed before SelectiveExceptionHandler is built, because the
        // constructor takes the current default as the one it passes unmatched exceptions to.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                passedOn.add(e);
            }
        });
        SelectiveExceptionHandler selective = new SelectiveExceptionHandler(new SelectiveExceptionHandler.Listener() {
            @Override
            public void traceUncaughtException(Thread thread, Throwable exception) {
                CaughtExceptionManager.handleException(exception);
            }
        }, Collections.singleton("ExceptionHandlingTest"));
        assertSame(selective, Thread.getDefaultUncaughtExceptionHandler());

        RuntimeException matched = new RuntimeException("ours");
        Throwable got = null;
        // the manager's handler thread starts asynchronously; until it runs, exceptions are dropped
        for (int i = 0; i < 50 && got == null; i++) {
            selective.uncaughtException(Thread.currentThread(), matched);
            got = handled.poll(100, TimeUnit.MILLISECONDS);
        }
        assertSame(matched, got);
        // A matched exception is only traced, never passed to the previous default.
        assertTrue(passedOn.isEmpty());

        RuntimeException foreign = new RuntimeException("theirs");
        foreign.setStackTrace(new StackTraceElement[]{new StackTraceElement("a.B", "c", "B.java", 1)});
        selective.uncaughtException(Thread.currentThread(), foreign);
        // poll() does not wait, so the unmatched exception must have been passed on synchronously
        // in uncaughtException.
        assertSame(foreign, passedOn.poll());
    }

    @Test
    public void exceptionWaitingWhenTheHandlerIsClearedIsDroppedAndTheThreadGoesOn() throws Exception {
        // Room for up to 50 "first" attempts plus the later ones.
        final BlockingQueue<Throwable> handled = new ArrayBlockingQueue<Throwable>(100);
        final CountDownLatch release = new CountDownLatch(1);
        CaughtExceptionManager.setCaughtExceptionHandler(new ICaughtExceptionHandler() {
            @Override
            public void handleException(Throwable ex) {
                handled.add(ex);
                try {
                    // Blocks the manager's handler thread inside the first exception for up to 5
                    // s.
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
        });
        // the handler thread holds the first exception delivered; the next one waits for it
        for (int i = 0; i < 50 && handled.isEmpty(); i++) {
            CaughtExceptionManager.handleException(new RuntimeException("first"));
            Thread.sleep(100);
        }
        // "waiting" is queued behind the blocked first. The handler is cleared before the release,
        // so the handler thread finds no handler when it gets to it.
        CaughtExceptionManager.handleException(new RuntimeException("waiting"));
        CaughtExceptionManager.setCaughtExceptionHandler(null);
        release.countDown();
        // Gives the handler thread time to finish the first exception and reach "waiting".
        Thread.sleep(300);

        CaughtExceptionManager.setCaughtExceptionHandler(new ICaughtExceptionHandler() {
            @Override
            public void handleException(Throwable ex) {
                handled.add(ex);
            }
        });
        RuntimeException later = new RuntimeException("later");
        CaughtExceptionManager.handleException(later);
        Throwable got;
        // Skips duplicate firsts and anything else handled before later, waiting up to 2 s each. A
        // null ends the loop and fails the assert. This shows the handler thread kept running
        // after meeting a null handler.
        do {
            got = handled.poll(2, TimeUnit.SECONDS);
        } while (got != null && got != later);
        assertSame(later, got);
    }
}
