/*
 * Exercises VideoLiveRoomsActivity against the ApiServer started before each method. Each tab's
 * fragment is found by its tag and lists rooms from the server. Tab clicks hide one fragment and
 * show the other, and a row click starts VideoLiveCommentsActivity with the room id. Rotation
 * hides the title, and a theme switch restyles the selected tab. setUp builds the activity through
 * its full lifecycle and tearDown shuts the server with ApiCalls.finish, so every method starts
 * from a fresh server and screen. The rows and row helpers count data rows without the list's
 * header and footer views.
 */
package com.evvenix.videoLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.module.sns.videolive.VideoLiveCommentsActivity;
import com.evvenix.stub.server.ApiServer;
import com.evvenix.support.component.volley.ApiCalls;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.evvenix.videoLive.activity.VideoLiveRoomsActivity;
import com.evvenix.wallet.WalletStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VideoLiveRoomsTest {

    private ApiServer server;
    private ActivityController<VideoLiveRoomsActivity> controller;
    private VideoLiveRoomsActivity activity;

    @Before
    public void setUp() throws Exception {
        server = WalletStandIn.start(false);
        controller = Robolectric.buildActivity(VideoLiveRoomsActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        ApiCalls.finish(server);
    }

    @Test
    public void tabsListTheirRoomsAndARoomOpensItsScreen() throws Exception {
        ListView game = list("游戏");
        // The game tab fills asynchronously; waiting for exactly three data rows keeps the checks
        // below from reading a half-filled adapter.
        WalletStandIn.waitUntil(() -> rows(game) == 3);
        assertEquals(3, rows(game));
        assertEquals("钻石局上分", ((TextView) row(game, 0).findViewById(R.id.live_room_title)).getText().toString());
        assertEquals("1520人在看", ((TextView) row(game, 0).findViewById(R.id.live_room_online)).getText().toString());
        game.performItemClick(row(game, 1), 1, 1);
        // The intent is read back from the activity's shadow, which records started activities
        // instead of launching them.
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoLiveCommentsActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("302", room.getStringExtra("room_id"));

        activity.findViewById(R.id.live_title_girl).performClick();
        // The tab click queues fragment transactions; idling the main looper commits them before
        // isHidden is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView girl = list("美女");
        WalletStandIn.waitUntil(() -> rows(girl) == 2);
        assertEquals(2, rows(girl));
        assertTrue(fragment("游戏").isHidden());
        assertFalse(fragment("美女").isHidden());
        activity.findViewById(R.id.live_title_game).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(fragment("美女").isHidden());

        // The back button in the title bar must finish the activity.
        activity.findViewById(R.id.rooms_title_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void landscapeHidesTheTitleAndThemeChangeRestylesTheSelectedTab() {
        activity.findViewById(R.id.live_title_girl).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View title = activity.findViewById(R.id.rooms_title_layout);
        // In landscape both the title bar and the girl tab's pull_refresh_list must become GONE,
        // and portrait brings the title back.
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.GONE, fragment("美女").getView().findViewById(R.id.pull_refresh_list).getVisibility());
        rotate(Configuration.ORIENTATION_PORTRAIT);
        assertEquals(View.VISIBLE, title.getVisibility());

        TextView girlTab = (TextView) activity.findViewById(R.id.live_title_girl);
        // The day colour is captured rather than hard-coded, so the check only needs it to differ
        // after the switch and to equal the t_20 attribute resolved under the new theme.
        int day = girlTab.getCurrentTextColor();
        ThemeUtil.changeTheme(activity, true);
        activity.notifyThemeChange();
        assertTrue(day != girlTab.getCurrentTextColor());
        assertEquals(ThemeUtil.getTextColor(activity, R.attr.t_20), girlTab.getCurrentTextColor());
        ThemeUtil.changeTheme(activity, false);
    }

    @Test
    public void aRoomPageOpensTheRoomScreen() {
        Bundle bundle = new Bundle();
        bundle.putString("room_id", "401");
        // Page type 8 with a room_id bundle must start VideoLiveCommentsActivity; building that
        // activity from the recorded intent shows the id reaches its title.
        AppEngine.getInstance().getTopicHelper().gotoExternalPage(activity, 8, bundle);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("直播间 401", Robolectric.buildActivity(VideoLiveCommentsActivity.class, intent).setup().get().getTitle());
    }

    private void rotate(int orientation) {
        // Copies the application's current configuration so that only the orientation differs from
        // what the activity already has.
        Configuration config = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        config.orientation = orientation;
        controller.configurationChange(config);
    }

    private Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private ListView list(String tag) {
        return ((AbstractListFragment) fragment(tag)).getListView();
    }

    /**
     * Counts data rows only: an adapter count of 4 with one header and no footer gives 3.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Turns a data row index into an adapter position by skipping the headers, and builds a new
     * view because no convertView is passed.
     */
    private static View row(ListView list, int row) {
        return list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
    }
}
