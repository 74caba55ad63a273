/*
 * These tests check three comment features outside any full screen. SecondCommentHelper builds the
 * spanned reply line. SmileyPagerAdapter and SmileyAdapter page the faces and cap how many go into
 * an edit text. UserReplyListAdapter filters reply items and routes taps on them. A BaseActivity
 * made for each test instance hosts the views and records started intents, and the comment and
 * reply builders create beans with predictable ids, titles and names.
 */
package com.evvenix.module.sns.topic;

import static com.evvenix.module.sns.SnsStandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.FaceBean;
import com.evvenix.bean.FacePackageListBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.SnsStandIn;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.adapter.SmileyAdapter;
import com.evvenix.module.sns.topic.adapter.SmileyPagerAdapter;
import com.evvenix.module.sns.topic.adapter.UserReplyListAdapter;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.UserRelpyListBean.UserReplyItemBean;
import com.evvenix.module.sns.topic.widget.LongClickableSpan;
import com.evvenix.stub.server.ApiServer;
import com.evvenix.support.component.volley.ApiCalls;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentRulesTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own activity and an empty
     * list of started intents.
     */
    private final Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

    /**
     * The id is the user plus the content, and user ids get the prefix "u-". A null toUser leaves
     * both reply-target fields null, so no "回复" part appears. The publish time "x" is what the
     * time display shows.
     */
    private static CommentBean comment(String user, String toUser, String content) {
        CommentBean c = new CommentBean();
        c.setId(user + content);
        c.setUser_id("u-" + user);
        c.setUser_name(user);
        c.setTo_user_id(toUser == null ? null : "u-" + toUser);
        c.setTo_user_name(toUser);
        c.setContent(content);
        c.setPublish_time("x");
        return c;
    }

    @Test
    public void replyTextMarksNamesAndPosterBadges() {
        CommentBean c = comment("阿青", "小白", "+1");
        c.setIs_lz("1");
        c.setTo_user_is_lz("1");
        SpannableStringBuilder text = SecondCommentHelper.buildSecondComment(activity, c, 0, 0, null, true);
        assertEquals("阿青 楼主  回复 小白  楼主 ：+1 \u202dx", text.toString());
        // both names are clickable, each 楼主 is the badge image
        LongClickableSpan[] names = text.getSpans(0, text.length(), LongClickableSpan.class);
        assertEquals("阿青", sub(text, names[0]));
        assertEquals("小白", sub(text, names[1]));
        ImageSpan[] badges = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(2, badges.length);
        assertEquals("楼主", sub(text, badges[0]));
        assertEquals("楼主", sub(text, badges[1]));

        // the HTML variant collapses the spaces; the spans follow
        SpannableStringBuilder html = SecondCommentHelper.buildSecondComment(activity, null, c, false);
        assertEquals("阿青 楼主 回复 小白 楼主 ：+1", html.toString());
        assertEquals("小白", sub(html, html.getSpans(0, html.length(), LongClickableSpan.class)[1]));
        assertEquals("楼主", sub(html, html.getSpans(0, html.length(), ImageSpan.class)[1]));

        // the content takes its colour with no time shown, and when its tags render shorter
        CommentBean d = comment("阿青", null, "+1");
        // Without a time, only the name and the "：+1" part are coloured, in both variants.
        assertEquals(List.of("阿青", "：+1"), colored(SecondCommentHelper.buildSecondComment(activity, null, d, false)));
        assertEquals(List.of("阿青", "：+1"), colored(SecondCommentHelper.buildSecondComment(activity, d, 0, 0, null, false)));
        d.setContent("<b>+1</b>");
        assertEquals(List.of("阿青", "：+1 \u202d", "x"), colored(SecondCommentHelper.buildSecondComment(activity, null, d, true)));
    }

    /**
     * Returns the text under each ForegroundColorSpan, in the order getSpans returns them.
     */
    private static List<String> colored(Spanned text) {
        List<String> parts = new ArrayList<>();
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            parts.add(sub(text, span));
        }
        return parts;
    }

    private static String sub(Spanned text, Object span) {
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }

    @Test
    public void facePagesHoldTwentyFacesPlusDeleteAndTakeAtMostEight() throws Exception {
        ApiServer server = SnsStandIn.start();
        List<FaceBean> faces = new ArrayList<>();
        for (int i = 0; i < 45; i++) {
            FaceBean face = new FaceBean();
            face.setSend_code("[f" + i + "]");
            face.setUrl(server.apiUrl().replace("/api", "/static/face/rules/" + i + ".png"));
            faces.add(face);
        }
        FacePackageListBean.FacePackageItemBean pkg = new FacePackageListBean.FacePackageItemBean();
        pkg.setPkg_md5("rules");
        pkg.setFaces(faces);
        AppEngine.getInstance().getEmotionHelper().loadPackages(Arrays.asList(pkg));
        // The test waits until the last face is available from EmotionHelper, then stops the
        // server so that nothing loads during the asserts.
        waitUntil(() -> AppEngine.getInstance().getEmotionHelper().getFace("[f44]") != null);
        server.stop();

        EditText edit = new EditText(activity);
        SmileyPagerAdapter pages = new SmileyPagerAdapter(activity, edit, pkg);
        // 45 faces at 20 a page make 3 pages.
        assertEquals(3, pages.getCount());
        SmileyAdapter last = new SmileyAdapter(activity, pkg, 2, edit);
        // Page 2 holds faces 40 to 44 plus the delete key, 6 cells in all.
        assertEquals(6, last.getCount());
        GridView grid = new GridView(activity);
        for (int i = 0; i < 9; i++) {
            // i % 5 taps faces 40 to 44 and then wraps to 40. Nine taps insert only eight faces;
            // the ninth shows the limit toast.
            last.getView(i % 5, null, grid).performClick();
        }
        assertEquals("[f40][f41][f42][f43][f44][f40][f41][f42]", edit.getText().toString());
        assertEquals("最多能输入8个表情", ShadowToast.getTextOfLatestToast());
        assertEquals(8, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);
        ApiCalls.finish(server);
    }

    @Test
    public void replyListKeepsNewRepliesOnlyAndOpensTheirTopic() {
        UserReplyListAdapter adapter = new UserReplyListAdapter(activity);
        UserReplyItemBean news = reply("r1", "2", "1");
        news.setParent_post(comment("老王", null, "写得不错"));
        UserReplyItemBean topic = reply("r2", "1", "1");
        topic.setParent_post(comment("老王", null, "原评论"));
        topic.setTo_post(comment("小白", null, "二级评论"));
        UserReplyItemBean gone = reply("r3", "1", "0");
        adapter.setDataList(new ArrayList<>(Arrays.asList(news)));
        // Items whose ids are already in the list, the repeated r1 and r2, are dropped. That
        // leaves r1, r2 and r3 for a count of 3.
        adapter.addDataList(Arrays.asList(topic, reply("r1", "2", "1"), gone, reply("r2", "1", "1")));
        assertEquals(3, adapter.getCount());

        View row = adapter.getView(0, null, null);
        // Type "2" prefixes the title with 资讯 and opens the news detail.
        assertEquals("资讯：标题r1", text(row, R.id.topic_title));
        assertEquals("老王：写得不错", text(row, R.id.reply_to_content));
        row.findViewById(R.id.topic_title).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("t-r1", open.getStringExtra("topic_id"));

        row = adapter.getView(1, null, null);
        // Type "1" prefixes the title with the topic poster's name. When there is a to_post, it is
        // shown instead of the parent post.
        assertEquals("楼主r2：标题r2", text(row, R.id.topic_title));
        assertEquals("小白：二级评论", text(row, R.id.reply_to_content));
        row.findViewById(R.id.topic_title).performClick();
        assertEquals(TopicDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        row = adapter.getView(2, null, null);
        // Status "0" shows the bare title, hides the reply content, and a tap starts nothing.
        assertEquals("标题r3", text(row, R.id.topic_title));
        assertEquals(View.GONE, row.findViewById(R.id.reply_to_content_layout).getVisibility());
        row.findViewById(R.id.topic_title).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * The topic id is "t-" plus the reply id, which is the id checked in the started intent.
     */
    private static UserReplyItemBean reply(String id, String type, String status) {
        UserReplyItemBean r = new UserReplyItemBean();
        r.setId(id);
        r.setUser_name("阿青");
        r.setContent("回复" + id);
        r.setCreate_time("1");
        r.setTopic_id("t-" + id);
        r.setTopic_title("标题" + id);
        r.setTopic_type(type);
        r.setTopic_status(status);
        r.setTopic_user_name("楼主" + id);
        return r;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
