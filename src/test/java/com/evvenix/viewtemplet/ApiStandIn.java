package com.evvenix.viewtemplet;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvenix.base.InitHelper;
import com.evvenix.stub.server.ApiServer;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.lib.ucm.UcmManager;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Starts the API stand-in on a free port, points the app at it and waits for the remote config. */
final class ApiStandIn {

    static ApiServer start() throws IOException, InterruptedException {
        ApiServer server = ApiServer.start(0);
        InitHelper.setApiUrl(server.apiUrl());
        GameApiClient.init(RuntimeEnvironment.getApplication());
        waitUntil(() -> !UcmManager.getInstance().getConfig("f_confi_game_name").isEmpty());
        return server;
    }

    /** Runs the main looper until done or 10 s pass. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
