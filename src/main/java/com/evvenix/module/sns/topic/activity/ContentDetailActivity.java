/*
 * Runs a detail screen whose content sits as a list header above its comments; the subclass
 * decides what is fetched and how it is shown. Every TopicDao result comes back to onSuccess or
 * onError, and the request code chooses what is updated. Content goes to updateHeader, comment
 * pages to updateList and vote state to the tool bar, while votes, deletes, favourites and
 * second-level comments patch the adapter in place. Fields such as mCurrComment, mUpPos and
 * mSecondLoadingId link a tap to the result that arrives later. On leaving, a vote made here is
 * returned to the opener as result 201.
 */
package com.evvenix.module.sns.topic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.model.ShareContentModel;
import com.evvenix.module.guess.ui.widget.BetInputView;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.helper.TopicVideoPlayHelper;
import com.evvenix.module.sns.helper.UpDownCacheHelper;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.adapter.CommentsListAdapter;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.DelCommentBean;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.bean.TopicCommentsBean;
import com.evvenix.module.sns.topic.bean.TopicContentBean;
import com.evvenix.module.sns.topic.listener.IContentDetailListener;
import com.evvenix.module.sns.topic.widget.CommentEditBar;
import com.evvenix.module.sns.topic.widget.ContentDetail;
import com.evvenix.module.sns.topic.widget.ToolbarLayout;
import com.evvenix.share.ShareHelper;
import com.evvenix.share.ShareManager;
import com.evvenix.share.ShareUtils;
import com.evvenix.share.interfaces.PlatformCallBack;
import com.evvenix.share.interfaces.ShareContentListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.chatwidget.SmileyPickerUtility;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 帖子 / 资讯详情页的基类：正文（ContentDetail）作为评论列表的头部，底部是操作条（赞、踩、评论）、评论输入条与表情面板、
 * 竞猜下注条。子类决定取哪些数据（fetchFullContent、fetchComments、updateContentCache）以及正文与列表的样子。
 * Request codes: 1001 / 1002 content, 100 comments, 104 / 1003 vote state, 101 delete comment,
 * 102 vote on the content, 106 up a comment, 105 favourite, 108 second-level comments.
 */
