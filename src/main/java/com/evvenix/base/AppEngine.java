/*
 * Holds one engine per process, created on the first getInstance. init builds each module helper
 * from two SparseArrays, one for pages inside the module and one for pages outside it, each
 * mapping an int key to an activity class name. Callers open a page by key through a helper;
 * AdvertManager, for example, passes key 2 with a "url" extra to the topic helper.
 */
package com.evvenix.base;

import android.app.Application;
import android.util.SparseArray;

import com.evvenix.bean.FacePackageListBean;

/**
 * 应用引擎：各模块通过 AppEngine.getInstance() 取得登录用户、模块入口和模板。
 * AppContext calls init at start; the helpers are made there.
 */
public class AppEngine {

    private static AppEngine sInstance;

    private Application mApp;
    private UserInfoHelper mUserInfoHelper;
    private TopicHelper mTopicHelper;
    private ModuleHelper mGuessHelper;
    private ModuleHelper mDownloadHelper;
    private AdvertHelper mAdvertHelper;
    private TemplateHelper mTemplateHelper;
    private NotificationDownloadHelper mNotificationDownloadHelper;
    private EmotionHelper mEmotionHelper;

    /** The face packages (EmojiDao); null until loaded, set back to null to load them again. */
    public static FacePackageListBean mFacePackageListBean;

    /**
     * Synchronized so that concurrent first calls still create only one instance. The instance is
     * never replaced.
     */
    public static synchronized AppEngine getInstance() {
        if (sInstance == null) {
            sInstance = new AppEngine();
        }
        return sInstance;
    }

    private AppEngine() {
    }

    /**
     * Not guarded: a second call rebuilds every helper and drops the old ones, including the faces
     * EmotionHelper has loaded.
     */
    public void init(Application app) {
        mApp = app;
        mUserInfoHelper = new UserInfoHelper(app);

        // 社区模块之外的页面：0 登录，1 用户主页（"user_id"），2 网页（"url"），16 钻石充值，17 金币充值
        SparseArray<String> topicExternal = new SparseArray<String>();
        // Class names are plain strings that the compiler does not check, so renaming an activity
        // needs the matching string changed here.
        topicExternal.put(0, "com.evvenix.module.user.account.LoginActivity");
        topicExternal.put(1, "com.evvenix.module.user.ui.activity.UserHomeActivity");
        topicExternal.put(2, "com.evvenix.report.ui.WebViewActivity");
        topicExternal.put(16, "com.evvenix.wallet.wallet.diamond.DiamondRechargeActivity");
        topicExternal.put(17, "com.evvenix.wallet.wallet.gold.GoldRechargeActivity");
        // 10 我的钱包
        topicExternal.put(10, "com.evvenix.wallet.wallet.WalletActivity");
        // 4 我的直播，8 直播间（"room_id"），9 视频直播
        topicExternal.put(4, "com.evvenix.module.sns.videolive.VideoLiveCommentsActivity");
        // Keys 4 and 8 open the same activity; only key 8 is listed with a room_id extra.
        topicExternal.put(8, "com.evvenix.module.sns.videolive.VideoLiveCommentsActivity");
        topicExternal.put(9, "com.evvenix.videoLive.activity.VideoLiveRoomsActivity");
        // 12 夺宝商品（"define_id"），13 夺宝商城
        topicExternal.put(12, "com.evvenix.wallet.ui.activity.GoodsDetailActivity");
        topicExternal.put(13, "com.evvenix.wallet.ui.activity.DiscoverShopActivity");
        // 看大图（"key_urls"、"key_current_pos"）
        topicExternal.put(7, "com.evvenix.module.sns.topic.activity.ImagePagerActivity");
        // 社区模块的页面：0 话题详情，3 资讯详情（"topic_id"），1 我的收藏，2 我的评论（"user_id"）
        SparseArray<String> topicPages = new SparseArray<String>();
        topicPages.put(0, "com.evvenix.module.sns.topic.activity.TopicDetailActivity");
        topicPages.put(3, "com.evvenix.module.sns.news.NewsDetailActivity");
        topicPages.put(1, "com.evvenix.module.sns.topic.activity.MyFavActivity");
        topicPages.put(2, "com.evvenix.module.sns.topic.activity.UserReplyActivity");
        // Only the topic helper gets a module class here. Its page keys and its external keys are
        // separate tables, so key 0 means different pages in each.
        mTopicHelper = new TopicHelper("com.evvenix.module.sns.tim.TIMHelper", topicPages, topicExternal);
        // 竞猜模块的页面：1 我的竞猜；竞猜之外：1、2（"match_id"）、6 竞猜页面，3 做任务领金币
        SparseArray<String> guessPages = new SparseArray<String>();
        guessPages.put(1, "com.evvenix.module.guess.ui.activity.MyGuessActivity");
        SparseArray<String> guessExternal = new SparseArray<String>();
        guessExternal.put(1, "com.evvenix.module.guess.ui.activity.GuessHallActivity");
        guessExternal.put(2, "com.evvenix.module.guess.ui.activity.MatchGuessActivity");
        guessExternal.put(6, "com.evvenix.module.guess.ui.activity.GuessActivity");
        guessExternal.put(3, "com.evvenix.module.user.ui.activity.FreeCoinsActivity");
        // The guess and download helpers have no module class, only page tables.
        mGuessHelper = new ModuleHelper(null, guessPages, guessExternal);
        // 下载模块的页面：0 我的视频（下载管理）
        SparseArray<String> downloadPages = new SparseArray<String>();
        downloadPages.put(0, "com.evvenix.module.sns.news.DownloadManageActivity");
        mDownloadHelper = new ModuleHelper(null, downloadPages, new SparseArray<String>());
        // autoDeleteFile on this helper is invoked on the class named here.
        mAdvertHelper = new AdvertHelper("com.evvenix.advert.activity.AdvertFileUitl");
        // Reset on every init; MainActivity fills it later through setTemplateHelper.
        mTemplateHelper = null;
        mEmotionHelper = new EmotionHelper(app);
    }

    public Application getApp() {
        return mApp;
    }

    public String getPackageName() {
        // Reads mApp, so it throws NullPointerException before init.
        return mApp.getPackageName();
    }

    public UserInfoHelper getUserInfoHelper() {
        return mUserInfoHelper;
    }

    public TopicHelper getTopicHelper() {
        return mTopicHelper;
    }

    public ModuleHelper getGuessHelper() {
        return mGuessHelper;
    }

    public ModuleHelper getDownloadHelper() {
        return mDownloadHelper;
    }

    public AdvertHelper getAdvertHelper() {
        return mAdvertHelper;
    }

    /**
     * null until MainActivity sets the template entrances up.
     */
    public TemplateHelper getTemplateHelper() {
        return mTemplateHelper;
    }

    public void setTemplateHelper(TemplateHelper templateHelper) {
        mTemplateHelper = templateHelper;
    }

    /**
     * 通知栏下载（网页里的安装包）。
     */
    public synchronized NotificationDownloadHelper getNotificationDownloadHelper() {
        // Built on first use under the lock, and uses mApp, so init must have run first.
        if (mNotificationDownloadHelper == null) {
            mNotificationDownloadHelper = new NotificationDownloadHelper(mApp);
        }
        return mNotificationDownloadHelper;
    }

    public EmotionHelper getEmotionHelper() {
        return mEmotionHelper;
    }
}
