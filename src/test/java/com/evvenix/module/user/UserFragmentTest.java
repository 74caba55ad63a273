/*
 * Tests the personal-centre tab of the main screen against the local API server: logged in, logged
 * out, and with a token the server rejects. show() builds MainActivity, switches to the personal
 * tab and keeps the controller so the screen can be destroyed and rebuilt. The fragment's view is
 * then read and clicked directly. Profile, counts and titles fill in as server answers arrive, so
 * tests wait until every field they check is filled. tap() clicks a view and returns the activity
 * it started, or null when none was.
 */
package com.evvenix.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.base.InitHelper;
import com.evvenix.module.user.ui.activity.GameBindActivity;
import com.evvenix.module.user.ui.activity.SettingActivity;
import com.evvenix.module.user.ui.activity.UserFanAndAttentionActivity;
import com.evvenix.module.user.ui.activity.UserInfoActivity;
import com.evvenix.module.user.ui.fragment.UserFragment;
import com.evvenix.stub.server.ApiServer;
import com.evvenix.support.component.volley.ApiCalls;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.guess.ui.activity.MyGuessActivity;
import com.evvenix.module.sns.SnsStandIn;
import com.evvenix.module.sns.news.DownloadManageActivity;
import com.evvenix.module.sns.topic.activity.MyFavActivity;
import com.evvenix.module.sns.topic.activity.UserReplyActivity;
import com.evvenix.module.user.ui.activity.FreeCoinsActivity;
import com.evvenix.wallet.wallet.WalletActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {

    private ApiServer server;
    /**
     * Kept so tearDown can destroy the host and the reload step can rebuild it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity host;
    private View view;

    @Before
    public void setUp() throws Exception {
        server = UserStandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        ApiCalls.finish(server);
        // Destroying the host after each test ends its fragment before the next test builds a new
        // one.
        controller.destroy();
    }

    /** The personal centre: the main screen's last tab. */
    private void show() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        host = controller.get();
        // select4 is the personal tab, the last one.
        host.findViewById(R.id.select4).performClick();
        // Idling the main looper lets the tab switch's fragment transaction run, so the fragment
        // and its view exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment's tag is the text of the main_tab_personal string.
        view = host.getSupportFragmentManager().findFragmentByTag(host.getString(R.string.main_tab_personal)).getView();
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private Intent tap(int id) {
        view.findViewById(id).performClick();
        // getNextStartedActivity consumes the intent, so each tap returns only what that click
        // started.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void loggedInUserSeesProfileCountsTitlesAndBindInfo() throws Exception {
        UserStandIn.loginAs("1001", "tk-1001");
        show();
        // Waiting on all five fields at once, not just one, ensures the profile, counts and game
        // info are all in place before the checks.
        UserStandIn.waitUntil(() -> "3".equals(text(R.id.user_video_live_count)) && "小明".equals(text(R.id.nike_name))
                && "最近玩过".equals(text(R.id.game_title_desc)) && "疾风剑豪".equals(text(R.id.lol_role_name))
                && "1".equals(text(R.id.user_comment_count)));

        assertEquals(View.VISIBLE, view.findViewById(R.id.login_header_layout).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.unlogin_header_layout).getVisibility());
        assertEquals("小明", text(R.id.nike_name));
        assertEquals("1", text(R.id.user_follows));
        assertEquals("2", text(R.id.user_fans));
        assertEquals("1", text(R.id.user_comment_count));
        assertEquals("", text(R.id.user_fav_count)); // no favourites yet
        assertEquals("充值送好礼", text(R.id.wallet_title_desc));
        assertEquals("做任务领金币", text(R.id.task_title_desc));
        assertEquals(View.VISIBLE, view.findViewById(R.id.img_user_vip_flag).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.lol_game_bindinfo).getVisibility());
        assertEquals("艾欧尼亚", text(R.id.lol_server));

        // The fans entry passes owner, fans flag and fan count as a string, the same extras
        // FansTest gives the list screen.
        Intent fans = tap(R.id.user_fans_lab);
        assertEquals(UserFanAndAttentionActivity.class.getName(), fans.getComponent().getClassName());
        assertTrue(fans.getBooleanExtra("isMyFans", false));
        assertEquals("2", fans.getStringExtra("count"));
        assertEquals("1001", fans.getStringExtra("user_id"));
        // Default true means a missing isMyFans extra would fail, not pass.
        assertFalse(tap(R.id.user_follows_lab).getBooleanExtra("isMyFans", true));
        assertEquals(UserInfoActivity.class.getName(), tap(R.id.avatar_user).getComponent().getClassName());
        view.findViewById(R.id.setting).performClick();
        ShadowActivity.IntentForResult setting = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), setting.intent.getComponent().getClassName());
        // Settings is started for a result, so its request code is checked along with the target.
        assertEquals(803, setting.requestCode);
        assertEquals(GameBindActivity.class.getName(), tap(R.id.game_bindinfo_layout).getComponent().getClassName());

        view.findViewById(R.id.wallet_layout).performClick();
        ShadowActivity.IntentForResult wallet = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(WalletActivity.class.getName(), wallet.intent.getComponent().getClassName());
        // The wallet is likewise started for a result, with its own request code.
        assertEquals(815, wallet.requestCode);
        Intent fav = tap(R.id.user_fav_layout);
        assertEquals(MyFavActivity.class.getName(), fav.getComponent().getClassName());
        assertEquals(FreeCoinsActivity.class.getName(), tap(R.id.user_task_layout).getComponent().getClassName());
        assertEquals(MyGuessActivity.class.getName(), tap(R.id.user_guess_layout).getComponent().getClassName());
        assertEquals(DownloadManageActivity.class.getName(), tap(R.id.user_video_layout).getComponent().getClassName());
        // the game entry's built-in address carries the token: it is an https one
        assertEquals("https://game." + InitHelper.DEFAULT_DOMAIN + "/h5/user?userId=1001&token=tk-1001",
                tap(R.id.game_layout).getStringExtra("url"));

        // my comments: the user's comments, each under its post
        Intent comments = tap(R.id.user_comment_layout);
        assertEquals("user_reply", comments.getStringExtra("type"));
        // Built from the tapped intent, so the list shows what the entry asked for.
        UserReplyActivity replies = Robolectric.buildActivity(UserReplyActivity.class, comments).setup().get();
        // The reply list is taken as the first child of the content view.
        ListView list = (ListView) ((ViewGroup) replies.findViewById(android.R.id.content)).getChildAt(0);
        UserStandIn.waitUntil(() -> list.getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("哪里拍的", ((TextView) row.findViewById(R.id.reply_content)).getText().toString());
        // The title joins the post author's nickname and the post text with "：".
        assertEquals("小红：动态 1 #英雄联盟# [微笑]", ((TextView) row.findViewById(R.id.topic_title)).getText().toString());

        // a new comment and two favourites (a news, a feed) show the next time the page loads
        SnsStandIn.call("topic.comment.send", "topicId", "2001", "content", "好文");
        // The two favourites are of different kinds, so the fav entry later reports one of each.
        SnsStandIn.call("topic.fav", "id", "2001");
        SnsStandIn.call("topic.fav", "id", "3001");
        // The calls above change only the server; destroying and rebuilding the screen makes the
        // fragment load again and show them.
        controller.destroy();
        show();
        UserStandIn.waitUntil(() -> "2".equals(text(R.id.user_comment_count)) && "2".equals(text(R.id.user_fav_count)));
        assertEquals("2", text(R.id.user_comment_count));
        assertEquals("2", text(R.id.user_fav_count));
        fav = tap(R.id.user_fav_layout);
        // Favourite counts go out split by kind: one item, one dynamic and no match; the -1
        // default makes a missing match extra fail.
        assertEquals(1, fav.getIntExtra("user_fav_item", 0));
        assertEquals(1, fav.getIntExtra("user_fav_dynamic", 0));
        assertEquals(0, fav.getIntExtra("user_fav_match", -1));
    }

    @Test
    public void loggedOutShowsLoginHeaderAndNoCounts() throws Exception {
        show();
        // The wallet title fills in even when logged out, so it marks the page as loaded.
        UserStandIn.waitUntil(() -> "充值送好礼".equals(text(R.id.wallet_title_desc)));
        assertEquals(View.VISIBLE, view.findViewById(R.id.unlogin_header_layout).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.login_header_layout).getVisibility());
        assertEquals("", text(R.id.user_comment_count));
        // The game title stays hidden while no one is logged in.
        assertEquals(View.GONE, view.findViewById(R.id.game_title_desc).getVisibility());
        // nobody to show fans of
        view.findViewById(R.id.user_fans_lab).performClick();
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void expiredTokenBringsBackTheLoginHeader() throws Exception {
        // The server does not accept "stale" as 1001's token, so the fragment falls back to the
        // logged-out header with an empty nickname.
        UserStandIn.loginAs("1001", "stale");
        show();
        UserStandIn.waitUntil(() -> view.findViewById(R.id.unlogin_header_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view.findViewById(R.id.unlogin_header_layout).getVisibility());
        assertEquals("", text(R.id.nike_name));
    }
}
