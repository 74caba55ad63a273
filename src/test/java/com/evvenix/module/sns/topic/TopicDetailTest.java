/*
 * Opens TopicDetailActivity for a topic id, with the extras a feeds list row would pass, and
 * checks it against the ApiServer. The checks cover the header, the comment list and its order,
 * replies, up votes, deleting the user's own reply, the empty state, share reporting and the image
 * viewer. setUp saves user 1001 before each test, so every screen opens signed in and that user's
 * replies carry a delete menu. open returns only after the comments bar exists and the toolbar up
 * count has text, so header assertions run on a loaded topic.
 */
package com.evvenix.module.sns.topic;

import static com.evvenix.module.sns.SnsStandIn.settle;
import static com.evvenix.module.sns.SnsStandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.UserBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.SnsStandIn;
import com.evvenix.module.sns.topic.activity.ImagePagerActivity;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.adapter.CommentsListAdapter;
import com.evvenix.module.sns.topic.widget.ContentDetail;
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

@RunWith(RobolectricTestRunner.class)
public class TopicDetailTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = SnsStandIn.start();
        UserBean.UserMasterBean user = new UserBean.UserMasterBean();
        user.setUser_id("1001");
        user.setToken("tk-1001");
        AppEngine.getInstance().getUserInfoHelper().saveUser(user);
    }

    @After
    public void tearDown() throws Exception {
        ApiCalls.finish(server);
    }

    /** Opened as the feeds list opens it. */
    private static TopicDetailActivity open(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class)
                .putExtra("topic_id", id).putExtra("pos", 3);
        TopicDetailActivity activity = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        // The toolbar up count gets text when the topic data is bound, so this wait also covers
        // the user, server and role fields.
        waitUntil(() -> activity.findViewById(R.id.commentsBar) != null
                && ((TextView) activity.findViewById(R.id.toolbar_topic_up)).getText().length() > 0);
        return activity;
    }

    private static String text(TopicDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Topic 3001 shows two comments with c12 first; toggling comments_order puts c11 first, and
     * the rest of the test works on that first comment.
     */
    @Test
    public void topicShowsAuthorCountsCommentsInEitherOrderAndTakesComments() throws Exception {
        TopicDetailActivity activity = open("3001");
        assertEquals("小红", text(activity, R.id.user_name));
        assertEquals("艾欧尼亚", text(activity, R.id.server_name));
        assertEquals("-法师", text(activity, R.id.role_name));
        assertEquals("赞 3", text(activity, R.id.topic_up));
        assertEquals("评论 2", text(activity, R.id.topic_comment));
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        CommentsListAdapter comments = (CommentsListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitUntil(() -> comments.getCount() == 2);
        assertEquals("c12", comments.getItem(0).getId());
        activity.findViewById(R.id.comments_order).performClick();
        waitUntil(() -> "c11".equals(comments.getItem(0).getId()));
        assertEquals("c11", comments.getItem(0).getId());

        // a reply to a comment goes under it; the counts follow
        comments.getView(0, null, list).performClick();
        EditText edit = (EditText) activity.findViewById(R.id.edit_text);
        assertEquals("回复 老王", edit.getHint().toString());
        edit.setText("在公园");
        activity.findViewById(R.id.send_btn).performClick();
        waitUntil(() -> text(activity, R.id.topic_comment).equals("评论 2") && comments.getItem(0).getSub_count() == 1);
        assertEquals("小明", comments.getItem(0).getSub_comments().get(0).getUser_name());

        // voting up shows at once and in the header once the server has it
        activity.findViewById(R.id.toolbar_topic_up).performClick();
        waitUntil(() -> text(activity, R.id.topic_up).equals("赞 4"));
        assertEquals("4", text(activity, R.id.toolbar_topic_up));

        // the user's own reply can be deleted from its menu
        ((android.view.ViewGroup) comments.getView(0, null, list).findViewById(R.id.second_comments)).getChildAt(0).performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.delete).performClick();
        waitUntil(() -> comments.getItem(0).getSub_count() == 0);
        assertEquals(0, comments.getItem(0).getSub_count());
    }

    /**
     * Topic 3002 has no comments. The empty layout shows and the comments bar is hidden, a
     * copy-link share is reported once, and the page script's image click opens the viewer.
     */
    @Test
    public void noCommentsShowsTheEmptyNoteAndSharingIsReported() throws Exception {
        TopicDetailActivity activity = open("3002");
        waitUntil(() -> activity.findViewById(R.id.comments_empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.commentsBar).getVisibility());

        shadowOf(activity).clickMenuItem(R.id.menu_share);
        // Lets the share popup show before it is read as the latest popup window.
        settle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.copy_link_layout).performClick();
        assertEquals(1, SnsStandIn.count("share/topic", 1));

        // an image of the page opens the viewer at it
        ContentDetail.JsInterface page = (ContentDetail.JsInterface) shadowOf((WebView) activity.findViewById(R.id.content_webview))
                .getJavascriptInterface("androidInterface");
        // Calls the object registered as androidInterface directly, as page script would, with
        // this server's URL for the page's image; the viewer then opens with current position 1.
        page.onImageClick(server.apiUrl().replace("/api", "/static/feed/3002_1.png"), "{}");
        settle();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra(ImagePagerActivity.KEY_CURRENT_POS, -1));
    }
}
