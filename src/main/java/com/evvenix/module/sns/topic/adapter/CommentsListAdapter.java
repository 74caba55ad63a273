/*
 * Binds top-level comments to rows, each with its avatar, name, friendly time, text with
 * emoticons, up count, and a box of the second-level comments already loaded. Row taps, long taps,
 * up taps and second-level taps all go to one OnCommentListener, which decides what happens.
 * Paging of second-level comments works in three steps: the footer asks onLoadSecondComments for
 * more, setSecondLoading marks that comment as loading, and addSecondComments appends the page or
 * marks the comment as finished. Each step triggers a redraw. Every view is rebound in full on
 * each getView because rows are recycled.
 */
package com.evvenix.module.sns.topic.adapter;

import android.app.Activity;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.ViewHolder;
import com.evvenix.base.ThemeUtil;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.SecondCommentHelper;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.support.lib.facewidget.FaceConversionUtil;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 评论列表：每条评论下显示已带回的二级评论；还有更多二级评论时，底部“更多 n 条评论”点击后加载下一页。
 */
public class CommentsListAdapter extends BaseAdapter {

    public interface OnCommentListener {
        void onCommentItemClick(int position, CommentBean comment, View view);

        void onCommentItemLongClick(int position, CommentBean comment, View view);

        void onSecondCommentClick(int commentPosition, int position, CommentBean comment, View view);

        void onSecondCommentLongClick(int commentPosition, int position, CommentBean comment, View view);

        void onCommentUpClick(int position, CommentBean comment);

        /** The next page of the comment's second-level comments is wanted. */
        void onLoadSecondComments(int position, CommentBean comment);
    }

    protected final Activity mActivity;
    protected final OnCommentListener mListener;
    /**
     * Starts empty, so getCount works before any data arrives.
     */
    private List<CommentBean> mList = new ArrayList<CommentBean>();
    /** The comment whose second-level page is loading, and those that have no more. */
    private String mLoadingId;
    private final HashSet<String> mNoMore = new HashSet<String>();

