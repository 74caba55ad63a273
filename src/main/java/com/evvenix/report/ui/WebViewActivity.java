/*
 * Shows one web page in a WebView with title, back/close controls, an overflow menu, a retry
 * screen and fullscreen video. onCreate reads the launch extras into mURL, the titles and the menu
 * flags, configures the WebView, then loads mURL. gameWebViewClient and xWebChromeClient then keep
 * mCurrURL, the title, isOpenUrlError and isEmptyPage current for the menu, retry and back
 * handling. Pages call native code through JSCallback as window.androidInterface, and its UI work
 * reaches the main thread through handler. Picker, login and recharge screens report back through
 * onActivityResult. Sharing uses the page's own share data when it sends some, otherwise a default
 * built from mShareURL.
 */
package com.evvenix.report.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.InitHelper;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.ShareBaseBean;
import com.evvenix.bean.UrlsBean;
import com.evvenix.model.ShareContentModel;
import com.evvenix.report.R;
import com.evvenix.share.ShareHelper;
import com.evvenix.share.ShareManager;
import com.evvenix.share.ShareUtils;
import com.evvenix.share.interfaces.PlatformCallBack;
import com.evvenix.share.interfaces.ShareContentListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.ui.BaseActivity;
import com.evvenix.ui.JSCallFeature;
import com.evvenix.ui.JSCallHelper;
import com.evvenix.ui.JSCallHelper_new;
import com.tencent.h5game.sdk.H5GameBooter;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Implements PlatformCallBack and ShareContentListener so the ShareManager created in onCreate can
 * ask it for share content (getShareContent) and report share actions (onPlatformAction).
 */
public class WebViewActivity extends BaseActivity implements PlatformCallBack, ShareContentListener {

    /**
     * Suffix that, together with the package MIME type, makes MyWebViewDownLoadListener hand a
     * download to the in-app download helper instead of an external viewer.
     */
    private static final String IS_APK = ".apk";

    /**
     * Extra key read in getExtraInfo; when the extra is absent the menu stays shown, since the
     * read defaults to true.
     */
    public static final String IS_SHOW_MENU = "IS_SHOW_MENU";

    /**
     * Single-Uri callback from the older openFileChooser overloads; after openFileInput at most
     * one of this and mFileUploadCallbackSecond is non-null.
     */
    protected ValueCallback<Uri> mFileUploadCallbackFirst;

    /**
     * Array callback from onShowFileChooser on API 21+; answered in onActivityResult and then
     * cleared.
     */
    protected ValueCallback<Uri[]> mFileUploadCallbackSecond;

    private WebView mWebView;

    /**
     * Starting URL; after getExtraInfo it carries the added query parameters, and onCreate loads
     * it only when non-empty.
     */
    private String mURL = "";

    /**
     * Last page URL seen by shouldOverrideUrlLoading or a clean onPageFinished; refresh, retry,
     * open-in-browser and validTitle all read it.
     */
    private String mCurrURL = "";

    /**
     * Same starting URL with only appName added, so shared links never carry the token or user_id.
     */
    private String mShareURL = "";

    private View mBanner;

    /**
     * Request code passed to the picker screen and matched first in onActivityResult.
     */
    protected int mRequestCodeFilePicker = 0xc8e2;

    protected String mUploadableFileTypes = "*/*";

    /**
     * Created in setUpView; it also holds the share bean and platform that getShareContent and
     * setShareUtils use, so it must exist before any share happens.
     */
    private JSCallback mJSCallback;

    /**
     * Set from the launch extra in getExtraInfo and possibly forced to false by setRightMenu,
     * which runs after it.
     */
    private boolean isShowMenu = true;

    private ProgressBar progressBar;

    private TextView titleView, closeView;

    /**
     * originTitleStr is the title passed in the extras and does not change after getExtraInfo;
     * titleStr follows the page's own title from onReceivedTitle.
     */
    private String originTitleStr, titleStr;

    /**
     * Overwritten by getExtraInfo with bundle.getBoolean, which yields false when the key is
     * missing, so with extras present the share item is hidden only when the extra asks for it.
     */
    private boolean isCloseMenuShare = true;

    private LoadingProgressUtil mLoadingProgressUtil;

    /**
     * Stays true until the page delivers its own share data through onSharePage; once false,
     * platform picks and share results are routed through the page.
     */
    private boolean isOnlyShareUrl = true;

    /**
     * Set to true in onCreate and cleared once showSource receives non-empty body HTML; the
     * download listener reads it to decide whether to close this screen after handing off a link.
     */
    private boolean isEmptyPage;

    /**
     * Set by onReceivedError and reset by onPageStarted; while true, onPageFinished shows the
     * failure layout and onReceivedTitle ignores titles.
     */
    private boolean isOpenUrlError = false;

    private ShareManager shareManager;

    /**
     * Both are set by the page in onOpenChargeClick; reloadJsWhenRecharge runs "javascript:" plus
     * jsReloadName only when isReload is exactly "1".
     */
    private String isReload = "0";

    private String jsReloadName = "'";

