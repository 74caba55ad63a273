/*
 * Shared helpers for the community tests, all run on the test thread against the server that
 * UserStandIn starts. start brings that server up and installs a TemplateHelper whose methods do
 * nothing and whose views are empty. waitUntil and settle advance Robolectric's main looper, where
 * answers are delivered. call, counts and count rely on them to block until the server replies.
 * loadAdverts uses the same waiting to chain AdvertManager requests with their material downloads.
 */
package com.evvenix.module.sns;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.advert.activity.AdvertFileUitl;
import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.advert.bean.ImageDetailBean;
import com.evvenix.advert.bean.MaterialsDetailBean;
import com.evvenix.base.AppEngine;
import com.evvenix.base.EntranceEnum;
import com.evvenix.base.TemplateHelper;
import com.evvenix.module.user.UserStandIn;
import com.evvenix.stub.server.ApiServer;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** The API stand-in for the community tests, and the main screen's part in joining the tabs. */
public final class SnsStandIn {

    /** Hosts a tab as MainActivity does: results go on to its fragments. */
    public static class HostActivity extends BaseActivity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Every fragment receives the result, not only the one that started the request.
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                // The support library keeps a fragment's index in the upper 16 bits of
                // requestCode. Masking with 0xFFFF gives back the fragment's own code: 0x10065
                // becomes 0x65.
                f.onActivityResult(requestCode & 0xFFFF, resultCode, data);
            }
        }
    }

    public static ApiServer start() throws Exception {
        // The user server comes up first, so the template helper is installed on an engine that
        // already has its user setup.
        ApiServer server = UserStandIn.start();
        // the template module MainActivity sets up
        AppEngine.getInstance().setTemplateHelper(new TemplateHelper() {
            public void preLoad() {
            }

            public void onResetAll() {
            }

            public void onThemeChange() {
            }

            // Screens that ask for a template entrance get an empty view on the application
            // context, so nothing template-specific is built.
            public View getTemplateView(EntranceEnum entranceEnum) {
                return new View(RuntimeEnvironment.getApplication());
            }
        });
        return server;
    }

    /**
     * Runs the main looper (answers are delivered there, frames drawn) until done or 10 s pass; then
     * lets the screen settle.
     */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline is 10 s of real time. If it passes, the loop just ends and settles; nothing
        // is thrown, so the caller's next assertion reports the failure.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass runs 10 ms of looper time, then sleeps 5 ms of real time so work on other
            // threads, such as the HTTP exchange, can move forward.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        settle();
    }

    public static void settle() {
        // Runs 100 ms of main-looper time so delayed posts and other pending UI work have run
        // before assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Calls an API of the stand-in ("name", value, ...) as the signed-in user, as another client would. */
    public static JSONObject call(String api, String... params) throws InterruptedException {
        // A one-element array, because the anonymous listeners can only write to an effectively
        // final variable. It stays null until either listener runs.
        final JSONObject[] answer = {null};
        HashMap<String, String> form = new HashMap<>();
        form.put("api", api);
        // The request carries whichever user is currently saved, so callers sign in first to act
        // as that user.
        form.put("user_id", AppEngine.getInstance().getUserInfoHelper().getUserId());
        form.put("token", AppEngine.getInstance().getUserInfoHelper().getToken());
        // Parameters come in name/value pairs. For example, call("news.actions", "id", "2001")
        // adds params[id]=2001. An odd count throws on the missing value.
        for (int i = 0; i < params.length; i += 2) {
            form.put("params[" + params[i] + "]", params[i + 1]);
        }
        GameApiClient.post(form, "test", new Response.Listener<String>() {
            public void onStart() {
            }

            public void onResponse(String response) {
                answer[0] = JSON.parseObject(response);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // On an error the answer becomes an empty object, so waitUntil still finishes
                // instead of running until the timeout.
                answer[0] = new JSONObject();
            }
        }, false);
        waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    /** What the stand-in counted ("type/id" -> count). */
    public static Map<String, Integer> counts() throws InterruptedException {
        Map<String, Integer> counts = new HashMap<>();
        // Keys have the form "type/id", such as "shareout/2001".
        JSONObject data = call("stub.counts").getJSONObject("data");
        for (String key : data.keySet()) {
            counts.put(key, data.getInteger(key));
        }
        return counts;
    }

    /** The stand-in's count of key once it reaches expected (calls still under way), or after 10 s. */
    public static int count(String key, int expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        Integer count = counts().get(key);
        // There is no sleep between polls, because each counts() call already blocks on the looper
        // until the server answers. After the deadline, the last count seen is returned even if it
        // is still below expected.
        while ((count == null || count < expected) && System.currentTimeMillis() < end) {
            count = counts().get(key);
        }
        // A key the server never counted gives 0.
        return count == null ? 0 : count;
    }

    /** Gets the adverts of the modes and waits until their first material is downloaded. */
    public static void loadAdverts(String... modes) throws InterruptedException {
        AdvertManager manager = new AdvertManager(RuntimeEnvironment.getApplication());
        for (String mode : modes) {
            // All modes are requested before any wait, so their requests run together. They are
            // then awaited one by one.
            manager.requstAdvertData(mode);
        }
        for (String mode : modes) {
            waitUntil(() -> manager.getAdvertData(mode, 1) != null);
            MaterialsDetailBean m = manager.getAdvertData(mode, 1).getMaterials().get(0);
            // Images are taken from the material itself or, if it has none, from its first feed.
            List<ImageDetailBean> images = m.getImg() != null ? m.getImg() : m.getFeeds().get(0).getImgs();
            // A non-empty local URI for an image is taken to mean its file has been downloaded.
            waitUntil(() -> images.stream().allMatch(i -> !AdvertFileUitl.getLocalAdvertUri(i.getUrl()).isEmpty()));
        }
        settle();
    }
}
