/*
 * finish stops the server, then alternates between sleeping while a request is still on a worker
 * thread and idling the main looper to deliver the answers, until nothing is pending or 10 s pass.
 * pending reads GameApiClient's static queue, its executor and its sequence counter by reflection.
 */
package com.evvenix.support.component.volley;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvenix.stub.server.ApiServer;
import com.selnofen.core.volley.RequestQueue;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ends a test's use of the API stand-in. The app's request queue is static and answers on the main
 * looper from its own threads: a call still under way when a test ends would be answered in the next
 * test, to the screens of an app that no longer runs. So the server stops (what is still under way
 * fails at once), and the main looper runs until every call sent has been answered, within the test
 * that sent it.
 */
public final class ApiCalls {

    public static void finish(ApiServer server) throws Exception {
        server.stop();
        // The 10 s cap ends the wait without failing, so a stuck call cannot hang the teardown.
        long end = System.currentTimeMillis() + 10000;
        do {
            while (pending() && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }
            // the answers are delivered; they may send further calls
            shadowOf(Looper.getMainLooper()).idle();
        } while (pending() && System.currentTimeMillis() < end);
    }

    /** Whether a call sent is still on a worker thread (its answer not yet posted to the main looper). */
    private static boolean pending() throws Exception {
        Object queue = field(GameApiClient.class, "sQueue").get(null);
        if (queue == null) {
            // A null queue means the client was never initialised, so no call can be in flight.
            return false;
        }
        ThreadPoolExecutor executor = (ThreadPoolExecutor) field(RequestQueue.class, "executor").get(queue);
        AtomicInteger sent = (AtomicInteger) field(RequestQueue.class, "sequenceGenerator").get(queue);
        // A call counts as pending while the executor has completed fewer tasks than the sequence
        // numbers handed out; for example, 3 sent and 2 completed is pending.
        return executor.getCompletedTaskCount() < sent.get();
    }

    private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        // getDeclaredField finds only fields declared on that exact class; a renamed field throws
        // NoSuchFieldException and fails the teardown.
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
