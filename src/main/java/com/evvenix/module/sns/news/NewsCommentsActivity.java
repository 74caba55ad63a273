/*
 * Shows a news item's comments in a pull-to-refresh list, paging by the id of the last comment
 * shown: load("0") fetches the first page and replaces the list, while load(lastId()) appends the
 * next page. One TopicDao serves three requests, told apart by request code: 100 for comment
 * pages, 106 for upping a comment, 108 for a comment's second-level replies. All results return
 * through onSuccess and onError. mFetching allows only one page request in flight, and mLastId
 * records which kind it was, so the result either replaces or appends.
 */
package com.evvenix.module.sns.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.helper.UpDownCacheHelper;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.adapter.CommentsListAdapter;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.TopicCommentsBean;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 一条资讯（"NewsId"）的全部评论，一页一页加载（news.comments）；每条评论下可展开更多二级评论，可赞评论。
 */
public class NewsCommentsActivity extends BaseActivity implements IRequestStatusListener, IPullToRefreshRetryListener,
        CommentsListAdapter.OnCommentListener {

    /** The server's page size: a shorter page is the last. */
    private static final int PAGE = 20;

    private String mNewsId;
    private TopicDao mTopicDao;
    private PullToRefreshListView mListView;
    private NewsCommentsAdapter mAdapter;
    private View mLoadingView;
    private View mRetryView;
    /**
     * Cursor sent with the page request in flight; "0" marks a first-page load, which onSuccess
     * replaces with rather than appends, and it is also handed to the list's loading and failure
     * views.
     */
    private String mLastId = "0";
    /**
     * Set while a page request is out and cleared for code 100 in both onSuccess and onError, so a
     * failed page never blocks later loads.
     */
    private boolean mFetching;
    /**
     * Id of the comment whose replies were last requested; it is cleared only after those replies
     * are merged.
     */
    private String mSecondLoadingId;
    /**
     * Adapter position of the comment last upped, read back when code 106 succeeds; only the most
     * recently tapped position is kept.
     */
    private int mUpPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pull_to_refresh_list_fragment);
        setActionBar();
        getSupportActionBar().setTitle(R.string.news_comments);
        mNewsId = getIntent().getStringExtra("NewsId");
        mTopicDao = new TopicDao(this);
        mTopicDao.setListener(this);
        mLoadingView = LayoutInflater.from(this).inflate(R.layout.global_empty_loading, null);
        mRetryView = LayoutInflater.from(this).inflate(R.layout.global_retry_loading, null);
        mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mAdapter = new NewsCommentsAdapter(this, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnPullRefreshRetryListener(this);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load("0");
            }
        });
        mListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                load(lastId());
            }
        });
        load("0");
    }

    /**
     * Cursor for the next page: the id of the last comment in the adapter, or "0" when the list is
     * empty, which turns a load-more into a first-page load.
     */
    private String lastId() {
        List<CommentBean> list = mAdapter.getList();
        return list.isEmpty() ? "0" : list.get(list.size() - 1).getId();
    }

    private void load(String lastId) {
        // Refresh and load-more can both fire; a call made while a page is in flight is dropped,
        // not queued.
        if (mFetching) {
            return;
        }
        mFetching = true;
        mLastId = lastId;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[id]", mNewsId);
        params.put("params[lastId]", lastId);
        // Request code 100 routes the reply to the page branches in onSuccess, onError and
        // onStart.
        mTopicDao.fetchNewsComments(params, 100, false);
    }

    @Override
    public void onStart(int requestCode) {
        // The loading view is handed to the list only while nothing is shown, so paging an
        // existing list keeps its rows visible.
        if (requestCode == 100 && mAdapter.isEmpty()) {
            mListView.onStart(mLoadingView, mLastId);
        }
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        // The flag and the spinner are reset before the null check, so even a null result ends the
        // fetch.
        if (requestCode == 100) {
            mFetching = false;
            mListView.onRefreshComplete();
        }
        if (result == null) {
            return;
        }
        if (requestCode == 100) {
            List<CommentBean> page = ((TopicCommentsBean) result).getData();
            if (page == null) {
                page = new ArrayList<CommentBean>();
            }
            // Example: after a pull with 20 comments shown, mLastId is "0", so the fetched page
            // replaces those rows instead of doubling the list. Only a load-more appends.
            if ("0".equals(mLastId)) {
                mAdapter.setDataList(new ArrayList<CommentBean>(page));
            } else {
                mAdapter.addDataList(page);
            }
            if (mAdapter.isEmpty()) {
                mListView.setEmptyView(EmptyViewUtils.getEmptyView(this,
                        ThemeUtil.isNight() ? R.drawable.no_data_night : R.drawable.no_data, getString(R.string.topic_empty)));
            } else {
                mListView.clearEmptyView();
            }
            // A page shorter than PAGE means the server has no more: 20 rows keep load-more open,
            // while 19 or 0 show the no-more footer.
            if (page.size() < PAGE) {
                mListView.showNoMoreFooterView();
            } else {
                mListView.removeFooter();
            }
        } else if (requestCode == 106 && "200".equals(result.getCode()) && mAdapter.getCount() > mUpPos) {
            CommentBean comment = mAdapter.getItem(mUpPos);
            // Storing action 0 lets NewsCommentsAdapter keep showing the comment as upped after
            // later refreshes. The count is raised locally, e.g. "12" becomes "13", without
            // refetching.
            UpDownCacheHelper.addNewsCommemtActionData(comment.getId(), 0);
            comment.setGood_count(String.valueOf(Integer.parseInt(comment.getGood_count()) + 1));
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 108 && mSecondLoadingId != null && ((TopicCommentsBean) result).getData() != null) {
            mAdapter.addSecondComments(mSecondLoadingId, ((TopicCommentsBean) result).getData());
            mSecondLoadingId = null;
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // Only page failures are shown; failed up and reply requests are ignored here.
        if (requestCode == 100) {
            mFetching = false;
            mListView.onFailure(mRetryView, this, mLastId);
        }
    }

    /**
     * Retrying a failed first load starts over from the first page, and retrying a failed
     * load-more asks again from the current last comment.
     */
    @Override
    public void onRequestRetry() {
        load("0");
    }

    @Override
    public void onRequestLoadMoreRetry() {
        load(lastId());
    }

    /**
     * Item clicks, long clicks and reply clicks do nothing on this screen.
     */
    @Override
    public void onCommentItemClick(int position, CommentBean comment, View view) {
    }

    @Override
    public void onCommentItemLongClick(int position, CommentBean comment, View view) {
    }

    @Override
    public void onSecondCommentClick(int commentPosition, int position, CommentBean comment, View view) {
    }

    @Override
    public void onSecondCommentLongClick(int commentPosition, int position, CommentBean comment, View view) {
    }

    @Override
    public void onCommentUpClick(int position, CommentBean comment) {
        mUpPos = position;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[id]", mNewsId);
        // Action "0" is an up, the same value stored in UpDownCacheHelper on success; params[id]
        // carries the news id and params[postId] the comment's id.
        params.put("params[action]", "0");
        params.put("params[postId]", comment.getId());
        mTopicDao.operateTopic(params, 106);
    }

    @Override
    public void onLoadSecondComments(int position, CommentBean comment) {
        List<CommentBean> subs = comment.getSub_comments();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[id]", comment.getId());
        // Replies page the same way comments do: the cursor is the last reply already held, or "0"
        // when none are shown.
        params.put("params[lastId]", subs == null || subs.isEmpty() ? "0" : subs.get(subs.size() - 1).getId());
        mSecondLoadingId = comment.getId();
        // The adapter is told which comment is loading before the request goes out.
        mAdapter.setSecondLoading(comment.getId());
        mTopicDao.fetchSecondComments(params, 108);
    }
}
