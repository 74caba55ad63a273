/*
 * Shows one topic and its comments on top of ContentDetailActivity's shared list, edit bar and DAO
 * callbacks. onCreate takes the id and list position, and fetchFullContent asks for three things
 * at once: the topic body, the first comment page and the up/down counts. The body builds or
 * refreshes the TopicContent header (updateHeader), each comment page replaces or extends the
 * adapter (updateList), and the counts refresh the toolbar. mFetchingList lets only one comment
 * request run at a time, so every "start over" path clears it before fetching page "0". Sending or
 * deleting a comment reloads the first page and the counts.
 */
package com.evvenix.module.sns.topic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.helper.UpDownCacheHelper;
import com.evvenix.module.sns.topic.CommentDialogHelper;
import com.evvenix.module.sns.topic.adapter.CommentsListAdapter;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.DelCommentBean;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.bean.TopicCommentsBean;
import com.evvenix.module.sns.topic.bean.TopicContentBean;
import com.evvenix.module.sns.topic.widget.TopicContent;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.lib.chatwidget.SmileyPickerUtility;
import com.evvenix.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 话题（动态）详情（"topic_id"，列表中的位置 "pos"）：正文为 TopicContent，下面是评论，可按最新 / 最早排序，一页一页加载；
 * 底部操作条可评论、赞、踩，菜单可分享。
 */
public class TopicDetailActivity extends ContentDetailActivity {

    /** The server's page size: a shorter page is the last. */
    private static final int PAGE = 20;

