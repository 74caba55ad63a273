package com.evvenix.corelib.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androlua.LuaDownloadService;
import com.androlua.LuaHelper;
import com.androlua.LuaParserManage;
import com.androlua.LuaUtils;
import com.evvenix.MtaAgent;
import com.evvenix.anzoplayer.utils.AndroidApiUtils;
import com.evvenix.base.AppEngine;
import com.evvenix.base.FontGradientHelper;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.base.InitHelper;
import com.evvenix.base.TemplateHelper;
import com.evvenix.base.ThemeUtil;
import com.evvenix.component.ComponentContext;
import com.evvenix.corelib.R;
import com.evvenix.corelib.receiver.PushInitHelper;
import com.evvenix.module.sns.news.NewsTabFragment;
import com.evvenix.module.sns.news.VideoDownloadHelper;
import com.evvenix.module.sns.tim.TIMHelper;
import com.evvenix.module.sns.tim.dao.IMDao;
import com.evvenix.module.sns.topic.EmojiDao;
import com.evvenix.module.sns.topic.fragment.MessageFragment;
import com.evvenix.module.sns.topic.fragment.SquareFragment;
import com.evvenix.module.user.ui.fragment.UserFragment;
import com.evvenix.parser.video.DolitScriptManager;
import com.evvenix.plug.lib.WoquPlugsManager;
import com.evvenix.report.AdvertReporter;
import com.evvenix.report.AppUpgradeManager;
import com.evvenix.report.DevInfoCollectManager;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.support.transition.ImageTransitionUtil;
import com.evvenix.tinker.service.TinkerPatchDownloadService;
import com.evvenix.ui.BaseActivity;
import com.evvenix.viewtemplet.ui.TemplateEntranceManager;
import com.meituan.android.walle.WalleChannelReader;
import com.nius.bird.BirdQuality;
import com.tencent.TIMManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 程序主入口的Activity
 */
@SuppressWarnings("deprecation")
public class MainActivity extends BaseActivity implements AppUpgradeManager.IBaiduMarketManager {

    private String TAG = "MainActivity";
    GameFragment gameFragment;

    NewsTabFragment mNewsTabFragment;
    SquareFragment mSquareFragment;
    MessageFragment messageFragment;
    UserFragment userFragment;

    private RadioGroup mRadioGroup;
    private boolean isFirst = true;

    private Date mLastCloseTime;
    private boolean shouldUpData;

    public static String BIRD_QUALITY = "http://report.quality."
            + InitHelper.DEFAULT_DOMAIN + "/apple/proxy.php";
    /**
     * 返回成功后切换到广场页的请求码
     */
    private static final int CODE_TO_SQUARE = 0xcc;

    private static final String WIFI = "WIFI";
    private TextView msg_tips;
    private MsgReceiver mMsgReceiver;

    private boolean mProtectFromChecked;

    private static final String XIAOMI_APP_ID = "";
    private static final String XIAOMI_APP_KEY = "";

    private long lastTimeReceive = 0;
    private String HOT_FIX_UCM_KEY = "f_android_patch_usable";
    private String HIDDEN_SQUARE = "f_hidden_square";
    private int qualityIndex = 0;

    private int calcAllConversationUnreadNum() {
        int unReadCount = 0;
        long CntOfConv = TIMManager.getInstance().getConversationCount();
        for (int i = 0; i < CntOfConv; i++) {
            unReadCount += TIMManager.getInstance().getConversationByIndex(i).getUnreadMessageNum();
        }

        return unReadCount;
    }

    private AdvertReporter advertReporter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogTool.e("launch", "MainActivity onCreate  start " + "主界面启动 开始");
        long start = System.currentTimeMillis();
        // 注册百度市场管理器
        AppUpgradeManager.getInstance().setBaiduManager(this);
        setContentView(R.layout.activity_main_tabhost);
        setStateTranslucent(R.id.main_content);
        shouldUpData = true;
        registerMyReceiver();
        hiddenAcitonBar();

