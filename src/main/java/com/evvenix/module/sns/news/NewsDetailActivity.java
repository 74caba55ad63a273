/*
 * Shows one news item: onCreate reads the content id, source and list position from the intent and
 * requests the content (request 1002), and updateHeader builds a NewsContent header from the
 * result. On a non-cache content result it runs FetchDataTask, which requests recommendations, hot
 * comments and the user's vote actions; onSuccess and updateList route each reply by request id
 * into the header, the comment list and the toolbar. Votes, replies, copy, report and delete all
 * go through the shared mCurrComment and mCurrPos fields, which a click or long click sets before
 * the action that reads them. Theme switching repaints the header, list, edit bar and bottom
 * toolbar.
 */
package com.evvenix.module.sns.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.MtaAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.Params;
import com.evvenix.bean.VideoBean;
import com.evvenix.module.guess.ui.widget.BetInputView;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.helper.UpDownCacheHelper;
import com.evvenix.module.sns.topic.CommentDialogHelper;
import com.evvenix.module.sns.topic.CountDao;
import com.evvenix.module.sns.topic.activity.ContentDetailActivity;
import com.evvenix.module.sns.topic.activity.ReporterActivity;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.bean.TopicCommentsBean;
import com.evvenix.module.sns.topic.bean.TopicContentBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.module.sns.topic.utils.ToolbarLayoutUtils;
import com.evvenix.module.sns.topic.widget.NewsContent;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.lib.chatwidget.SmileyPickerUtility;
import com.evvenix.support.lib.dialogs.ISimpleDialogListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.JSCallHelper;
import com.evvenix.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsDetailActivity extends ContentDetailActivity implements ISimpleDialogListener {

    /**
     * Request id for the recommendations call; onSuccess stores that reply in mRecommendlist and
     * passes it to the header if it exists.
     */
    public static final int REQUEST_CODE_RECOMMENDS = 1101;
    public static final String TAG = "NewsDetailActivity";

    /**
     * Kept so updateHeader can still show recommendations that arrived before the NewsContent
     * header was created.
     */
    private TopicListBean mRecommendlist = null;
    /**
     * Set in updateList from the first hot comment's is_lock flag; resetCommentLayout blanks the
     * edit hint while it is true.
     */
    private boolean mIsLocked = false;
    /**
     * Replaced on each fetchFullContent call that passes the mFetchingList guard, so it carries
     * that call's cache choice until onSuccess for request 107 switches it off.
     */
    private FetchDataTask mFetchDataTask = null;
    /**
     * Created in onCreate; onShare and onPlayClick use it, so those count calls need onCreate to
     * have run.
     */
    private CountDao mCountDao = null;

    private View mFooterView;

    /**
     * Assigned in initBottomLayout; onThemeChange dereferences it, so the bottom layout must be
     * built before any theme change.
     */
    private TextView toolbarSpeak;

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        return super.moveTaskToBack(nonRoot);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(getString(R.string.news_detail));
        Log.i(TAG, "onCreate");
        if (getIntent() != null) {
            // A missing extra becomes "" so the request maps never carry a null id or source.
            mContentId = getIntent().getStringExtra("topic_id");

            if (mContentId == null) {
                mContentId = "";
            }
            mFrom = getIntent().getStringExtra("from");

            if (mFrom == null) {
                mFrom = "";
            }
            // The list position defaults to 0 and is returned as "pos" when going back with a vote
            // result.
            mTopicPos = getIntent().getIntExtra("pos", 0);
        }

        // Pull-to-refresh is turned off; new data comes only from explicit fetches and the refresh
        // menu item.
        mPListMode = PullToRefreshBase.Mode.DISABLED;
        mPullRefreshListView.setMode(mPListMode);

        // The first load may use cached content; the secondary requests then wait for a non-cache
        // result in updateHeader.
        fetchFullContent(mLastFloor, true);

        mEditBar.getMoreBtn().setVisibility(View.GONE);
        mEditBar.setEnableMore(false);
        // Records one news view for this id as soon as the screen is created.
        mCountDao = new CountDao();
        mCountDao.newsViewCount(mContentId);
    }

    @Override
    protected void cacheUpDownActions() {
        // Stores the current vote action under this news id so checkUpDownCache can reapply it
        // later.
        UpDownCacheHelper.addNewsDetailActionData(mContentId, mAction);
    }

    @Override
    protected void checkUpDownCache(TopicActionBean.TopicActionDataBean t) {
        if (t == null) {
            return;
        }
        if (!t.had_good() && UpDownCacheHelper.getNewsDetailCacheAction(mContentId) == 0) {
            LogTool.e("ContentDetailActivity", "cache up");
            mUpCount += 1;
            t.setHad_good("1");
        } else if (!t.had_bad() && 1 == UpDownCacheHelper.getNewsDetailCacheAction(mContentId)) {
            LogTool.e("ContentDetailActivity", "cache down");
            mDownCount += 1;
            t.setHad_bad("1");
        }
    }

    @Override
    protected void upTopicClick() {
        if (toolUpBar.isClickable()) {
            try {
                if (1 == Integer.parseInt(toolUpBar.getTag().toString())) {
                    ToastUtil.showToast(this, "您已经点过赞了");
                } else {
                    toolUpBar.setSelected(true);
                    // Disabling the down bar keeps the user from casting both votes on this
                    // screen.
                    toolDownBar.setClickable(false);
                    toolUpBar.setTag(1);
                    // 0 selects the up action here and 1 the down action in downTopicClick.
                    operateTopicItem(0, "0");
                    ThemeUtil.setTextColor(R.attr.t_7, toolUpBar);
                    // The count is updated locally rather than by refetching: with mUpCount 10 the
                    // bar shows 11, then mUpCount becomes 11 to match.
                    toolUpBar.setText(String.valueOf(mUpCount + 1));//不走刷新更新数据了
                    mUpCount++;
                    toolUpBar.startAnimation(mUpAnimation);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void downTopicClick() {
        if (toolDownBar.isClickable()) {
            try {
                if (1 == Integer.parseInt(toolDownBar.getTag().toString())) {
                    ToastUtil.showToast(this, "您已经踩过了");
                } else {
                    toolDownBar.setSelected(true);
                    toolDownBar.setTag(1);
                    toolUpBar.setClickable(false);
                    operateTopicItem(1, "0");
                    ThemeUtil.setTextColor(R.attr.t_7, toolDownBar);
                    // Local update: with mDownCount 4 the bar shows 5 and mDownCount becomes 5.
                    toolDownBar.setText(String.valueOf(mDownCount + 1));//不走刷新更新数据了
                    mDownCount++;
                    toolDownBar.startAnimation(mUpAnimation);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the three secondary requests for the current id: recommendations, hot comments (id
     * 100) and vote actions (id 1003). It runs on the calling thread when updateHeader invokes it,
     * or later via mDelayHandler after a comment is sent.
     */
    private class FetchDataTask implements Runnable {
        private boolean isUseCache;

        public FetchDataTask(boolean isUseCache) {
            this.isUseCache = isUseCache;
        }

        /**
         * Lets onSuccess make the delayed re-run bypass the cache without building a new task.
         */
        public void setIsUseCache(boolean isUseCache) {
            this.isUseCache = isUseCache;
        }

        @Override
        public void run() {
            // 相关推荐
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[id]", mContentId);
            mTopicDao.fetchNewsRecommends(params, REQUEST_CODE_RECOMMENDS, isUseCache, true);
            //热门回复
            HashMap<String, String> hotParams = new HashMap<String, String>();
            hotParams.put("params[id]", mContentId);
            mTopicDao.fetchNewsHotComments(hotParams, 100, isUseCache, true);
            //顶过的
            HashMap<String, String> actionsParams = new HashMap<>();
            actionsParams.put("params[id]", mContentId);
            mTopicDao.fetchNewsActions(actionsParams, 1003, isUseCache, true);
        }

    }


    /**
     * Opens topic-helper page 9 with close_advert set, then leaves this screen, the same steps
     * onBackPressed takes.
     */
    private void checkFromBack() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("close_advert", true);
        AppEngine.getInstance().getTopicHelper().gotoPage(this, 9, bundle);
        ActivityUtils.goBack(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {

            // No vote changed: the keyboard is hidden first and leaving is posted 100 ms later,
            // after that hide request.
            if (TextUtils.isEmpty(mUpStatus) && TextUtils.isEmpty(mDownStatus)) {
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(mEditBar.getEditText().getWindowToken(), 0);
                mEditBar.getEditText().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getuiJump(mIsFromGetui);
                        ActivityUtils.goBack(NewsDetailActivity.this);
                    }
                }, 100);
            } else {

                // Opened from a push: getuiJump handles the exit instead of returning a result.
                if (mIsFromGetui) {
                    getuiJump(mIsFromGetui);
                    ActivityUtils.goBack(NewsDetailActivity.this);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("upStatus", mUpStatus);
                    bundle.putString("downStatus", mDownStatus);
                    bundle.putInt("pos", mTopicPos);
                    ActivityUtils.goBackWithResult(this, 201, bundle);
                }

            }
        } else {
            MtaAgent.onEvent(this, "a_zybtj_news_more");

            if (id == R.id.menu_refresh) {
                // Refresh shows the loading view and re-requests; the advert refresh is wrapped so
                // a header that is missing or not a NewsContent does not break the menu.
                showLoading();
                onRequestRetry(); // 重新获取
                try {
                    MtaAgent.onItemEvent(this, "a_zybtj_news_more", "menu_fresh");
                    ((NewsContent) mContentDetail).initAdvertView();//刷新插画
                } catch (Exception e) {

                }

            }
            if (id == R.id.menu_night_modle) {
                MtaAgent.onItemEvent(this, "a_zybtj_news_more", "menu_night_modle");
                // 根据背景修改文字
                if (ThemeUtil.isNight()) {
                    item.setTitle(R.string.day_modle);
                    item.setIcon(R.drawable.day_modle);
                } else {
                    item.setTitle(R.string.night_modle);
                    item.setIcon(R.drawable.night_modle);
                }
                ThemeUtil.changeTheme(this, !ThemeUtil.isNight());
                notifyThemeChange();
            }

            NetworkUtils.checkNetWork(this);
            // Favourite and share need loaded content; only then is the item also passed to the
            // base class, otherwise the click is consumed here.
            if (mTopicContentBean != null) {
                if (id == R.id.menu_fav) {
                    MtaAgent.onItemEvent(this, "a_zybtj_news_more", "menu_collection");
                    onMenuFav(item, 1);
                } else if (id == R.id.menu_share) {
                    MtaAgent.onItemEvent(this, "a_zybtj_news_more", "menu_share");
                    // Share opens only with a connection and a built header, since the header
                    // supplies the share data.
                    if (NetworkUtils.isConnect(this) && mContentDetail != null) {
                        mContentDetail.setShareUtils();
                        mShareManager.show();
                    }
                }
                return super.onOptionsItemSelected(item);
            }

        }
        return true;
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        TypedValue outValue = new TypedValue();

        ThemeUtil.setBackGroundColor(R.attr.b_3, outValue, findViewById(R.id.root_layout));

        if (mContentDetail != null) {
            mContentDetail.onThemeChange();
        }
        if (mCommentsListAdapter != null) {
            mCommentsListAdapter.notifyDataSetChanged();
        }

        mToolBarLayout.onThemeChange();

        ThemeUtil.setBackGroundColor(R.attr.b_9, outValue, downloadManageLayout);
        ThemeUtil.setTextColor(R.attr.t_4, outValue, (TextView) downloadManageLayout.findViewById(R.id.download_manage_tip));
        mEditBar.onThemeChange();
        ThemeUtil.setBackGroundColor(R.attr.b_9, outValue, downloadManageLayout);

        ThemeUtil.setBackGroundColor(R.attr.b_2, outValue, mToolBarBottomLayout);
        ThemeUtil.setBackGroundColor(R.attr.l_1, outValue, mToolBarBottomLayout.findViewById(R.id.toolbar_bottom_div_top));
        ThemeUtil.setTextColor(R.attr.t_2, outValue, (TextView) mToolBarBottomLayout.findViewById(R.id.toolbar_speak));
        // Both colours are read from the new theme so the vote bars match it.
        int selectedColor = ThemeUtil.getTextColor(NewsDetailActivity.this, R.attr.t_7);
        int normalColor = ThemeUtil.getTextColor(NewsDetailActivity.this, R.attr.t_1);
        // Only the vote the user made takes the selected colour.
        ((TextView) mToolBarBottomLayout.findViewById(R.id.toolbar_topic_up)).setTextColor(toolUpBar.isSelected() ? selectedColor : normalColor);
        ((TextView) mToolBarBottomLayout.findViewById(R.id.toolbar_topic_down)).setTextColor(toolDownBar.isSelected() ? selectedColor : normalColor);
        if (ThemeUtil.isNight()) {
            toolbarSpeak.setBackgroundResource(R.drawable.bg_stroke_l4_c40px_night);
            mListHelper.getRetryView().findViewById(R.id.try_icon).setBackgroundResource(R.drawable.failed_to_load_night);
        } else {
            toolbarSpeak.setBackgroundResource(R.drawable.bg_stroke_l4_c40px);
            mListHelper.getRetryView().findViewById(R.id.try_icon).setBackgroundResource(R.drawable.failed_to_load);
        }
        // The share panel is repainted only when it exists.
        if (mShareManager != null && mShareManager.getShareUtils() != null) {
            mShareManager.getShareUtils().onThemeChange();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.actionbar_menu_news_detail, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.actionbar_menu_news_detail, menu);
        MenuItem nightItem = menu.findItem(R.id.menu_night_modle);
        // A remote config value of "0" removes the day/night item entirely.
        if ("0".equals(UcmManager.getInstance().getConfig("f_daynight_switch"))) {
            menu.removeItem(R.id.menu_night_modle);
        }

        // Screens opened from a push hide the day/night switch; otherwise its label names the mode
        // it would switch to.
        if ("from_getui".equals(mFrom)) {
            nightItem.setVisible(false);
        } else {
            // 根据背景修改文字
            if (ThemeUtil.isNight()) {
                nightItem.setTitle(R.string.day_modle);
                nightItem.setIcon(R.drawable.day_modle);
            } else {
                nightItem.setTitle(R.string.night_modle);
                nightItem.setIcon(R.drawable.night_modle);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected String getTransitionImageUrlForWebView(int i) {
        String src = null;
        ArrayList<String> imageBeans = mTopicContentBean.getData().getImage_urls();

        if (imageBeans == null || imageBeans.isEmpty()) {
            LogTool.i("Unexpected empty imageBeans list, please fix bug!");
        } else {
            src = imageBeans.get(i);
        }

        return src;
    }

    @Override
    protected void updateHeader(boolean isCache, BaseBean bean) {
        mTopicContentBean = (TopicContentBean) bean;
        if (mTopicContentBean != null) {
            if (mContentDetail == null) {
                mContentDetail = new NewsContent(this, mTopicContentBean, this, mShareManager);
                mHeaderWraper.addView(mContentDetail.getContentView());
                // The download-manage entry is shown once, when the header is first added.
                showEnterDownloadManageView();

                if (mRecommendlist != null) {
                    ((NewsContent) mContentDetail).updateRecommends(mRecommendlist.getData());
                }

                if (mTopicCommentsBean != null && mTopicCommentsBean.getData() != null && !mTopicCommentsBean.getData().isEmpty()) {
                    ((NewsContent) mContentDetail).updateHotCommentsTitle();
                }
                if (!isCache) {
                    if (mFetchDataTask != null) {
                        mFetchDataTask.run();
                    }
                }
            } else {
                mContentDetail.refreshView(mTopicContentBean);
                if (!isCache) {
                    if (mFetchDataTask != null) {
                        mFetchDataTask.run();
                    }
                }
            }
            // A video is set up from whichever header exists after either branch, using the
            // content title.
            VideoBean videoBean = mContentDetail.getVideoBean();
            if (videoBean != null) {
                mTopicVideoPlayHelper.onVideoInit(videoBean, mTopicContentBean.getData().getTitle());
            }
        }
    }

    @Override
    public void onShare(ShareEnum.PlatformType type) {
        // Records one share-out for this id after the base class handles the share.
        super.onShare(type);
        mCountDao.newsShareoutCount(mContentId);
    }

    @Override
    public String getPlayUrl() {
        return mTopicVideoPlayHelper != null ? mTopicVideoPlayHelper.getUrl() : "";
    }

    @Override
    public void onPlayClick(int status) {
        super.onPlayClick(status);
        mCountDao.newsVideoPlayCount(mContentId);
    }

    @Override
    protected void initListAdapter() {
        View view = LayoutInflater.from(this).inflate(R.layout.footer_news_comments, null);
        mPullRefreshListView.getRefreshableView().addFooterView(view);
        mFooterView = view;
        mFooterView.setVisibility(View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MtaAgent.onEvent(NewsDetailActivity.this, "a_zybtj_news_more_cmt");
                Intent intent = new Intent(NewsDetailActivity.this, NewsCommentsActivity.class);
                intent.putExtra("NewsId", mContentId);
                ActivityUtils.next(NewsDetailActivity.this, intent);
            }

        });
        mCommentsListAdapter = new NewsCommentsAdapter(this, this);
        mPullRefreshListView.setAdapter(mCommentsListAdapter);
    }

    @Override
    protected void initBottomLayout() {
        super.initBottomLayout();
        Log.i(TAG, "initBottomLayout");

        mToolBarBottomLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.bottom_layout_news, mBottomLayout, false);
        mBottomLayout.addView(mToolBarBottomLayout, 0);
        // These lookups work only because the toolbar was just added to the bottom layout.
        toolCommentBar = (TextView) findViewById(R.id.toolbar_topic_comment);
        toolbarSpeak = (TextView) findViewById(R.id.toolbar_speak);
        toolbarSpeak.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MtaAgent.onEvent(NewsDetailActivity.this, "a_zybtj_news_cmt");
                // Opens the edit bar as a top-level comment unless a reply target is already set.
                startComment();
            }
        });
        toolCommentBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MtaAgent.onEvent(NewsDetailActivity.this, "a_zybtj_news_jump_cmt");
                Intent intent = new Intent(NewsDetailActivity.this, NewsCommentsActivity.class);
                intent.putExtra("NewsId", mContentId);
                ActivityUtils.next(NewsDetailActivity.this, intent);
            }
        });

        mMaxCommentCount = GlobalDefine.MAX_NEWS_COMMENT_COUNT;
        mEditBar.setEditHint(R.string.comments_hint);
        mEditBar.getMoreBtn().setVisibility(View.GONE);
        mEditBar.getFaceBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The emoji layout is shown before the picker, which is told whether the keyboard
                // is currently up.
                mToolBarLayout.showEmojiLayout();
                ToolbarLayoutUtils.showSmileyPicker(NewsDetailActivity.this, mToolBarLayout, mMainView, SmileyPickerUtility.isKeyBoardShow(NewsDetailActivity.this));
            }
        });

        mBetInputView = new BetInputView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomLayout.addView(mBetInputView, 1, params);
        mBetInputView.setVisibility(View.GONE);
        mBetInputView.setGuessBetListener(new BetInputView.GuessBetListener() {
            @Override
            public void betResult(String result) {
                // A non-empty bet result is pushed into the header's web view; the bottom layout
                // is reset either way.
                if (!TextUtils.isEmpty(result)) {
                    JSCallHelper.onPushInfo(mContentDetail.getWebView(), result);
                }
                resetBottomLayout();
            }
        });
        if (ThemeUtil.isNight()) {
            toolbarSpeak.setBackgroundResource(R.drawable.bg_stroke_l4_c40px_night);
        } else {
            toolbarSpeak.setBackgroundResource(R.drawable.bg_stroke_l4_c40px);
        }
    }

    @Override
    protected void updateList(BaseBean bean) {
        mFetchingList = false;
        mPullRefreshListView.removeFooter();
        mTopicCommentsBean = (TopicCommentsBean) bean;

        if (mTopicCommentsBean != null && mTopicCommentsBean.getData() != null && !mTopicCommentsBean.getData().isEmpty()) {
            mFooterView.setVisibility(View.VISIBLE);
            if (mContentDetail != null) {
                ((NewsContent) mContentDetail).updateHotCommentsTitle();
            }
            mCommentsListAdapter.setDataList(mTopicCommentsBean.getData());
            if (!mTopicCommentsBean.getData().isEmpty()) {
                // The lock state is read from the first comment only; "1" means locked and
                // disables the edit bar.
                mIsLocked = mTopicCommentsBean.getData().get(0).getIs_lock().equals("1");
                mEditBar.setEditEnable(mIsLocked ? false : true);
            }
        } else {
            mFooterView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void updateToolBar(TopicActionBean topicActionBean) {
        super.updateToolBar(topicActionBean);
        mTopicActionBean = topicActionBean;
        ((NewsContent) mContentDetail).updataSelectIcon(isFavTopic());
    }

    @Override
    protected void fetchFullContent(final String lastFloor, boolean useCache) {
        if (!mFetchingList) {
            mFetchingList = true;
            mFetchDataTask = new FetchDataTask(useCache);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[id]", mContentId);
            params.put("params[webview]", "1");
            mTopicDao.fetchNewsContent(params, 1002, useCache, true);
        }
    }

    @Override
    protected void fetchComments(final String lastFloor, boolean useCache) {
        if (!mFetchingList && mTopicCommentsBean == null) {
            mFetchingList = true;

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[id]", mContentId);
            mTopicDao.fetchNewsHotComments(params, 100, useCache, true);
        }
    }


    @Override
    protected void updateContentCache(boolean useCache) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[id]", mContentId);
        params.put("params[webview]", "1");
        mTopicDao.fetchNewsContent(params, 1001, useCache, false);
    }

    @Override
    protected void resetCommentLayout() {
        super.resetCommentLayout();
        if (mEditBar.getEditText().getText().toString().isEmpty()) {
            mCurrComment = null;
            if (mIsLocked) {
                mEditBar.getEditText().setHint("");
            } else {
                mEditBar.getEditText().setHint(getString(R.string.comments_hint));
            }
        }

    }

    @Override
    protected void onSendComment() {

        String text = mEditBar.getEditText().getText().toString().trim();
        HashMap<String, String> map = new HashMap<String, String>();

        if (mCurrComment != null) {
            map.put("params[parentId]", mCurrComment.getId());
            resetCommentLayout();
        }
        map.put("params[topicId]", mContentId);
        map.put("params[content]", text);

        mTopicDao.sendNewsComment(map, 107, TAG);
    }

    @Override
    public void onSuccess(int requestId, BaseBean result) {
        super.onSuccess(requestId, result);
        if (result != null) {
            switch (requestId) {
                case 105:
                    ((NewsContent) mContentDetail).updataSelectIcon(isFavTopic());
                    break;
                case 106:
                    try {
                        // Records an up action (0) for the comment at mUpPos; a bad position or
                        // missing item is caught and only logged.
                        UpDownCacheHelper.addNewsCommemtActionData(mCommentsListAdapter.getItem(mUpPos).getId(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_CODE_RECOMMENDS:
                    mRecommendlist = (TopicListBean) result;
                    if (mContentDetail != null) {
                        ((NewsContent) mContentDetail).updateRecommends(mRecommendlist.getData());
                    }
                    break;
                case 107: {
                    hideLoading();
                    mIsSending = false;
                    // On code "200" the secondary requests are re-posted 1000 ms later with the
                    // cache off, so hot comments and counts reflect the new comment; the box is
                    // cleared and the reply target dropped.
                    if (result.getCode().equals("200")) {
                        if (mFetchDataTask != null) {
                            mFetchDataTask.setIsUseCache(false);
                            mDelayHandler.postDelayed(mFetchDataTask, 1000);
                        }
                        mCurrComment = null;
                        ToastUtil.showToast(getApplicationContext(), getString(R.string.comment_send_success));
                        mEditBar.getEditText().setText("");
                    }
                    // Runs on any reply to 107, so the layout is reset even when the server
                    // rejects the comment.
                    resetCommentLayout();
                    try {
                        UpDownCacheHelper.addNewsCommemtActionData(mCommentsListAdapter.getItem(mUpPos).getId(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onStart(int requestId) {
        switch (requestId) {
            case 1001:
            case 1002:
                if (mTopicContentBean == null) {
                    mPullRefreshListView.onStart(mListHelper.getLoadingView(), "0");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Commenting needs loaded content; is_lock "0" swaps the toolbar and bet view for the edit bar
     * and raises the keyboard, and any other value only shows the locked toast.
     */
    private void startComment() {
        if (mTopicContentBean != null) {
            if ("0".equals(mTopicContentBean.getData().getIs_lock())) {
                mToolBarBottomLayout.setVisibility(View.GONE);
                mBetInputView.setVisibility(View.GONE);
                mEditBar.setVisibility(View.VISIBLE);
                mEditBar.getMoreBtn().setVisibility(View.GONE);
                SmileyPickerUtility.showKeyBoard(mEditBar.getEditText());
                mEditBar.getEditText().setText("");
                if (mCurrComment != null) {
                    // A reply target turns the hint into the reply prefix followed by that user's
                    // name.
                    mEditBar.getEditText().setHint(getString(R.string.global_reply) + mCurrComment.getUser_name());
                }
            } else { //评论被锁 只能查看
                ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.comment_is_lock));
            }
        }

    }

    /**
     * Handles the long-press popup: it is dismissed first, then the chosen action runs on
     * mCurrComment, and nothing runs if no comment is selected.
     */
    private View.OnClickListener mPopupWindowClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (mPopupWindow != null) {
                if (mPopupWindow.isShowing())
                    mPopupWindow.dismiss();

                if (mCurrComment == null) {
                    return;
                }

                int viewId = v.getId();
                if (viewId == R.id.copy) {
                    String commentContent = mCurrComment.getContent();
                    CommonUtils.copyString(NewsDetailActivity.this, commentContent);
                    ToastUtil.showToast(NewsDetailActivity.this, getString(R.string.copy_ok));
                    mCurrComment = null;
                } else if (viewId == R.id.report) {
                    NetworkUtils.checkNetWork(NewsDetailActivity.this);
                    // The report type comes from the view's tag and falls back to "1" when the tag
                    // is empty.
                    String type = (String) v.getTag();
                    if (TextUtils.isEmpty(type)) {
                        type = "1";
                    }
                    reportComment(mCurrComment, type);
                    mCurrComment = null;
                } else if (viewId == R.id.delete) {
                    NetworkUtils.checkNetWork(NewsDetailActivity.this);
                    // mCurrComment is kept here; the delete dialog carries mCurrPos as its
                    // position.
                    popDeleteDialog();
                }
            }
        }
    };

    @Override
    public void onCommentItemClick(int position, CommentBean comment, View view) {
        NetworkUtils.checkNetWork(this);
        mCurrComment = comment;
        mCurrPos = position;
        startComment();
    }

    @Override
    public void onCommentItemLongClick(int position, CommentBean comment, View view) {
        mCurrComment = comment;
        mCurrPos = position;
        mPopupWindow = CommentDialogHelper.buildCommentDialog(this, mCurrComment, view, mPopupWindowClickListener, true, "1");
        CommentDialogHelper.showCommentDialog(this, mPopupWindow, view, getBottomY());
    }

    @Override
    public void onSecondCommentLongClick(int commentPosition, int position, CommentBean secondComment, View view) {
        super.onSecondCommentLongClick(commentPosition, position, secondComment, view);
        mCurrComment = secondComment;
        mCurrPos = commentPosition;
        mPopupWindow = CommentDialogHelper.buildCommentDialog(this, mCurrComment, view, mPopupWindowClickListener, true, "2");
        CommentDialogHelper.showCommentDialog(this, mPopupWindow, view, getBottomY());
    }


    /**
     * Does nothing without a connection; otherwise opens the report screen with the comment's id,
     * title, content, author and image count.
     */
    private void reportComment(CommentBean comment, String type) {
        if (NetworkUtils.isConnect(this)) {
            Intent intent = new Intent();
            intent.setClass(this, ReporterActivity.class);
            String commentId = comment.getId();
            String title = comment.getTitle();
            String content = comment.getContent();
            String nickName = comment.getUser_name();
            intent.putExtra("type", type);
            intent.putExtra("targetId", commentId);
            intent.putExtra("report_title", title);
            intent.putExtra("report_content", content);
            intent.putExtra("report_name", nickName);
            intent.putExtra("imagesize", comment.getImage_count());
            ActivityUtils.next(this, intent);
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Params params) {
        switch (requestCode) {
            case 1001:
                delCommentItem(params.args1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Params params) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode, Params params) {

    }

    /**
     * Asks for confirmation before deleting; the answer comes back through onPositiveButtonClicked
     * with request code 1001.
     */
    private void popDeleteDialog() {

        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle(R.string.dialog_tip_title).setMessage(R.string.del_comment)
                .setPositiveButtonText(R.string.positive_del).setNegativeButtonText(R.string.negative_button).setParams(new Params(mCurrPos))
                .setRequestCode(1001).setNeutralButtonText("").show();
    }

    /**
     * Looks up the comment id at that adapter position and sends delete request 101, passing the
     * position along with the request.
     */
    private void delCommentItem(int postion) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("params[id]", mCommentsListAdapter.getItem(postion).getId());
        mTopicDao.delNewsComment(map, 101, postion);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 806) {
            ((NewsContent) mContentDetail).updataSelectIcon(isFavTopic());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            ((NewsContent) mContentDetail).advertManager.onDestroy();
        } catch (Exception e) {
        }
    }


    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("close_advert", true);
        AppEngine.getInstance().getTopicHelper().gotoPage(this, 9, bundle);
        super.onBackPressed();
    }
}