    /**
     * Created lazily on the first onPlatformAction.
     */
    private ShareHelper mShareHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        mLoadingProgressUtil = new LoadingProgressUtil(this);

        shareManager = new ShareManager(this);

        mBanner = findViewById(R.id.game_banner);
        videoview = (FrameLayout) findViewById(R.id.video_view);

        mWebView = (WebView) findViewById(R.id.alb_detail);
        progressBar = (ProgressBar) findViewById(R.id.progress_webview);
        titleView = (TextView) findViewById(R.id.title);
        closeView = (TextView) findViewById(R.id.close);
        // Retry button: shows the web area again and reloads the last known page, bypassing the
        // cache so a cached failure is not reused.
        findViewById(R.id.web_failed_load).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.web_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.web_failed_load).setVisibility(View.GONE);
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                mWebView.loadUrl(mCurrURL);
            }
        });
        closeView.setVisibility(View.GONE);

        // getExtraInfo must run before setRightMenu, which reads the title and isShowMenu it sets,
        // and before the load at the end, which uses mURL.
        getExtraInfo();
        setUpView();
        hiddenAcitonBar();
        mBanner.setVisibility(View.VISIBLE);

        // No body HTML has been reported yet; showSource clears this.
        isEmptyPage = true;

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setRightMenu();

        // Tapping the title acts like Back: a negative step count from canGoBack, while connected,
        // moves back through history; otherwise the screen closes.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int state = canGoBack(true);
                if (state < 0 && NetworkUtils.isConnect(WebViewActivity.this)) {
                    mWebView.goBackOrForward(state);
                } else {
                    finish();
                }
            }
        });

        // The WebView is fully configured by setUpView before this first load.
        if (!TextUtils.isEmpty(mURL)) {
            mWebView.loadUrl(mURL);
        }
    }

    /**
     * 右上角
     */
    private void setRightMenu() {
        // Hides the menu for one hard-coded page title, read from the title view after
        // getExtraInfo has filled it; this overrides the launch extra.
        TextView titleView = (TextView) findViewById(R.id.title);
        if (titleView != null && "疯狂猜拳".equals(titleView.getText().toString())) {
            isShowMenu = false;
        }

        if (isShowMenu) {
            findViewById(R.id.right_menu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopup(v);
                }
            });
        } else {
            findViewById(R.id.right_menu).setVisibility(View.GONE);
        }
    }

    private void setShareUtils() {
        // Only when the page has supplied share data: choosing a platform records it on
        // mJSCallback and calls JSCallHelper.fetchShareInfo for that platform, instead of sharing
        // the default content directly.
        if (!isOnlyShareUrl) {
            shareManager.getShareUtils().setOnShareListener(new ShareUtils.OnShareListener() {
                @Override
                public void onShare(ShareEnum.PlatformType platform) {
                    mJSCallback.mPlatformType = platform;
                    JSCallHelper.fetchShareInfo(mWebView, platform.name());
                }
            });
        }
    }

    /**
     * Moves work from WebView callbacks and JavaScript-interface calls onto the main thread, since
     * JavascriptInterface methods run on a background thread. what 1 swaps the web area for the
     * failure layout; what 3 sets the title from msg.obj without the 10-character cut that
     * onReceivedTitle applies.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    findViewById(R.id.web_layout).setVisibility(View.GONE);
                    findViewById(R.id.web_failed_load).setVisibility(View.VISIBLE);
                    break;
                case 3:
                    TextView tv = ((TextView) findViewById(R.id.title));
                    if (tv != null) {
                        tv.setText((CharSequence) msg.obj);
                    }
                    break;
            }
        }

        ;
    };

    protected void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.getMenuInflater().inflate(R.menu.menu_webview, popup.getMenu());

        // Prefers the title passed in at launch over the page's own title, so the menu stays the
        // same while navigating inside the page.
        String title = "";
        if (!TextUtils.isEmpty(originTitleStr)) {
            title = originTitleStr;
        } else {
            title = titleStr;
        }

        try {
            // For the listed titles the open-in-browser item is removed, and for the second inner
            // group the share item too; the outer check only groups the two inner ones.
            if ("商城".equals(title) || "兑换大厅".equals(title) || "占卜".equals(title) || "赛事".equals(title) || "我的兑换".equals(title) || "掌豆商城".equals(title)) {
                if ("占卜".equals(title) || "赛事".equals(title)) {
                    popup.getMenu().removeItem(R.id.menu_third_web);
                }

                if ("商城".equals(title) || "兑换大厅".equals(title) || "我的兑换".equals(title) || "掌豆商城".equals(title)) {
                    popup.getMenu().removeItem(R.id.menu_third_web);

                    popup.getMenu().removeItem(R.id.menu_share_web);
                }
            }

            // Independently of the title, the share item is removed whenever isCloseMenuShare is
            // set.
            if (isCloseMenuShare) {
                popup.getMenu().removeItem(R.id.menu_share_web);
            }

            // Reads PopupMenu's private mPopup field so icons can be forced to show; a failure
            // here is caught and the popup still opens, and the click listener on the next line is
            // attached only when the lookup succeeds.
            Field field = popup.getClass().getDeclaredField("mPopup");
            field.setAccessible(true);
            MenuPopupHelper mHelper = (MenuPopupHelper) field.get(popup);
            popup.setOnMenuItemClickListener(mOnMenuItemClickListener);

            mHelper.setForceShowIcon(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        popup.show();
    }

    PopupMenu.OnMenuItemClickListener mOnMenuItemClickListener = new PopupMenu
            .OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Returns true only for refresh and share; the browser item and unknown items return
            // false.
            int id = item.getItemId();
            if (id == R.id.menu_refresh) {
                findViewById(R.id.web_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.web_failed_load).setVisibility(View.GONE);
                // Same reload as the retry button: no cache, last known URL.
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                mWebView.loadUrl(mCurrURL);
            } else if (id == R.id.menu_share_web) {
                // setShareUtils runs before show so that, for pages with their own share data, the
                // platform choice is routed back to the page.
                setShareUtils();
                shareManager.show();
            } else if (id == R.id.menu_third_web) {
                try {
                    // Opens the current URL in whatever activity handles ACTION_VIEW; failures
                    // such as no handler are only logged.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(mCurrURL));
                    ActivityUtils.next(getCurrentActivity(), intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            } else {
                return false;
            }
            return true;
        }
    };

    public boolean validTitle(final String title) {
        return !("http://" + title).equals(mCurrURL);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void enableMixedContent() {
        // Allows mixed HTTP content on HTTPS pages on API 21+; shouldOverrideUrlLoading calls this
        // again before each navigation.
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @TargetApi(21)
    public final void setAcceptThirdPartyCookies() {
        // Third-party cookies are enabled per WebView on API 21+, where they are off by default
        // for apps targeting that level.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        }
    }

    private void setUpView() {
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Network images are held back until loading is nearly done; onProgressChanged at 90% and
        // onPageFinished lift the block.
        mWebView.getSettings().setBlockNetworkImage(true);
        WebSettings settings = mWebView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        // Cookie and mixed-content settings are applied before any URL is loaded.
        setAcceptThirdPartyCookies();
        enableMixedContent();
        xwebchromeclient = new xWebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, final String title) {
                super.onReceivedTitle(view, title);
                // Titles are ignored while the load is in error, or when empty or just the URL; a
                // title longer than 10 characters shows only its first 10, e.g. a 14-character
                // title loses its last 4.
                if (!isOpenUrlError && validTitle(title) && !TextUtils.isEmpty(title)) {
                    titleStr = title;

                    String shortTitle = titleStr;
                    if (shortTitle.length() > 10) {
                        shortTitle = titleStr.substring(0, 10);
                    }

                    if (titleView != null) {
                        titleView.setText(shortTitle);
                    }
                }
            }

            // The older openFileChooser overloads funnel into the three-argument one, which calls
            // openFileInput with the single-Uri callback.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg, acceptType, null);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String
                    capture) {
                openFileInput(uploadMsg, null, acceptType);
            }

            @TargetApi(21)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]>
                    filePathCallback, FileChooserParams fileChooserParams) {
                // Only the first accepted type is passed on, and "" when there is none; returning
                // true tells the WebView that this class will answer filePathCallback.
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes != null && acceptTypes.length > 0) {
                    openFileInput(null, filePathCallback, acceptTypes[0]);
                } else {
                    openFileInput(null, filePathCallback, "");
                }

                return true;
            }
        };
        mWebView.setWebChromeClient(xwebchromeclient);
        mWebView.setWebViewClient(new gameWebViewClient());
        String ua = mWebView.getSettings().getUserAgentString();
        // The user agent is rebuilt by AndroidApiUtils from the WebView's default string.
        mWebView.getSettings().setUserAgentString(AndroidApiUtils.getAnzoUseAgentString(this, ua));

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());

        // Pages reach JSCallback as window.androidInterface; the scripts injected in
        // onPageFinished and onProgressChanged call showSource by that name.
        mJSCallback = new JSCallback(this, mWebView);
        mWebView.addJavascriptInterface(mJSCallback, "androidInterface");

    }

    /**
     * Called on every finished page to request share info from the page via JSCallHelper; share
     * data the page supplies arrives in onSharePage.
     */
    private void checkIsEvvenixWeb() {
        JSCallHelper.fetchShareInfo(mWebView, "WX_FRIEND");
    }

    @SuppressLint("NewApi")
    protected void openFileInput(final ValueCallback<Uri> fileUploadCallbackFirst, final
    ValueCallback<Uri[]> fileUploadCallbackSecond, String accept) {
        // A callback still pending from an earlier chooser is answered with null before being
        // replaced, so the WebView is not left waiting on it; one of the two new callbacks is null
        // per call.
        try {
            if (mFileUploadCallbackFirst != null) {
                mFileUploadCallbackFirst.onReceiveValue(null);
            }
            mFileUploadCallbackFirst = fileUploadCallbackFirst;

            if (mFileUploadCallbackSecond != null) {
                mFileUploadCallbackSecond.onReceiveValue(null);
            }
            mFileUploadCallbackSecond = fileUploadCallbackSecond;

            // The picker is opened by class name with an empty bundle, so the accept type is not
            // passed on; its result returns to onActivityResult under mRequestCodeFilePicker.
            Bundle bundle = new Bundle();
            ActivityUtils.next(this, "com.evvenix.module.user.ui.activity.SelectPicPopupWindow",
                    bundle, mRequestCodeFilePicker);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void getExtraInfo() {
        TextView titleView = (TextView) findViewById(R.id.title);
        // Without extras every field keeps its initializer, so mURL stays empty and nothing is
        // loaded.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            mURL = bundle.getString("url");

            // The "url" extra wins; VIEWTEMPLET_PARAM_WEBURL is the fallback.
            if (TextUtils.isEmpty(mURL)) {
                mURL = bundle.getString("VIEWTEMPLET_PARAM_WEBURL");
            }

            // Runs before mCurrURL is set below, so mCurrURL starts with the added parameters.
            addInfoInUrl();


            titleStr = bundle.getString("VIEWTEMPLET_PARAM_TITLE");

            originTitleStr = titleStr;
            if (!TextUtils.isEmpty(titleStr)) {
                titleView.setText(titleStr);
            }
            isCloseMenuShare = bundle.getBoolean("isCloseMenuShare");

            // A "title" extra replaces the text shown but not originTitleStr, which keeps the
            // VIEWTEMPLET_PARAM_TITLE value.
            String title = bundle.getString("title");
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }

            isShowMenu = bundle.getBoolean(WebViewActivity.IS_SHOW_MENU, true);

            mCurrURL = mURL;
        }
    }

    private void addInfoInUrl() {
        // Example: an own-page mURL ending "/p?x=1" with token "t" and user id "u" becomes
        // ".../p?x=1&token=t&user_id=u&appName=" plus APP_NAME, while mShareURL becomes
        // ".../p?x=1&appName=" plus APP_NAME. Each step checks for "?" again, so on a URL without
        // a query the first added parameter uses "?" and later ones "&".
        mShareURL = mURL;
        // token and user_id are added only for pages that isOwnPage accepts and only when the
        // value is non-empty.
        if (!TextUtils.isEmpty(AppEngine.getInstance().getUserInfoHelper().getToken()) && !TextUtils.isEmpty(mURL) && isOwnPage(mURL)) {
            if (mURL.contains("?")) {
                mURL += "&token=" + AppEngine.getInstance().getUserInfoHelper().getToken();
            } else {
                mURL += "?token=" + AppEngine.getInstance().getUserInfoHelper().getToken();
            }
        }

        if (!TextUtils.isEmpty(AppEngine.getInstance().getUserInfoHelper().getUserId()) && !TextUtils.isEmpty(mURL) && isOwnPage(mURL)) {
            if (mURL.contains("?")) {
                mURL += "&user_id=" + AppEngine.getInstance().getUserInfoHelper().getUserId();
            } else {
                mURL += "?user_id=" + AppEngine.getInstance().getUserInfoHelper().getUserId();
            }
        }


        if (!TextUtils.isEmpty(mURL)) {
            // 分享的地址不带用户的 token 与 user_id
            mShareURL += (mShareURL.contains("?") ? "&" : "?") + "appName" + "=" + GlobalDefine.APP_NAME;
            if (mURL.contains("?")) {
                mURL += "&" + "appName" + "=" + GlobalDefine.APP_NAME;
            } else {
                mURL += "?" + "appName" + "=" + GlobalDefine.APP_NAME;
            }
        }
    }

    /**
     * 应用自己的页面：域名 InitHelper.DEFAULT_DOMAIN 及其子域名，或接口地址所在的主机
     */
    private static boolean isOwnPage(String url) {
        // The leading dot in the suffix check means "a.D" matches for domain D but "aD" does not;
        // URLs without a host, such as "about:blank", never match.
        String host = Uri.parse(url).getHost();
        return host != null && (host.equals(InitHelper.DEFAULT_DOMAIN) || host.endsWith("." + InitHelper.DEFAULT_DOMAIN)
                || host.equals(Uri.parse(InitHelper.getApiUrl()).getHost()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers calls after onDestroy has cleared mWebView.
        if (null != mWebView) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mWebView) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == mRequestCodeFilePicker) {
            if (intent != null) {
                String path = intent.getStringExtra("CROP_IMAGE_URL");
                Uri[] result = null;
                try {
                    File temp = new File(path);
                    String newPath = path + ".jpg";
                    temp.renameTo(new File(newPath));
                    result = new Uri[]{Uri.parse("file://" + newPath)};
                } catch (Exception e) {

                }
                // If the path is missing, new File throws, result stays null and the stored
                // callbacks are left as they are.
                if (result != null) {
                    // Only one callback is set at a time, so the single-Uri one is checked first
                    // and each is cleared after use.
                    if (mFileUploadCallbackFirst != null) {
                        mFileUploadCallbackFirst.onReceiveValue(result[0]);
                        mFileUploadCallbackFirst = null;
                    } else if (mFileUploadCallbackSecond != null) {
                        mFileUploadCallbackSecond.onReceiveValue(result);
                        mFileUploadCallbackSecond = null;
                    }
                }
            } else {
                // No intent means the picker was dismissed; the pending callback gets null so the
                // page sees an empty selection.
                if (mFileUploadCallbackFirst != null) {
                    mFileUploadCallbackFirst.onReceiveValue(null);
                    mFileUploadCallbackFirst = null;
                } else if (mFileUploadCallbackSecond != null) {
                    mFileUploadCallbackSecond.onReceiveValue(null);
                    mFileUploadCallbackSecond = null;
                }
            }
        } else if (requestCode == JSCallHelper_new.REQUEST_CODE_LOGIN) {
            // 处理完登录被回调

            if (AppEngine.getInstance().getUserInfoHelper()
                    .isLogin()) {
                // jsLoginCallback runs only after a successful login; listeners are told 0 on
                // success and -1 otherwise.
                mWebView.loadUrl("javascript:jsLoginCallback()");
            }
            int ret = !AppEngine.getInstance().getUserInfoHelper()
                    .isLogin() ? -1 : 0;
            JSCallHelper_new.notifyJSCallListener(JSCallHelper_new.JSCallType.NATIVE_LOGIN,
                    null, ret);
        } else if (requestCode == mRequestCodeForChargeDiamond || requestCode ==
                mRequestCodeLoginForChargeDiamond) {
            // Back from the login screen opened for a recharge, a logged-in user is sent on to
            // external page 16 (17 for gold); back from the recharge screen itself, the page's
            // reload script may run.
            if (requestCode == mRequestCodeLoginForChargeDiamond) {
                if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                    AppEngine.getInstance().getTopicHelper().gotoExternalPage(this,
                            16, null);
                }
            } else {
                reloadJsWhenRecharge();
            }
        } else if (requestCode == mRequestCodeForChargeGold || requestCode == mRequestCodeLoginForChargeGold) {
            if (requestCode == mRequestCodeLoginForChargeGold) {
                if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                    AppEngine.getInstance().getTopicHelper().gotoExternalPage(this,
                            17, null);
                }
            } else {
                reloadJsWhenRecharge();
            }

        }
    }

    private void reloadJsWhenRecharge() {
        // Runs the page-supplied function named by jsReloadName only when the page asked for a
        // reload with isReload "1".
        if ("1".equals(isReload)) {
            mWebView.loadUrl("javascript:" + jsReloadName);
        }
    }

    /**
     * These request codes let onActivityResult tell login-before-recharge apart from the recharge
     * screen itself, for gold and diamond.
     */
    protected int mRequestCodeLoginForChargeGold = 10101;

    protected int mRequestCodeLoginForChargeDiamond = 10102;

    protected int mRequestCodeForChargeGold = 10103;

    protected int mRequestCodeForChargeDiamond = 10104;

    /**
     * Native side of window.androidInterface; overrides run from JavaScript calls, so UI work goes
     * through handler, and the RESULT_* codes go back to JSCallHelper_new.
     */
    private class JSCallback extends JSCallHelper_new {

        public JSCallback(Context context, WebView webview) {
            super(context, webview);
            mJsCallFeatureType = JSCallFeature.FeatureType.TYPE_WEB_PLAY;
        }

        @Override
        protected int onModifyPageTitle(String title) {
            // Page-supplied titles go through handler's message 3 and are shown uncut.
            handler.obtainMessage(3, title).sendToTarget();
            return JSCallHelper_new.RESULT_OK;
        }

        /**
         * Set in setShareUtils when the user picks a platform; onSharePage shares to it.
         */
        ShareEnum.PlatformType mPlatformType;

        @Override
        protected int onOpenTencetGame(JSONObject params) {
            super.onOpenTencetGame(params);
            // Missing or empty gameId yields RESULT_BAD_PARAMS; otherwise the game is started
            // through H5GameBooter and its result code is ignored.
            String gameId = params.getString("gameId");
            if (TextUtils.isEmpty(gameId)) {
                return JSCallHelper_new.RESULT_BAD_PARAMS;
            } else {
                H5GameBooter.startH5Game(WebViewActivity.this, gameId, "YOUR_H5GAME_CHANNEL_ID", "", false, new
                        H5GameBooter.IResultListener() {
                            @Override
                            public void onResult(int resultCode) {

                            }
                        });
            }
            return JSCallHelper_new.RESULT_OK;
        }

        @JavascriptInterface
        public void showSource(String html) {
            // Receives the body HTML injected by onPageFinished and onProgressChanged; any
            // non-empty HTML marks the page as not empty, and nothing here sets it back.
            if (!TextUtils.isEmpty(html)) {
                isEmptyPage = false;
            }
        }

        @JavascriptInterface
        public void pagetitle(String html) {
            handler.obtainMessage(3, html).sendToTarget();
        }

        /**
         * Share data from the page; while null, getShareContent falls back to the title and
         * mShareURL.
         */
        ShareBaseBean mShareBaseBean = null;

        @Override
        protected int onSharePage(ShareBaseBean shareBaseBean) {

            // isOnlyShareUrl flips to false even for a null bean, since this runs before the null
            // check.
            isOnlyShareUrl = false;
            if (shareBaseBean == null) {
                return JSCallHelper_new.RESULT_BAD_PARAMS;
            }

            mShareBaseBean = shareBaseBean;
            // Clearing the platform listener makes the share below go out directly instead of
            // asking the page again.
            shareManager.getShareUtils().setOnShareListener(null);

            shareManager.share(mPlatformType);

            return JSCallHelper_new.RESULT_OK;
        }

        @Override
        protected int onImageClick(JSONObject params) {
            String url = params.getString("url");
            if (TextUtils.isEmpty(url)) {
                return JSCallHelper_new.RESULT_BAD_PARAMS;
            }

            // Builds a one-element URL list starting at position 0 and opens external page 7 with
            // it.
            ArrayList urlIdBeanList = new ArrayList<>();
            UrlsBean urlIdBean = new UrlsBean();
            urlIdBean.setUrl(url);
            urlIdBeanList.add(urlIdBean);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("key_urls", urlIdBeanList);
            bundle.putInt("key_current_pos", 0);
            AppEngine.getInstance().getTopicHelper().gotoExternalPage(WebViewActivity.this, 7, bundle);
            return JSCallHelper_new.RESULT_OK;
        }

        @Override
        protected int onExpressionExchange(JSONObject params) {
            // Only clears the face package list cached on AppEngine.
            AppEngine.mFacePackageListBean = null;
            return JSCallHelper_new.RESULT_OK;
        }

        @Override
        protected int onOpenChargeClick(JSONObject params) {
            if (params == null) {
                return JSCallHelper_new.RESULT_BAD_PARAMS;
            }

            // isReload and jsReloadName are stored on every call; when chargeType is neither
            // "diamond" nor "gold" nothing opens but RESULT_OK is still returned.
            String chargeType = params.getString("chargeType");
            isReload = params.getString("isReload");
            jsReloadName = params.getString("jsReloadName");

            if ("diamond".equals(chargeType)) {
                // Logged-in users go straight to the recharge screen; others go to external page 0
                // under the login request code, and onActivityResult continues the flow.
                if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                    ActivityUtils.next(WebViewActivity.this,
                            "com.evvenix.wallet.wallet.diamond.DiamondRechargeActivity",
                            new Bundle(), mRequestCodeForChargeDiamond);
                } else {
                    AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(WebViewActivity.this,
                            0, null,
                            mRequestCodeLoginForChargeDiamond);
                }

            } else if ("gold".equals(chargeType)) {

                if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                    ActivityUtils.next(WebViewActivity.this,
                            "com.evvenix.wallet.wallet.gold.GoldRechargeActivity",
                            new Bundle(), mRequestCodeForChargeGold);
                } else {
                    AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(WebViewActivity.this,
                            0, null,
                            mRequestCodeLoginForChargeGold);
                }
            }

            return JSCallHelper_new.RESULT_OK;
        }

    }

    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {

            // A link counts as an app package by ".apk" suffix or by MIME type; e.g.
            // ".../b.apk?x=1" fails the suffix test and is caught only by its MIME type.
            if (!TextUtils.isEmpty(url) && (url.endsWith(IS_APK) || "application/vnd.android.package-archive".equals(mimeType))) {
                String topicId = "";
                AppEngine.getInstance().getNotificationDownloadHelper()
                        .download(WebViewActivity.this, url, topicId, isEmptyPage);
            } else {
                try {
                    // Other downloads open in an external viewer; 200 ms later the screen closes
                    // if it never showed body content, so a link that led straight to a download
                    // leaves no blank page behind.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isEmptyPage) {
                                finish();
                            }
                        }
                    }, 200);
                } catch (Exception e) {
                    // Starting the viewer fails when no app can open the link; the toast then says
                    // no browser is available.
                    ToastUtil.showToast(WebViewActivity.this, "无可用浏览器，请下载后重试");
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Drives the progress bar, error state, URL tracking and close button across page loads.
     */
    class gameWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
            // 新的加载（重试、刷新、后退）清除上次的失败
            isOpenUrlError = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, final String
                failingUrl) {
            // Unsupported-scheme errors leave the page and flag alone; any other error sends
            // message 1 to show the failure layout and marks the load as failed.
            view.stopLoading();
            view.clearView();

            Message msg = handler.obtainMessage();
            msg.what = 1;
            if (ERROR_UNSUPPORTED_SCHEME != errorCode) {
                handler.sendMessage(msg);
                isOpenUrlError = true;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // SSL errors always cancel the load.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            enableMixedContent();
            // While finishing, every navigation is swallowed.
            if (WebViewActivity.this.isFinishing()) {
                return true;
            }
            // Any scheme other than http, https or ftp, such as "tel:", is handed to the system as
            // an intent; returning true stops the WebView from loading it.
            if (!TextUtils.isEmpty(url) && !url.startsWith("http")
                    && !url.startsWith("https")
                    && !url.startsWith("ftp")) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent();
                    intent.setData(uri);
                    WebViewActivity.this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            // openapp links are loaded but not kept as mCurrURL, so refresh and retry stay on the
            // previous page.
            if (!url.startsWith("openapp")) {
                mCurrURL = url;
            }

            // false lets the WebView load the URL itself.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (WebViewActivity.this.isFinishing()) {
                return;
            }

            checkIsEvvenixWeb();

            // The close button appears only when there is a page to go back to.
            int state = canGoBack(false);
            if (state < 0) {
                closeView.setVisibility(View.VISIBLE);
            } else {
                closeView.setVisibility(View.GONE);
            }

            // A failed load does not overwrite mCurrURL, so retry reloads the URL recorded before
            // the failure.
            if (!isOpenUrlError && !url.startsWith("openapp")) {
                mCurrURL = url;
                isOpenUrlError = false;
            }

            mWebView.requestFocus();
            mWebView.postInvalidate();
            mWebView.getSettings().setBlockNetworkImage(false);// WebView不会阻塞图片网络数据的下载

            // The failure image follows the night theme.
            if (isOpenUrlError) {
                findViewById(R.id.web_failed_load).setVisibility(View.VISIBLE);
                if (ThemeUtil.isNight()) {
                    ((ImageView) findViewById(R.id.web_failed_iamge)).setBackgroundDrawable(getResources().getDrawable(R.drawable.no_network_night));
                } else {
                    ((ImageView) findViewById(R.id.web_failed_iamge)).setBackgroundDrawable(getResources().getDrawable(R.drawable.no_network));
                }
                findViewById(R.id.web_layout).setVisibility(View.GONE);
            } else {
                findViewById(R.id.web_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.web_failed_load).setVisibility(View.GONE);
            }

            super.onPageFinished(view, url);

            // Reports the body HTML to showSource so isEmptyPage can be cleared.
            view.loadUrl("javascript:window.androidInterface.showSource(" +
                    "document.getElementsByTagName('body')[0].innerHTML);");
        }

    }

    @Override
    public void onPlatformAction(ShareEnum.ActionType action, ShareEnum.PlatformType platformType) {
        // Share results are pushed to the page only when it supplied its own share data;
        // ShareHelper handles every result.
        if (!isOnlyShareUrl) {
            JSCallHelper.pushShareInfo(mWebView, platformType.name(), action.name());
        }

        if (mShareHelper == null) {
            mShareHelper = new ShareHelper();
        }

        mShareHelper.onPlatformAction(this, action, platformType);
    }

    /**
     * xCustomView is non-null exactly while a fullscreen view sits in videoview, and
     * xCustomViewCallback is what onHideCustomView notifies.
     */
    private View xCustomView;

    private WebChromeClient.CustomViewCallback xCustomViewCallback;

    private FrameLayout videoview;

    /**
     * Created in setUpView; hideCustomView uses it, so Back during fullscreen relies on it
     * existing.
     */
    private xWebChromeClient xwebchromeclient;

    public class xWebChromeClient extends WebChromeClient {
        private Bitmap xdefaltvideo;

        private View xprogressvideo;

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // Orientation, fullscreen flag and hiding of the WebView and banner happen before the
            // check below, so they also apply when a second view is refused.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mWebView.setVisibility(View.GONE);
            mBanner.setVisibility(View.GONE);
            // 如果一个视图已经存在，那么立刻终止
            if (xCustomView != null) {
                // A second request while one view is shown is refused by calling its callback at
                // once.
                callback.onCustomViewHidden();
                return;
            }
            videoview.addView(view);
            xCustomView = view;
            xCustomViewCallback = callback;
            videoview.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {
            // Undoes onShowCustomView: portrait, remove the view, notify the WebView, show page
            // and banner, leave fullscreen.
            if (xCustomView == null)// 不是全屏播放状态
                return;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            xCustomView.setVisibility(View.GONE);
            videoview.removeView(xCustomView);
            xCustomView = null;
            videoview.setVisibility(View.GONE);
            xCustomViewCallback.onCustomViewHidden();
            mWebView.setVisibility(View.VISIBLE);
            mBanner.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated once and reused for every video.
            if (xprogressvideo == null) {
                LayoutInflater inflater = LayoutInflater.from(WebViewActivity.this);
                xprogressvideo = inflater.inflate(R.layout.loading, null);
            }
            return xprogressvideo;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LogTool.e("newProgress", "" + newProgress);
            progressBar.setProgress(newProgress);
            // Progress can report 90 or more several times per page, so the hide, script injection
            // and image unblock may run more than once; hiding waits 200 ms.
            if (newProgress >= 90) {
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                }, 200);

                view.loadUrl("javascript:window.androidInterface.showSource(" +
                        "document.getElementsByTagName('body')[0].innerHTML);");

                if (mWebView != null && mWebView.getSettings() != null) {
                    mWebView.getSettings().setBlockNetworkImage(false);// 则WebView不会阻塞图片网络数据的下载
                }

            }
        }
    }

    /*
   * 全屏时按返加键执行退出全屏方法
   */
    public boolean inCustomView() {
        // True while fullscreen video is shown; onKeyDown then closes the video instead of
        // navigating.
        return (xCustomView != null);
    }

    public void hideCustomView() {
        xwebchromeclient.onHideCustomView();
    }

    /*
     * 横竖屏切换的时候，改变现实的UI
     */
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i("testwebview", "=====<<<  onConfigurationChanged  >>>=====");
        super.onConfigurationChanged(newConfig);
        // Landscape hides the banner and goes fullscreen; portrait reverses both.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 当前为横屏
            Log.i("webview", "   现在是横屏1");

            mBanner.setVisibility(View.GONE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("webview", "   现在是竖屏1");
            mBanner.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 读取assets中的文件内容，失败时返回null
     */
    public String getFromAssets(String fileName) {
        // Lines are joined without separators, so "a\nb" reads as "ab"; any failure, including a
        // missing asset, returns null.
        String result = "";
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputStreamReader);
            String line = "";
            while ((line = bufReader.readLine()) != null)
                result += line;
            if (bufReader != null) {
                bufReader.close();
                bufReader = null;
            }
            if (inputStreamReader != null) {
                inputStreamReader.close();
                inputStreamReader = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }


    @Override
    public void onDestroy() {
        // The WebView is destroyed and cleared first; pending handler messages are then dropped so
        // none touches views of a destroyed activity.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key while a video is fullscreen closes the video. Otherwise Back moves by
        // canGoBack's steps when online, or closes the screen; other keys get default handling.
        if (inCustomView()) {
            hideCustomView();
            return true;
        } else {
            int state = canGoBack(true);
            if (keyCode == KeyEvent.KEYCODE_BACK && state < 0 && NetworkUtils.isConnect(WebViewActivity.this)) {
                mWebView.goBackOrForward(state);
                return true;
            }

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Returns how far Back should move: 0 when there is nowhere to go, else -1, or -2 when the
     * previous entry is the network-error page. Example: history [A, B] with B current gives -1;
     * [A, E, B] where E's URL holds the encoded error text gives -2, landing on A.
     */
    private int canGoBack(boolean isBack) {
        WebBackForwardList mWebBackForwardList = mWebView
                .copyBackForwardList();

        int currIndex = mWebBackForwardList.getCurrentIndex();
        int index = currIndex - 1;
        if (index < 0) {

            return 0;
        } else {
            // When Back is about to return to the first entry, the launch title is restored, since
            // onReceivedTitle has replaced it.
            if (isBack
                    && 1 == mWebBackForwardList.getCurrentIndex()
                    && !TextUtils.isEmpty(originTitleStr)) {
                titleView.setText(originTitleStr);
            }
            WebHistoryItem item = mWebBackForwardList.getItemAtIndex(index);
            String url = item.getUrl();

            int steps;
            // The error page is recognised by its URL-encoded text appearing in the URL.
            if (url.contains(URLEncoder.encode("您的网络有问题"))) {
                // 上一页是网络错误页，需后退两步
                steps = -2;
            } else {
                steps = -1;
            }

            // A step the WebView cannot take becomes 0, which callers treat as closing the screen.
            if (!mWebView.canGoBackOrForward(steps)) {
                steps = 0;
            }
            return steps;
        }
    }

    @Override
    public ShareContentModel getShareContent(ShareEnum.PlatformType type) {
        ShareContentModel shareContent = new ShareContentModel();
        // The launcher icon is the fallback image in both branches.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_launcher);

        if (mJSCallback.mShareBaseBean == null) {
            // Without page share data the title falls back to the page title or a string resource,
            // and links use mShareURL, which has no token or user_id.
            if (!TextUtils.isEmpty(titleStr)) {
                shareContent.setTitle(titleStr);
            } else {
                shareContent.setTitle(getResources().getString(
                        R.string.share_title));
            }

            shareContent.setText(getResources().getString(
                    R.string.share_text));
            shareContent.setTitleUrl(mShareURL);
            shareContent.setUrl(mShareURL);
            shareContent.setShareBitmap(bmp);
        } else {
            shareContent.setTitle(mJSCallback.mShareBaseBean.getTitle());
            shareContent.setText(mJSCallback.mShareBaseBean.getDesc());
            shareContent.setTitleUrl(mJSCallback.mShareBaseBean.getUrl());
            shareContent.setUrl(mJSCallback.mShareBaseBean.getUrl());

            // A page-supplied image link is used when present, otherwise the icon.
            if (TextUtils.isEmpty(mJSCallback.mShareBaseBean.getImgLink())) {
                shareContent.setShareBitmap(bmp);
            } else {
                shareContent.setImageUrl(mJSCallback.mShareBaseBean
                        .getImgLink());
            }

            // For this one platform the text is replaced by the title.
            if ("SINA_WEIBO".equals(
                    type.name())) {
                shareContent.setText(mJSCallback.mShareBaseBean.getTitle());
            }
        }

        // Site name and URL are the same for every share.
        shareContent.setSite("掌游宝");
        shareContent.setSiteUrl("http://www.game-portal.example");
        return shareContent;
    }

}