        advertReporter = new AdvertReporter(this);
        advertReporter.reportParam();
        try {
            initiView();
            GameApplicationContext.mMainActivity = this;
            ComponentContext.setContext(this);

            WoquPlugsManager.getInstance().initHotsDefaultPlugs();// 初始化默认的热点插件
        } catch (Exception e) {
            e.printStackTrace();
        }
        doBackground();
        LogTool.e("launch", "MainActivity onCreate  end " + "主界面启动 完成 time=" + (System.currentTimeMillis() - start));
    }

    private void doBackground() {
        mRadioGroup.postDelayed(new Runnable() {

            @Override
            public void run() {
                LogTool.e("launch", "MainActivity doBackground  start " + "后台初始化 开始");
                long start = System.currentTimeMillis();
                // 保存应用启动时间
                saveAppStartTime();
                // 没有开屏广告：启动完成即当广告结束（检查更新）
                advertShowFinsh();
                ImageTransitionUtil.setExitCallBackCompat(GameApplicationContext.mMainActivity);

                EmojiDao emojiDao = new EmojiDao();
                emojiDao.init();// emoji表情初始化
                try {
                    DevInfoCollectManager.getInstance().init(MainActivity.this);
                    initLuaEnv();
                    LuaParserManage.getInstance().checkLuaVideoParser(TAG);
                    WoquPlugsManager.getInstance().checkPlugsUpdate(false, true, false);

                    String case_hot_fix = UcmManager.getInstance().getConfig(HOT_FIX_UCM_KEY);
                    if ("1".equals(case_hot_fix)) {// 是否开始此功能
                        checkPatchUpdate();
                    }

                    PushInitHelper.init(MainActivity.this);

                    DolitScriptManager.getInstance().checkUpdate();
                } catch (Throwable e) {
                }

                autoDeleteFile();
                BirdQuality.fly(getBaseContext(), new BirdQuality.IQualityParams() {

                    @Override
                    public String getChannel() {
                        return "";
                    }

                    @Override
                    public String getMac() {
                        String mac = AndroidApiUtils.getLocalMacAddress(getApplicationContext());
                        if (TextUtils.isEmpty(mac) || mac.equals("")) {
                            return "";
                        } else {
                            return mac;
                        }
                    }

                    @Override
                    public String getUrl() {
                        return MainActivity.BIRD_QUALITY;
                    }

                    @Override
                    public String getVersion() {
                        return "1.0.0";// 上报的版本
                    }
                }, new BirdQuality.IQualityTaskListener() {

                    @Override
                    public void onExit(String params) {
                        BirdQuality.sendReport(getApplicationContext(), params, qualityIndex);
                    }

                    @Override
                    public void onStep(int index) {
                        qualityIndex = index;
                        BirdQuality.setReportStatus(getApplicationContext(), true, qualityIndex);
                    }
                });

                LogTool.e("launch", "MainActivity  doBackground  end " + "后台初始化 完成 time=" + (System.currentTimeMillis() - start));
            }
        }, 3000);
    }


    public void checkPatchUpdate() {
        startService(new Intent(this, TinkerPatchDownloadService.class));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initiView() {
        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        if (ThemeUtil.isNight()) {
            mRadioGroup.setBackgroundResource(R.drawable.main_tab_bac_night);
        } else {
            mRadioGroup.setBackgroundResource(R.drawable.main_tab_bac);
        }

        String mNewsTag = getString(R.string.main_tab_recommend);
        String mMesstageTag = getString(R.string.main_tab_message);
        String mGameTag = getString(R.string.main_tab_game);
        String mSquareTag = getString(R.string.main_tab_square);
        String mUserTag = getString(R.string.main_tab_personal);

        msg_tips = (TextView) findViewById(R.id.msg_tips);

        // 重建时（如旋转屏幕）各页已由 FragmentManager 恢复，沿用它们而不再添加
        mNewsTabFragment = (NewsTabFragment) getSupportFragmentManager().findFragmentByTag(mNewsTag);
        gameFragment = (GameFragment) getSupportFragmentManager().findFragmentByTag(mGameTag);
        mSquareFragment = (SquareFragment) getSupportFragmentManager().findFragmentByTag(mSquareTag);
        messageFragment = (MessageFragment) getSupportFragmentManager().findFragmentByTag(mMesstageTag);
        userFragment = (UserFragment) getSupportFragmentManager().findFragmentByTag(mUserTag);

        // 加载黏性fragment
        if (isFirst && messageFragment == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            messageFragment = new MessageFragment();
            transaction.add(R.id.realcontent, messageFragment, mMesstageTag);
            transaction.commitAllowingStateLoss();
            isFirst = false;
        }

        initTemplateListener();

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                if (mNewsTabFragment != null) {
                    transaction.hide(mNewsTabFragment);
                }

                if (gameFragment != null) {
                    transaction.hide(gameFragment);
                }
                if (mSquareFragment != null) {
                    transaction.hide(mSquareFragment);
                }
                if (messageFragment != null) {
                    transaction.hide(messageFragment);
                }
                if (userFragment != null) {
                    transaction.hide(userFragment);
                }

                if (ThemeUtil.isNight()) {
                    mRadioGroup.findViewById(R.id.select0).setAlpha(0.5F);
                    mRadioGroup.findViewById(R.id.select1).setAlpha(0.5F);
                    mRadioGroup.findViewById(R.id.select2).setAlpha(0.5F);
                    mRadioGroup.findViewById(R.id.select3).setAlpha(0.5F);
                    mRadioGroup.findViewById(R.id.select4).setAlpha(0.5F);
                } else {
                    mRadioGroup.findViewById(R.id.select0).setAlpha(1.0F);
                    mRadioGroup.findViewById(R.id.select1).setAlpha(1.0F);
                    mRadioGroup.findViewById(R.id.select2).setAlpha(1.0F);
                    mRadioGroup.findViewById(R.id.select3).setAlpha(1.0F);
                    mRadioGroup.findViewById(R.id.select4).setAlpha(1.0F);
                }

                mRadioGroup.findViewById(R.id.select2).setVisibility(View.GONE);
                boolean showSquare = true;
                mRadioGroup.findViewById(R.id.select1).setVisibility(View.GONE);
                String wallChanel = WalleChannelReader.getChannel(MainActivity.this);
                if (TextUtils.isEmpty(wallChanel)) {
                    wallChanel = "test";
                }
                if (!TextUtils.isEmpty(wallChanel)) {
                    String config = UcmManager.getInstance().getConfig(HIDDEN_SQUARE);
                    if (!TextUtils.isEmpty(config)) {
                        String[] split = config.split(",");
                        if (split != null) {
                            for (String s : split) {
                                if ("all".equals(s) || wallChanel.equals(s)) {
                                    //隐藏广场
                                    mRadioGroup.findViewById(R.id.select2).setVisibility(View.GONE);
                                    showSquare = false;
                                    break;
                                }
                            }
                        }
                    }
                }
                if (showSquare) {
                    mRadioGroup.findViewById(R.id.select2).setVisibility(View.VISIBLE);
                }

                FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select0), 3);
                FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select1), 3);
                FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select2), 3);
                FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select3), 3);
                FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select4), 3);

                if (checkedId == R.id.select0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            nextActivity(2);
                        }
                    }, 500);
                    if (mNewsTabFragment == null) {
                        mNewsTabFragment = new NewsTabFragment();
                        transaction.add(R.id.realcontent, mNewsTabFragment, mNewsTag);
                    }
                    transaction.show(mNewsTabFragment);
                    FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select0), 4);
                    mProtectFromChecked = true;

                } else if (checkedId == R.id.select1) {

                    MtaAgent.onEvent(MainActivity.this, "");
                    if (gameFragment == null) {
                        gameFragment = new GameFragment();
                        transaction.add(R.id.realcontent, gameFragment, mGameTag);
                    }
                    gameFragment.onVisible();
                    gameFragment.checkAutoInstallPlugs();
                    transaction.show(gameFragment);
                    FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select1), 4);
                } else if (checkedId == R.id.select2) {
                    MtaAgent.onEvent(MainActivity.this, "");
                    if (mSquareFragment == null) {
                        mSquareFragment = new SquareFragment();
                        transaction.add(R.id.realcontent, mSquareFragment, mSquareTag);
                    }
                    transaction.show(mSquareFragment);
                    FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select2), 4);
                    mProtectFromChecked = true;
                } else if (checkedId == R.id.select3) {
                    MtaAgent.onEvent(MainActivity.this, "");
                    if (messageFragment == null) {
                        messageFragment = new MessageFragment();
                        transaction.add(R.id.realcontent, messageFragment, mMesstageTag);
                    }
                    transaction.show(messageFragment);
                    TIMHelper.getInstance().loginIM();

                    FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select3), 4);

                } else if (checkedId == R.id.select4) {
                    MtaAgent.onEvent(MainActivity.this, "");
                    findViewById(R.id.user_spot).setVisibility(View.GONE);
                    if (userFragment == null) {
                        userFragment = new UserFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("user_id", AppEngine.getInstance().getUserInfoHelper().getUserId());
                        bundle.putBoolean("is_personal_center", true);
                        userFragment.setArguments(bundle);
                        transaction.add(R.id.realcontent, userFragment, mUserTag);
                    }
                    transaction.show(userFragment);
                    FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select4), 4);
                }
                transaction.commitAllowingStateLoss();
            }
        });

        ((RadioButton) UiUtils.findViewById(mRadioGroup, R.id.select0)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProtectFromChecked) {
                    mProtectFromChecked = false;
                } else {
                    mNewsTabFragment.refreshCurrentTab();
                }
            }
        });
        ((RadioButton) UiUtils.findViewById(mRadioGroup, R.id.select2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProtectFromChecked) {
                    mProtectFromChecked = false;
                } else {
                    mSquareFragment.refreshCurrentTab();
                }
            }
        });

        ((RadioButton) mRadioGroup.findViewById(R.id.select0)).setChecked(true);
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);

        ImageTransitionUtil.handleReenter(resultCode, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CODE_TO_SQUARE && resultCode == RESULT_OK) {
            ((RadioButton) mRadioGroup.findViewById(R.id.select2)).setChecked(true);
        } else {
            List<Fragment> list = getSupportFragmentManager().getFragments();
            if (list != null) {
                for (Fragment f : list) {
                    if (f != null && f.isAdded())
                        f.onActivityResult((0xFFFF) & requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandle = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Date now = new Date();
            if (mLastCloseTime != null && now.getTime() - mLastCloseTime.getTime() < 2000L) {
                exitApp();
            } else {
                ToastUtil.showToast(getApplicationContext(), "再按一次退出程序");
            }
            mLastCloseTime = new Date();
        } else {
            isHandle = super.onKeyDown(keyCode, event);
        }
        return isHandle;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogTool.e("launch", "MainActivity onResume  start");
        AppEngine.getInstance().getTopicHelper().loginIM();

        mRadioGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    showWindows();
                }
            }
        }, 1000);
        LogTool.e("launch", "MainActivity onResume end");
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        if (ThemeUtil.isNight()) {
            mRadioGroup.setBackgroundResource(R.drawable.main_tab_bac_night);
        } else {
            mRadioGroup.setBackgroundResource(R.drawable.main_tab_bac);
        }

        if (mNewsTabFragment != null) {
            mNewsTabFragment.onThemeChanged();
        }
        if (gameFragment != null) {
            gameFragment.onThemeChanged();
        }
        if (mSquareFragment != null) {
            mSquareFragment.onThemeChanged();
        }
        if (messageFragment != null) {
            messageFragment.onThemeChanged();
        }
        if (userFragment != null) {
            userFragment.onThemeChanged();
        }

        if (ThemeUtil.isNight()) {
            mRadioGroup.findViewById(R.id.select0).setAlpha(0.5F);
            mRadioGroup.findViewById(R.id.select1).setAlpha(0.5F);
            mRadioGroup.findViewById(R.id.select2).setAlpha(0.5F);
            mRadioGroup.findViewById(R.id.select3).setAlpha(0.5F);
            mRadioGroup.findViewById(R.id.select4).setAlpha(0.5F);
        } else {
            mRadioGroup.findViewById(R.id.select0).setAlpha(1.0F);
            mRadioGroup.findViewById(R.id.select1).setAlpha(1.0F);
            mRadioGroup.findViewById(R.id.select2).setAlpha(1.0F);
            mRadioGroup.findViewById(R.id.select3).setAlpha(1.0F);
            mRadioGroup.findViewById(R.id.select4).setAlpha(1.0F);
        }

        FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select0), 3);
        FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select1), 3);
        FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select2), 3);
        FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select3), 3);
        FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select4), 3);

        int id = mRadioGroup.getCheckedRadioButtonId();
        if (id == R.id.select0) {
            FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select0), 4);
        } else if (id == R.id.select1) {
            FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select1), 4);
        } else if (id == R.id.select2) {
            FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select2), 4);
        } else if (id == R.id.select3) {
            FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select3), 4);
        } else if (id == R.id.select4) {
            FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select4), 4);
        }

    }

    private void exitApp() {
        try {
            try {
                // 统计App相关的所有的Activity最后一次onPause的时间
                MobclickAgent.onKillProcess(this);
                VideoDownloadHelper.getInstance().pauseAllVideoDownload();
                AppEngine.getInstance().getNotificationDownloadHelper().onDestroy();
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();

                Intent intent = new Intent(this, TinkerPatchDownloadService.class);
                stopService(intent);
            } catch (Exception e) {
            }
            finish();
            BaseActivity.exit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mNetReceiver);
        if (mMsgReceiver != null)
            unregisterReceiver(mMsgReceiver);
        WoquPlugsManager.getInstance().onDestory(); // 热点插件释放资源
        exitApp();
        super.onDestroy();
    }

    private class MsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (messageFragment != null) {
                messageFragment.onMsgReceive(intent);
            }
            boolean isShow = intent.getBooleanExtra("isUpData", false);
            int totalNum = 0;
            try {
                int unReadNumFromIm = Integer.parseInt(intent.getStringExtra("unReadNumFromIm"));
                LogTool.e("MsgReceiver", "unReadNumFromIm:" + unReadNumFromIm);

                totalNum = unReadNumFromIm;
            } catch (Exception e) {
                int fromOldNum = 0;
                int notifyNum = 0;
                int imNum = 0;

                int accumErrCnt = 0;
                try {
                    imNum = Integer.parseInt(intent.getStringExtra("imNum"));
                    int cal_imNum = calcAllConversationUnreadNum();
                    if (imNum != cal_imNum) {// 本地会话未读数与传入值不一致时重置
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("params[resetNum]", cal_imNum + "");
                        new IMDao(MainActivity.this).resetMsgNum(104, map);
                        imNum = cal_imNum;
                    }

                } catch (Exception e1) {
                    LogTool.e("MsgReceiver", "intent1:" + intent.toString());
                    accumErrCnt++;
                }

                try {
                    notifyNum = Integer.parseInt(intent.getStringExtra("notificationNum"));
                } catch (Exception e1) {
                    LogTool.e("MsgReceiver", "intent2:" + intent.toString());
                    accumErrCnt++;
                }

                try {
                    fromOldNum = Integer.parseInt(intent.getStringExtra("announcementNum"));
                    if (fromOldNum == 0 && messageFragment != null) {
                        fromOldNum = messageFragment.getAnnouncementNum();
                    }
                } catch (Exception e1) {
                    LogTool.e("MsgReceiver", "intent3:" + intent.toString());
                    accumErrCnt++;
                }

                if (3 == accumErrCnt) {
                    return;
                }

                totalNum = imNum + notifyNum + fromOldNum;
            }

            LogTool.e("MsgReceiver", "totalNum:" + totalNum);

            long currentTime = System.currentTimeMillis();
            if (currentTime - lastTimeReceive > 500) {
                lastTimeReceive = currentTime;
                if (isShow && msg_tips != null && totalNum > 0) {
                    msg_tips.setVisibility(View.VISIBLE);
                    if (99 < totalNum) {
                        msg_tips.setText("99+");
                    } else {
                        msg_tips.setText(totalNum + "");
                    }

                } else {
                    if (msg_tips != null) {
                        msg_tips.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    private void registerMyReceiver() {
        mMsgReceiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(com.evvenix.support.component.util.AndroidApiUtils.getPackageName(this));
        registerReceiver(mMsgReceiver, intentFilter);
        IntentFilter nf = new IntentFilter();
        nf.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetReceiver, nf);
    }

    private void initLuaEnv() {
        LuaHelper.getInstance().init(this);
        HashMap<String, String> params = LuaUtils.getLuaRequestParams(null);
        Intent intent = new Intent(getApplicationContext(), LuaDownloadService.class);
        intent.putExtra("param", params);
        startService(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (shouldUpData) {
            initUpdata();
        }
    }

    public void initUpdata() {
        if (!isFinishing()) {
            shouldUpData = false;
            AppUpgradeManager.getInstance().checkUpdate(this, new AppUpgradeManager.AppUdateListener() {

                @Override
                public void isUpdating(boolean isUpdate) {

                }

            }, false);
        }
    }

    public void saveAppStartTime() {
        // 应用启动完成，存储应用启动时间（当前时间）
        SharedPreferences sp = getSharedPreferences("device_start", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("app_start_time", System.currentTimeMillis() / 1000);// 存储时间保留到小数点前
        editor.apply();
    }

    @Override
    public void advertShowFinsh() {
        super.advertShowFinsh();
        if (shouldUpData) {
            initUpdata();
        }
    }

    public void autoDeleteFile() {
        mRadioGroup.post(new Runnable() {

            @Override
            public void run() {
                try {
                    AppEngine.getInstance().getAdvertHelper().autoDeleteFile();
                } catch (Exception e) {
                }
            }
        });
    }

    private void nextActivity(int type) {
        String firstConfig = UcmManager.getInstance().getConfig("f_launch_guide");
        if (TextUtils.isEmpty(firstConfig) || "0".equals(firstConfig)) {
            return;
        }
        Intent intent = new Intent(MainActivity.this, GuideAcitity.class);
        Bundle bundle = new Bundle();
        SharedPreferences pref = getSharedPreferences("guide_game", MODE_PRIVATE);
        //0 用户 1游戏 2推荐
        if (type == 0) {
            String guide = pref.getString("userGuide", "");
            findViewById(R.id.user_spot).setVisibility(View.GONE);
            if ("1".equals(guide)) {
                return;
            }
        } else if (type == 1) {
            String guide = pref.getString("gameGuide", "");
            if ("1".equals(guide)) {
                return;
            }
        } else {
            String guide = pref.getString("recommedGuide", "");
            if ("1".equals(guide)) {
                return;
            }
        }
        bundle.putInt("type", type);
        intent.putExtra("type", type);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }

    private void showWindows() {
        String firstConfig = UcmManager.getInstance().getConfig("f_launch_guide");
        if (TextUtils.isEmpty(firstConfig) || "0".equals(firstConfig)) {
            return;
        }
        SharedPreferences pref = getSharedPreferences("guide_game", MODE_PRIVATE);
        String guide = pref.getString("userGuide", "");
        if (!"1".equals(guide)) {
        }
        pref = getSharedPreferences("guide_user", MODE_PRIVATE);
        guide = pref.getString("guide", "");
        if ("1".equals(guide)) {
            return;
        }
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = mLayoutInflater.inflate(R.layout.popwindow, null);
        final PopupWindow mPopupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        findViewById(R.id.radio_group).getLocationOnScreen(location);
        mPopupWindow
                .showAtLocation((View) findViewById(R.id.radio_group), Gravity.TOP | Gravity.RIGHT, 40,
                        location[1] - com.evvenix.support.component.util.AndroidApiUtils.DipToPixels(this, 56) + 20);
        SharedPreferences shared = getSharedPreferences("guide_user", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("guide", "1");
        editor.commit();
        mRadioGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPopupWindow.dismiss();
            }
        }, 3000);
    }

    @Override
    public void baiduCheckUpdate() {
        String channel = WalleChannelReader.getChannel(this);
        if ("baiduMartket".equals(channel)) {//百度市场检查更新
        }
    }

    public void initTemplateListener() {
        TemplateHelper templateHelper = AppEngine.getInstance().getTemplateHelper();
        if (templateHelper == null) {
            templateHelper = new TemplateEntranceManager();
            templateHelper.setmContext(this);
            AppEngine.getInstance().setTemplateHelper(templateHelper);
        }
        templateHelper.preLoad();
        templateHelper.setClickListener(new TemplateClickListener());
    }

    private BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (mNewsTabFragment != null && mNewsTabFragment.isAdded()) {
                    mNewsTabFragment.onNetworkChanged();
                }

                if (mSquareFragment != null && mSquareFragment.isAdded()) {
                    mSquareFragment.onNetworkChanged();
                }

                if (gameFragment != null && gameFragment.isAdded()) {
                    gameFragment.onNetworkChanged();
                }
            }
        }

    };
}
