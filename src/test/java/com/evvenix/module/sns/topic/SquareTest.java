/*
 * Drives SquareFragment inside SnsStandIn.HostActivity against an ApiServer started for each test.
 * The tests check the three-page pager, tab colours, the send button's login gate, refresh, the
 * retry and no-network views, and how the attention page mixes adverts into its feeds list.
 * openSquare builds the screen and sets the activity field that later intent and service checks
 * read, so it must run before any shadowOf(activity). signIn stores a user in AppEngine's user
 * helper, so each test calls it before the step whose behaviour it should change.
 */
package com.evvenix.module.sns.topic;

import static com.evvenix.module.sns.SnsStandIn.settle;
import static com.evvenix.module.sns.SnsStandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.SparseArray;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.advert.bean.AdvertDetailBean;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.UserBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.SnsStandIn;
import com.evvenix.module.sns.topic.activity.ImagePagerActivity;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.activity.TopicSendActivity;
import com.evvenix.module.sns.topic.adapter.FeedsListAdapter;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.fragment.SquareAttentionFragment;
import com.evvenix.module.sns.topic.fragment.SquareFragment;
import com.evvenix.module.sns.topic.fragment.SquareHotFragment;
import com.evvenix.module.user.account.LoginActivity;
import com.evvenix.stub.server.ApiServer;
import com.evvenix.support.component.volley.ApiCalls;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SquareTest {

    /**
     * Reassigned when a test stops and restarts the server mid-way, so tearDown finishes the
     * instance started last.
     */
    private ApiServer server;
    /**
     * Set only by openSquare; activity() builds a separate host and leaves this field untouched.
     */
    private SnsStandIn.HostActivity activity;

    @Before
    public void setUp() throws Exception {
        // Started before each test so the first loads made by openSquare have a server to reach.
        server = SnsStandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        // Finishes whatever server the field holds at the end, which after a mid-test restart is
        // the restarted one.
        ApiCalls.finish(server);
    }

    /**
     * The screens read the user with this id and token as signed in; before this call the tests
     * act as a guest, which is why the first send-button click leads to login.
     */
    private static void signIn() {
        UserBean.UserMasterBean user = new UserBean.UserMasterBean();
        user.setUser_id("1001");
        user.setToken("tk-1001");
        AppEngine.getInstance().getUserInfoHelper().saveUser(user);
    }

    /**
     * setup() takes the host through create, start and resume, and commitNow attaches the fragment
     * at once instead of on a later loop pass, so the fragment's view exists when this returns and
     * lookups work right away.
     */
    private SquareFragment openSquare() {
        activity = Robolectric.buildActivity(SnsStandIn.HostActivity.class).setup().get();
        SquareFragment square = new SquareFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, square).commitNow();
        return square;
    }

    /**
     * The list wraps its adapter in a HeaderViewListAdapter because of its header and footer
     * views; unwrapping gives the FeedsListAdapter, whose counts exclude those extra rows.
     */
    private static FeedsListAdapter feeds(ListView list) {
        return (FeedsListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Runs as a guest first and signs in half-way; the server is stopped and restarted in the
     * middle, so the steps must keep this order.
     */
    @Test
    public void squarePagesTabsSendButtonRefreshAndNetwork() throws Exception {
        SquareFragment square = openSquare();
        ViewPager pager = (ViewPager) square.getView().findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        TextView hotTab = (TextView) square.getView().findViewById(R.id.square_tab_hot);
        // The hot tab is the selected one when the screen opens, so its colour stands as the
        // selected colour that the attention tab must match once tapped.
        int selected = hotTab.getCurrentTextColor();
        // the hot page: most liked first
        SquareHotFragment hot = (SquareHotFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        // The hot list loads asynchronously, so its first item is read only after the list exists.
        waitUntil(() -> hot.getList() != null);
        assertEquals("3011", hot.getList().getItem(0).getId());

        square.getView().findViewById(R.id.square_tab_attention).performClick();
        settle();
        // The attention tab moves the pager to index 2, the last of its three pages.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(selected, ((TextView) square.getView().findViewById(R.id.square_tab_attention)).getCurrentTextColor());
        // a guest's recommend list that fails to refresh offers the retry view
        SquareAttentionFragment attention = (SquareAttentionFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(2);
        PullToRefreshListView pull = (PullToRefreshListView) attention.getView().findViewById(R.id.pull_refresh_list);
        // The recommend list must have rows before the server stops, so the failing refresh below
        // happens on a list that already loaded once.
        waitUntil(() -> feeds(attention.getListView()).getCount() > 0);
        // With the server down the refresh fails, and once refreshing ends the pull list holds the
        // retry view with try_icon.
        server.stop();
        attention.refreshCurrentTab();
        waitUntil(() -> !pull.isRefreshing());
        assertNotNull(pull.findViewById(R.id.try_icon));
        // Restarted before the send-button clicks so later requests reach a server.
        server = SnsStandIn.start();

        // a guest is sent to login (805) before posting; a user goes to the post screen (200)
        ShadowActivity shadow = shadowOf(activity);
        square.getView().findViewById(R.id.topic_send).performClick();
        // Each read takes the next recorded start, so reading right after each click pairs every
        // intent with its own click.
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(805, login.requestCode);
        signIn();
        square.getView().findViewById(R.id.topic_send).performClick();
        ShadowActivity.IntentForResult send = shadow.getNextStartedActivityForResult();
        assertEquals(TopicSendActivity.class.getName(), send.intent.getComponent().getClassName());
        assertEquals(200, send.requestCode);

        // the tab tapped again refreshes the page shown
        square.refreshCurrentTab();
        // refreshCurrentTab puts the shown page's pull list into refreshing at once, before any
        // reply arrives.
        assertTrue(pull.isRefreshing());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device read as offline; onNetworkChanged then shows the
        // attention page's noNetwork view.
        shadowOf(cm).setActiveNetworkInfo(null);
        square.onNetworkChanged();
        assertEquals(View.VISIBLE, attention.getView().findViewById(R.id.noNetwork).getVisibility());
        square.onThemeChanged();
    }

    /**
     * Signed in with FEEDS_MODE adverts loaded. The test checks advert rows and their click
     * reports, the single-image and grid layouts, up votes, opening the topic, paging at the end,
     * removal of a deleted feed, and reuse of a row whose binding failed.
     */
    @Test
    public void attentionFeedsPageWithAdvertsAndTheirClicks() throws Exception {
        SnsStandIn.loadAdverts("FEEDS_MODE");
        signIn();
        SquareFragment square = openSquare();
        ViewPager pager = (ViewPager) square.getView().findViewById(R.id.view_pager);
        SquareAttentionFragment page = (SquareAttentionFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(2);
        waitUntil(() -> page.getView() != null);
        page.setUserVisibleHint(true);
        ListView list = page.getListView();
        FeedsListAdapter rows = feeds(list);
        waitUntil(() -> rows.getCount() > 0);
        // 20 feeds of the followed user, adverts at 3, 7, 11, 15 and 19
        assertEquals(25, rows.getCount());
        assertTrue(rows.getItem(3).isAdvert());
        assertEquals("推广账号", rows.getItem(3).getUser_name());
        assertEquals(rows.getItem(2).getId(), rows.getItem(3).getId());
        // A null convertView makes getView inflate a fresh row. For an advert row that view hides
        // the operation bar and carries the advert tag.
        View advert = rows.getView(3, null, list);
        assertEquals(View.GONE, advert.findViewById(R.id.topic_operation_bar).getVisibility());
        assertEquals("广告", ((TextView) advert.findViewById(R.id.advert_tv_tag)).getText().toString());
        advert.findViewById(R.id.item).performClick();
        // The advert click is reported to the server under an id made of the mode and the advert's
        // position, FEEDS_MODE-3.
        assertEquals(1, SnsStandIn.count("click/FEEDS_MODE-3", 1));

        // a feed with one image, one with four (two by two), a text one
        View single = rows.getView(0, null, list);
        assertEquals(View.VISIBLE, single.findViewById(R.id.image_single).getVisibility());
        assertEquals("-法师", ((TextView) single.findViewById(R.id.role_name)).getText().toString());
        View four = rows.getView(2, null, list);
        android.view.ViewGroup grid = (android.view.ViewGroup) four.findViewById(R.id.images_grid);
        // Four images lay out two by two in the grid, leaving child 2 hidden. Children 0, 1, 3 and
        // 4 then hold images 0 to 3, so clicking child 4 opens the viewer at index 3.
        assertEquals(View.GONE, grid.getChildAt(2).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(4).getVisibility());
        grid.getChildAt(4).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(3, viewer.getIntExtra(ImagePagerActivity.KEY_CURRENT_POS, -1));
        TextView text = (TextView) rows.getView(1, null, list).findViewById(R.id.topic_content);
        assertEquals("动态 2", text.getText().toString());

        // up: counted on the server and shown; the feed opens its topic (201)
        View row = rows.getView(1, null, list);
        String before = rows.getItem(1).getGood_count();
        row.findViewById(R.id.up_layout).performClick();
        waitUntil(() -> rows.getItem(1).isUp());
        // The vote counts only once the server accepts it. The row is then marked up, and its
        // good_count string rises by one, for example "5" becomes "6".
        assertEquals(String.valueOf(Integer.parseInt(before) + 1), rows.getItem(1).getGood_count());
        row.findViewById(R.id.up_layout).performClick();
        row = rows.getView(1, null, list);
        row.findViewById(R.id.up_layout).performClick();
        // Once the feed is up, another up click shows the feed_up_already toast instead of voting
        // again.
        assertEquals(activity.getString(R.string.feed_up_already), ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.comment_layout).performClick();
        ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TopicDetailActivity.class.getName(), open.intent.getComponent().getClassName());
        // This intent is kept in open and reused below, where the detail returns its delete result
        // through it.
        assertEquals(201, open.requestCode);

        // the end loads the last two feeds
        list.setSelection(rows.getCount() - 1);
        waitUntil(() -> rows.getCount() > 25);
        assertEquals("3022", rows.getItem(rows.getCount() - 1).getId());

        // a feed deleted in its detail (result 203) leaves the list, a page having been added
        square.getView().findViewById(R.id.square_tab_attention).performClick();
        settle();
        // The count and the id at row 2 are taken after the re-tap settles, so the removal check
        // starts from the list as it then stands.
        int count = rows.getCount();
        String next = rows.getItem(2).getId();
        // Result 203 with pos 1 removes row 1. The list shrinks by one, and the row that was at 2
        // moves up to 1.
        shadowOf(activity).receiveResult(open.intent, 203, new Intent().putExtra("pos", 1));
        assertEquals(count - 1, rows.getCount());
        assertEquals(next, rows.getItem(1).getId());

        // a row that fails to bind (an image width that is no number) leaves no blank row to reuse
        rows.getItem(0).getImages().get(0).setWidth("宽");
        View blank = rows.getView(0, null, list);
        assertNotNull(rows.getView(1, blank, list).findViewById(R.id.item));
    }

    /**
     * Before the screen opens, the test calls topic.attention for user 1002 with type 0. The page
     * then shows five recommended authors and the no-attention tips. Following the first author
     * and refreshing shows feeds led by user 1003 without tips, and a failed refresh followed by a
     * retry loads twenty feeds led by user 1002.
     */
    @Test
    public void followingNobodyShowsTheRecommendListWhereAuthorsCanBeFollowed() throws Exception {
        signIn();
        SnsStandIn.call("topic.attention", "user_id", "1002", "type", "0");
        SquareFragment square = openSquare();
        ViewPager pager = (ViewPager) square.getView().findViewById(R.id.view_pager);
        SquareAttentionFragment page = (SquareAttentionFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(2);
        waitUntil(() -> page.getView() != null);
        page.setUserVisibleHint(true);
        ListView list = page.getListView();
        FeedsListAdapter rows = feeds(list);
        waitUntil(() -> rows.getCount() > 0);
        // authored skips advert rows, so only the recommended authors are counted.
        assertEquals(5, authored(rows));
        assertEquals(activity.getString(R.string.square_no_attention_1),
                ((TextView) list.findViewById(R.id.tips)).getText().toString());
        assertNotNull(list.findViewById(R.id.attention_footer_tv));

        View row = rows.getView(0, null, list);
        assertEquals("热门作者", ((TextView) row.findViewById(R.id.recommend_reason)).getText().toString());
        assertEquals("+ 关注", ((TextView) row.findViewById(R.id.attention)).getText().toString());
        row.findViewById(R.id.attention).performClick();
        // The follow request goes to the server; is_attention turns 1 only when the reply lands,
        // and the toast is checked after that.
        waitUntil(() -> rows.getItem(0).getIs_attention() == 1);
        assertEquals(activity.getString(R.string.attention_ok), ShadowToast.getTextOfLatestToast());
        // now the attention list has that author's feeds
        PullToRefreshListView pull = (PullToRefreshListView) page.getView().findViewById(R.id.pull_refresh_list);
        page.refreshCurrentTab();
        assertTrue(pull.isRefreshing());
        waitUntil(() -> !pull.isRefreshing());
        assertEquals(5, authored(rows));
        assertNull(list.findViewById(R.id.tips));
        assertEquals("1003", rows.getItem(0).getUser_id());

        // a refresh that fails shows the retry view; retrying loads the list again
        server.stop();
        page.refreshCurrentTab();
        waitUntil(() -> pull.findViewById(R.id.try_icon) != null);
        server = SnsStandIn.start();
        ((View) pull.findViewById(R.id.try_icon).getParent()).performClick();
        waitUntil(() -> authored(rows) == 20);
        assertEquals("1002", rows.getItem(0).getUser_id());
    }

    /**
     * Calls SquareAdvertHelper directly without the screen. It asks for forty FEEDS_MODE
     * positions, gets ten, and places adverts into one ten-feed page that begins after row 20.
     */
    @Test
    public void feedAdvertsGoToTheirPositionsWithinEachPage() throws Exception {
        SnsStandIn.loadAdverts("FEEDS_MODE");
        AdvertManager manager = new AdvertManager(activity());
        manager.requstAdvertData("FEEDS_MODE", 40);
        // Positions arrive asynchronously; ten for FEEDS_MODE means the advert data has loaded.
        waitUntil(() -> manager.getAdvertPositionInt("FEEDS_MODE").length == 10);
        // the second page (rows 20 to 29): adverts at 23 and 27, each after the row before it, and at 31,
        // which the two adverts placed before it brought into the page; 35 is past it
        List<FeedsBean> page = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            FeedsBean feed = new FeedsBean();
            feed.setId("f" + i);
            // Sort values 21 to 30 number the feeds by their place in the whole list, which
            // matches the page offset of 20 passed below.
            feed.setSort(String.valueOf(21 + i));
            page.add(feed);
        }
        SparseArray<AdvertDetailBean> placed = new SparseArray<>();
        // Each inserted advert copies the id and sort of the feed before it: f2 and "23" at index
        // 3, f5 at index 7. With the third advert at index 11 the page has 13 entries, and placed
        // maps each inserted position to its advert, three in all.
        SquareAdvertHelper.insertAdvertDataIntoList(manager, placed, page, 20);
        assertEquals(13, page.size());
        assertTrue(page.get(3).isAdvert());
        assertEquals("f2", page.get(3).getId());
        assertEquals("23", page.get(3).getSort());
        assertTrue(page.get(7).isAdvert());
        assertEquals("f5", page.get(7).getId());
        assertTrue(page.get(11).isAdvert());
        assertEquals(3, placed.size());
        assertEquals("FEEDS_MODE-27", placed.get(27).getId());

        // an advert without an avatar is no feed
        AdvertDetailBean advert = manager.getAdvertData("FEEDS_MODE", 1);
        // Index 1 picks one advert. Removing the first img of its first feed material leaves it
        // without an avatar, and wrapMaterialToFeedsBean then returns null.
        advert.getMaterials().get(0).getFeeds().get(0).getImgs().remove(0);
        assertNull(SquareAdvertHelper.wrapMaterialToFeedsBean(advert));
    }

    /**
     * Builds and sets up a new host activity on each call, used only as a Context.
     */
    private Context activity() {
        return Robolectric.buildActivity(SnsStandIn.HostActivity.class).setup().get();
    }

    /** The rows that are feeds (not adverts). */
    private static long authored(FeedsListAdapter rows) {
        // Counts over getList(), the adapter's whole backing list, not over its displayed count.
        return rows.getList().stream().filter(f -> !f.isAdvert()).count();
    }
}
