/*
 * Builds the user tab: when the view is created it reads feature switches from UcmManager and the
 * install channel to decide which rows show, fills wallet and task text cached in
 * SharedPreferences, and then sends requests through UgcDao, TaskDao, GameBindDao and
 * UserVideoLiveDao. Each request carries an integer code, and every answer comes back to onSuccess
 * or onError, which switch on that code to update views and clear the matching in-flight flag. All
 * row clicks go through one shared listener. For a signed-out user that listener starts login with
 * its own request code, and onActivityResult maps each code back to a refresh or to the page first
 * asked for. Game-bind answers are drawn either by the LOL view or by the field mapping in
 * setBindInfoForCommon.
 */
package com.evvenix.module.user.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.GlobalDefine;
import com.evvenix.MtaAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.base.InitHelper;
import com.evvenix.base.ModuleHelper;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.bean.UserUgcBean;
import com.evvenix.gamebind.BindGame;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.CurrencyNameBean;
import com.evvenix.module.user.bean.GameBindBean;
import com.evvenix.module.user.bean.GameBindInfoBean;
import com.evvenix.module.user.bean.GameCenterBean;
import com.evvenix.module.user.bean.GameMouldBean;
import com.evvenix.module.user.bean.GridTempletBean;
import com.evvenix.module.user.bean.TaskDescBean;
import com.evvenix.module.user.bean.TaskDescDetailBean;
import com.evvenix.module.user.bean.UserVideoLiveBean;
import com.evvenix.module.user.bean.UserWalletTitleBean;
import com.evvenix.module.user.dao.GameBindDao;
import com.evvenix.module.user.dao.TaskDao;
import com.evvenix.module.user.dao.UgcDao;
import com.evvenix.module.user.dao.UserVideoLiveDao;
import com.evvenix.module.user.gamebind.lol.LolBindInfoView;
import com.evvenix.module.user.templet.data.GameBindDataHelper;
import com.evvenix.module.user.ui.activity.GameBindActivity;
import com.evvenix.module.user.ui.activity.SettingActivity;
import com.evvenix.module.user.ui.activity.UserFanAndAttentionActivity;
import com.evvenix.module.user.ui.activity.UserInfoActivity;
import com.evvenix.module.user.utils.UserBindParser;
import com.evvenix.report.AvatarMaskManager;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.BaseFragment;
import com.meituan.android.walle.WalleChannelReader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.HashMap;

/**
 * The fragment is its own IRequestStatusListener, so every DAO created in onCreate reports here.
 * The request codes 100, 101, 102, 103, 105, 106 and 107 tell the answers apart, and code 104
 * appears only in onError.
 */
public class UserFragment extends BaseFragment implements IRequestStatusListener {
    private static final int CODE_TO_SQUARE = 204;
    public static final String TAG = "UserFragment";
    /**
     * Default game-centre page, built once from InitHelper.DEFAULT_DOMAIN. The game row's click
     * replaces it with the f_config_game_url config when that is not blank, and appends the user
     * id and token when a profile is loaded.
     */
    public static String GAME_URL = "https://game." + InitHelper.DEFAULT_DOMAIN + "/h5/user";
    /**
     * Last profile received under code 106, or null. The follow, fans, avatar, comment and header
     * clicks do nothing while it is null, and updateInfo(null) switches the screen to the
     * signed-out header.
     */
    private UserBean.UserMasterBean mUserInfo;
    private TextView mCommentCount;
    private TextView mFavCount;
    private TextView mVideoCount;
    private TextView mNameTv;
    private ImageView mAvatarIv;
    private ImageView mSexImageView;
    private TextView mAgeTextView;
    private TextView mFollowCount;
    private TextView mFansCount;
    private TextView mFollowLab;
    private TextView mFansLab;
    private RelativeLayout mUnLoginHeader;
    private RelativeLayout mLoginHeader;

    TextView mCommentCountLabel;
    TextView mFavCountLabel;
    TextView mVideoCountLabel;
    TextView mVideoLiveLabel;
    private RelativeLayout mVideoLiveLayout;
    private TextView mVideoLiveTv;
    TextView mGuessCountLabel;
    TextView mTaskDescTv;

    private TextView mLoginTv;

    /**
     * Keys in the private "USER_TAG" preferences file. initView reads them so the wallet and task
     * rows show the last known text and icon before the network answers arrive.
     */
    private final String mWalletDesc = "wallet_desc";
    private final String mTaskDesc = "task_desc";
    private final String mWalletPic = "wallet_pic";

    private TextView task_title;
    private TextView wallet_title;
    TextView wallet_title_desc;

    private RelativeLayout game_layout;
    private ImageView game_img;
    private TextView game_title, game_title_desc;

    private Activity mActivity;


    private ImageView mAvatarFrame;
    private ImageView mImgVipFlag;

    private View mSexWrapView;
    private View.OnClickListener mClickListener;
    private TaskDao mTaskDao;
    private View mTaskLayout;
    private View mGuessLayout;
    private TextView mGuessCount;
    ImageView mWalletImage;
    /**
     * Each flag stops a second request of the same kind until onSuccess or onError for that code
     * clears it. A cache call and a network call share one flag, so the second call in such a pair
     * is dropped unless the first has already been answered.
     */
    private boolean mIsFetchingGameBind;
    private boolean mIsFetchingUserInfo;
    private boolean mIsFetchingUserGc;
    private boolean mIsFetchingScore;
    /**
     * Wall-clock time of the last onResume in milliseconds. It stays zero until the first resume,
     * so the first resume never triggers the timed refresh.
     */
    private long mLastShowTime;
    private GameBindDao bindDao;
    private RelativeLayout game_bind_layout, game_bindinfo_layout;
    private RelativeLayout wallet_layout;
    private RelativeLayout game_bind_warpper;
    private View game_bind_line;
    private View user_game_bindinfo;
    private LolBindInfoView lol_game_bindinfo;
    private ImageView gamebind_icon;
    private TextView gamebind_nickname;
    private TextView gamebind_level;
    private TextView gamebind_serverarea;
    private TextView gamebind_career;
    private TextView gamebind_duellevel;

    /**
     * Latest UGC counts from code 100. Its fav group is passed to the favourites page, both when
     * that row is clicked and after a login started with request 806.
     */
    private UserUgcBean.UserUgcDataBean mUserUgcDataBean;

    View root;

    private UgcDao mUgcDao;
    View div1, div2, div3, div4, div5, div6, div7, div8, div9, div10, div11, div12;
    private TextView nicknameLabel;
    private TextView nickname;
    private CurrencyNameBean mCurrencyNameBean;

    /**
     * Set when a login started from the game-bind row succeeds (request 813). The next game-bind
     * answer then opens the bind page or sends the bind-info broadcast, and clears the flag.
     */
    private boolean mNeedGoToGameBind = false;


    /**
     * Creates the DAOs and points them all at this fragment before any view exists. mClickListener
     * is built here because initView, which runs later in onCreateView, attaches it to every row;
     * building it after initView would attach null.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mUgcDao = new UgcDao();
        mUgcDao.setListener(UserFragment.this);
        bindDao = new GameBindDao();
        bindDao.setListener(UserFragment.this);
        mTaskDao = new TaskDao(mActivity);
        mTaskDao.setListener(UserFragment.this);
        // setBindInfoForCommon draws bind info only when mGameBindBean holds data, and
        // getGameMouldIconUrl searches mGameMouldBean.
        mGameBindBean = UserBindParser.getGameBindBean();
        mGameMouldBean = UserBindParser.getGameMouldBean();
        createListener();
    }


    /**
     * Does nothing while a bind request is in flight or when the f_game_bind switch is off. The
     * params map goes out empty, and code 105 later routes the answer to setBindInfoForLOL or
     * setBindInfoForCommon.
     */
    private void fetchGameBindInfo(final boolean isFromCache) {
        if (mIsFetchingGameBind) {
            return;
        }

        boolean gameBind = UcmManager.getInstance().getBoolConfig("f_game_bind");
        if (!gameBind) {
            return;
        }
        // The flag is raised before the request; onSuccess and onError both clear it under code
        // 105.
        mIsFetchingGameBind = true;
        HashMap<String, String> params = new HashMap<>();
        bindDao.getGameBindData(params, TAG, 105, isFromCache);
    }


