/*
 * Tests WebViewActivity, which loads a URL with the user's token and id added only for the app's
 * own hosts, and shows a title bar with close, a menu, a failed-load view and the page. Tests open
 * the screen with Robolectric and play the page's part by firing WebViewClient and WebChromeClient
 * events and by calling the JavaScript bridge, either with a JSON message or by method name. Most
 * results are read back as the last URL loaded, since the bridge answers the page with a
 * "javascript:callback(code)" URL. Helpers open the popup menu and the share sheet and read the
 * clipboard, so menu and share behaviour can be checked.
 */
package com.evvenix.report.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.InitHelper;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.UserBean;
import com.evvenix.module.user.UserStandIn;
import com.evvenix.module.user.ui.activity.SelectPicPopupWindow;
import com.evvenix.report.R;
import com.evvenix.ui.JSCallHelper_new;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static final String PAGE = "http://127.0.0.1:8360/h5/page";

    private WebViewActivity activity;
    private WebView web;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open(Intent intent) {
        // Opens the screen fresh and stores the activity and its WebView, which every helper below
        // reads.
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        web = (WebView) activity.findViewById(R.id.alb_detail);
    }

    private void open() {
        open(new Intent().putExtra("url", PAGE));
    }

    private String lastUrl() {
        return shadowOf(web).getLastLoadedUrl();
    }

    private TextView title() {
        return (TextView) activity.findViewById(R.id.title);
    }

    /** The page's own call of the bridge, as window.androidInterface.jsCall(json) makes it. */
    private String page(String json) {
        ((JSCallHelper_new) shadowOf(web).getJavascriptInterface("androidInterface")).jsCall(json);
        idle();
        return lastUrl();
    }

    /** A direct call of one of the bridge's methods, as the page's JS makes it by name. */
    private void pageCalls(String method, String arg) {
        Object bridge = shadowOf(web).getJavascriptInterface("androidInterface");
        try {
            // Reflection calls the bridge method by name, as the page's JavaScript does.
            java.lang.reflect.Method m = bridge.getClass().getMethod(method, String.class);
            m.setAccessible(true);
            m.invoke(bridge, arg);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    private void finishPage(String url) {
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        idle();
    }

    @Test
    public void opensTheUrlWithTheUserAndShowsTheTitleCloseAndFailedPage() {
        UserBean.UserMasterBean user = new UserBean.UserMasterBean();
        user.setUser_id("1001");
        user.setToken("tk-1");
        AppEngine.getInstance().getUserInfoHelper().saveUser(user);
        open(new Intent().putExtra("url", PAGE).putExtra("VIEWTEMPLET_PARAM_TITLE", "活动"));
        // The query holds token, user_id and appName=lol, in that order.
        assertEquals(PAGE + "?token=tk-1&user_id=1001&appName=lol", lastUrl());
        assertEquals("活动", title().getText().toString());

        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        chrome.onReceivedTitle(web, "一个很长很长很长的网页标题");
        // Titles are cut to 10 characters: the 13-character title keeps its first 10.
        assertEquals("一个很长很长很长的网", title().getText().toString());
        // a page without a title gets its address as title: not shown
        chrome.onReceivedTitle(web, PAGE.substring(7) + "?token=tk-1&user_id=1001&appName=lol");
        assertEquals("一个很长很长很长的网", title().getText().toString());

        View close = activity.findViewById(R.id.close);
        finishPage(PAGE);
        // When a page finishes, the screen asks it for its source through the bridge's showSource.
        assertTrue(lastUrl().startsWith("javascript:window.androidInterface.showSource"));
        // Close stays hidden while the page has no history to go back to.
        assertEquals(View.GONE, close.getVisibility());
        close.performClick();
        assertTrue(activity.isFinishing());

        // Night theme is set so the failed-load image must be the night variant.
        ThemeUtil.changeTheme(activity, true);
        open();
        // Error -2 recorded before the page-finished event makes that event show the failed view
        // in place of the page.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", PAGE);
        finishPage(PAGE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.web_failed_load).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.web_layout).getVisibility());
        assertEquals(shadowOf(activity.getResources().getDrawable(R.drawable.no_network_night)).getCreatedFromResId(),
                shadowOf(activity.findViewById(R.id.web_failed_iamge).getBackground()).getCreatedFromResId());
        // Tapping the failed view reloads the same address with the user's parameters.
        activity.findViewById(R.id.web_failed_load).performClick();
        assertEquals(PAGE + "?token=tk-1&user_id=1001&appName=lol", lastUrl());
        // the retry loads: the page and its title show again
        shadowOf(web).getWebViewClient().onPageStarted(web, PAGE, null);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "活动页");
        finishPage(PAGE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.web_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.web_failed_load).getVisibility());
        assertEquals("活动页", title().getText().toString());
    }

    @Test
    public void theUserGoesOnlyToTheAppsOwnPagesAndNotIntoTheSharedLink() {
        UserStandIn.loginAs("1001", "tk-1");
        // another site gets neither token nor user id; the app's domain and the API's host (PAGE) get them
        open(new Intent().putExtra("url", "http://other.example/page"));
        // A host that is neither the app's domain nor the API's host gets only appName.
        assertEquals("http://other.example/page?appName=lol", lastUrl());
        String own = "https://game." + InitHelper.DEFAULT_DOMAIN + "/h5/user";
        open(new Intent().putExtra("url", own));
        assertEquals(own + "?token=tk-1&user_id=1001&appName=lol", lastUrl());

        // a page that gives no share info: its address is shared without the user
        open();
        menuClick(R.id.menu_share_web);
        tapShareRow("copy_link_layout");
        // The copied link carries only appName, even though a user is logged in.
        assertEquals(PAGE + "?appName=lol", clip());
    }

    @Test
    public void menuRefreshesAndSharesThePageOrTheShareInfoThePageGives() {
        open();
        // A page with no special title shows refresh, share and open-in-browser.
        assertEquals(Arrays.asList("刷新", "分享", "在浏览器中打开"), menuShown());
        menuClick(R.id.menu_refresh);
        assertEquals(PAGE + "?appName=lol", lastUrl());

        // a page that gives no share info: its own address is shared
        menuClick(R.id.menu_share_web);
        idle();
        tapShareRow("copy_link_layout");
        assertEquals(PAGE + "?appName=lol", clip());
        // Copying the link also shows the share_copy_success toast.
        assertEquals(activity.getString(com.evvenix.R.string.share_copy_success), ShadowToast.getTextOfLatestToast());

        // the page answers fetchShareInfo: it is asked again for the platform the user picks
        assertEquals("javascript:cb(0)", page("{\"type\":\"SHARE_PAGE\",\"callback\":\"cb\",\"params\":{\"title\":\"页\"}}"));
        menuClick(R.id.menu_share_web);
        idle();
        tapShareRow("copy_link_layout");
        // Picking copy link calls the page's fetchShareInfo with COPY_LINK, guarded in case the
        // page has no such function.
        assertEquals("javascript:if(window.fetchShareInfo){fetchShareInfo(\"COPY_LINK\")}", lastUrl());
        assertEquals("javascript:if(window.pushShareInfo){pushShareInfo(\"COPY_LINK\",\"COMPLETE\")}",
                page("{\"type\":\"SHARE_PAGE\",\"params\":{\"title\":\"页\",\"url\":\"http://127.0.0.1/s\"}}"));
        assertEquals("http://127.0.0.1/s", clip());

        // the mall pages have no share or browser item
        open(new Intent().putExtra("url", PAGE).putExtra("VIEWTEMPLET_PARAM_TITLE", "商城"));
        assertEquals(Arrays.asList("刷新"), menuShown());
    }

    @Test
    public void bridgeRunsEachHandlerAndAnswersItsResultCode() {
        open();
        // Codes seen in this test: 0 for success, -2 when params or a field is missing or of the
        // wrong type, and -1 for an unknown type or a failed login.
        assertEquals("javascript:t(0)", page("{\"type\":\"MODIFY_PAGE_TITLE\",\"callback\":\"t\",\"params\":{\"title\":\"新标题\"}}"));
        assertEquals("新标题", title().getText().toString());
        pageCalls("pagetitle", "直接改的标题");
        assertEquals("直接改的标题", title().getText().toString());
        AppEngine.mFacePackageListBean = new com.evvenix.bean.FacePackageListBean();
        assertEquals("javascript:e(0)", page("{\"type\":\"EXPRESSION_EXCHANGE\",\"callback\":\"e\"}"));
        // EXPRESSION_EXCHANGE clears the cached face package list.
        assertNull(AppEngine.mFacePackageListBean);
        assertEquals("javascript:g(0)", page("{\"type\":\"OPEN_TENCENT_GAME\",\"callback\":\"g\",\"params\":{\"gameId\":\"77\"}}"));
        // a missing field or a missing params object takes the handler's error path
        assertEquals("javascript:g(-2)", page("{\"type\":\"OPEN_TENCENT_GAME\",\"callback\":\"g\",\"params\":{}}"));
        assertEquals("javascript:i(-2)", page("{\"type\":\"IMAGE_CLICK\",\"callback\":\"i\"}"));
        assertEquals("javascript:s(-2)", page("{\"type\":\"SHARE_PAGE\",\"callback\":\"s\"}"));
        assertEquals("javascript:i(0)", page("{\"type\":\"IMAGE_CLICK\",\"callback\":\"i\",\"params\":{\"url\":\"http://127.0.0.1/a.png\"}}"));
        // params given as a string and not an object also takes the -2 path.
        assertEquals("javascript:x(-2)", page("{\"type\":\"IMAGE_CLICK\",\"callback\":\"x\",\"params\":\"a.png\"}"));
        assertEquals("javascript:u(-1)", page("{\"type\":\"NO_SUCH_CALL\",\"callback\":\"u\"}"));
        // This text is not JSON and has no callback name of its own, yet the page is expected to
        // end with u(-1).
        assertEquals("javascript:u(-1)", page("not json"));

        // asked to log in, the page hears the result when the login screen comes back
        page("{\"type\":\"NATIVE_LOGIN\",\"callback\":\"l\"}");
        shadowOf(activity).callOnActivityResult(JSCallHelper_new.REQUEST_CODE_LOGIN, Activity.RESULT_CANCELED, null);
        // A cancelled login screen answers the waiting callback with -1.
        assertEquals("javascript:l(-1)", lastUrl());
        UserBean.UserMasterBean user = new UserBean.UserMasterBean();
        user.setUser_id("1001");
        user.setToken("tk-1");
        AppEngine.getInstance().getUserInfoHelper().saveUser(user);
        // With a user already saved, the call answers 0 at once and no login screen result is
        // needed.
        assertEquals("javascript:l(0)", page("{\"type\":\"NATIVE_LOGIN\",\"callback\":\"l\"}"));
    }

    @Test
    public void downloadsApksAndHandsTheChosenFileToTheUpload() throws Exception {
        open();
        // an apk link on a page with no content: download in the notification and close the page
        shadowOf(web).getDownloadListener().onDownloadStart("http://127.0.0.1:8360/game.apk", "ua", "", "", 100);
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals("game.apk", shadowOf(shadowOf(dm).getRequest(0)).getTitle().toString());
        assertTrue(activity.isFinishing());

        open();
        // Once showSource has reported content, the page counts as non-empty and the screen stays
        // open.
        pageCalls("showSource", "<p>下载</p>");
        shadowOf(web).getDownloadListener().onDownloadStart("http://127.0.0.1:8360/doc.pdf", "ua", "", "application/pdf", 9);
        // Files other than apk are opened with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // Moves the looper clock 300 ms to show that no delayed close is pending.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertFalse(activity.isFinishing());

        final List<Uri[]> chosen = new ArrayList<>();
        ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen.add(value);
            }
        };
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, params);
        // The chooser starts SelectPicPopupWindow for a result and does not open a system file
        // picker.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SelectPicPopupWindow.class.getName(), pick.getComponent().getClassName());
        File picked = File.createTempFile("pick", "");
        shadowOf(activity).callOnActivityResult(activity.mRequestCodeFilePicker, Activity.RESULT_OK,
                new Intent().putExtra("CROP_IMAGE_URL", picked.getPath()));
        // The picked path comes back with .jpg added, as a file URI, and the renamed file exists.
        assertEquals(Uri.parse("file://" + picked.getPath() + ".jpg"), chosen.get(0)[0]);
        assertTrue(new File(picked.getPath() + ".jpg").exists());

        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, params);
        shadowOf(activity).callOnActivityResult(activity.mRequestCodeFilePicker, Activity.RESULT_CANCELED, null);
        // On cancel the callback still gets called, with null, so the page's chooser is released.
        assertNull(chosen.get(1));
    }

    /** Opens the popup menu with the more button and reads the titles it lists. */
    private List<String> menuShown() {
        activity.findViewById(R.id.right_menu).performClick();
        idle();
        // The menu is the latest popup window; its ListView may be nested, hence the search.
        ListView list = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is a MenuItem, so the titles come out in menu order.
            titles.add(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString());
        }
        return titles;
    }

    private static ListView listIn(View view) {
        // Depth-first search of the view tree; returns null when no ListView is found.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private void menuClick(int id) {
        // Calls the screen's menu listener directly with a RoboMenuItem, so no popup has to be
        // open.
        activity.mOnMenuItemClickListener.onMenuItemClick(new RoboMenuItem(id));
        idle();
    }

    private String clip() {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first item of the primary clip; a share must already have copied
        // something.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private void tapShareRow(String name) {
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Share rows are found by resource name in the app's package, since their ids are looked
        // up at runtime.
        sheet.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName())).performClick();
        idle();
    }
}
