package com.evvenix.support.component.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evvenix.bean.AdvertDataBean;
import com.evvenix.bean.BaseBean;
import com.evvenix.stub.server.ApiServer;
import com.evvenix.support.component.volley.dao.CheckClockManager;
import com.evvenix.support.lib.ucm.UcmManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameApiClientTest {

    private ApiServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        ApiCalls.finish(server);
    }

    /** Posts the call and gathers its body, or its error as "error". */
    private StringBuilder post(Map<String, String> params, String tag) {
        // The builder stays empty until a listener runs; an error appends "error" instead of a
        // body.
        final StringBuilder answer = new StringBuilder();
        GameApiClient.post(params, tag, new Response.Listener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(String response) {
                answer.append(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                answer.append("error");
            }
        }, false);
        return answer;
    }

    private static Map<String, String> adverts(String position) {
        Map<String, String> params = new HashMap<>();
        // Each test call targets advert.herolist, with the position in the bracketed params[...]
        // form.
        params.put("api", "advert.herolist");
        params.put("params[position]", position);
        return params;
    }

    @Test
    public void answerParsesIntoBeanAndCancelledPostIsDropped() throws Exception {
        StringBuilder kept = post(adverts("raid_top"), "kept");
        StringBuilder dropped = post(adverts("topic_top"), "dropped");
        // The call is cancelled by its tag before it is answered, so its builder must stay empty.
        GameApiClient.cancelPost("dropped");
        ApiStandIn.waitUntil(() -> kept.length() > 0);
        long end = System.currentTimeMillis() + 500;
        // This keeps pumping for a further 500 ms after the kept answer, so that a late answer to
        // the cancelled call would have arrived.
        ApiStandIn.waitUntil(() -> System.currentTimeMillis() > end);

        AdvertDataBean bean = GameApiClient.parseJsonObject(kept.toString(), AdvertDataBean.class);
        assertEquals("200", bean.getCode());
        assertEquals("1002", bean.getData().getList().get(0).getRedirect_data());
        assertEquals("", dropped.toString());
        // Text that is not JSON parses to null rather than throwing.
        assertNull(GameApiClient.parseJsonObject("not json", AdvertDataBean.class));

        // Pairs are split on & and =, and only then percent-decoded, so the encoded %26 in b stays
        // inside its value: "x%26y" becomes "x&y".
        Map<String, String> urls = GameApiClient.getURLMap("a=http%3A%2F%2F127.0.0.1%2Fg%3Fid%3D1&b=x%26y");
        assertEquals("http://127.0.0.1/g?id=1", urls.get("a"));
        assertEquals("x&y", urls.get("b"));
    }

    @Test
    public void serverCodesAreHandledAndClockIsCorrectedByCheckTimestamp() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        CheckClockManager.adjustDiffTime(app, now - 3600);

        StringBuilder refused = post(adverts("raid_top"), "t");
        ApiStandIn.waitUntil(() -> refused.length() > 0);
        // the body still reaches the listener; the message is toasted and the clock set from check_timestamp
        assertEquals("1021", GameApiClient.parseJsonObject(refused.toString(), BaseBean.class).getCode());
        assertEquals("手机时间不准确，请重试", ShadowToast.getTextOfLatestToast());
        // After the 1021 answer, the server time is back within 60 s of the real clock.
        assertTrue(Math.abs(CheckClockManager.getServerTime(app) - now) < 60);

        StringBuilder retried = post(adverts("raid_top"), "t");
        ApiStandIn.waitUntil(() -> retried.length() > 0);
        // The same request sent again with the corrected clock returns 200.
        assertEquals("200", GameApiClient.parseJsonObject(retried.toString(), BaseBean.class).getCode());

        Map<String, String> unknown = new HashMap<>();
        unknown.put("api", "no.such.api");
        StringBuilder notFound = post(unknown, "t");
        ApiStandIn.waitUntil(() -> notFound.length() > 0);
        assertEquals("404", GameApiClient.parseJsonObject(notFound.toString(), BaseBean.class).getCode());
        // An unknown api gives a 404 body, and its message is toasted.
        assertEquals("unknown api: no.such.api", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void remoteConfigComesFromTheServer() throws Exception {
        UcmManager ucm = UcmManager.getInstance();
        // The remote config is fetched after the init done in setUp, so the test waits until the
        // key is no longer empty.
        ApiStandIn.waitUntil(() -> !ucm.getConfig("f_switch_news_template").isEmpty());
        assertEquals("1", ucm.getConfig("f_switch_news_template"));
        assertTrue(ucm.getBoolConfig("f_daynight_switch"));
        // A key that is not in the config reads as an empty string.
        assertEquals("", ucm.getConfig("no_such_key"));
    }
}
