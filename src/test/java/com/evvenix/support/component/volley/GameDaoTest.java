package com.evvenix.support.component.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvenix.bean.AdvertBean;
import com.evvenix.bean.AdvertDataBean;
import com.evvenix.bean.BaseBean;
import com.evvenix.stub.server.ApiServer;
import com.evvenix.support.component.volley.dao.GameDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameDaoTest {

    private ApiServer server;
    /**
     * fetch clears these before every call, so each assertion sees only that call's events.
     */
    private final List<String> events = new ArrayList<>();
    private BaseBean result;
    private VolleyError error;
    private GameDao dao;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        dao = new GameDao(RuntimeEnvironment.getApplication());
        dao.setListener(new IRequestStatusListener() {
            @Override
            public void onStart(int requestCode) {
                events.add("start " + requestCode);
            }

            @Override
            public void onSuccess(int requestCode, BaseBean bean) {
                events.add("success " + requestCode);
                result = bean;
            }

            @Override
            public void onError(VolleyError volleyError, int requestCode) {
                events.add("error " + requestCode);
                error = volleyError;
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        ApiCalls.finish(server);
    }

    private List<AdvertBean> fetch(String position, boolean useCache) throws InterruptedException {
        events.clear();
        result = null;
        error = null;
        HashMap<String, String> params = new HashMap<>();
        params.put("params[position]", position);
        dao.getHeroAdvertList(params, 103, useCache, "GameDaoTest");
        // On timeout both stay null, and fetch returns null just as it does for an error.
        ApiStandIn.waitUntil(() -> result != null || error != null);
        // The listener's type is BaseBean; for this call it carries an AdvertDataBean.
        return result == null ? null : ((AdvertDataBean) result).getData().getList();
    }

    @Test
    public void heroAdvertsOfThePositionReachTheListenerAsBean() throws Exception {
        List<AdvertBean> list = fetch("topic_top", false);
        // The listener hears start and then success, both with code 103.
        assertEquals(List.of("start 103", "success 103"), events);
        assertEquals("200", result.getCode());
        assertEquals(3, list.size());
        // Image urls are built from the server's base: apiUrl with "/api" replaced by the static
        // image path.
        assertEquals(server.apiUrl().replace("/api", "/static/advert/topic_1.png"), list.get(0).getImage_url());
        assertEquals("3001", list.get(1).getRedirect_data());
    }

    @Test
    public void cachedAnswerIsServedWithTheServerStopped() throws Exception {
        assertEquals(1, fetch("raid_top", false).size());
        // From here on, the network can only fail.
        server.stop();

        assertNull(fetch("raid_top", false));
        // Without the cache, the call starts and then fails.
        assertEquals(List.of("start 103", "error 103"), events);
        assertTrue(error != null);

        List<AdvertBean> cached = fetch("raid_top", true);
        // With the cache, success arrives without a start event, so nothing was sent.
        assertEquals(List.of("success 103"), events);
        assertEquals("1002", cached.get(0).getRedirect_data());
        // nothing was cached for another position: that call goes to the (stopped) server
        assertNull(fetch("topic_top", true));
        // Only the last event is checked, because this call's start event comes before it.
        assertEquals("error 103", events.get(events.size() - 1));
    }
}