    /**
     * When signed in, it shows the logged-in header and asks for cached profile, UGC and bind
     * data. If the device is connected, it then asks for the network versions, plus the live count
     * when f_switch_news_videoLive is on. When signed out, updateInfo(null) resets the header. The
     * wallet, game and task titles are requested in both cases, and never from cache.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_new, container, false);
        // The root is kept in mView so that setBindInfoForCommon can later look up the extra bind
        // text views by id.
        mView = rootView;

        initView(rootView);
        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            mUnLoginHeader.setVisibility(View.GONE);
            mLoginHeader.setVisibility(View.VISIBLE);
            fetchUserInfo(true);
            fetchUserGc(true);
            fetchGameBindInfo(true);
            if (NetworkUtils.isConnect(mActivity)) {
                fetchUserInfo(false);
                fetchUserGc(false);
                fetchGameBindInfo(false);
                boolean newsVideoLiveSwitch = UcmManager.getInstance().getBoolConfig("f_switch_news_videoLive");
                if (newsVideoLiveSwitch) {
                    getVideoLiveCount(false);
                }
            }

        } else {
            updateInfo(null);
        }
        getWalletTitle();
        getGameTitle();
        getTaskDesc();

        return rootView;
    }

    /**
     * Requests the profile under code 106, and is skipped while an earlier profile request is
     * still unanswered.
     */
    private void fetchUserInfo(boolean isFromCache) {
        if (!mIsFetchingUserInfo) {
            mIsFetchingUserInfo = true;
            HashMap<String, String> params = new HashMap<>();
            mUgcDao.geMyUserInfo(params, TAG, 106, isFromCache);
        }
    }

    /**
     * Requests comment and favourite counts under code 100; onSuccess passes a good answer to
     * updateUgc.
     */
    private void fetchUserGc(final boolean isFromCache) {
        if (mIsFetchingUserGc) {
            return;
        }
        mIsFetchingUserGc = true;

        HashMap<String, String> params = new HashMap<>();

        mUgcDao.geMyUgc(params, TAG, 100, isFromCache);
    }

    /**
     * Creates a fresh DAO for each call and has no in-flight guard, so repeated refreshes each
     * send a request. The answer under code 103 sets the live count text.
     */
    private void getVideoLiveCount(boolean isFromCache) {
        UserVideoLiveDao userVideoLiveDao = new UserVideoLiveDao();
        userVideoLiveDao.setListener(this);
        userVideoLiveDao.getVideoLive(103, TAG, isFromCache);
    }

    /**
     * Asks for wallet text and icon under code 101 with type "1". onSuccess shows the answer and
     * stores it in preferences for the next start.
     */
    private void getWalletTitle() {
        HashMap<String, String> params = new HashMap<>();

        params.put("params[type]", "1");

        mUgcDao.getWalletTile(params, TAG, 101, false);
    }

    /**
     * Requested under code 107, both from onCreateView and on every onResume, so the game row's
     * subtitle and icon follow the latest answer.
     */
    private void getGameTitle() {
        HashMap<String, String> params = new HashMap<>();


        mUgcDao.getGameTile(params, TAG, 107, false);
    }


    /**
     * Task description request under code 102; its answer is cached under the task_desc key.
     */
    private void getTaskDesc() {

        mTaskDao.getTaskDesc(102, TAG, false);
    }

