/*
 * Adapter for a list of a user's replies. Each row shows the avatar, name, time, reply content
 * with expressions converted, the topic title and, when present, the post that was replied to.
 * setDataList replaces the rows and addDataList appends only replies whose id is not already
 * shown. Avatar and name taps open the user's page; title taps open a news or topic detail screen.
 * mContext is cast to Activity in both click handlers, so the adapter must be built with an
 * Activity.
 */
package com.evvenix.module.sns.topic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.ViewHolder;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.UserRelpyListBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.support.lib.facewidget.FaceConversionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class UserReplyListAdapter extends BaseAdapter {

    private Context mContext;
    private final LayoutInflater mInflater;
    private List<UserRelpyListBean.UserReplyItemBean> mList;

    public UserReplyListAdapter(Context context) {
        this.mContext = context;
        mList = new ArrayList<UserRelpyListBean.UserReplyItemBean>();
        mInflater = LayoutInflater.from(context);
    }

    /**
     * A null list is ignored. The given list is kept by reference, so later addDataList calls
     * append to the caller's list.
     */
    public void setDataList(List<UserRelpyListBean.UserReplyItemBean> list) {
        if (list != null) {
            mList = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Ids are compared against every row already in mList, including rows added earlier in the
     * same loop. With shown ids [1, 2] and incoming [2, 3, 3], only one 3 is added.
     */
    public void addDataList(List<UserRelpyListBean.UserReplyItemBean> list) {
        if (list != null) {
            for (UserRelpyListBean.UserReplyItemBean reply : list) {
                boolean isNew = true;
                for (UserRelpyListBean.UserReplyItemBean shown : mList) {
                    if (reply.getId().equals(shown.getId())) {
                        isNew = false;
                        break;
                    }
                }
                if (isNew)
                    mList.add(reply);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live backing list. A caller that changes it must call notifyDataSetChanged
     * itself.
     */
    public List<UserRelpyListBean.UserReplyItemBean> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            View view = convertView;
            // A blank View left by a failed row holds no row layout and is not reused.
            if (view == null || view.findViewById(R.id.user_name) == null) {
                view = mInflater.inflate(R.layout.user_reply_item, null);
            }
            TextView userName = ViewHolder.get(view, R.id.user_name);
            TextView updateTime = ViewHolder.get(view, R.id.update_time);
            TextView replyContent = ViewHolder.get(view, R.id.reply_content);
            RelativeLayout replyToLayout = ViewHolder.get(view, R.id.reply_to_content_layout);
            TextView replyToContent = ViewHolder.get(view, R.id.reply_to_content);
            TextView topicTitle = ViewHolder.get(view, R.id.topic_title);
            ImageView userAvatar = ViewHolder.get(view, R.id.user_avatar);

            // The same TypedValue is passed to every ThemeUtil call. Colors are set on each bind,
            // so recycled rows get them too.
            TypedValue foreground = new TypedValue();
            ThemeUtil.setBackGroundColor(R.attr.b_2, foreground, view);
            ThemeUtil.setTextColor(R.attr.t_1, foreground, userName);
            ThemeUtil.setTextColor(R.attr.t_2, foreground, updateTime);
            ThemeUtil.setTextColor(R.attr.t_6, foreground, replyContent);
            ThemeUtil.setTextColor(R.attr.t_1, foreground, topicTitle);
            ThemeUtil.setBackGroundColor(R.attr.b_5, foreground, topicTitle);
            ThemeUtil.setBackGroundColor(R.attr.l_2, foreground, ViewHolder.get(view, R.id.line_reply_to_content));
            ThemeUtil.setBackGroundColor(R.attr.l_2, foreground, ViewHolder.get(view, R.id.div_bottom));

            UserRelpyListBean.UserReplyItemBean item = mList.get(position);
            ImageLoader.getInstance().displayImage(item.getAvatar_url(), userAvatar, GlobalDefine.avatarImageOption);
            userAvatar.setOnClickListener(clickToUserHome(item));
            userName.setOnClickListener(clickToUserHome(item));
            userName.setText(item.getUser_name());
            updateTime.setText(DateUtils.newFriendlyTime(item.getCreate_time()));
            replyContent.setText(FaceConversionUtil.getInstace().getExpressionString(mContext, item.getContent()));
            // For topic_status "1", the title gets a prefix: a fixed label when topic_type is "2",
            // otherwise the topic owner's name and a colon. Any other status shows the bare title,
            // and its click handler does nothing.
            if (item.getTopic_status().equals("1")) {
                if (item.getTopic_type().equals("2")) {
                    topicTitle.setText("资讯：");
                } else {
                    topicTitle.setText(item.getTopic_user_name() + "：");
                }
                topicTitle.append(item.getTopic_title());
            } else {
                topicTitle.setText(item.getTopic_title());
            }
            topicTitle.setOnClickListener(clickToTopicContent(item));

            CommentBean parentPost = item.getParent_post();
            // The quoted post is hidden when there is no parent_post. When to_post is present, it
            // is quoted instead of parent_post.
            if (parentPost == null) {
                replyToLayout.setVisibility(View.GONE);
            } else {
                replyToLayout.setVisibility(View.VISIBLE);
                CommentBean toPost = item.getTo_post();

                if (toPost == null) {
                    // The ternary covers the whole prefix: a null user name gives an empty prefix
                    // with no colon. Null content is replaced by an empty string before expression
                    // conversion.
                    SpannableStringBuilder sb = new SpannableStringBuilder(parentPost.getUser_name() == null ? "" : parentPost.getUser_name() + "：");
                    sb.append(FaceConversionUtil.getInstace().getExpressionString(mContext, parentPost.getContent() == null ? "" : parentPost.getContent()));
                    replyToContent.setText(sb);
                } else {
                    SpannableStringBuilder sb = new SpannableStringBuilder(toPost.getUser_name() == null ? "" : toPost.getUser_name() + "：");
                    sb.append(FaceConversionUtil.getInstace().getExpressionString(mContext, toPost.getContent() == null ? "" : toPost.getContent()));
                    replyToContent.setText(sb);
                }
            }

            return view;
        } catch (Exception e) {
            return new View(mContext);
        }
    }

    /**
     * The user id is put under both "user_id" and "userid". The page is opened through the topic
     * helper with the code 1.
     */
    private View.OnClickListener clickToUserHome(final UserRelpyListBean.UserReplyItemBean bean) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putString("user_id", bean.getUser_id());
                data.putString("userid", bean.getUser_id());

                AppEngine.getInstance().getTopicHelper().gotoExternalPage((Activity) mContext, 1, data);
            }
        };
    }

    /**
     * Mirrors the title logic in getView: status "1" with type "2" opens NewsDetailActivity with a
     * "topic_id" extra. Status "1" with any other type opens TopicDetailActivity with the same key
     * in a Bundle, and other statuses do nothing.
     */
    private View.OnClickListener clickToTopicContent(final UserRelpyListBean.UserReplyItemBean bean) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getTopic_status().equals("1")) {
                    if (bean.getTopic_type().equals("2")) {
                        Intent intent = new Intent(mContext, NewsDetailActivity.class);
                        intent.putExtra("topic_id", bean.getTopic_id());
                        ActivityUtils.next((Activity) mContext, intent);
                    } else {
                        Bundle data = new Bundle();
                        data.putString("topic_id", bean.getTopic_id());
                        ActivityUtils.next((Activity) mContext, TopicDetailActivity.class, data);
                    }
                }
            }
        };
    }
}