public abstract class ContentDetailActivity extends BaseActivity implements IRequestStatusListener,
        IPullToRefreshRetryListener, IContentDetailListener, CommentsListAdapter.OnCommentListener,
        ShareContentListener, PlatformCallBack {

    /**
     * Sent as params[id] with votes and favourites. This class only reads it, so a subclass must
     * set it before those calls.
     */
    protected String mContentId = "";
    protected String mFrom = "";
    /**
     * Returned as "pos" with result 201 so the opener can find its row. This class never sets it.
     */
    protected int mTopicPos;
    /**
     * True only when the "from" extra equals "from_getui". It decides whether getuiJump starts the
     * launcher screen on back.
     */
    protected boolean mIsFromGetui;
    /** Paging cursor of the comments, "0" for the first page. */
    protected String mLastFloor = "0";
    protected PullToRefreshBase.Mode mPListMode = PullToRefreshBase.Mode.PULL_FROM_START;

    protected View mMainView;
    protected PullToRefreshListView mPullRefreshListView;
    protected ListHelper mListHelper;
    protected LinearLayout mHeaderWraper;
    protected LinearLayout mBottomLayout;
    protected LinearLayout mToolBarBottomLayout;
    protected CommentEditBar mEditBar;
    protected ToolbarLayout mToolBarLayout;
    protected View downloadManageLayout;
    protected BetInputView mBetInputView;
    protected TextView toolUpBar;
    protected TextView toolDownBar;
    protected TextView toolCommentBar;
    protected Animation mUpAnimation;
    protected PopupWindow mPopupWindow;
    protected final Handler mDelayHandler = new Handler();

    protected TopicDao mTopicDao;
    protected ShareManager mShareManager;
    protected ContentDetail mContentDetail;
    protected TopicVideoPlayHelper mTopicVideoPlayHelper;
    protected CommentsListAdapter mCommentsListAdapter;
    protected TopicContentBean mTopicContentBean;
    protected TopicCommentsBean mTopicCommentsBean;
    protected TopicActionBean mTopicActionBean;

    /** The comment being replied to (or long-pressed), and its position. */
    protected CommentBean mCurrComment;
    protected int mCurrPos;
    /** Position of the comment last voted up. */
    protected int mUpPos;
    /**
     * The last counts shown on the tool bar, parsed from the server's strings; a count that cannot
     * be parsed shows as 0.
     */
    protected int mUpCount;
    protected int mDownCount;
    /** The vote on the content: 0 up, 1 down, -1 none. */
    protected int mAction = -1;
    /** "1" once the user voted up / down here; passed back to the list. */
    protected String mUpStatus = "";
    protected String mDownStatus = "";
    /**
     * Cleared here on any error, on a retry, and when content comes back without data.
     */
    protected boolean mFetchingList;
    /**
     * Set when a comment is sent so further taps are refused. onError clears it, so a failed send
     * can be tried again.
     */
    protected boolean mIsSending;
    /**
     * Limit on the trimmed comment length, in chars. It is protected, so a subclass may change it.
     */
    protected int mMaxCommentCount = GlobalDefine.MAX_FEED_CONTENT_COUNT;
    /** The comment whose second-level comments are loading. */
    private String mSecondLoadingId;

    /** The loading and retry views the list shows while it has no content. */
    public static class ListHelper {
        private final View mLoadingView;
        private final View mRetryView;

        /**
         * Each view is inflated once without a parent, so the list is given the same two views
         * every time it needs them.
         */
        ListHelper(BaseActivity activity) {
            mLoadingView = LayoutInflater.from(activity).inflate(R.layout.global_empty_loading, null);
            mRetryView = LayoutInflater.from(activity).inflate(R.layout.global_retry_loading, null);
        }

        public View getLoadingView() {
            return mLoadingView;
        }

        public View getRetryView() {
            return mRetryView;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_detail);
        setActionBar();
        // Opened from a push while the app was not running: the extras come inside "launchBundle".
        if (getIntent().hasExtra("launchBundle")) {
            // Must run before any extra is read, so the "from" check below sees the push's values.
            getIntent().putExtras(getIntent().getBundleExtra("launchBundle"));
        }
        mIsFromGetui = "from_getui".equals(getIntent().getStringExtra("from"));
        mMainView = findViewById(R.id.root_layout);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setOnPullRefreshRetryListener(this);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts paging at "0" before reloading the content.
                mLastFloor = "0";
                fetchFullContent(mLastFloor, false);
            }
        });
        mPullRefreshListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more continues from mLastFloor as it currently stands; this class only ever
                // resets it to "0".
                fetchComments(mLastFloor, false);
            }
        });
        mListHelper = new ListHelper(this);
        mHeaderWraper = new LinearLayout(this);
        mHeaderWraper.setOrientation(LinearLayout.VERTICAL);
        // The wrapper is added as a header before initListAdapter sets the adapter, since older
        // ListView versions accept header views only before setAdapter.
        mPullRefreshListView.getRefreshableView().addHeaderView(mHeaderWraper);
        downloadManageLayout = findViewById(R.id.download_manage_layout);
        downloadManageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppEngine.getInstance().getDownloadHelper().gotoPage(ContentDetailActivity.this, 0, null);
            }
        });
        mBottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        mEditBar = (CommentEditBar) findViewById(R.id.edit_bar);
        mToolBarLayout = (ToolbarLayout) findViewById(R.id.toolbar_layout);
        // Scales a view to 140% about its own centre, and setDuration below makes it last 300 ms.
        mUpAnimation = new ScaleAnimation(1f, 1.4f, 1f, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mUpAnimation.setDuration(300);
        mTopicDao = new TopicDao(this);
        // This activity receives every TopicDao result, so subclasses' requests also come back
        // through onSuccess and onError.
        mTopicDao.setListener(this);
        mShareManager = new ShareManager(this);
        mTopicVideoPlayHelper = new TopicVideoPlayHelper(this);
        // Order matters here. The adapter is set after the header has been added.
        // initBottomLayout, which subclasses extend, runs before initToolBar looks up the vote
        // buttons by id. resetBottomLayout runs last so the screen starts with the tool bar
        // showing.
        initListAdapter();
        initBottomLayout();
        initToolBar();
        resetBottomLayout();
    }

    /** Sets the comments adapter on the list. */
    protected abstract void initListAdapter();

    /** Loads the content (lastFloor: the comments' cursor, for screens that load both together). */
    protected abstract void fetchFullContent(String lastFloor, boolean useCache);

    /** Loads the page of comments after lastFloor. */
    protected abstract void fetchComments(String lastFloor, boolean useCache);

    /** Asks the server for the content again so the saved copy follows the latest counts. */
    protected abstract void updateContentCache(boolean useCache);

    /** A delivery of the content (isCache: from the saved copy). */
    protected abstract void updateHeader(boolean isCache, BaseBean bean);

    /** A page of comments came. */
    protected abstract void updateList(BaseBean bean);

    /** Posts the comment in the edit bar (text checked already). */
    protected abstract void onSendComment();

    /**
     * The edit bar, the face panel and the bet input; subclasses add their own tool bar to mBottomLayout
     * (mToolBarBottomLayout) after calling this.
     */
    protected void initBottomLayout() {
        // The panel is given the edit bar's text field, so both work on one input.
        mToolBarLayout.setEditText(mEditBar.getEditText());
        mEditBar.getSendBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        // Tapping the text field hides the panel (mToolBarLayout).
        mEditBar.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToolBarLayout.setVisibility(View.GONE);
            }
        });
    }

    private void initToolBar() {
        toolUpBar = (TextView) findViewById(R.id.toolbar_topic_up);
        toolDownBar = (TextView) findViewById(R.id.toolbar_topic_down);
        // A layout without vote buttons leaves both fields null, and updateToolBar checks
        // toolUpBar for that case.
        if (toolUpBar == null || toolDownBar == null) {
            return;
        }
        // Tag 0 means "not voted". updateToolBar sets 1 on the button for the user's current vote.
        toolUpBar.setTag(0);
        toolDownBar.setTag(0);
        toolUpBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upTopicClick();
            }
        });
        toolDownBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downTopicClick();
            }
        });
    }

    /**
     * Checks the comment and hands it to onSendComment: an empty comment, one over mMaxCommentCount and
     * a second send while one is under way are refused.
     */
    private void sendComment() {
        // The text is trimmed first, so spaces alone count as empty and outer spaces do not count
        // toward the limit. For example, with a limit of 140, 141 chars after trimming is refused.
        String text = mEditBar.getEditText().getText().toString().trim();
        if (text.isEmpty()) {
            ToastUtil.showToast(this, getString(R.string.comment_empty));
        } else if (text.length() > mMaxCommentCount) {
            ToastUtil.showToast(this, getString(R.string.comment_too_long, mMaxCommentCount));
        } else if (!mIsSending && NetworkUtils.checkNetWork(this)) {
            mIsSending = true;
            showLoading();
            onSendComment();
        }
    }

    /** The tool bar back in place of the edit bar, face panel and bet input. */
    protected void resetBottomLayout() {
        mEditBar.setVisibility(View.GONE);
        mToolBarLayout.setVisibility(View.GONE);
        // Both are optional, and a screen without a bet input or its own tool bar leaves them
        // null.
        if (mBetInputView != null) {
            mBetInputView.setVisibility(View.GONE);
        }
        if (mToolBarBottomLayout != null) {
            mToolBarBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /** Closes the comment box (keyboard, faces) and shows the tool bar again. */
    protected void resetCommentLayout() {
        SmileyPickerUtility.hideSoftInput(mEditBar.getEditText());
        resetBottomLayout();
    }

    /** Shows the bet input for an option of a match (the page's bet button). */
    public void showBetInput(String matchId, String option, String title) {
        // Does nothing on screens that never created a bet input.
        if (mBetInputView == null) {
            return;
        }
        // Hides every other bottom view so only the bet input shows; resetBottomLayout brings the
        // tool bar back.
        mEditBar.setVisibility(View.GONE);
        mToolBarLayout.setVisibility(View.GONE);
        if (mToolBarBottomLayout != null) {
            mToolBarBottomLayout.setVisibility(View.GONE);
        }
        mBetInputView.setBetInfo(matchId, option, title);
        mBetInputView.setVisibility(View.VISIBLE);
    }

    /** Shows the entry to the download manager when the content has a video. */
    protected void showEnterDownloadManageView() {
        boolean video = mContentDetail != null && mContentDetail.getVideoBean() != null;
        downloadManageLayout.setVisibility(video ? View.VISIBLE : View.GONE);
    }

    /** The top of the bottom bar on screen (menus are kept above it). */
    protected int getBottomY() {
        int[] location = new int[2];
        // location[1] is the view's y on screen, so the value is only meaningful once the layout
        // has been placed.
        mBottomLayout.getLocationOnScreen(location);
        return location[1];
    }

    // ---- votes, favourite

    protected void upTopicClick() {
        operateTopicItem(0, "0");
    }

    protected void downTopicClick() {
        operateTopicItem(1, "0");
    }

    /**
     * Votes up (action 0) or down (1) the content (postId "0") or one of its comments.
     */
    protected void operateTopicItem(int action, String postId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[id]", mContentId);
        params.put("params[action]", String.valueOf(action));
        params.put("params[postId]", postId);
        // Only a vote on the content itself changes mAction and the statuses returned on back; it
        // is sent as 102. A comment vote is sent as 106, and on success the row at mUpPos is
        // updated.
        if ("0".equals(postId)) {
            mAction = action;
            if (action == 0) {
                // The status is marked when the request is sent, not when the server confirms it.
                mUpStatus = "1";
            } else {
                mDownStatus = "1";
            }
            mTopicDao.operateTopic(params, 102);
        } else {
            mTopicDao.operateTopic(params, 106);
        }
    }

    /** Keeps the vote locally until the server's counts show it. */
    protected void cacheUpDownActions() {
    }

    /** Adds a locally kept vote that the server's state t does not show yet. */
    protected void checkUpDownCache(TopicActionBean.TopicActionDataBean t) {
    }

    /** Shows the vote counts and the user's votes (a vote made closes the other). */
    protected void updateToolBar(TopicActionBean topicActionBean) {
        // A null toolUpBar means the layout has no vote buttons, so nothing is shown.
        if (topicActionBean == null || topicActionBean.getData() == null || toolUpBar == null) {
            return;
        }
        TopicActionBean.TopicActionDataBean data = topicActionBean.getData();
        mUpCount = parseCount(data.getGood_count());
        mDownCount = parseCount(data.getBad_count());
        // Runs after the server's counts are parsed but before they are shown, so a subclass can
        // add a vote it still holds locally to mUpCount or mDownCount.
        checkUpDownCache(data);
        toolUpBar.setText(String.valueOf(mUpCount));
        toolDownBar.setText(String.valueOf(mDownCount));
        toolUpBar.setSelected(data.had_good());
        toolDownBar.setSelected(data.had_bad());
        // The tags mirror the server's state: 1 on the button for the user's vote, 0 otherwise.
        toolUpBar.setTag(data.had_good() ? 1 : 0);
        toolDownBar.setTag(data.had_bad() ? 1 : 0);
        // After voting down the user cannot tap up, and the reverse; with no vote both stay
        // tappable.
        toolUpBar.setClickable(!data.had_bad());
        toolDownBar.setClickable(!data.had_good());
        if (toolCommentBar != null) {
            toolCommentBar.setText(String.valueOf(parseCount(data.getComment_count())));
        }
    }

    /**
     * Any parse failure (null, empty or non-numeric) gives 0.
     */
    private static int parseCount(String count) {
        try {
            return Integer.parseInt(count);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The content counts as a favourite only when had_fav is exactly "1". With no bean or data it
     * is not a favourite.
     */
    protected boolean isFavTopic() {
        return mTopicActionBean != null && mTopicActionBean.getData() != null
                && "1".equals(mTopicActionBean.getData().getHad_fav());
    }

    /**
     * Saves or un-saves the content (type 1: news); a guest logs in first (the result returns as 806).
     */
    protected void onMenuFav(MenuItem item, int type) {
        if (!AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(this, 0, null, 806);
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[id]", mContentId);
        params.put("params[type]", String.valueOf(type));
        // The 105 reply replaces mTopicActionBean, so isFavTopic then shows the new state for the
        // toast.
        mTopicDao.favTopic(params, 105);
    }

    // ---- IContentDetailListener

    @Override
    public void onChangeListOrder() {
    }

    /** Shares the content on the chosen platform (the platform asks getShareContent for it). */
    @Override
    public void onShare(ShareEnum.PlatformType type) {
        new ShareUtils(this).share(type);
    }

    @Override
    public void onPlayClick(int status) {
        if (status == TopicVideoPlayHelper.STATUS_PLAY) {
            mTopicVideoPlayHelper.play();
        } else {
            mTopicVideoPlayHelper.pause();
        }
    }

    @Override
    public String getPlayUrl() {
        return mTopicVideoPlayHelper.getUrl();
    }

    @Override
    public ShareContentModel getShareContent(ShareEnum.PlatformType type) {
        // Returns null until content has loaded.
        if (mTopicContentBean == null || mTopicContentBean.getData() == null) {
            return null;
        }
        TopicContentBean.TopicContentDataBean data = mTopicContentBean.getData();
        ShareContentModel model = new ShareContentModel();
        model.setTitle(data.getTitle());
        // The title doubles as the share text.
        model.setText(data.getTitle());
        model.setUrl(data.getShare_url());
        model.setTitleUrl(data.getShare_url());
        // Only the first image is shared; with no images the model gets no image url.
        if (data.getImage_urls() != null && !data.getImage_urls().isEmpty()) {
            model.setImageUrl(data.getImage_urls().get(0));
        }
        return model;
    }

    @Override
    public void onPlatformAction(ShareEnum.ActionType action, ShareEnum.PlatformType platformType) {
        new ShareHelper().onPlatformAction(this, action, platformType);
    }

    /** The url of the page's i-th image, the thumbnail the image viewer starts from; null when unknown. */
    protected String getTransitionImageUrlForWebView(int i) {
        return null;
    }

    // ---- comments

    @Override
    public void onCommentItemClick(int position, CommentBean comment, View view) {
        // Keeps the target for a later reply or menu.
        mCurrComment = comment;
        mCurrPos = position;
    }

    @Override
    public void onCommentItemLongClick(int position, CommentBean comment, View view) {
        mCurrComment = comment;
        mCurrPos = position;
    }

    /** Replying to a second-level comment: the reply goes to it, like a reply to a comment. */
    @Override
    public void onSecondCommentClick(int commentPosition, int position, CommentBean comment, View view) {
        // The comment passed is the second-level one, but the position stored is its parent's row.
        onCommentItemClick(commentPosition, comment, view);
    }

    @Override
    public void onSecondCommentLongClick(int commentPosition, int position, CommentBean comment, View view) {
        // Only the comment changes here, and mCurrPos keeps its previous value.
        mCurrComment = comment;
    }

    @Override
    public void onCommentUpClick(int position, CommentBean comment) {
        // mUpPos is read when result 106 returns. Another up vote before then moves it.
        mUpPos = position;
        operateTopicItem(0, comment.getId());
    }

    @Override
    public void onLoadSecondComments(int position, CommentBean comment) {
        ArrayList<CommentBean> subs = comment.getSub_comments();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[id]", comment.getId());
        // The cursor is the id of the last sub-comment already held, or "0" when there are none.
        // For subs a, b, c the request asks for those after c.
        params.put("params[lastId]", subs == null || subs.isEmpty() ? "0" : subs.get(subs.size() - 1).getId());
        // Only one load is tracked at a time. A second tap before the result arrives replaces the
        // id, and the page is added under whichever id is current.
        mSecondLoadingId = comment.getId();
        mCommentsListAdapter.setSecondLoading(comment.getId());
        mTopicDao.fetchSecondComments(params, 108);
    }

    // ---- IPullToRefreshRetryListener

    @Override
    public void onRequestRetry() {
        mFetchingList = false;
        mLastFloor = "0";
        fetchFullContent(mLastFloor, false);
    }

    @Override
    public void onRequestLoadMoreRetry() {
        fetchComments(mLastFloor, false);
    }

    // ---- IRequestStatusListener

    @Override
    public void onStart(int requestId) {
    }

    @Override
    public void onSuccess(int requestId, BaseBean result) {
        // Results that arrive after finish are dropped so views of a closing screen are not
        // touched, and so is a null result.
        if (isFinishing() || result == null) {
            return;
        }
        switch (requestId) {
            case 1001:
            case 1002: {
                hideLoading();
                mPullRefreshListView.onRefreshComplete();
                TopicContentBean content = (TopicContentBean) result;
                // A content reply without data stops the spinner. The retry view appears only if
                // no content was ever loaded, so a failed refresh keeps the old content on screen.
                if (content.getData() == null) {
                    mFetchingList = false;
                    if (mTopicContentBean == null) {
                        mPullRefreshListView.onFailure(mListHelper.getRetryView(), this, "0");
                    }
                } else {
                    mPullRefreshListView.clearEmptyView();
                    // fromCache is set by TopicDao's private post. A cached delivery may be
                    // followed by a fresh one under the same code.
                    updateHeader(content.fromCache, content);
                }
                break;
            }
            case 100:
                updateList(result);
                break;
            case 104:
            case 1003:
                // Stored so that isFavTopic can read the favourite state.
                mTopicActionBean = (TopicActionBean) result;
                updateToolBar(mTopicActionBean);
                break;
            case 101:
                if ("200".equals(result.getCode())) {
                    int position = ((DelCommentBean) result).position;
                    // A position outside the adapter removes nothing, but the toast still shows.
                    if (position >= 0 && position < mCommentsListAdapter.getCount()) {
                        mCommentsListAdapter.removeItem(position);
                    }
                    ToastUtil.showToast(this, getString(R.string.del_comment_ok));
                }
                break;
            case 102:
                if ("200".equals(result.getCode())) {
                    // A hook for subclasses; it is empty here.
                    cacheUpDownActions();
                }
                break;
            case 105:
                if ("200".equals(result.getCode())) {
                    mTopicActionBean = (TopicActionBean) result;
                    ToastUtil.showToast(this, getString(isFavTopic() ? R.string.fav_ok : R.string.fav_cancel));
                }
                break;
            case 106:
                // The count is raised by one locally instead of reloading: "7" becomes "8", and a
                // count that cannot be parsed becomes "1".
                if ("200".equals(result.getCode()) && mCommentsListAdapter.getCount() > mUpPos) {
                    CommentBean comment = mCommentsListAdapter.getItem(mUpPos);
                    comment.setGood_count(String.valueOf(parseCount(comment.getGood_count()) + 1));
                    mCommentsListAdapter.notifyDataSetChanged();
                }
                break;
            case 108: {
                TopicCommentsBean page = (TopicCommentsBean) result;
                // A page is added only while a load is tracked. The id is then cleared, so a
                // repeated reply adds nothing.
                if (page.getData() != null && mSecondLoadingId != null) {
                    mCommentsListAdapter.addSecondComments(mSecondLoadingId, page.getData());
                    mSecondLoadingId = null;
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestId) {
        // Any failed request, whatever its code, clears both flags and the loading view.
        mFetchingList = false;
        mIsSending = false;
        hideLoading();
        // The retry view appears only for a content request when nothing has been loaded yet.
        if ((requestId == 1001 || requestId == 1002) && mTopicContentBean == null) {
            mPullRefreshListView.onFailure(mListHelper.getRetryView(), this, "0");
        }
    }

    // ---- leaving

    /** Opened from a push with no main screen behind it: the app's launcher screen goes under this one. */
    protected void getuiJump(boolean fromGetui) {
        if (fromGetui && GameApplicationContext.mMainActivity == null) {
            // getLaunchIntentForPackage returns null when the package has no launcher activity,
            // and then nothing is started.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open comment box or face panel.
        if (mEditBar.getVisibility() == View.VISIBLE || mToolBarLayout.getVisibility() == View.VISIBLE) {
            resetCommentLayout();
            return;
        }
        // A result is set only when the user voted on the content here. Both statuses are sent,
        // and one of them may be empty.
        if (!TextUtils.isEmpty(mUpStatus) || !TextUtils.isEmpty(mDownStatus)) {
            Intent data = new Intent();
            data.putExtra("upStatus", mUpStatus);
            data.putExtra("downStatus", mDownStatus);
            data.putExtra("pos", mTopicPos);
            // 201 is the request code FeedsListHelper opens this screen with, so its list gets
            // "pos" to find the row.
            setResult(201, data);
        }
        // Called before super finishes this screen, so the launcher screen is started first.
        getuiJump(mIsFromGetui);
        super.onBackPressed();
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        // The list's background and its own views are repainted for the new theme.
        ThemeUtil.setBackGroundColor(R.attr.b_3, mPullRefreshListView);
        mPullRefreshListView.onThemeChange();
    }
}
