/*
 * Robolectric tests drive the news tab against a local API server that setUp starts and tearDown
 * finishes. Each test hosts a fresh NewsTabFragment through openTab. It then waits for the pager
 * adapter, which exists only once the labels have loaded, and checks the tabs, pages, banner, list
 * rows and the intents that taps start. The server field is shared with tearDown, so a test that
 * stops the server must store the restarted one back in it. Without the waitUntil and settle
 * polling, assertions would run before asynchronous responses arrive.
 */
package com.evvenix.module.sns.news;

import static com.evvenix.module.sns.SnsStandIn.settle;
import static com.evvenix.module.sns.SnsStandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.base.DataObserverManager;
import com.evvenix.base.InitHelper;
import com.evvenix.corelib.RemoteConfig;
import com.evvenix.module.guess.ui.activity.MatchGuessActivity;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.SnsStandIn;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.adapter.RecommendListAdapter;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.report.ui.GameCenterFragment;
import com.evvenix.report.ui.WebViewActivity;
import com.evvenix.stub.server.ApiServer;
import com.evvenix.support.component.volley.ApiCalls;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.wallet.ui.activity.DiscoverShopActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {

    /**
     * Replaced inside tests after a stop and restart; tearDown finishes whichever instance it
     * holds at the end.
     */
    private ApiServer server;
    /**
     * Set by openTab. Tests use it for shadows, string resources and the connectivity service.
     */
    private SnsStandIn.HostActivity activity;

    @Before
    public void setUp() throws Exception {
        server = SnsStandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        ApiCalls.finish(server);
    }

    /**
     * commitNow adds the fragment synchronously, so getView is non-null on return. The pages and
     * rows inside it still fill in asynchronously.
     */
    private NewsTabFragment openTab() {
        activity = Robolectric.buildActivity(SnsStandIn.HostActivity.class).setup().get();
        NewsTabFragment tab = new NewsTabFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    /**
     * getChildAt counts laid-out children, so index i reaches the i-th tab only while every tab is
     * on screen.
     */
    private static String tabText(RecyclerView tabs, int i) {
        return ((TextView) tabs.getChildAt(i).findViewById(R.id.tab_tv)).getText().toString();
    }

    @Test
    public void labelsBecomeTabsOfNewsPagesPlusTheGamePage() throws Exception {
        NewsTabFragment tab = openTab();
        ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.view_pager);
        RecyclerView tabs = (RecyclerView) tab.getView().findViewById(R.id.recycler_view);
        // The pager gets its adapter only after the label request succeeds. Until then getAdapter
        // is null and the count below would throw.
        waitUntil(() -> pager.getAdapter() != null);
        // 推荐, 赛事, 攻略 from the server; the game page at f_config_new_game_pos 3
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("推荐", tabText(tabs, 0));
        assertEquals("手游", tabText(tabs, 3));
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(3) instanceof GameCenterFragment);
        // The game address is the API URL with "/api" swapped for the static game page. Its
        // user_id and token parameters are empty in this test.
        assertEquals(server.apiUrl().replace("/api", "/static/games/mobile.html?game=lol&platform=1&user_id=&token="),
                tab.getGameUrl());
        // The first tab starts selected with no tap.
        assertTrue(tabs.getChildAt(0).findViewById(R.id.tab_tv).isSelected());

        // tapping a label shows its page; that page loads its own label's news
        tabs.getChildAt(2).findViewById(R.id.tab_tv).performClick();
        // Lets the pager finish switching to the tapped page before its current item is read.
        settle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(2).findViewById(R.id.tab_tv).isSelected());
        NewsListFragment page = (NewsListFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2);
        waitUntil(() -> page.getList() != null);
        // Page 2 loads the news for its own label, so its first title carries that label's index.
        assertEquals("资讯 2", page.getList().getItem(0).getTitle());

        // the bottom tab tapped again refreshes the page shown
        tab.refreshCurrentTab();
        PullToRefreshListView list = (PullToRefreshListView) page.getView().findViewById(R.id.pull_refresh_list);
        // Checked straight after the call and before any wait, because the list enters its
        // refreshing state synchronously.
        assertTrue(list.isRefreshing());
        waitUntil(() -> !list.isRefreshing());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline. onNetworkChanged then shows the
        // noNetwork view.
        shadowOf(cm).setActiveNetworkInfo(null);
        tab.onNetworkChanged();
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.noNetwork).getVisibility());
    }

    @Test
    public void aGamePositionPastTheLabelsPutsTheGamePageLastAtTheBuiltInHttpsAddress() throws Exception {
        // A game position of 5 with only three labels still puts the game page at index 3, right
        // after them. The empty mobile address makes the tab use the built-in https address on
        // DEFAULT_DOMAIN.
        RemoteConfig.set(server, "f_config_new_game_pos", "5");
        RemoteConfig.set(server, "f_game_center_mobile", "");
        NewsTabFragment tab = openTab();
        ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.view_pager);
        waitUntil(() -> pager.getAdapter() != null);
        // one page a tab: the three labels, then the game page under the 手游 tab
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("手游", tabText((RecyclerView) tab.getView().findViewById(R.id.recycler_view), 3));
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(3) instanceof GameCenterFragment);
        assertEquals("https://game." + InitHelper.DEFAULT_DOMAIN + "/hand/game?game=lol&platform=1&user_id=&token=",
                tab.getGameUrl());
    }

    @Test
    public void aTemplateUpdateReachesTheFirstPageOnlyWhileTheTabIsShown() throws Exception {
        NewsTabFragment tab = openTab();
        ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.view_pager);
        waitUntil(() -> pager.getAdapter() != null);
        android.support.v4.app.FragmentPagerAdapter pages = (android.support.v4.app.FragmentPagerAdapter) pager.getAdapter();
        // Waiting for page 1's view ensures that both template layouts exist before the update is
        // sent.
        waitUntil(() -> pages.getItem(1).getView() != null);
        ViewGroup first = (ViewGroup) pages.getItem(0).getView().findViewById(R.id.news_template_layout);
        ViewGroup second = (ViewGroup) pages.getItem(1).getView().findViewById(R.id.news_template_layout);
        // the plugins' update (WoquPlugsManager) renews the first page's template alone
        DataObserverManager.getInstance().notifyObserver("plug");
        assertEquals(1, first.getChildCount());
        assertEquals(0, second.getChildCount());
        // the tab gone, its pages take no more updates
        View shown = first.getChildAt(0);
        // After commitNow removes the tab, assertSame checks that the same child view stays in
        // place. A template rebuilt by a still-registered observer would be a new view, which
        // assertSame would reject.
        activity.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        DataObserverManager.getInstance().notifyObserver("plug");
        assertSame(shown, first.getChildAt(0));
    }

    @Test
    public void labelsThatFailShowRetryWhichLoadsThem() throws Exception {
        // Stopping the server before the tab opens makes the label request fail, so the retry view
        // appears.
        server.stop();
        NewsTabFragment tab = openTab();
        View retry = tab.getView().findViewById(R.id.global_retry_loading);
        waitUntil(() -> retry.getVisibility() == View.VISIBLE);
        // The new server is stored back in the field so that tearDown finishes the live instance.
        server = SnsStandIn.start();
        retry.performClick();
        ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.view_pager);
        waitUntil(() -> pager.getAdapter() != null);
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, pager.getVisibility());
    }

    @Test
    public void newsListPagesWithAdvertsAndOpensTheTappedItem() throws Exception {
        // The advert modes are saved before the tab opens so that the first list load already
        // includes them.
        SnsStandIn.loadAdverts("NEWS_MODE", "FLASH_BOX_MODE");
        NewsTabFragment tab = openTab();
        ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.view_pager);
        waitUntil(() -> pager.getAdapter() != null);
        NewsListFragment page = (NewsListFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        ListView list = page.getListView();
        // The banner header makes the list wrap its adapter in a HeaderViewListAdapter. Unwrapping
        // it gives row counts and positions without the header.
        RecommendListAdapter rows = (RecommendListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitUntil(() -> rows.getCount() > 0);
        // 20 news, and the feed adverts at rows 4, 9, 14 and 19 taking the id of the row before
        assertEquals(24, rows.getCount());
        TopicBean advert = rows.getItem(4);
        assertEquals("4", advert.getType());
        assertEquals("推广：新英雄上线", advert.getTitle());
        assertEquals(rows.getItem(3).getId(), advert.getId());
        // banner: the three adverts of topic_top with the banner advert at position 1
        // (the banner list is a call of its own, apart from the rows)
        LinearLayout dots = (LinearLayout) list.findViewById(R.id.vb);
        waitUntil(() -> dots.getChildCount() > 0);
        // Four dots: the three topic_top banners plus the banner advert.
        assertEquals(4, dots.getChildCount());
        ViewPager banner = (ViewPager) list.findViewById(R.id.viewpager);
        ((View) banner.getAdapter().instantiateItem(banner, 0)).performClick();
        Intent hero = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TopicDetailActivity.class.getName(), hero.getComponent().getClassName());
        assertEquals("1001", hero.getStringExtra("topic_id"));
        ((View) banner.getAdapter().instantiateItem(banner, 2)).performClick();
        assertEquals("3001", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("topic_id"));
        // the last one (redirect_type 6) opens the shop
        ((View) banner.getAdapter().instantiateItem(banner, 3)).performClick();
        Intent shop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DiscoverShopActivity.class.getName(), shop.getComponent().getClassName());
        // the banner advert opens its landing page and the click is reported
        ((View) banner.getAdapter().instantiateItem(banner, 1)).performClick();
        Intent landing = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WebViewActivity.class.getName(), landing.getComponent().getClassName());
        assertTrue(landing.getStringExtra("url").endsWith("/static/advert/landing.html"));
        // The click and show counts for the banner advert are read from SnsStandIn after the tap.
        assertEquals(1, SnsStandIn.count("click/FLASH_BOX_MODE-1", 1));
        assertEquals(1, SnsStandIn.count("show/FLASH_BOX_MODE-1", 1));

        // a refresh keeps the feed adverts
        PullToRefreshListView pull = (PullToRefreshListView) page.getView().findViewById(R.id.pull_refresh_list);
        page.refreshCurrentTab();
        waitUntil(() -> !pull.isRefreshing());
        assertEquals("4", rows.getItem(4).getType());

        // the end of the list loads the next page (after the last news, not after an advert)
        list.setSelection(rows.getCount() - 1);
        waitUntil(() -> rows.getCount() > 24);
        assertEquals("资讯 25", rows.getItem(rows.getCount() - 1).getTitle());
        // Reaching the end again finds nothing more, so the footer switches to the no_more_content
        // text.
        list.setSelection(rows.getCount() - 1);
        TextView footer = (TextView) list.findViewById(R.id.laoding);
        waitUntil(() -> footer.getText().toString().equals(activity.getString(R.string.no_more_content)));

        // a refresh that fails offers a retry in the footer, which loads again
        server.stop();
        page.refreshCurrentTab();
        // This string comes from com.evvenix.R, the shared library resources, not from the
        // module's R.
        String failed = activity.getString(com.evvenix.R.string.pull_to_refresh_load_failed);
        waitUntil(() -> footer.getText().toString().equals(failed));
        assertEquals(failed, footer.getText().toString());
        assertTrue(AdvertManager.getAdvertEnabled("NEWS_MODE")); // the saved feed adverts outlive it
        server = SnsStandIn.start();
        ((View) footer.getParent()).performClick();
        String noMore = activity.getString(R.string.no_more_content);
        waitUntil(() -> footer.getText().toString().equals(noMore));
        assertEquals(noMore, footer.getText().toString());

        // a news opens the news detail, a topic the topic detail (request 201, with the position)
        ShadowActivity shadow = shadowOf(activity);
        list.setSelection(0);
        settle();
        // The first row below the headers is data row 0, news 2001.
        list.getChildAt(list.getHeaderViewsCount()).performClick();
        Intent news = shadow.getNextStartedActivityForResult().intent;
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("2001", news.getStringExtra("topic_id"));
        // back from the detail with a vote: the row shows the server's new count
        SnsStandIn.call("topic.operate", "id", "2001", "action", "0", "postId", "0");
        // The result carries pos 0 and upStatus 1 under request code 201. The fragment uses them
        // to refresh row 0 from the server.
        Intent back = new Intent().putExtra("pos", 0).putExtra("upStatus", "1");
        shadow.receiveResult(news, 201, back);
        TextView up = (TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.up_count);
        waitUntil(() -> up.getText().toString().equals("赞 2"));
        assertEquals("赞 2", up.getText().toString());
        // a second tap within 700 ms opens nothing
        list.getChildAt(list.getHeaderViewsCount()).performClick();
        assertEquals(null, shadow.getNextStartedActivityForResult());
        // The sleep waits out the 700 ms window in which repeated taps are ignored.
        Thread.sleep(700);
        list.setSelection(list.getHeaderViewsCount() + 2);
        // A first visible position of 3 means the list's header plus data rows 0 and 1 are above
        // it, so child 0 is data row 2, the pos asserted below.
        waitUntil(() -> list.getFirstVisiblePosition() == 3);
        list.getChildAt(0).performClick();
        ShadowActivity.IntentForResult topic = shadow.getNextStartedActivityForResult();
        assertEquals(TopicDetailActivity.class.getName(), topic.intent.getComponent().getClassName());
        assertEquals(201, topic.requestCode);
        assertEquals(2, topic.intent.getIntExtra("pos", -1));
        // a match item (after the advert at row 4) opens its guess page
        Thread.sleep(700);
        // Data row 5 is the match item that follows the advert at row 4.
        list.setSelection(list.getHeaderViewsCount() + 5);
        waitUntil(() -> list.getFirstVisiblePosition() == 6);
        // Drains any intents still queued so that the next one read belongs to the match tap.
        while (shadow.getNextStartedActivity() != null) {
        }
        list.getChildAt(0).performClick();
        Intent match = shadow.getNextStartedActivity();
        assertEquals(MatchGuessActivity.class.getName(), match.getComponent().getClassName());
        assertEquals("77", match.getStringExtra("match_id"));
    }

    @Test
    public void aRefreshedBannerShowsTheNewListOnThePagesAlreadyMade() throws Exception {
        // no banner advert saved yet: the three banners of topic_top
        Field modes = AdvertManager.class.getDeclaredField("sModes");
        modes.setAccessible(true);
        ((Map<?, ?>) modes.get(null)).clear();
        NewsTabFragment tab = openTab();
        ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.view_pager);
        waitUntil(() -> pager.getAdapter() != null);
        NewsListFragment page = (NewsListFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        LinearLayout dots = (LinearLayout) page.getListView().findViewById(R.id.vb);
        ViewPager banner = (ViewPager) page.getListView().findViewById(R.id.viewpager);
        // the pager makes its pages 0 and 1 once laid out
        waitUntil(() -> dots.getChildCount() == 3 && banner.getChildCount() == 2);
        assertEquals(2, banner.getChildCount());

        // the refresh puts the banner advert at position 1, so the second page shown is the advert
        SnsStandIn.loadAdverts("FLASH_BOX_MODE");
        page.refreshCurrentTab();
        waitUntil(() -> dots.getChildCount() == 4);
        List<String> opened = new ArrayList<>();
        // Only the two pages that already exist are clicked. If they kept the old list, both would
        // open TopicDetailActivity.
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
            opened.add(shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        }
        // Sorted because the child order does not follow the page positions.
        opened.sort(null);
        assertEquals(List.of(TopicDetailActivity.class.getName(), WebViewActivity.class.getName()), opened);
    }
}
