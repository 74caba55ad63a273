/*
 * Shared setup for the volley tests. start() boots ApiServer, sets the API url and initialises
 * GameApiClient, in that order. waitUntil pumps the main looper while it polls a condition.
 */
package com.evvenix.support.component.volley;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvenix.base.InitHelper;
import com.evvenix.stub.server.ApiServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Starts the API stand-in on a free port and points the app at it. */
final class ApiStandIn {

    static ApiServer start() throws IOException {
        // Port 0 lets the system pick a free port, which apiUrl then reports.
        ApiServer server = ApiServer.start(0);
        InitHelper.setApiUrl(server.apiUrl());
        GameApiClient.init(RuntimeEnvironment.getApplication());
        return server;
    }

    /** Runs the main looper until done (answers are delivered there) or 10 s pass. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // The loop returns quietly on timeout, and the caller's assertions then fail.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
