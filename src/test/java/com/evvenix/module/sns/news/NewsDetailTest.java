/*
 * Drives NewsDetailActivity against the API server that SnsStandIn starts, with a new server for
 * each test through setUp and tearDown. open builds the activity the way the news list does and
 * waits for the title and the up-vote count, so every later step sees loaded data. The tests cover
 * the header, recommends, hot comments with replies, and voting. They also cover the comment box
 * with faces and deleting one's own comment, a locked news item, and the share sheet. Night mode,
 * the video, the bet input reached through the page's JavaScript interface, and image clicks are
 * covered too. The local vote cache and the night-mode flag are global, so the night toggle is
 * flipped twice to end where it started.
 */
package com.evvenix.module.sns.news;

import static com.evvenix.module.sns.SnsStandIn.settle;
import static com.evvenix.module.sns.SnsStandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONArray;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.UserBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.SnsStandIn;
import com.evvenix.module.sns.helper.UpDownCacheHelper;
import com.evvenix.module.sns.topic.EmojiDao;
import com.evvenix.module.sns.topic.activity.ImagePagerActivity;
import com.evvenix.module.sns.topic.widget.ContentDetail;
import com.evvenix.module.user.UserStandIn;
import com.evvenix.stub.server.ApiServer;
import com.evvenix.support.component.volley.ApiCalls;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = SnsStandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        ApiCalls.finish(server);
    }

    /** Opened as the news list opens it. */
    private NewsDetailActivity open(String id) throws Exception {
        // The topic_id and pos extras match what the list sends; pos 0 is what the list would read
        // back from the result.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("topic_id", id).putExtra("pos", 0);
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        TextView up = (TextView) activity.findViewById(R.id.toolbar_topic_up);
        // Waiting on both the title view and a non-empty up count means the header and the toolbar
        // are both filled before anything is checked.
        waitUntil(() -> activity.findViewById(R.id.news_title) != null && up.getText().length() > 0);
        return activity;
    }

    private static NewsCommentsAdapter comments(NewsDetailActivity activity) {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The list has header views, so its adapter is a HeaderViewListAdapter. The comments
        // adapter is the one it wraps.
        return (NewsCommentsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void newsShowsWithHotCommentsRepliesRecommendsAndVotes() throws Exception {
        NewsDetailActivity activity = open("2001");
        assertEquals("资讯 1", ((TextView) activity.findViewById(R.id.news_title)).getText().toString());
        LinearLayout recommends = (LinearLayout) activity.findViewById(R.id.news_recommends);
        // Recommends arrive after the detail itself, so the test waits for all three rows.
        waitUntil(() -> recommends.getChildCount() == 3);
        assertEquals("资讯 3", ((TextView) recommends.getChildAt(0)).getText().toString());
        NewsCommentsAdapter adapter = comments(activity);
        waitUntil(() -> adapter.getCount() == 2);
        // hot comments, most liked first, with their first two replies and "more"
        assertEquals("c2", adapter.getItem(0).getId());
        LinearLayout replies = (LinearLayout) adapter.getView(0, null, null).findViewById(R.id.second_comments);
        // Splitting on a space followed by U+202D (left-to-right override) keeps only the text in
        // front of that mark for the comparison.
        assertEquals("小白：同意", ((TextView) replies.getChildAt(0)).getText().toString().split(" \u202d")[0]);
        assertEquals("阿青 回复 小白 ：+1", ((TextView) replies.getChildAt(1)).getText().toString().split(" \u202d")[0]);
        // The item has three replies and two are shown, so the label reports one more.
        assertEquals("更多1条评论 >", ((TextView) replies.findViewById(R.id.laoding)).getText().toString());
        replies.performClick();
        // Clicking the reply block fetches the rest, so the item's list of replies grows from 2 to
        // 3.
        waitUntil(() -> adapter.getItem(0).getSub_comments().size() == 3);
        // getView builds a new row from the item, which now has three replies, so the row must be
        // fetched again to see them.
        replies = (LinearLayout) adapter.getView(0, null, null).findViewById(R.id.second_comments);
        assertEquals(3, replies.getChildCount());

        // voting up: the count goes up at once, is kept locally, and down is closed
        TextView up = (TextView) activity.findViewById(R.id.toolbar_topic_up);
        TextView down = (TextView) activity.findViewById(R.id.toolbar_topic_down);
        assertEquals("1", up.getText().toString());
        up.performClick();
        // The count rises from 1 to 2 as soon as the button is clicked, before the server answers.
        assertEquals("2", up.getText().toString());
        assertFalse(down.isClickable());
        // 0 is the value kept for an up vote, as the 2003 case below also uses. The server is
        // checked only after the cache holds it.
        waitUntil(() -> UpDownCacheHelper.getNewsDetailCacheAction("2001") == 0);
        assertEquals("2", SnsStandIn.call("news.actions", "id", "2001").getJSONObject("data").getString("good_count"));
        up.performClick();
        assertEquals("您已经点过赞了", ShadowToast.getTextOfLatestToast());

        // back: the list is told the position and the vote
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // On leaving, the list gets result code 201, and an up vote is reported as "1" in the
        // upStatus extra.
        assertEquals(201, shadowOf(activity).getResultCode());
        assertEquals("1", shadowOf(activity).getResultIntent().getStringExtra("upStatus"));

        // a vote kept locally but not yet on the server still shows
        UpDownCacheHelper.addNewsDetailActionData("2003", 0);
        NewsDetailActivity other = open("2003");
        TextView otherUp = (TextView) other.findViewById(R.id.toolbar_topic_up);
        // News 2003 shows 4 with up selected, counting a vote that exists only in the local cache.
        assertEquals("4", otherUp.getText().toString());
        assertTrue(otherUp.isSelected());
    }

    @Test
    public void commentBoxTakesFacesSendsAndRefusesEmptyOrLocked() throws Exception {
        UserBean.UserMasterBean me = new UserBean.UserMasterBean();
        me.setUser_id("1001");
        me.setToken("tk-1001");
        // Saving user 1001 signs the test in, so sending and deleting comments act as that user.
        AppEngine.getInstance().getUserInfoHelper().saveUser(me);
        // Faces load in the background. The test waits for one known face so that the grid and the
        // insertion below can use it.
        new EmojiDao().init();
        waitUntil(() -> AppEngine.getInstance().getEmotionHelper().getFace("[微笑]") != null);
        NewsDetailActivity activity = open("2001");
        // saving the news (the menu's favourite) marks it in the header
        shadowOf(activity).clickMenuItem(R.id.menu_fav);
        TextView fav = (TextView) activity.findViewById(R.id.news_fav);
        String saved = activity.getString(R.string.news_fav_on);
        waitUntil(() -> fav.getText().toString().equals(saved));
        assertEquals(saved, fav.getText().toString());
        View editBar = activity.findViewById(R.id.edit_bar);
        EditText edit = (EditText) activity.findViewById(R.id.edit_text);
        activity.findViewById(R.id.toolbar_speak).performClick();
        assertEquals(View.VISIBLE, editBar.getVisibility());

        activity.findViewById(R.id.send_btn).performClick();
        // Sending with an empty box is refused with a toast.
        assertEquals(activity.getString(R.string.comment_empty), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.face_btn).performClick();
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar_layout).getVisibility());
        GridView faces = (GridView) activity.findViewById(R.id.smiley_grid);
        assertEquals(5, faces.getAdapter().getCount());
        edit.setText("好文");
        // The cursor is placed after the two typed characters, so the face is inserted at the end
        // of the text.
        edit.setSelection(2);
        faces.getAdapter().getView(0, null, faces).performClick();
        assertEquals("好文[微笑]", edit.getText().toString());

        activity.findViewById(R.id.send_btn).performClick();
        // The box is cleared only once the send succeeds, so that is the signal to wait for.
        waitUntil(() -> edit.getText().length() == 0);
        assertEquals(activity.getString(R.string.comment_send_success), ShadowToast.getTextOfLatestToast());
        JSONArray all = SnsStandIn.call("news.comments", "id", "2001", "lastId", "0").getJSONArray("data");
        // The new comment is the third in the server's full list, at index 2.
        assertEquals("好文[微笑]", all.getJSONObject(2).getString("content"));
        // a second later the hot comments come again with the new one
        NewsCommentsAdapter adapter = comments(activity);
        waitUntil(() -> adapter.getCount() == 3);

        // the user's own comment can be deleted from its long-press menu
        int mine = adapter.getItem(2).getUser_id().equals("1001") ? 2 : 1;
        View row = adapter.getView(mine, null, null);
        row.performLongClick();
        // The long press shows a popup menu, which Robolectric keeps as the application's latest
        // popup.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View delete = menu.getContentView().findViewById(R.id.delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> adapter.getCount() == 2);
        // The server is back to two comments, so the delete reached it and not only the adapter.
        assertEquals(2, SnsStandIn.call("news.comments", "id", "2001", "lastId", "0").getJSONArray("data").size());

        NewsDetailActivity locked = open("2002");
        locked.findViewById(R.id.toolbar_speak).performClick();
        // For news 2002, which is locked, the speak button only shows a toast and the edit bar
        // stays hidden.
        assertEquals(activity.getString(R.string.comment_is_lock), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, locked.findViewById(R.id.edit_bar).getVisibility());
    }

    @Test
    public void shareMenuVideoBetAndImagesOfThePage() throws Exception {
        NewsDetailActivity activity = open("2001");
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        settle();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sheet.getContentView().findViewById(R.id.copy_link_layout).performClick();
        settle();
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().endsWith("/static/share/2001.html"));
        // count polls until the server has recorded the share, which it does separately from the
        // copy itself.
        assertEquals(1, SnsStandIn.count("shareout/2001", 1));
        assertEquals(1, SnsStandIn.count("share/news", 1));

        // Flipping night mode on and then off again leaves the global theme as other tests expect
        // it.
        shadowOf(activity).clickMenuItem(R.id.menu_night_modle);
        assertTrue(ThemeUtil.isNight());
        shadowOf(activity).clickMenuItem(R.id.menu_night_modle);
        assertFalse(ThemeUtil.isNight());

        // the video: play and pause, the play counted (below); the download manager entry shows
        assertEquals(View.VISIBLE, activity.findViewById(R.id.download_manage_layout).getVisibility());
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.topic_video_view));
        // The same button toggles: the first click starts playback and the second pauses it.
        activity.findViewById(R.id.video_play).performClick();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        activity.findViewById(R.id.video_play).performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());

        // the page's bet button opens the bet input; a bet of the signed-in user (100 coins) closes it
        UserStandIn.loginAs("1001", "tk-1001");
        ShadowWebView web = shadowOf((android.webkit.WebView) activity.findViewById(R.id.content_webview));
        // This is the object the page registers under "androidInterface". Calling it directly does
        // what the page's script would do.
        ContentDetail.JsInterface page = (ContentDetail.JsInterface) web.getJavascriptInterface("androidInterface");
        page.openBet("{\"match_id\":\"77\",\"option\":\"1\",\"title\":\"主队胜\"}");
        // The bet panel is taken to be the bet_coin field's parent.
        View bet = activity.findViewById(R.id.bet_coin).getParent() instanceof View
                ? (View) activity.findViewById(R.id.bet_coin).getParent() : null;
        assertEquals(View.VISIBLE, bet.getVisibility());
        // Confirming with no amount shows a hint and sends nothing.
        activity.findViewById(R.id.bet_confirm).performClick();
        assertEquals(activity.getString(com.evvenix.R.string.bet_coin_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.bet_coin)).setText("300");
        activity.findViewById(R.id.bet_confirm).performClick();
        // 300 coins is more than the user holds, so the server refuses and the panel stays open.
        waitUntil(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, bet.getVisibility());
        ((EditText) activity.findViewById(R.id.bet_coin)).setText("100");
        activity.findViewById(R.id.bet_confirm).performClick();
        // 100 coins is accepted, the panel closes, and the server balance drops to 0.
        waitUntil(() -> bet.getVisibility() == View.GONE);
        assertEquals("0", SnsStandIn.call("wallet.coins").getJSONObject("data").getString("a_coins"));
        assertEquals(1, SnsStandIn.count("videoplay/2001", 1)); // the play, not the pause

        // an image of the page opens the image viewer at it
        String image = server.apiUrl().replace("/api", "/static/news/1_1.png");
        page.onImageClick(image, "{\"width\":100,\"height\":80}");
        settle();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer opens at position 0, which is the clicked image.
        assertEquals(0, viewer.getIntExtra(ImagePagerActivity.KEY_CURRENT_POS, -1));
    }
}