    /**
     * Looks up every view, attaches mClickListener and sets each optional row's visibility from
     * config. It must run before any answer arrives, since onSuccess writes straight into these
     * fields.
     */
    private void initView(View rootView) {
        game_bind_warpper = (RelativeLayout) rootView.findViewById(R.id.game_bind_warpper);
        game_bind_line = rootView.findViewById(R.id.game_bind_line);
        // Uses the same f_game_bind switch that gates fetchGameBindInfo, so the bind section is
        // hidden exactly when bind data is never fetched.
        if (UcmManager.getInstance().getBoolConfig("f_game_bind")) {
            game_bind_warpper.setVisibility(View.VISIBLE);
        } else {
            game_bind_warpper.setVisibility(View.GONE);
        }
        mLoginHeader = (RelativeLayout) rootView.findViewById(R.id.login_header_layout);
        mUnLoginHeader = (RelativeLayout) rootView.findViewById(R.id.unlogin_header_layout);
        game_bind_layout = (RelativeLayout) rootView.findViewById(R.id.game_bind_layout);
        game_bindinfo_layout = (RelativeLayout) rootView.findViewById(R.id.game_bindinfo_layout);
        user_game_bindinfo = (RelativeLayout) rootView.findViewById(R.id.user_game_bindinfo);
        lol_game_bindinfo = (LolBindInfoView) rootView.findViewById(R.id.lol_game_bindinfo);

        gamebind_icon = (ImageView) rootView.findViewById(R.id.gamebind_icon);
        gamebind_nickname = (TextView) rootView.findViewById(R.id.gamebind_nickname);
        gamebind_icon = (ImageView) rootView.findViewById(R.id.gamebind_icon);
        gamebind_level = (TextView) rootView.findViewById(R.id.gamebind_level);
        gamebind_serverarea = (TextView) rootView.findViewById(R.id.gamebind_serverarea);
        gamebind_career = (TextView) rootView.findViewById(R.id.gamebind_career);
        gamebind_duellevel = (TextView) rootView.findViewById(R.id.gamebind_duellevel);
        nicknameLabel = ((TextView) rootView.findViewById(R.id.game_bind_left));
        // For APP_NAME "dnf" and "swxf" the bind row's label takes an app-specific string; all
        // other apps keep the layout's label.
        if (GlobalDefine.APP_NAME.equals("dnf")) {
            nicknameLabel.setText(getResources().getString(R.string.game_bind_specific_title));
        }
        if (GlobalDefine.APP_NAME.equals("swxf")) {
            nicknameLabel.setText(getResources().getString(R.string.game_bind_specific_title_swxf));
        }
        nickname = (TextView) rootView.findViewById(R.id.game_bind_right);


        mFansCount = (TextView) rootView.findViewById(R.id.user_fans);
        mFollowCount = (TextView) rootView.findViewById(R.id.user_follows);
        mAvatarIv = (ImageView) rootView.findViewById(R.id.avatar_user);
        mImgVipFlag = (ImageView) UiUtils.findViewById(rootView, R.id.img_user_vip_flag);
        mAvatarFrame = (ImageView) rootView.findViewById(R.id.avatar_frame);

        mSexWrapView = rootView.findViewById(R.id.sex_wrap);
        mSexImageView = (ImageView) rootView.findViewById(R.id.user_sex);
        mAgeTextView = (TextView) rootView.findViewById(R.id.user_age);
        mNameTv = (TextView) rootView.findViewById(R.id.nike_name);
        mCommentCount = (TextView) rootView.findViewById(R.id.user_comment_count);
        mFavCount = (TextView) rootView.findViewById(R.id.user_fav_count);
        mVideoCount = (TextView) rootView.findViewById(R.id.user_video_count);
        mFollowLab = (TextView) rootView.findViewById(R.id.user_follows_lab);
        mFansLab = (TextView) rootView.findViewById(R.id.user_fans_lab);
        RelativeLayout settingLayout = (RelativeLayout) rootView.findViewById(R.id.setting);
        RelativeLayout commentLayout = (RelativeLayout) rootView.findViewById(R.id.user_comment_layout);
        RelativeLayout favLayout = (RelativeLayout) rootView.findViewById(R.id.user_fav_layout);
        RelativeLayout videoLayout = (RelativeLayout) rootView.findViewById(R.id.user_video_layout);
        mLoginTv = (TextView) rootView.findViewById(R.id.login);

        wallet_layout = (RelativeLayout) rootView.findViewById(R.id.wallet_layout);
        // The wallet row is shown only when the config is exactly "1"; a null config also hides
        // it, since "1".equals(null) is false.
        String walletSwitch = UcmManager.getInstance().getConfig("f_config_mywallet");
        wallet_layout.setVisibility("1".equals(walletSwitch) ? View.VISIBLE : View.GONE);
        wallet_layout.setOnClickListener(mClickListener);
        task_title = (TextView) rootView.findViewById(R.id.task_title);
        wallet_title = (TextView) rootView.findViewById(R.id.wallet_title);

        // The channel is read from the installed package. An empty channel is normalised to "" and
        // turns off all the channel-based hiding below.
        String channel = WalleChannelReader.getChannel(getActivity());
        if (TextUtils.isEmpty(channel))
            channel = "";

        // Each channel-off config is a comma-separated list. A row is hidden when an entry is
        // "all" or equals the channel: with "a,b" and channel "b" the row hides. When the channel
        // is empty, even "all" hides nothing, because the loop never runs.
        String walletChannelSwitch = UcmManager.getInstance().getConfig("f_ch_config_mywallet_off");

        String[] walletChSwitch = walletChannelSwitch.split(",");
        if (null != walletChSwitch && !TextUtils.isEmpty(channel)) {
            for (String item : walletChSwitch) {
                if ("all".equals(item) || channel.equals(item)) {
                    wallet_layout.setVisibility(View.GONE);
                    break;
                }
            }
        }
        game_layout = (RelativeLayout) rootView.findViewById(R.id.game_layout);


        game_img = (ImageView) rootView.findViewById(R.id.game_img);
        game_layout.setOnClickListener(mClickListener);
        game_title_desc = (TextView) rootView.findViewById(R.id.game_title_desc);
        game_title = (TextView) rootView.findViewById(R.id.game_title);

        // The game row follows the same two rules as the wallet row: shown only for f_config_game
        // "1", then hidden by the f_ch_config_mygame_off list.
        String gameSwitch = UcmManager.getInstance().getConfig("f_config_game");
        game_layout.setVisibility("1".equals(gameSwitch) ? View.VISIBLE : View.GONE);
        String gameChannelSwitch = UcmManager.getInstance().getConfig("f_ch_config_mygame_off");

        String[] gameChSwitch = gameChannelSwitch.split(",");
        if (null != gameChSwitch && !TextUtils.isEmpty(channel)) {
            for (String item : gameChSwitch) {
                if ("all".equals(item) || channel.equals(item)) {
                    game_layout.setVisibility(View.GONE);
                    break;
                }
            }
        }

        mTaskLayout = rootView.findViewById(R.id.user_task_layout);
        mTaskLayout.setOnClickListener(mClickListener);
        // The task row follows the same rules, with f_config_task and f_ch_config_task_off.
        String taskSwitch = UcmManager.getInstance().getConfig("f_config_task");
        mTaskLayout.setVisibility("1".equals(taskSwitch) ? View.VISIBLE : View.GONE);
        String taskChannelSwitch = UcmManager.getInstance().getConfig("f_ch_config_task_off");

        String[] taskChSwitch = taskChannelSwitch.split(",");
        if (null != taskChSwitch && !TextUtils.isEmpty(channel)) {
            for (String item : taskChSwitch) {
                if ("all".equals(item) || channel.equals(item)) {
                    mTaskLayout.setVisibility(View.GONE);
                    break;
                }
            }
        }
        mGuessLayout = rootView.findViewById(R.id.user_guess_layout);
        mGuessCount = (TextView) rootView.findViewById(R.id.user_guess_count);
        mGuessLayout.setOnClickListener(mClickListener);
        // The guess row depends only on f_config_guess; no channel list can hide it.
        String guessSwitch = UcmManager.getInstance().getConfig("f_config_guess");
        mGuessLayout.setVisibility("1".equals(guessSwitch) ? View.VISIBLE : View.GONE);

        mVideoLiveTv = (TextView) rootView.findViewById(R.id.user_video_live_count);
        mVideoLiveLayout = (RelativeLayout) rootView.findViewById(R.id.user_video_live_layout);
        // This is the same boolean switch that decides whether getVideoLiveCount is ever called,
        // so the row and its count appear together.
        boolean newsVideoLiveSwitch = UcmManager.getInstance().getBoolConfig("f_switch_news_videoLive");
        if (newsVideoLiveSwitch) {
            mVideoLiveLayout.setVisibility(View.VISIBLE);
        } else {
            mVideoLiveLayout.setVisibility(View.GONE);
        }
        mVideoLiveLayout.setOnClickListener(mClickListener);
        mUnLoginHeader.setOnClickListener(mClickListener);
        mLoginHeader.setOnClickListener(mClickListener);
        mAvatarIv.setOnClickListener(mClickListener);
        mFollowLab.setOnClickListener(mClickListener);
        mFansLab.setOnClickListener(mClickListener);
        settingLayout.setOnClickListener(mClickListener);
        commentLayout.setOnClickListener(mClickListener);
        favLayout.setOnClickListener(mClickListener);
        videoLayout.setOnClickListener(mClickListener);
        game_bind_layout.setOnClickListener(mClickListener);
        game_bindinfo_layout.setOnClickListener(mClickListener);


        // The root and divider views are stored only so that onThemeChanged can recolour them.
        root = rootView.findViewById(R.id.fragment_user_bg);
        div1 = rootView.findViewById(R.id.user_div1);
        div2 = rootView.findViewById(R.id.user_div2);
        div3 = rootView.findViewById(R.id.user_div3);
        div4 = rootView.findViewById(R.id.user_div4);
        div5 = rootView.findViewById(R.id.user_div5);
        div6 = rootView.findViewById(R.id.user_div6);
        div7 = rootView.findViewById(R.id.user_div7);
        div8 = rootView.findViewById(R.id.user_div8);
        div9 = rootView.findViewById(R.id.user_div9);
        div10 = rootView.findViewById(R.id.user_div10);
        div11 = rootView.findViewById(R.id.user_div11);
        div12 = rootView.findViewById(R.id.user_div12);

        mCommentCountLabel = (TextView) rootView.findViewById(R.id.user_comment_tv);
        mFavCountLabel = (TextView) rootView.findViewById(R.id.user_fav_tv);
        mVideoCountLabel = (TextView) rootView.findViewById(R.id.user_video_tv);
        mVideoLiveLabel = (TextView) rootView.findViewById(R.id.user_video_live_tv);
        mGuessCountLabel = (TextView) rootView.findViewById(R.id.user_guess_tv);

        /*title description*/

        wallet_title_desc = (TextView) rootView.findViewById(R.id.wallet_title_desc);
        mTaskDescTv = (TextView) rootView.findViewById(R.id.task_title_desc);
        mWalletImage = (ImageView) rootView.findViewById(R.id.wallet_title_img);
        // Shows the text cached by earlier 101 and 102 answers so that the rows are not blank
        // while the requests run. getUserSharPrence defaults to "", and the null checks fall back
        // to "" as well.
        String walletSaveInfo = getUserSharPrence(mWalletDesc);

        if (walletSaveInfo == null)
            walletSaveInfo = "";
        wallet_title_desc.setText(walletSaveInfo);
        String taskSaveInfo = getUserSharPrence(mTaskDesc);

        if (taskSaveInfo == null)
            taskSaveInfo = "";
        mTaskDescTv.setText(taskSaveInfo);

        // Shows the cached wallet icon; the path is "" when no icon was ever stored.
        ImageLoader.getInstance().displayImage(getUserSharPrence(mWalletPic), mWalletImage, GlobalDefine.emptyOption);

    }