    public CommentsListAdapter(Activity activity, OnCommentListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void setDataList(List<CommentBean> list) {
        // The given list is kept, not copied. addDataList and removeItem later change it in place,
        // so callers hand in a list they don't need unchanged.
        mList = list;
        notifyDataSetChanged();
    }

    public void addDataList(List<CommentBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public List<CommentBean> getList() {
        return mList;
    }

    public void removeItem(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }

    public void setSecondLoading(String commentId) {
        // Only one comment can be loading at a time: a new id replaces the old one, and null
        // clears it.
        mLoadingId = commentId;
        notifyDataSetChanged();
    }

    /**
     * A page of the comment's second-level comments came; an empty page means there are no more.
     */
    public void addSecondComments(String commentId, List<CommentBean> page) {
        // The loading mark is cleared even if the id matches no comment, so a late page can't
        // leave a footer stuck on loading.
        mLoadingId = null;
        for (CommentBean comment : mList) {
            // Every comment with this id gets the page, so a comment that appears twice in the
            // list is updated in both places.
            if (comment.getId().equals(commentId)) {
                // An empty page becomes a permanent "no more" mark for this id, and
                // bindSecondComments then shows the no-more footer instead of "more n".
                if (page.isEmpty()) {
                    mNoMore.add(commentId);
                } else {
                    if (comment.getSub_comments() == null) {
                        comment.setSub_comments(new ArrayList<CommentBean>());
                    }
                    comment.getSub_comments().addAll(page);
                }
            }
        }
        notifyDataSetChanged();
    }

    /** Whether the user's up on the comment is kept locally (the server may not show it yet). */
    protected boolean isCachedUp(CommentBean comment) {
        // No comment shows as upped here. Subclasses that keep ups locally override this to choose
        // the selected state and color of the up count.
        return false;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CommentBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is replaced or a row is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row keeps its old children, so every field, color and listener below is set
        // again for the new comment.
        if (view == null) {
            view = LayoutInflater.from(mActivity).inflate(R.layout.item_comment, parent, false);
        }
        final CommentBean comment = mList.get(position);
        ImageView avatar = ViewHolder.get(view, R.id.user_avatar);
        TextView name = ViewHolder.get(view, R.id.user_name);
        TextView time = ViewHolder.get(view, R.id.time);
        TextView content = ViewHolder.get(view, R.id.comment_content);
        TextView up = ViewHolder.get(view, R.id.comment_up);
        LinearLayout second = ViewHolder.get(view, R.id.second_comments);

        TypedValue value = new TypedValue();
        // Theme colors are applied on every bind, so a theme change shows once the list redraws.
        ThemeUtil.setBackGroundResource(R.attr.bg_list_item, value, view);
        ThemeUtil.setTextColor(R.attr.t_5, value, name);
        ThemeUtil.setTextColor(R.attr.t_2, value, time);
        ThemeUtil.setTextColor(R.attr.t_1, value, content);
        ThemeUtil.setBackGroundColor(R.attr.b_5, value, second);

        ImageLoader.getInstance().displayImage(comment.getAvatar_url(), avatar, GlobalDefine.avatarImageOption);
        name.setText(comment.getUser_name());
        time.setText(DateUtils.newFriendlyTime(comment.getPublish_time()));
        content.setText(FaceConversionUtil.getInstace().getExpressionString(mActivity, comment.getContent()));
        up.setText(comment.getGood_count());
        boolean cachedUp = isCachedUp(comment);
        up.setSelected(cachedUp);
        // Upped comments use t_7, others t_2. The selected flag is set at the same time, so any
        // selector on the view matches.
        ThemeUtil.setTextColor(cachedUp ? R.attr.t_7 : R.attr.t_2, value, up);
        // The listeners capture this row's final position and comment, so a recycled view reports
        // the comment now shown in it, not the one it held before.
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onCommentUpClick(position, comment);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onCommentItemClick(position, comment, v);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mListener.onCommentItemLongClick(position, comment, v);
                return true;
            }
        });
        bindSecondComments(second, position, comment);
        return view;
    }

    private void bindSecondComments(LinearLayout container, final int position, final CommentBean comment) {
        // Old second-level views and listeners come from the recycled row and are cleared before
        // the new comment's set is built.
        container.removeAllViews();
        container.setOnClickListener(null);
        // A null sub-list counts as empty, and the box is hidden.
        List<CommentBean> subs = comment.getSub_comments() == null ? new ArrayList<CommentBean>() : comment.getSub_comments();
        container.setVisibility(subs.isEmpty() ? View.GONE : View.VISIBLE);
        for (int i = 0; i < subs.size(); i++) {
            final int subPosition = i;
            final CommentBean sub = subs.get(i);
            TextView text = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.item_second_comment, container, false);
            text.setText(SecondCommentHelper.buildSecondComment(mActivity, sub, 0, 0, null, true));
            // Lets links inside the built second-level text react to taps.
            text.setMovementMethod(LinkMovementMethod.getInstance());
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onSecondCommentClick(position, subPosition, sub, v);
                }
            });
            text.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mListener.onSecondCommentLongClick(position, subPosition, sub, v);
                    return true;
                }
            });
            container.addView(text);
        }
        // Example: sub_count 5 with 3 loaded gives residue 2, so the footer offers 2 more. With 5
        // loaded, residue is 0 and no footer shows.
        int residue = comment.getSub_count() - subs.size();
        // There is no footer when nothing is shown yet, or when all comments are loaded and no "no
        // more" mark is set. A comment whose last page came back empty still shows its no-more
        // footer.
        if (subs.isEmpty() || (residue <= 0 && !mNoMore.contains(comment.getId()))) {
            return;
        }
        View footer = SecondCommentHelper.addFooter(container);
        // Loading takes priority over "no more", which takes priority over the "more n" link.
        if (comment.getId().equals(mLoadingId)) {
            SecondCommentHelper.showLoadingFooter(footer);
        } else if (mNoMore.contains(comment.getId())) {
            SecondCommentHelper.showNoMoreFooter(footer);
        } else {
            SecondCommentHelper.showLoadMoreFooter(footer, residue, new IPullToRefreshRetryListener() {
                @Override
                public void onRequestRetry() {
                }

                @Override
                public void onRequestLoadMoreRetry() {
                    // The adapter only passes the request on. Whoever handles it is expected to
                    // call setSecondLoading and later addSecondComments.
                    mListener.onLoadSecondComments(position, comment);
                }
            });
        }
    }
}
