/*
 * Test helper that starts the ApiServer through UserStandIn.start and can sign user 1001 in. It
 * also talks to the server directly over HTTP, as a second device would, to read or change server
 * state outside the app. Call start first, because call and coins need the server it returns.
 * waitUntil then drives the Robolectric main looper until asynchronous app work has finished.
 */
package com.evvenix.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.UserBean;
import com.evvenix.module.user.UserStandIn;
import com.evvenix.stub.server.ApiServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts the API stand-in on a free port, points the app at it (with the remote config loaded from it)
 * and signs user 1001 (data.json) in.
 */
public final class WalletStandIn {

    public static ApiServer start(boolean login) throws Exception {
        // With login true, user 1001 is only saved locally with a fixed token; no request is made,
        // so the server's seeded user must accept that token.
        ApiServer server = UserStandIn.start();
        if (login) {
            login("1001", "tk-1001");
        }
        return server;
    }

    /** Signs a seeded user in through the stand-in's login (password 123456) and keeps the token it gives. */
    static void loginByPassword(ApiServer server, String name) throws IOException, JSONException {
        // %5B and %5D are encoded brackets, so after decoding the server sees params[name] and
        // params[pwd]; name is not encoded, so it must contain no form-special characters.
        JSONObject data = call(server, "api=user.login&params%5Bname%5D=" + name
                + "&params%5Bpwd%5D=e10adc3949ba59abbe56e057f20f883e").getJSONObject("data");
        login(data.getString("user_id"), data.getString("token"));
    }

    /** Posts a form (URL-encoded, without the timestamp) to the stand-in as another device would. */
    static JSONObject call(ApiServer server, String form) throws IOException, JSONException {
        // setDoOutput turns the request into a POST with the form as body. The timestamp is added
        // in seconds from this machine's clock, so the server's five-minute clock check passes.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.apiUrl()).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write((form + "&timestamp=" + System.currentTimeMillis() / 1000)
                .getBytes(StandardCharsets.UTF_8));
        // The whole answer is parsed as one JSON object, so callers read "data" from it and handle
        // a missing "data" themselves.
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** User 1001's balance of a currency (a, b, c). */
    static int coins(ApiServer server, String currency) throws IOException, JSONException {
        // The key is the currency plus "_coins", e.g. "b" reads b_coins. It uses the same id and
        // token that start(true) saves.
        return call(server, "api=wallet.coins&user_id=1001&token=tk-1001").getJSONObject("data").getInt(currency + "_coins");
    }

    static void login(String userId, String token) {
        UserBean.UserMasterBean user = new UserBean.UserMasterBean();
        user.setUser_id(userId);
        user.setToken(token);
        // Saving through the AppEngine singleton makes later app requests run as this user.
        AppEngine.getInstance().getUserInfoHelper().saveUser(user);
    }

    /**
     * Runs the main looper (answers are delivered there; its clock moves on 20 ms a turn, so layout
     * frames and posted work run) until done or 10 s pass.
     */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // The 10 s deadline is wall-clock time. Each turn moves the looper clock 20 ms and sleeps
        // 5 ms of real time, so server threads can answer. A timeout raises nothing, and callers
        // must assert the outcome.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        // One last idle runs tasks already due, even when the loop ended by timeout.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