    /**
     * One listener serves all rows, dispatched by view id. Rows that need a signed-in user start
     * login through gotoExternalPageForResult with a distinct code (801, 806, 813, 816, 817, 818),
     * so that onActivityResult can resume the intended action.
     */
    private void createListener() {
        mClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.unlogin_header_layout) {
                    MtaAgent.onEvent(getActivity(), "e_zybtj_me_login");
                    AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(mActivity, 0, null, 801);
                } else if (view.getId() == R.id.user_follows_lab) {
                    MtaAgent.onEvent(getActivity(), "e_zybtj_me_attentions");
                    if (mUserInfo != null) {
                        Bundle b = new Bundle();
                        b.putString("user_id", mUserInfo.getUser_id());
                        b.putInt("sex", mUserInfo.getSex());
                        b.putBoolean("isMyFans", false);
                        b.putString("count", mUserInfo.getAttentions());
                        ActivityUtils.next(mActivity, UserFanAndAttentionActivity.class, b);
                    }
                } else if (view.getId() == R.id.user_fans_lab) {
                    MtaAgent.onEvent(getActivity(), "e_zybtj_me_fans");
                    if (mUserInfo != null) {
                        Bundle b = new Bundle();
                        b.putString("user_id", mUserInfo.getUser_id());
                        b.putInt("sex", mUserInfo.getSex());
                        b.putBoolean("isMyFans", true);
                        b.putString("count", mUserInfo.getFans());
                        ActivityUtils.next(mActivity, UserFanAndAttentionActivity.class, b);
                    }
                } else if (view.getId() == R.id.user_fav_layout) {
                    MtaAgent.onEvent(getActivity(), "e_zybtj_me_myFav");
                    if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                        Bundle bundle = new Bundle();
                        // The three fav-group counts are passed only when the UGC answer contained
                        // a fav group; otherwise the favourites page gets an empty bundle.
                        if (mUserUgcDataBean != null && mUserUgcDataBean.getUser_fav_group() != null) {
                            bundle.putInt("user_fav_dynamic", mUserUgcDataBean.getUser_fav_group().getUser_fav_dynamic());
                            bundle.putInt("user_fav_item", mUserUgcDataBean.getUser_fav_group().getUser_fav_item());
                            bundle.putInt("user_fav_match", mUserUgcDataBean.getUser_fav_group().getUser_fav_match());
                        }
                        AppEngine.getInstance().getTopicHelper().gotoPage(mActivity, 1, bundle, 112);
                    } else {
                        AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(mActivity, 0, null, 806);
                    }
                } else if (view.getId() == R.id.user_comment_layout) {
                    MtaAgent.onEvent(getActivity(), "e_zybtj_me_myCmt");
                    if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                        // Needs both a signed-in user and a loaded profile, so a signed-in tap
                        // before code 106 answers does nothing.
                        if (mUserInfo != null) {
                            Bundle b = new Bundle();
                            b.putString("type", "user_reply");

                            b.putString("user_id", mUserInfo.getUser_id());
                            b.putString("count", mUserInfo.getUser_reply());
                            AppEngine.getInstance().getTopicHelper().gotoPage(mActivity, 2, b);
                        }
                    } else {
                        AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(mActivity, 0, null, 817);
                    }
                } else if (view.getId() == R.id.user_video_layout) {
                    MtaAgent.onEvent(getActivity(), "e_zybtj_me_video");
                    // Opens the download page with no login check.
                    AppEngine.getInstance().getDownloadHelper().gotoPage(mActivity, 0, null);
                } else if (view.getId() == R.id.user_video_live_layout) {
                    MtaAgent.onEvent(getActivity(), "e_zybtj_me_myLive");
                    if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                        AppEngine.getInstance().getTopicHelper().gotoExternalPage(mActivity, 4, null);
                    } else {
                        AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(mActivity, 0, null, 818);
                    }
                } else if (view.getId() == R.id.avatar_user) {
                    MtaAgent.onEvent(getActivity(), "e_zybtj_me_avatar");
                    if (mUserInfo != null) {
                        ActivityUtils.next(mActivity, UserInfoActivity.class);
                    }
                } else if (view.getId() == R.id.setting) {
                    MtaAgent.onEvent(getActivity(), "e_zybtj_me_setting");
                    // Opened with request 803; a RESULT_OK return refreshes both the user and game
                    // sections.
                    ActivityUtils.next(mActivity, SettingActivity.class, 803);
                } else if (view.getId() == R.id.login_header_layout) {
                    MtaAgent.onEvent(getActivity(), "e_zybtj_me_user");
                    if (mUserInfo != null) {
                        Bundle b = new Bundle();
                        b.putString("user_id", mUserInfo.getUser_id());
                        AppEngine.getInstance().getTopicHelper().gotoExternalPage(mActivity, 1, b);
                    }
                } else if (view.getId() == R.id.game_bind_layout) {
                    MtaAgent.onEvent(getActivity(), "e_zybtj_me_gameBind");
                    if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                        Bundle b = new Bundle();
                        // BindGame.getGame gives a page name. When that name is empty the built-in
                        // GameBindActivity opens instead, and the same choice is repeated in
                        // setBindInfoForLOL and setBindInfoForCommon.
                        BindGame mBindGame = new BindGame();
                        String bindPage = mBindGame.getGame(getActivity());
                        if (!TextUtils.isEmpty(bindPage)) {
                            ActivityUtils.next(mActivity, bindPage, b, 802);
                        } else {
                            ActivityUtils.next(mActivity, GameBindActivity.class, b, 802);
                        }
                    } else {
                        AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(mActivity, 0, null, 813);
                    }
                } else if (view.getId() == R.id.game_bindinfo_layout) {
                    MtaAgent.onEvent(getActivity(), "e_zybtj_me_gameBind");
                    // For "lol" the bind-info row reopens the bind page, but only when getGame
                    // names one. Other apps send a broadcast and leave the handling to whoever
                    // receives it.
                    if ("lol".equals(GlobalDefine.APP_NAME)) {
                        BindGame mBindGame = new BindGame();
                        String bindPage = mBindGame.getGame(getActivity());
                        if (!TextUtils.isEmpty(bindPage)) {
                            ActivityUtils.next(mActivity, bindPage, new Bundle(), 802);
                        }
                    } else {
                        sendGameBindInfoOnClickBroadcast();
                    }
                } else if (view.getId() == R.id.user_task_layout) {
                    MtaAgent.onEvent(getActivity(), "e_zybtj_me_myTask");
                    // Opens the task page with no login check.
                    AppEngine.getInstance().getGuessHelper().gotoExternalPage(mActivity, 3, null);
                } else if (view.getId() == R.id.user_guess_layout) {
                    if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                        AppEngine.getInstance().getGuessHelper().gotoPage(mActivity, 1, null);
                    } else {
                        AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(mActivity, 0, null, 816);
                    }
                } else if (view.getId() == R.id.wallet_layout) {
                    // Always uses request 815, which onActivityResult has no branch for.
                    AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(mActivity, 10, null, 815);
                } else if (R.id.game_layout == view.getId()) {
                    if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                        // Starts from GAME_URL. A config value of only spaces keeps the default,
                        // because the trimmed text is empty. With a loaded profile, "?userId="
                        // plus the id and "&token=" plus the token are appended; without a profile
                        // the bare URL opens.
                        gameUrl = GAME_URL;
                        String configUrl = UcmManager.getInstance().getConfig("f_config_game_url");
                        if (!TextUtils.isEmpty(configUrl) && !TextUtils.isEmpty(configUrl.trim())) {
                            gameUrl = configUrl;
                        }
                        if (mUserInfo != null) {
                            gameUrl = gameUrl + "?userId=" + mUserInfo.getUser_id() + "&token=" + mUserInfo.getToken();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("url", gameUrl);
                        bundle.putBoolean("IS_SHOW_MENU", false);
                        AppEngine.getInstance().getTopicHelper().gotoExternalPage(getActivity(), 2, bundle);
                    } else {
                        AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(mActivity, 0, null, 801);
                    }
                }
            }
        };
    }

    /**
     * Holds the last URL built by the game row's click; nothing else reads it.
     */
    private String gameUrl;

    /**
     * The action is the app's package name plus a fixed suffix, so only receivers registered for
     * this app's action get it. Any exception, such as a detached fragment returning null from
     * getActivity, is printed and swallowed.
     */
    private void sendGameBindInfoOnClickBroadcast() {
        try {
            Intent intent = new Intent();
            intent.setAction(AndroidApiUtils.getPackageName(getActivity()) + ".broadcast.action.GAME_BIND_INFO_ON_CLICK");
            getActivity().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to the signed-out state: it shows the signed-out header, clears the comment,
     * favourite and live counts, hides the avatar frame, and swaps the bind-info block back to the
     * bind row.
     */
    private void cleanInfo() {
        mUnLoginHeader.setVisibility(View.VISIBLE);
        mLoginHeader.setVisibility(View.GONE);
        mAvatarFrame.setVisibility(View.GONE);
        mCommentCount.setText("");
        mFavCount.setText("");
        game_bindinfo_layout.setVisibility(View.GONE);
        game_bind_layout.setVisibility(View.VISIBLE);
        mVideoLiveTv.setText("");
    }

    /**
     * Stores the profile, then refreshes the download count through the download helper's
     * reflective invokeMethod; any failure there is ignored and the old count stays. It fills the
     * header only when the user is signed in and info is non-null; otherwise it calls cleanInfo.
     */
    private void updateInfo(UserBean.UserMasterBean info) {
        mUserInfo = info;
        try {
            int count = (Integer) AppEngine.getInstance().getDownloadHelper().invokeMethod("getAllDownloadCount", ModuleHelper.INVOKE_INSTANCE,
                    null, new Class[0]);
            // A zero download count shows as empty text rather than "0".
            if (count != 0) {
                mVideoCount.setText(String.valueOf(count));
            } else {
                mVideoCount.setText("");
            }
        } catch (Exception e) {
        }
        if (AppEngine.getInstance().getUserInfoHelper().isLogin() && mUserInfo != null) {
            mUnLoginHeader.setVisibility(View.GONE);
            mLoginHeader.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(mUserInfo.getAvatar_small(), mAvatarIv, GlobalDefine.avatarImageOption);
            AvatarMaskManager.getInstance().loadMaskIcon(getActivity(), mUserInfo.getUserLogoFrameId(), mAvatarFrame);

            // A certification_title of 1 shows the VIP flag. Any other value makes it INVISIBLE,
            // which keeps its space in the layout.
            if (mUserInfo.getCertification_title() == 1)
                mImgVipFlag.setVisibility(View.VISIBLE);
            else
                mImgVipFlag.setVisibility(View.INVISIBLE);

            mNameTv.setText(mUserInfo.getNickname());
            adjustTextSize(mNameTv, mUserInfo.getNickname());
            // Sex 1 and 2 pick the male and female icons. Any other value hides the icon but keeps
            // the male background on the wrapper.
            if (mUserInfo.getSex() == 1) {
                mSexImageView.setVisibility(View.VISIBLE);
                mSexWrapView.setBackgroundResource(R.drawable.fan_sex_bg_m);
                mSexImageView.setImageResource(R.drawable.male_white);
            } else if (mUserInfo.getSex() == 2) {
                mSexImageView.setVisibility(View.VISIBLE);
                mSexWrapView.setBackgroundResource(R.drawable.fan_sex_bg_w);
                mSexImageView.setImageResource(R.drawable.female_white);
            } else {
                mSexImageView.setVisibility(View.GONE);
                mSexWrapView.setBackgroundResource(R.drawable.fan_sex_bg_m);
            }
            mAgeTextView.setText(birthdayToAge(mUserInfo.getBirth()));

            // Empty follow or fan counts show as "0". This is the opposite of updateUgc, where "0"
            // shows as empty.
            String followCount = mUserInfo.getAttentions();
            String fansCount = mUserInfo.getFans();
            if (TextUtils.isEmpty(followCount)) {
                followCount = "0";
            }
            if (TextUtils.isEmpty(fansCount)) {
                fansCount = "0";
            }
            mFollowCount.setText(followCount);
            mFansCount.setText(fansCount);
        } else {
            cleanInfo();
        }
    }

    private GameBindBean mGameBindBean;
    private GameMouldBean mGameMouldBean;


    /**
     * Callers pass non-null data. A reply or fav value that is "0" or empty is shown as blank, and
     * any other string is shown unchanged.
     */
    private void updateUgc(UserUgcBean.UserUgcDataBean userUgcData) {
        mUserUgcDataBean = userUgcData;
        String reply = mUserUgcDataBean.getUser_reply();
        String fav = mUserUgcDataBean.getUser_fav();
        Log.i(TAG, "fav:" + fav);
        if ("0".equals(reply) || TextUtils.isEmpty(reply)) {
            mCommentCount.setText("");
        } else {
            mCommentCount.setText(reply);
        }

        if ("0".equals(fav) || TextUtils.isEmpty(fav)) {
            mFavCount.setText("");
        } else {
            mFavCount.setText(fav);
        }
    }

    /**
     * Shrinks the name only on displays at least 1080 px wide and only when calcStrLen exceeds 20.
     * The size is 18 sp minus half the excess, with integer division, and never below 14. For
     * example, 25 gives an excess of 5 and 18 - 2 = 16 sp; 30 gives 13, which is clamped to 14 sp.
     */
    private void adjustTextSize(TextView tv, String str) {
        if (tv != null && !TextUtils.isEmpty(str)) {
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            Point outSize = new Point();
            wm.getDefaultDisplay().getSize(outSize);
            LogTool.e("outSize.x:" + outSize.x + ",outSize.y" + outSize.y);

            int length = calcStrLen(str);
            if (length > 20 && 1080 <= outSize.x) {
                length = length - 20;
                int size = 18 - length / 2;
                if (size < 14) {
                    size = 14;
                }
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            }
        }
    }

    /**
     * 判断字符串的字符数：数字、英文字母记为1，其他字符记为2
     *
     * @param str 要判断的字符串
     * @return 字符数
     */
    public int calcStrLen(String str) {
        // Each character is tested by regex as a one-character substring, so only ASCII digits and
        // letters weigh 1. Spaces, punctuation, CJK characters and each half of a surrogate pair
        // weigh 2. For example, "ab1中" gives 3 + 2 = 5, and a single emoji gives 4.
        int valueLength = 0;
        String number = "[0-9]";
        String letter = "[a-zA-Z]";
        int digitCount = 0;
        int letterCount = 0;
        int otherCount = 0;

        for (int i = 0; i < str.length(); i++) {
            // 获取一个字符
            String ch = str.substring(i, i + 1);

            if (ch.matches(number)) {
                // 数字字符
                digitCount++;
            } else if (ch.matches(letter)) {
                // 英文字符
                letterCount++;
            } else {
                // 其他字符
                otherCount++;
            }
        }
        System.out.println(otherCount);
        System.out.println(digitCount);
        System.out.println(letterCount);
        valueLength = digitCount + letterCount + otherCount * 2;
        return valueLength;
    }

    /**
     * Takes the text before the first '-' as the year and subtracts it from the current calendar
     * year, ignoring month and day. A birth year 30 below the current year gives "30" whatever the
     * month. An unparseable year or a year of zero gives "".
     */
    private String birthdayToAge(String birthday) {
        String result = "";
        if (!TextUtils.isEmpty(birthday)) {
            String[] birthdays = birthday.split("-");
            if (birthdays != null && birthdays.length != 0) {
                String yearStr = birthdays[0];
                int year = 0;
                try {
                    year = Integer.valueOf(yearStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (year == 0) {
                    return result;
                }
                Calendar cal = Calendar.getInstance();
                int yearNow = cal.get(Calendar.YEAR);
                int age = yearNow - year;
                result = String.valueOf(age);
            }
        }
        return result;
    }

    /**
     * Refreshes the user and game data only when the previous resume was more than 3000 ms ago,
     * and never on the first resume. The game title is requested on every resume, and the
     * timestamp is updated last, so the gap is always measured from the previous resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        long now = System.currentTimeMillis();
        if (mLastShowTime > 0) {
            if (now - mLastShowTime > 3 * 1000) {
                refreashUserUI();
                refreashGameUI();
            }
        }
        getGameTitle();
        mLastShowTime = now;
    }


    /**
     * Acts only on RESULT_OK. Codes 801 and 803 refresh both sections, and 802 refreshes only the
     * bind data. Code 813 sets mNeedGoToGameBind before refreshing, so the bind answer continues
     * to the bind page. Codes 806, 816, 817 and 818 recheck login and then open the page the user
     * first tapped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 803) {
                refreashUserUI();
                refreashGameUI();
            } else if (requestCode == 801) {
                refreashUserUI();
                refreashGameUI();
            } else if (requestCode == 802) {
                refreashGameUI();
            } else if (requestCode == 813) {
                mNeedGoToGameBind = true;
                refreashGameUI();
            } else if (requestCode == 806) {
                if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                    Bundle bundle = new Bundle();
                    if (mUserUgcDataBean != null && mUserUgcDataBean.getUser_fav_group() != null) {
                        bundle.putInt("user_fav_dynamic", mUserUgcDataBean.getUser_fav_group().getUser_fav_dynamic());
                        bundle.putInt("user_fav_item", mUserUgcDataBean.getUser_fav_group().getUser_fav_item());
                        bundle.putInt("user_fav_match", mUserUgcDataBean.getUser_fav_group().getUser_fav_match());
                    }
                    AppEngine.getInstance().getTopicHelper().gotoPage(mActivity, 1, bundle,
                            112);
                }
            } else if (requestCode == 816) {
                if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                    AppEngine.getInstance().getGuessHelper().gotoPage(mActivity, 1, null);
                }
            } else if (requestCode == 817) {
                // The user id comes from UserInfoHelper rather than mUserInfo, because the profile
                // may not have loaded yet right after login; no count is passed here.
                if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                    Bundle b = new Bundle();
                    b.putString("type", "user_reply");
                    b.putString("user_id", "" + AppEngine.getInstance().getUserInfoHelper().getUserId());
                    AppEngine.getInstance().getTopicHelper().gotoPage(mActivity, 2, b);
                }
            } else if (requestCode == 818) {
                if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                    AppEngine.getInstance().getTopicHelper().gotoExternalPage(mActivity, 4, null);
                }
            }

        }
    }

    /**
     * When signed in and connected, it fetches network profile and UGC data, plus the live count
     * when the switch is on. When offline, it falls back to the cached profile and UGC, and the
     * live count is not asked for. When signed out, updateInfo(null) resets the header.
     */
    private void refreashUserUI() {
        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            if (NetworkUtils.isConnect(mActivity)) {
                fetchUserInfo(false);
                fetchUserGc(false);
                boolean newsVideoLiveSwitch = UcmManager.getInstance().getBoolConfig("f_switch_news_videoLive");
                if (newsVideoLiveSwitch) {
                    getVideoLiveCount(false);
                }
            } else {
                fetchUserInfo(true);
                fetchUserGc(true);
            }
        } else {
            updateInfo(null);
        }
    }

    /**
     * Signed in, it picks network or cache by connectivity. Signed out, it does nothing and leaves
     * the bind section as it was.
     */
    private void refreashGameUI() {
        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            if (NetworkUtils.isConnect(mActivity)) {
                fetchGameBindInfo(false);
            } else {
                fetchGameBindInfo(true);
            }
        }
    }


    /**
     * Matches gameName against the mould entries ignoring case, and the first match wins. A null
     * or empty gameName, or missing mould data, returns "".
     */
    public String getGameMouldIconUrl(String gameName) {
        if (mGameMouldBean != null && mGameMouldBean.getData() != null && mGameMouldBean.getData().size() > 0) {
            for (GameMouldBean.GameMouldData gameMouldData : mGameMouldBean.getData()) {
                if (!StringUtils.isEmpty(gameName) && gameName.equalsIgnoreCase(gameMouldData.getName())) {
                    return gameMouldData.getIcon_ossdata();
                }
            }
        }
        return "";
    }


    /**
     * commit writes synchronously on the calling thread, into the same private "USER_TAG" file
     * that getUserSharPrence reads.
     */
    private void setUserSharePrence(String tag, String text) {

        SharedPreferences preferences = mActivity.getSharedPreferences("USER_TAG", Context.MODE_PRIVATE);
        preferences.edit().putString(tag, text).commit();
    }

    private String getUserSharPrence(String tag) {

        SharedPreferences preferences = mActivity.getSharedPreferences("USER_TAG", Context.MODE_PRIVATE);
        return preferences.getString(tag, "");
    }

    /**
     * The whole switch runs inside one try, so a failed cast or a null value is printed and the
     * answer is dropped. Each in-flight flag is cleared as the first step of its case, so a later
     * exception cannot leave that request blocked.
     */
    @Override
    public void onSuccess(int requestCode, BaseBean data) {
        try {
            switch (requestCode) {
                // 钱包标题 描述
                case 101:
                    // 请求成功；
                    if (data != null) {

                        // The declare text is saved even when empty. The icon is saved only when
                        // non-empty, so an empty icon hides the image while the earlier cached
                        // icon stays in preferences.
                        UserWalletTitleBean.WalletTitleBean walletData = ((UserWalletTitleBean) data).getData();

                        if (walletData != null) {
                            String detailInfo = walletData.getDeclare();
                            String icon = walletData.getIcon();

                            if (detailInfo == null)
                                detailInfo = "";
                            wallet_title_desc.setText(detailInfo);
                            setUserSharePrence(mWalletDesc, detailInfo);

                            if (TextUtils.isEmpty(icon)) {
                                mWalletImage.setVisibility(View.GONE);
                            } else {
                                mWalletImage.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImage(icon, mWalletImage, GlobalDefine.emptyOption);
                                setUserSharePrence(mWalletPic, icon);

                            }
                        }
                    }
                    break;
                case 102:
                    // 请求成功；
                    if (data != null) {

                        // The task text is shown and saved under task_desc, with null turned into
                        // "" first.
                        TaskDescDetailBean taskDetailBean = ((TaskDescBean) data).getData();

                        if (taskDetailBean != null) {

                            String taskDetail = taskDetailBean.getTask_declare();
                            if (taskDetail == null)
                                taskDetail = "";
                            mTaskDescTv.setText(taskDetail);

                            setUserSharePrence(mTaskDesc, taskDetail);

                        }
                    }
                    break;

                case 103:
                    // A null answer or null detail clears the live count. These returns leave
                    // onSuccess at once, which is fine because nothing follows the switch.
                    if (data == null) {
                        mVideoLiveTv.setText("");
                        return;
                    }
                    UserVideoLiveBean.UserVideoLiveDetailBean userVideoLiveDetailBean = ((UserVideoLiveBean) data).getData();
                    if(userVideoLiveDetailBean==null){
                        mVideoLiveTv.setText("");
                        return;
                    }
                    mVideoLiveTv.setText(userVideoLiveDetailBean.getTotal());
                    break;

                case 100:
                    mIsFetchingUserGc = false;
                    UserUgcBean userUgcBean = (UserUgcBean) data;
                    // Only code "200" with data is saved to UserInfoHelper and shown; any other
                    // answer leaves the previous counts on screen.
                    if (userUgcBean.getData() != null && userUgcBean.getCode().equals("200")) {
                        AppEngine.getInstance().getUserInfoHelper().saveUserUgc(userUgcBean.getData());
                        updateUgc(userUgcBean.getData());
                    }
                    break;
                case 105:
                    mIsFetchingGameBind = false;
                    GameBindInfoBean gameBindInfoBean = (GameBindInfoBean) data;
                    // Only the "lol" app uses the dedicated view; every other app goes through the
                    // generic field mapping.
                    if ("lol".equals(GlobalDefine.APP_NAME)) {
                        setBindInfoForLOL(gameBindInfoBean);
                    } else {
                        setBindInfoForCommon(gameBindInfoBean);
                    }

                    break;
                case 106:
                    mIsFetchingUserInfo = false;
                    UserBean userBean = (UserBean) data;
                    // updateInfo stores the profile again and redraws the header; a null bean
                    // leaves the header untouched.
                    if (userBean != null) {
                        mUserInfo = userBean.getData();
                        updateInfo(mUserInfo);
                    }
                    break;
                case 107:
                    // The icon and subtitle are hidden first, so a missing game leaves only the
                    // title showing. Type "1" selects the first fixed label, and any other type
                    // selects the second.
                    game_img.setVisibility(View.GONE);
                    game_title_desc.setVisibility(View.GONE);
                    // 请求成功；
                    if (data != null) {
                        GameCenterBean.DataBean gameTitleBean = ((GameCenterBean) data).getData();
                        if (gameTitleBean != null) {
                            GameCenterBean.DataBean.GameDetailBean userGameData = gameTitleBean.getData();
                            if (userGameData != null) {

                                String type = "1".equals(userGameData.getType()) ? "最近玩过" : "最近下载";
                                String gameIcon = userGameData.getGame_icon();

                                game_title_desc.setVisibility(View.VISIBLE);
                                game_title_desc.setText(type);
                                if (TextUtils.isEmpty(gameIcon)) {
                                    game_img.setVisibility(View.GONE);
                                } else {
                                    game_img.setVisibility(View.VISIBLE);
                                    ImageLoader.getInstance().displayImage(gameIcon, game_img, GlobalDefine.emptyOption);

                                }
                            }
                        }
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-empty bind data shows the LOL view and calls load(); otherwise the bind row returns. A
     * pending bind navigation then runs whether or not data existed, and clears the flag.
     */
    public void setBindInfoForLOL(GameBindInfoBean gameBindInfoBean){
        boolean show = gameBindInfoBean != null && gameBindInfoBean.getData() != null && gameBindInfoBean.getData().size() > 0;
        if (show) {
            game_bindinfo_layout.setVisibility(View.VISIBLE);
            user_game_bindinfo.setVisibility(View.GONE);
            lol_game_bindinfo.setVisibility(View.VISIBLE);
            lol_game_bindinfo.load();
        } else {
            game_bindinfo_layout.setVisibility(View.GONE);
            game_bind_layout.setVisibility(View.VISIBLE);
        }
        if (mNeedGoToGameBind) {
            Bundle b = new Bundle();
            BindGame mBindGame = new BindGame();
            String bindPage = mBindGame.getGame(getActivity());
            if (!TextUtils.isEmpty(bindPage)) {
                ActivityUtils.next(mActivity, bindPage, b, 802);
            } else {
                ActivityUtils.next(mActivity, GameBindActivity.class, b, 802);
            }
            mNeedGoToGameBind = false;
        }
    }


    /**
     * Bind records from the last code 105 answer; only the first record is displayed.
     */
    private JSONArray gamedata;
    /**
     * Alias names matched against the entries from GameBindDataHelper.getGameBindInfoBean to learn
     * which field of the bind record holds each value.
     */
    private String MAIN_ROLE_CAREER = "mainrolecareer";
    private String DUEL_LEVEL = "duellevel";
    private String MAIN_ROLE_SERVER = "mainroleserver";
    private String MAIN_ROLE_LELEVEL = "mainrolelevel";
    private String MAIN_ROLE_NAME = "mainrolename";

    /**
     * First switches to the generic bind-info layout. If the bind data or mGameBindBean is empty,
     * show stays false and the end of the method swaps back to the bind row. mGameBindBean is only
     * checked for data; the field mapping itself comes from GameBindDataHelper.
     */
    private void setBindInfoForCommon(GameBindInfoBean gameBindInfoBean){
        boolean show = false;
        game_bindinfo_layout.setVisibility(View.VISIBLE);
        user_game_bindinfo.setVisibility(View.VISIBLE);
        lol_game_bindinfo.setVisibility(View.GONE);
        game_bind_layout.setVisibility(View.GONE);
        gamedata = gameBindInfoBean.getData();
        String MAIN_ROLE_CAREER_SROUCE = "";
        String DUEL_LEVEL_SROUCE = "";
        String MAIN_ROLE_SERVER_SROUCE = "";
        String MAIN_ROLE_LELEVEL_SROUCE = "";
        String MAIN_ROLE_NAME_SROUCE = "";
        String alis_career = "";
        String alis_LELEVEL = "";
        if (gamedata != null && gamedata.size() > 0 && mGameBindBean != null && mGameBindBean.getData() != null && mGameBindBean.getData().size() > 0) {
            show = true;
            GameBindBean gamebindbean = GameBindDataHelper.getGameBindInfoBean(getActivity());
            if (gamebindbean.getData() != null) {
                // Each entry's alias decides which source field name it records. The career entry
                // also records its datasourcetable and the level entry its subdatasourcetable,
                // which later pick the icon tables. A later entry with the same alias overwrites
                // an earlier one.
                for (int i = 0; i < gamebindbean.getData().size(); i++) {
                    if (gamebindbean.getData().get(i).getAlias() != null && MAIN_ROLE_CAREER.equals(gamebindbean.getData().get(i).getAlias())) {
                        MAIN_ROLE_CAREER_SROUCE = gamebindbean.getData().get(i).getShowfield();
                        alis_career = gamebindbean.getData().get(i).getDatasourcetable();
                    } else if (gamebindbean.getData().get(i).getAlias() != null && DUEL_LEVEL.equals(gamebindbean.getData().get(i).getAlias())) {
                        DUEL_LEVEL_SROUCE = gamebindbean.getData().get(i).getShowfield();
                    } else if (gamebindbean.getData().get(i).getAlias() != null && MAIN_ROLE_SERVER.equals(gamebindbean.getData().get(i).getAlias())) {
                        MAIN_ROLE_SERVER_SROUCE = gamebindbean.getData().get(i).getShowfield();
                    } else if (gamebindbean.getData().get(i).getAlias() != null && MAIN_ROLE_LELEVEL.equals(gamebindbean.getData().get(i).getAlias())) {
                        MAIN_ROLE_LELEVEL_SROUCE = gamebindbean.getData().get(i).getShowfield();
                        alis_LELEVEL = gamebindbean.getData().get(i).getSubdatasourcetable();
                    } else if (gamebindbean.getData().get(i).getAlias() != null && MAIN_ROLE_NAME.equals(gamebindbean.getData().get(i).getAlias())) {
                        MAIN_ROLE_NAME_SROUCE = gamebindbean.getData().get(i).getShowfield();
                    }
                }
            }
            // Values are read from the first bind record by the mapped field names; a name left as
            // "" reads the field named "".
            JSONObject dataJSONObj = (JSONObject) gamedata.get(0);
            String MAIN_ROLE_CAREER_VALUE = dataJSONObj.getString(MAIN_ROLE_CAREER_SROUCE);
            String MAIN_ROLE_LELEVEL_VALUE = dataJSONObj.getString(MAIN_ROLE_LELEVEL_SROUCE);
            String DUEL_LEVEL_VALUE = dataJSONObj.getString(DUEL_LEVEL_SROUCE);

            // For "cf" the level value is cut down in two steps. If splitting on "-" gives exactly
            // two parts, the second is kept; then, if it contains spaces, the last word is kept.
            // For example, "A-B C" becomes "B C" and then "C".
            if ("cf".equals(GlobalDefine.APP_NAME) && !TextUtils.isEmpty(MAIN_ROLE_LELEVEL_VALUE)) {
                String[] parts = MAIN_ROLE_LELEVEL_VALUE.split("-");
                if (parts.length == 2)
                    MAIN_ROLE_LELEVEL_VALUE = parts[1];
                parts = MAIN_ROLE_LELEVEL_VALUE.split(" ");
                if (parts.length >= 2)
                    MAIN_ROLE_LELEVEL_VALUE = parts[parts.length - 1];
            }

            // For "swxf" the three values come from the fixed keys rolename, bindf1 and bindf2
            // instead of the mapping.
            if ("swxf".equals(GlobalDefine.APP_NAME)) {
                MAIN_ROLE_CAREER_VALUE = dataJSONObj.getString("rolename");
                MAIN_ROLE_LELEVEL_VALUE = dataJSONObj.getString("bindf1");
                DUEL_LEVEL_VALUE = dataJSONObj.getString("bindf2");
            }

            // The level text shows the raw mapped field, not the value trimmed above; the trimmed
            // value is used only for the icon lookup below.
            gamebind_nickname.setText(dataJSONObj.getString(MAIN_ROLE_NAME_SROUCE));
            gamebind_level.setText(dataJSONObj.getString(MAIN_ROLE_LELEVEL_SROUCE));
            gamebind_serverarea.setText(dataJSONObj.getString(MAIN_ROLE_SERVER_SROUCE));
            // For "cf" the icon is found by matching the level value against names in the grid
            // fetched with alis_LELEVEL. Other apps, except "swxf", match the career value against
            // the grid fetched with alis_career. The first match wins, and no match leaves the
            // icon unchanged.
            if ("cf".equals(GlobalDefine.APP_NAME)) {
                GridTempletBean gridTempletBean = GameBindDataHelper.getOtherRolesData(getActivity(), alis_LELEVEL);
                for (GridTempletBean.GridItemBean s : gridTempletBean.getData()) {
                    if (MAIN_ROLE_LELEVEL_VALUE != null && !TextUtils.isEmpty(MAIN_ROLE_LELEVEL_VALUE) && s.getName().equals(MAIN_ROLE_LELEVEL_VALUE)) {
                        ImageLoader.getInstance().displayImage(s.getIcon_ossdata(), gamebind_icon, GlobalDefine.emptyOption);
                        break;
                    }
                }
            } else if (!"swxf".equals(GlobalDefine.APP_NAME)) {
                GridTempletBean gridTempletBean = GameBindDataHelper.getOtherRolesData(getActivity(), alis_career);
                for (GridTempletBean.GridItemBean s : gridTempletBean.getData()) {
                    if (s.getName().equals(MAIN_ROLE_CAREER_VALUE)) {
                        ImageLoader.getInstance().displayImage(s.getIcon_ossdata(), gamebind_icon, GlobalDefine.emptyOption);
                        break;
                    }
                }
            }

            // The career and duel rows are made visible and filled only when their values are
            // non-empty.
            if (!TextUtils.isEmpty(MAIN_ROLE_CAREER_VALUE)) {
                gamebind_career.setVisibility(View.VISIBLE);
                gamebind_career.setText(MAIN_ROLE_CAREER_VALUE);
            }
            if (!"swxf".equals(GlobalDefine.APP_NAME) && !(TextUtils.isEmpty(DUEL_LEVEL_VALUE))) {
                gamebind_duellevel.setVisibility(View.VISIBLE);
                gamebind_duellevel.setText(DUEL_LEVEL_VALUE);
            }
            // For "swxf" the nickname row shows the rolename value, and the level icon and the
            // fixed rows are hidden. The comma list from bindf2 then fills up to three slots in
            // order: career, duellevel and gamebind3. For example, "x,y" shows x and y and leaves
            // gamebind3 hidden.
            if ("swxf".equals(GlobalDefine.APP_NAME)) {

                gamebind_nickname.setText(MAIN_ROLE_CAREER_VALUE);
                gamebind_career.setVisibility(View.VISIBLE);
                mView.findViewById(R.id.gamebind_level_icon).setVisibility(View.GONE);
                gamebind_duellevel.setVisibility(View.GONE);
                gamebind_career.setVisibility(View.GONE);
                mView.findViewById(R.id.gamebind_duellevel).setVisibility(View.GONE);
                mView.findViewById(R.id.gamebind3).setVisibility(View.GONE);
                if (!TextUtils.isEmpty(DUEL_LEVEL_VALUE)) {
                    String[] parts = DUEL_LEVEL_VALUE.split(",");
                    for (int i = 0, length = parts.length; i < length; i++) {
                        if (i == 0) {
                            gamebind_career.setVisibility(View.VISIBLE);
                            gamebind_career.setText(parts[0]);
                        } else if (i == 1) {
                            mView.findViewById(R.id.gamebind_duellevel).setVisibility(View.VISIBLE);
                            ((TextView) mView.findViewById(R.id.gamebind_duellevel)).setText(parts[1]);
                        } else if (i == 2) {
                            mView.findViewById(R.id.gamebind3).setVisibility(View.VISIBLE);
                            ((TextView) mView.findViewById(R.id.gamebind3)).setText(parts[2]);
                            break;
                        }
                    }
                }
                // A fixed header drawable is set as the icon's background, since no icon lookup
                // runs for this app.
                gamebind_icon.setBackgroundResource(R.drawable.headerimg);

            }
        }
        // With data, a pending bind request sends the same broadcast as tapping the info row.
        // Without data, the bind row returns, and a pending request opens the bind page as the
        // bind row's click does. The flag is cleared in both cases.
        if (show) {
            if (mNeedGoToGameBind) {
                sendGameBindInfoOnClickBroadcast();
                mNeedGoToGameBind = false;
            }
        } else {
            game_bindinfo_layout.setVisibility(View.GONE);
            game_bind_layout.setVisibility(View.VISIBLE);
            if (mNeedGoToGameBind) {
                Bundle b = new Bundle();
                BindGame mBindGame = new BindGame();
                String bindPage = mBindGame.getGame(getActivity());
                if (!TextUtils.isEmpty(bindPage)) {
                    ActivityUtils.next(mActivity, bindPage, b, 802);
                } else {
                    ActivityUtils.next(mActivity, GameBindActivity.class, b, 802);
                }
                mNeedGoToGameBind = false;
            }
        }
    }

    @Override
    public void onStart(int requestCode) {
    }

    /**
     * Clears the in-flight flag for the failed code so a later refresh can retry. Codes 101, 102,
     * 103 and 107 have no flag, and their errors leave the cached or previous text on screen.
     */
    @Override
    public void onError(VolleyError error, int requestCode) {
        switch (requestCode) {
            case 104:
                mIsFetchingScore = false;
                break;
            case 100:
                mIsFetchingUserGc = false;
                break;
            case 106:
                mIsFetchingUserInfo = false;
                break;
            case 105:
                mIsFetchingGameBind = false;
                break;
        }
    }

    /**
     * Re-reads the theme attributes and reapplies colours to the views found in initView, so it
     * must run after onCreateView. A single TypedValue is reused for every lookup, and the LOL
     * bind view recolours itself through its own onThemeChanged.
     */
    public void onThemeChanged() {

        TypedValue typedValue = new TypedValue();

        ThemeUtil.setBackGroundColor(R.attr.b_3, typedValue, root);
        ThemeUtil.setBackGroundResource(R.attr.b_2, typedValue, root.findViewById(R.id.user_content_ll));

        mLoginTv.setTextColor(ThemeUtil.getTextColor(getActivity(), R.attr.t_1, typedValue));
        mFollowLab.setTextColor(ThemeUtil.getTextColor(getActivity(), R.attr.t_1, typedValue));
        mFollowCount.setTextColor(ThemeUtil.getTextColor(getActivity(), R.attr.t_1, typedValue));
        mFansLab.setTextColor(ThemeUtil.getTextColor(getActivity(), R.attr.t_1, typedValue));
        mFansCount.setTextColor(ThemeUtil.getTextColor(getActivity(), R.attr.t_1, typedValue));
        mNameTv.setTextColor(ThemeUtil.getTextColor(getActivity(), R.attr.t_7, typedValue));
        ThemeUtil.setTextColor(R.attr.t_4, typedValue, mAgeTextView);
        nickname.setTextColor(ThemeUtil.getTextColor(getActivity(), R.attr.t_3, typedValue));

        ThemeUtil.setBackGroundColor(R.attr.l_2, typedValue, div1);
        ThemeUtil.setBackGroundColor(R.attr.l_2, typedValue, div4);
        ThemeUtil.setBackGroundColor(R.attr.l_2, typedValue, div2);
        ThemeUtil.setBackGroundColor(R.attr.l_2, typedValue, div3);
        ThemeUtil.setBackGroundColor(R.attr.l_2, typedValue, div11);
        ThemeUtil.setBackGroundColor(R.attr.l_2, typedValue, div5);
        ThemeUtil.setBackGroundColor(R.attr.l_2, typedValue, div6);
        ThemeUtil.setBackGroundColor(R.attr.l_2, typedValue, div7);
        ThemeUtil.setBackGroundColor(R.attr.l_2, typedValue, div8);
        ThemeUtil.setBackGroundColor(R.attr.l_2, typedValue, div10);
        ThemeUtil.setBackGroundColor(R.attr.l_2, typedValue, div10);
        ThemeUtil.setBackGroundColor(R.attr.l_2, typedValue, div12);


        mCommentCountLabel.setTextColor(ThemeUtil.getTextColor(getActivity(), R.attr.t_3, typedValue));
        mFavCountLabel.setTextColor(ThemeUtil.getTextColor(getActivity(), R.attr.t_3, typedValue));
        mVideoCountLabel.setTextColor(ThemeUtil.getTextColor(getActivity(), R.attr.t_3, typedValue));
        mVideoLiveLabel.setTextColor(ThemeUtil.getTextColor(getActivity(), R.attr.t_3, typedValue));
        mGuessCountLabel.setTextColor(ThemeUtil.getTextColor(getActivity(), R.attr.t_3, typedValue));
        nicknameLabel.setTextColor(ThemeUtil.getTextColor(getActivity(), R.attr.t_3, typedValue));

        mCommentCount.setTextColor(ThemeUtil.getTextColor(getActivity(), R.attr.t_1, typedValue));
        mFavCount.setTextColor(ThemeUtil.getTextColor(getActivity(), R.attr.t_1, typedValue));
        mVideoCount.setTextColor(ThemeUtil.getTextColor(getActivity(), R.attr.t_1, typedValue));
        mGuessCount.setTextColor(ThemeUtil.getTextColor(getActivity(), R.attr.t_1, typedValue));
        mVideoLiveTv.setTextColor(ThemeUtil.getTextColor(getActivity(), R.attr.t_1, typedValue));

        ThemeUtil.setTextColor(R.attr.t_3, typedValue, wallet_title);
        ThemeUtil.setTextColor(R.attr.t_3, typedValue, task_title);
        ThemeUtil.setTextColor(R.attr.t_3, typedValue, game_title);
        ThemeUtil.setTextColor(R.attr.t_3, typedValue, game_title_desc);
        ThemeUtil.setBackGroundResource(R.attr.user_avatar_bg, typedValue, mAvatarIv);
        ThemeUtil.setBackGroundColor(R.attr.b_2, typedValue, game_bindinfo_layout);
        ThemeUtil.setTextColor(R.attr.t_3, typedValue, gamebind_nickname);
        ThemeUtil.setTextColor(R.attr.t_7, typedValue, gamebind_level);
        ThemeUtil.setTextColor(R.attr.t_4, typedValue, gamebind_career);
        ThemeUtil.setTextColor(R.attr.t_4, typedValue, gamebind_duellevel);
        ThemeUtil.setBackGroundColor(R.attr.b_3, typedValue, game_bind_warpper);
        ThemeUtil.setBackGroundColor(R.attr.b_3, typedValue, game_bind_line);

        ThemeUtil.setBackGroundColor(R.attr.b_3, typedValue, div9);
        ThemeUtil.setBackGroundColor(R.attr.b_2, typedValue, game_bind_layout);

        ThemeUtil.setBackGroundColor(R.attr.b_3, typedValue, lol_game_bindinfo);
        lol_game_bindinfo.onThemeChanged();
    }


}