    /** Comment order: "desc" newest first, "asc" oldest first. */
    private String mListOrder = "desc";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.topic_detail);
        // The header and every request are keyed by this id. Without "topic_id" it is null and is
        // sent as such in every params map.
        mContentId = getIntent().getStringExtra("topic_id");
        mTopicPos = getIntent().getIntExtra("pos", 0);
        // mLastFloor is whatever the base class holds at this point. The override below ignores it
        // and always asks for comment page "0".
        fetchFullContent(mLastFloor, true);
    }

    @Override
    protected void initListAdapter() {
        mCommentsListAdapter = new CommentsListAdapter(this, this);
        mPullRefreshListView.setAdapter(mCommentsListAdapter);
    }

    @Override
    protected void initBottomLayout() {
        super.initBottomLayout();
        mToolBarBottomLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.bottom_layout_news, mBottomLayout, false);
        // Index 0 puts the comment/up/down bar before anything the base class already added to the
        // bottom layout.
        mBottomLayout.addView(mToolBarBottomLayout, 0);
        toolCommentBar = (TextView) findViewById(R.id.toolbar_topic_comment);
        findViewById(R.id.toolbar_speak).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the target makes the next send a top-level comment (no parentId) and
                // sets the hint to the plain comment prompt, not "reply to …".
                mCurrComment = null;
                startComment();
            }
        });
    }

    private void startComment() {
        mToolBarBottomLayout.setVisibility(View.GONE);
        mEditBar.setVisibility(View.VISIBLE);
        // Example: replying to a comment by user "Ann" shows the global_reply string followed by
        // "Ann". With no target comment the comments_hint prompt is shown.
        mEditBar.getEditText().setHint(mCurrComment == null ? getString(R.string.comments_hint)
                : getString(R.string.global_reply) + mCurrComment.getUser_name());
        SmileyPickerUtility.showKeyBoard(mEditBar.getEditText());
    }

    @Override
    protected void fetchFullContent(String lastFloor, boolean useCache) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[id]", mContentId);
        // The body, the first comment page and the counts are requested one after another without
        // waiting, so their answers can arrive in any order. updateHeader and updateList each cope
        // with the other not having arrived yet.
        mTopicDao.fetchTopicContent(params, 1002, useCache, true);
        // The cache flag is not passed on: comments always come from the network.
        fetchComments("0", false);
        fetchActions();
    }

    private void fetchActions() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[topicId]", mContentId);
        mTopicDao.fetchTopicActions(params, 104, false, true);
    }

    @Override
    protected void fetchComments(String lastFloor, boolean useCache) {
        // Drops the call while a page is in flight, so scrolling can't queue duplicate load-more
        // requests. Callers that must restart the list (order change, send, delete) clear the flag
        // first.
        if (mFetchingList) {
            return;
        }
        mFetchingList = true;
        // updateList reads this back to tell a first page ("0") from a following one.
        mLastFloor = lastFloor;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[id]", mContentId);
        // Paging is by the id of the last comment already shown, not by page number. "0" asks for
        // the start.
        params.put("params[lastId]", lastFloor);
        params.put("params[order]", mListOrder);
        mTopicDao.fetchTopicComments(params, 100);
    }

    @Override
    protected void updateContentCache(boolean useCache) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[id]", mContentId);
        // Same body request as in fetchFullContent, but with its own request id and false as the
        // last argument, and with the caller's cache flag.
        mTopicDao.fetchTopicContent(params, 1001, useCache, false);
    }

    @Override
    protected void updateHeader(boolean isCache, BaseBean bean) {
        mTopicContentBean = (TopicContentBean) bean;
        // The first body builds the header view once. Later bodies, for example fresh data after a
        // cached copy, only refresh it in place.
        if (mContentDetail == null) {
            mContentDetail = new TopicContent(this, mTopicContentBean, this, mShareManager, mListOrder);
            mHeaderWraper.addView(mContentDetail.getContentView());
            mContentDetail.onThemeChange();
        } else {
            mContentDetail.refreshView(mTopicContentBean);
            ((TopicContent) mContentDetail).updateToolBar(mTopicContentBean);
        }
        // The comments may have come before the header existed. In that case showCommentsState did
        // nothing then, so the empty note is settled here.
        if (mTopicCommentsBean != null) {
            showCommentsState();
        }
    }

    @Override
    protected void updateList(BaseBean bean) {
        mFetchingList = false;
        List<CommentBean> page = ((TopicCommentsBean) bean).getData();
        if (page == null) {
            page = new ArrayList<CommentBean>();
        }
        // Page "0" replaces the list; any other page is appended.
        if ("0".equals(mLastFloor)) {
            mTopicCommentsBean = (TopicCommentsBean) bean;
            // The adapter keeps the list it is given and appends later pages to it. Handing it a
            // copy keeps mTopicCommentsBean's own data unchanged.
            mCommentsListAdapter.setDataList(new ArrayList<CommentBean>(page));
        } else {
            mCommentsListAdapter.addDataList(page);
        }
        List<CommentBean> all = mCommentsListAdapter.getList();
        // The next request continues after the last comment held. Example: 20 comments ending with
        // id "875" make the next lastId "875". An empty list goes back to "0".
        mLastFloor = all.isEmpty() ? "0" : all.get(all.size() - 1).getId();
        // A page shorter than PAGE is the last, so the no-more footer shows. Example: 20 comments
        // followed by 7 shows the footer after the second page.
        if (page.size() < PAGE) {
            mPullRefreshListView.showNoMoreFooterView();
        } else {
            mPullRefreshListView.removeFooter();
        }
        showCommentsState();
    }

    /** The empty-comments note when the topic has none. */
    private void showCommentsState() {
        // Without the header there is no place for the empty note. updateHeader calls back here
        // once the header is built.
        if (mContentDetail == null) {
            return;
        }
        if (mCommentsListAdapter.isEmpty()) {
            ((TopicContent) mContentDetail).showCommentEmptyView(false);
            // An empty list has no footer, so only the empty note is visible.
            mPullRefreshListView.removeFooter();
        } else {
            ((TopicContent) mContentDetail).hideCommentEmptyView();
        }
    }

    @Override
    protected void updateToolBar(TopicActionBean topicActionBean) {
        super.updateToolBar(topicActionBean);
        // Also skipped when the answer carries no data, so the header keeps the counts it has.
        if (mContentDetail != null && topicActionBean.getData() != null) {
            ((TopicContent) mContentDetail).updateToolBar(topicActionBean);
        }
    }

    @Override
    protected void cacheUpDownActions() {
        // The user's own up/down is stored locally first, then the counts are fetched again from
        // the server.
        UpDownCacheHelper.addTopicActionData(mContentId, mAction);
        fetchActions();
    }

    @Override
    protected void checkUpDownCache(TopicActionBean.TopicActionDataBean t) {
        // The server says the user has not given an up, but the local cache returns 0 for this
        // topic. The up is then counted and marked here, so the display matches the stored action.
        if (!t.had_good() && UpDownCacheHelper.getTopicCacheUpAction(mContentId) == 0) {
            mUpCount += 1;
            t.setHad_good("1");
        }
    }

    @Override
    public void onChangeListOrder() {
        // Toggles between "asc" and "desc" and reloads from page "0". mFetchingList is cleared so
        // the reload goes out even while a page in the old order is still loading.
        mListOrder = "asc".equals(mListOrder) ? "desc" : "asc";
        ((TopicContent) mContentDetail).updateListOrderBtn(mListOrder);
        mFetchingList = false;
        fetchComments("0", false);
    }

    @Override
    protected String getTransitionImageUrlForWebView(int i) {
        // Index i selects the topic's i-th image, and its small_url is used as the transition
        // picture.
        return mTopicContentBean.getData().getImages().get(i).getSmall_url();
    }

    @Override
    protected void onSendComment() {
        HashMap<String, String> params = new HashMap<String, String>();
        if (mCurrComment != null) {
            // Only a reply carries parentId; without it the text is posted as a top-level comment
            // on the topic.
            params.put("params[parentId]", mCurrComment.getId());
        }
        params.put("params[topicId]", mContentId);
        params.put("params[content]", mEditBar.getEditText().getText().toString().trim());
        mTopicDao.sendNewsComment(params, 107, "TopicDetailActivity");
    }

    @Override
    public void onSuccess(int requestId, BaseBean result) {
        super.onSuccess(requestId, result);
        // 101 is the id that showCommentMenu gives delNewsComment, and only a "200" code counts as
        // done.
        if (requestId == 101 && result != null && "200".equals(result.getCode())) {
            // a deleted second-level comment: its comment is shown again from the server
            if (((DelCommentBean) result).position < 0) {
                mFetchingList = false;
                fetchComments("0", false);
            }
            fetchActions();
        } else if (requestId == 107 && result != null) {
            hideLoading();
            mIsSending = false;
            // On any answer to a send, the loading state ends and a new send is allowed. Only a
            // "200" code clears the box and reloads.
            if ("200".equals(result.getCode())) {
                // the count goes up at once; the server's counts follow (fetchActions)
                if (mTopicActionBean != null && mTopicActionBean.getData() != null) {
                    ((TopicContent) mContentDetail).showCommentCount(
                            Integer.parseInt(mTopicActionBean.getData().getComment_count()) + 1);
                }
                ToastUtil.showToast(this, getString(R.string.comment_send_success));
                mEditBar.getEditText().setText("");
                // The reply target is dropped, so the next send goes back to being a top-level
                // comment.
                mCurrComment = null;
                resetCommentLayout();
                // Reloads from the start, so the new comment appears where the current order puts
                // it.
                mFetchingList = false;
                fetchComments("0", false);
                fetchActions();
            }
        }
    }

    @Override
    public void onCommentItemClick(int position, CommentBean comment, View view) {
        super.onCommentItemClick(position, comment, view);
        // The base class handles the tap first, presumably setting mCurrComment, so the edit bar
        // opens with the "reply to" hint for that comment.
        startComment();
    }

    @Override
    public void onCommentItemLongClick(int position, CommentBean comment, View view) {
        super.onCommentItemLongClick(position, comment, view);
        // Top-level comments open the menu with level "1". Second-level ones (below) use "2".
        showCommentMenu(comment, view, "1");
    }

    @Override
    public void onSecondCommentLongClick(int commentPosition, int position, CommentBean comment, View view) {
        super.onSecondCommentLongClick(commentPosition, position, comment, view);
        showCommentMenu(comment, view, "2");
    }

    private void showCommentMenu(final CommentBean comment, View view, String level) {
        mPopupWindow = CommentDialogHelper.buildCommentDialog(this, comment, view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                if (v.getId() == R.id.copy) {
                    CommonUtils.copyString(TopicDetailActivity.this, comment.getContent());
                    ToastUtil.showToast(TopicDetailActivity.this, getString(R.string.copy_ok));
                } else if (v.getId() == R.id.report) {
                    Intent intent = new Intent(TopicDetailActivity.this, ReporterActivity.class);
                    // The report type is read from the tag on the tapped menu view, so the dialog,
                    // not this activity, decides it.
                    intent.putExtra("type", (String) v.getTag());
                    intent.putExtra("targetId", comment.getId());
                    intent.putExtra("report_content", comment.getContent());
                    intent.putExtra("report_name", comment.getUser_name());
                    startActivity(intent);
                } else if (v.getId() == R.id.delete) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("params[id]", comment.getId());
                    // The comment's index in the top-level list goes along with the delete
                    // request; -1 when it is a second-level comment (see onSuccess).
                    mTopicDao.delNewsComment(params, 101, mCommentsListAdapter.getList().indexOf(comment));
                }
            }
        }, true, level);
        // getBottomY() is passed so the dialog can be placed relative to the bottom bar.
        CommentDialogHelper.showCommentDialog(this, mPopupWindow, view, getBottomY());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.menu_share, 0, R.string.menu_share);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sharing needs the header built from the topic body; a tap before it arrives falls
        // through to the default handling.
        if (item.getItemId() == R.id.menu_share && mContentDetail != null) {
            mContentDetail.setShareUtils();
            mShareManager.show();
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
