/*
 * Shared setup for the user tests. It starts the local API server and points the app at it, logs a
 * user in by saving them locally, and waits for work delivered on the main looper. start() comes
 * before loginAs in every setUp.
 */
package com.evvenix.module.user;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvenix.base.AppEngine;
import com.evvenix.base.InitHelper;
import com.evvenix.bean.UserBean;
import com.evvenix.stub.server.ApiServer;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.lib.ucm.UcmManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** The API stand-in for the user screens, with the remote config loaded from it. */
public final class UserStandIn {

    public static ApiServer start() throws Exception {
        ApiServer server = ApiServer.start(0);
        InitHelper.setApiUrl(server.apiUrl());
        GameApiClient.init(RuntimeEnvironment.getApplication());
        // a config loaded by an earlier test (maybe from no server) is dropped
        Field instance = UcmManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // f_game_bind turning true shows that the config has been loaded from this server.
        waitUntil(() -> UcmManager.getInstance().getBoolConfig("f_game_bind"));
        return server;
    }

    /** Logs in as a seeded user with its seeded token. */
    public static void loginAs(String userId, String token) {
        UserBean.UserMasterBean user = new UserBean.UserMasterBean();
        user.setUser_id(userId);
        user.setToken(token);
        // This fixed number is what the account screen shows masked.
        user.setPhone("13800001111");
        AppEngine.getInstance().getUserInfoHelper().saveUser(user);
    }

    /** Runs the main looper until done (answers are delivered there) or 10 s pass. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Deadline of 10000 ms; when it passes the method returns without failing, and the
        // caller's assertions report the problem.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass runs what is queued on the main looper, then sleeps 5 ms so other threads
            // can post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // One last idle runs anything posted after the final check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
