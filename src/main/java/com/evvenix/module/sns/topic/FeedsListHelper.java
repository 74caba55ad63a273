/*
 * Handles taps on a feed list: opening a feed or its advert, opening an author's page, voting a
 * feed up, and following or unfollowing its author. Each call reads the feeds again through
 * FeedListGeter, so a position always indexes the list's current contents. Votes and follows go
 * out through UserUgcDao, and mCurPos records which feed they concern. When the list page gets the
 * result, it calls updateListViewItem or showTips, and both read that same position.
 */
package com.evvenix.module.sns.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.advert.bean.AdvertDetailBean;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.listener.IItemClickListener;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 动态列表的操作：打开动态（请求码 201）或广告、作者主页、赞（10024）、关注 / 取消关注作者（10025）。请求的结果交给
 * DAO 的监听者（列表页），列表页再调这里更新数据。未登录时先登录（赞 804，关注 801）。
 */
public class FeedsListHelper implements IItemClickListener {

    /** Gives the list's current feeds. */
    public interface FeedListGeter {
        List<FeedsBean> getFeeds();
    }

    private final Activity mActivity;
    private final FeedListGeter mGeter;
    private final UserUgcDao mUserUgcDao;
    private final AdvertManager mAdvertManager;
    /** The adverts inserted into the list, by position. */
    private final SparseArray<AdvertDetailBean> mAdvertMapFeeds = new SparseArray<AdvertDetailBean>();
    /**
     * Links a request to its result. It is set when a vote or follow goes out and read by
     * updateListViewItem and showTips when the result comes back. A second action made before that
     * result arrives replaces it.
     */
    private int mCurPos;

    public FeedsListHelper(Activity activity, FeedListGeter geter, TopicDao topicDao, UserUgcDao userUgcDao) {
        mActivity = activity;
        mGeter = geter;
        mUserUgcDao = userUgcDao;
        // The helper creates its own AdvertManager on the same activity, which it uses only to
        // open advert rows.
        mAdvertManager = new AdvertManager(activity);
    }

    public SparseArray<AdvertDetailBean> getAdvertMapFeeds() {
        return mAdvertMapFeeds;
    }

    /** The position of the feed last voted up or whose author was last followed. */
    public int getCurPos() {
        return mCurPos;
    }

    /**
     * Returns true for a signed-in user. Otherwise it opens the login page (page 0) for a result,
     * passing requestCode and the bundle, and returns false so the caller stops there.
     */
    private boolean checkLogin(int requestCode, Bundle bundle) {
        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            return true;
        }
        AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(mActivity, 0, bundle, requestCode);
        return false;
    }

    @Override
    public void onTopicItemClick(int position) {
        // Advert rows sit in the same list. Their AdvertDetailBean is looked up in mAdvertMapFeeds
        // by the same position, and SparseArray.get gives null when nothing was stored at it.
        FeedsBean feed = mGeter.getFeeds().get(position);
        if (feed.isAdvert()) {
            mAdvertManager.goToAdvertDetail(mActivity, mAdvertMapFeeds.get(position));
            return;
        }
        Intent intent = new Intent(mActivity, TopicDetailActivity.class);
        intent.putExtra("topic_id", feed.getId());
        // The position travels with the intent so the detail screen can return it as "pos" with
        // its result code 201.
        intent.putExtra("pos", position);
        ActivityUtils.next(mActivity, intent, 201);
    }

    @Override
    public void onUserAvatarClick(int position) {
        FeedsBean feed = mGeter.getFeeds().get(position);
        // Advert rows have no author, so a tap on their avatar does nothing.
        if (!feed.isAdvert()) {
            Bundle bundle = new Bundle();
            bundle.putString("user_id", feed.getUser_id());
            AppEngine.getInstance().getTopicHelper().gotoExternalPage(mActivity, 1, bundle);
        }
    }

    @Override
    public void onTopicUpClick(TextView upView, int position, boolean isUp) {
        FeedsBean feed = mGeter.getFeeds().get(position);
        // isUp comes from the row's own state. A feed already voted up only gets a toast and sends
        // no request.
        if (isUp) {
            ToastUtil.showToast(mActivity, mActivity.getString(R.string.feed_up_already));
            return;
        }
        Bundle bundle = new Bundle();
        // The feed id is carried with the login request under "topicid".
        bundle.putString("topicid", feed.getId());
        if (checkLogin(804, bundle)) {
            // A signed-in user votes by id, and activityOnUpItem maps that id back to a position.
            activityOnUpItem(feed.getId());
        }
    }

    @Override
    public void onAttention(int position, int isAttention, View view) {
        // A guest is sent to log in with request code 801 and no bundle, so nothing about this tap
        // is passed along.
        if (!checkLogin(801, null)) {
            return;
        }
        mCurPos = position;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[user_id]", mGeter.getFeeds().get(position).getUser_id());
        // The type flips the current state: isAttention 1 (followed) sends "0" to unfollow, and
        // any other value sends "1" to follow.
        params.put("params[type]", isAttention == 1 ? "0" : "1");
        mUserUgcDao.attention(params, 10025);
    }

    /** Tells whether the author of the feed at getCurPos is now followed. */
    public void showTips() {
        // Reads is_attention from the feed itself, so the list page must update that flag before
        // calling this. A value of 1 shows the "followed" message and anything else shows the
        // "unfollowed" one.
        boolean followed = mGeter.getFeeds().get(mCurPos).getIs_attention() == 1;
        ToastUtil.showToast(mActivity, mActivity.getString(followed ? R.string.attention_ok : R.string.attention_cancel));
    }

    /** Votes up the feed with this id. */
    public void activityOnUpItem(String topicId) {
        // Searches by id instead of taking a position. The first matching feed that is not an
        // advert wins, and an unknown id sends nothing and leaves mCurPos unchanged.
        List<FeedsBean> feeds = mGeter.getFeeds();
        for (int i = 0; i < feeds.size(); i++) {
            if (topicId.equals(feeds.get(i).getId()) && !feeds.get(i).isAdvert()) {
                mCurPos = i;
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("params[id]", topicId);
                mUserUgcDao.upTopic(params, 10024);
                return;
            }
        }
    }

    /** The vote up of the feed at getCurPos went through. */
    public void updateListViewItem(BaseBean bean) {
        // Only the code "200" counts as success; any other code leaves the feed as it was.
        if (!"200".equals(bean.getCode())) {
            return;
        }
        FeedsBean feed = mGeter.getFeeds().get(mCurPos);
        feed.setIs_up("1");
        // A count that cannot be parsed becomes 0 first, so "41" turns into "42" and "abc" into
        // "1".
        feed.setGood_count(String.valueOf(parse(feed.getGood_count()) + 1));
    }

    /** The server's counts and the user's vote for the feed at pos. */
    public void updateActionsToItem(int pos, TopicActionBean action) {
        // The call is ignored when the bean or its data is missing, or when pos is past the end of
        // the current list.
        if (action == null || action.getData() == null || pos >= mGeter.getFeeds().size()) {
            return;
        }
        FeedsBean feed = mGeter.getFeeds().get(pos);
        feed.setGood_count(action.getData().getGood_count());
        feed.setComment_count(action.getData().getComment_count());
        // is_up follows had_good: "1" when the user has voted the feed up, "0" otherwise.
        feed.setIs_up(action.getData().had_good() ? "1" : "0");
    }

    /**
     * Any parse failure (null, empty, non-numeric or outside the int range) gives 0.
     */
    private static int parse(String count) {
        try {
            return Integer.parseInt(count);
        } catch (Exception e) {
            return 0;
        }
    }
}
