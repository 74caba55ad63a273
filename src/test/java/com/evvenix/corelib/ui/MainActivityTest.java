/*
 * Launches MainActivity under Robolectric against a local ApiServer with user 1001 logged in. It
 * checks the tabs, start-up work, guide screens, unread badge, upgrade prompt, back-key exit,
 * night theme and network handling. Activities are built through start(), which records each
 * controller for tearDown to destroy. The helpers idle the main looper after clicks and broadcasts
 * so that posted work runs before the assertions. Checks that depend on the server use
 * UserStandIn.waitUntil, because answers arrive on other threads; config changes go through
 * RemoteConfig.set.
 */
package com.evvenix.corelib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.androlua.LuaDownloadService;
import com.evvenix.base.AppEngine;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.base.ThemeUtil;
import com.evvenix.corelib.R;
import com.evvenix.corelib.RemoteConfig;
import com.evvenix.module.sns.news.NewsListFragment;
import com.evvenix.module.sns.news.NewsTabFragment;
import com.evvenix.module.sns.topic.fragment.MessageFragment;
import com.evvenix.module.sns.topic.fragment.SquareFragment;
import com.evvenix.module.user.UserStandIn;
import com.evvenix.module.user.ui.fragment.UserFragment;
import com.evvenix.stub.server.ApiServer;
import com.evvenix.support.component.volley.ApiCalls;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.tinker.service.TinkerPatchDownloadService;
import com.evvenix.viewtemplet.ui.TemplateEntranceManager;
import com.tencent.TIMManager;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ApiServer server;
    private Application app;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = UserStandIn.start();
        app = RuntimeEnvironment.getApplication();
        UserStandIn.loginAs("1001", "tk-1001");
        // Logging out of the IM manager first means the later waits for user 1001's IM login pass
        // only once the activity logs in again.
        TIMManager.getInstance().logout();
    }

    @After
    public void tearDown() throws Exception {
        ApiCalls.finish(server);
        // a main screen left alive would lay itself out again in the next test, against its new app
        for (ActivityController<MainActivity> controller : launched) {
            controller.destroy();
        }
    }

    /**
     * Every controller built in a test is recorded here by start() and destroyed in tearDown.
     */
    private final List<ActivityController<MainActivity>> launched = new ArrayList<>();

    private ActivityController<MainActivity> start() {
        // setup() runs create, start, resume and visible; idling the looper is left to the caller.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        launched.add(controller);
        return controller;
    }

    private void launch() {
        activity = start().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment tab(Class<?> cls) {
        // Returns the first attached fragment of the given class, or null when none is attached;
        // tabs are told apart only by class.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    /**
     * Drains Robolectric's queue of started services, so a second call returns only services
     * started since the first.
     */
    private List<String> startedServices() {
        List<String> names = new ArrayList<String>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void launchSetsUpTheTabsAndRunsTheStartUpWork() throws Exception {
        // The patch config is set before launch so the start-up work starts the patch download
        // service.
        RemoteConfig.set(server, "f_android_patch_usable", "1");
        launch();
        assertTrue(((RadioButton) view(R.id.select0)).isChecked());
        assertTrue(tab(NewsTabFragment.class).isVisible());
        assertTrue(tab(MessageFragment.class).isHidden());
        assertSame(activity, GameApplicationContext.mMainActivity);
        assertTrue(AppEngine.getInstance().getTemplateHelper() instanceof TemplateEntranceManager);
        // Exactly one advert report is expected from a single launch.
        UserStandIn.waitUntil(() -> server.advertReports().size() == 1);
        assertEquals(1, server.advertReports().size());

        SharedPreferences start = app.getSharedPreferences("device_start", Context.MODE_PRIVATE);
        // The start time is not written by launch itself. It appears only after three seconds of
        // simulated main-looper time, along with the services and Getui checked below.
        assertFalse(start.contains("app_start_time"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(start.getLong("app_start_time", 0) > 0);
        List<String> services = startedServices();
        assertTrue(services.contains(LuaDownloadService.class.getName()));
        assertTrue(services.contains(TinkerPatchDownloadService.class.getName()));
        assertTrue(com.igexin.sdk.PushManager.getInstance().isPushTurnedOn(app));
        UserStandIn.waitUntil(() -> server.appReports().size() == 1);
        assertTrue(server.appReports().get(0).contains(app.getPackageName()));
        // The script file is written from the server's answer and compared to its exact text.
        File script = new File(app.getFilesDir(), "dolit/dolit.js");
        UserStandIn.waitUntil(script::exists);
        assertEquals("function parse(url) { return url; }", new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8));

        // the patch service started: the patch for the app's version (3) is downloaded, none for another
        File patch = new File(app.getFilesDir(), "tinker/patch_1.apk");
        // With the app's version code 3 a patch file is downloaded. After deleting it and setting
        // the package's version code to 2, a second run leaves no file.
        runPatchService();
        assertTrue(patch.length() > 0);
        patch.delete();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        runPatchService();
        assertFalse(patch.exists());
    }

    /** Runs the patch service as the system would (Robolectric only records the start) until it stops itself. */
    private static void runPatchService() throws Exception {
        // startCommand(0, 1) passes no flags and start id 1. The wait ends once the service stops
        // itself.
        TinkerPatchDownloadService service = Robolectric.buildService(TinkerPatchDownloadService.class).create().startCommand(0, 1).get();
        UserStandIn.waitUntil(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void tabsSwitchRefreshAndSquareHidesForTheChannel() throws Exception {
        launch();
        // tapping the shown tab again refreshes its page; the tap that checked it does not
        ViewPager pager = (ViewPager) tab(NewsTabFragment.class).getView().findViewById(R.id.view_pager);
        // The pager, its first page and that list's first refresh all appear asynchronously, so
        // each is awaited before clicking.
        UserStandIn.waitUntil(() -> pager.getAdapter() != null);
        NewsListFragment page = (NewsListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        UserStandIn.waitUntil(() -> page.getView() != null);
        PullToRefreshListView list = (PullToRefreshListView) page.getView().findViewById(R.id.pull_refresh_list);
        UserStandIn.waitUntil(() -> !list.isRefreshing());
        // Two clicks on the already shown news tab: no refresh is expected after the first, and a
        // refresh after the second.
        view(R.id.select0).performClick();
        assertFalse(list.isRefreshing());
        view(R.id.select0).performClick();
        assertTrue(list.isRefreshing());
        UserStandIn.waitUntil(() -> !list.isRefreshing());

        click(R.id.select3);
        assertTrue(tab(MessageFragment.class).isVisible());
        assertTrue(tab(NewsTabFragment.class).isHidden());
        // Opening the message tab leads to the IM login for user 1001, which completes on another
        // thread.
        UserStandIn.waitUntil(() -> "1001".equals(TIMManager.getInstance().getLoginUser()));
        assertEquals("1001", TIMManager.getInstance().getLoginUser());

        // The user tab's dot is visible before the tab is opened and gone once it is shown.
        assertEquals(View.VISIBLE, view(R.id.user_spot).getVisibility());
        click(R.id.select4);
        UserFragment user = (UserFragment) tab(UserFragment.class);
        assertTrue(user.isVisible());
        // The user fragment is created with the logged-in id and with is_personal_center set.
        assertEquals("1001", user.getArguments().getString("user_id"));
        assertTrue(user.getArguments().getBoolean("is_personal_center"));
        assertEquals(View.GONE, view(R.id.user_spot).getVisibility());

        click(R.id.select2);
        assertTrue(tab(SquareFragment.class).isVisible());
        assertTrue(tab(UserFragment.class).isHidden());
        assertEquals(View.VISIBLE, view(R.id.select2).getVisibility());

        // the game tab's button is hidden; the page shows when checked
        assertEquals(View.GONE, view(R.id.select1).getVisibility());
        ((RadioButton) view(R.id.select1)).setChecked(true);
        idle();
        assertTrue(tab(GameFragment.class).isVisible());

        // square is hidden for the channel the config names ("test" without a channel) or for "all"
        RemoteConfig.set(server, "f_hidden_square", "xiaomi,test");
        // Each config change is followed by a click on another tab, and the square button's
        // visibility is checked after that click.
        click(R.id.select0);
        assertEquals(View.GONE, view(R.id.select2).getVisibility());
        RemoteConfig.set(server, "f_hidden_square", "xiaomi");
        click(R.id.select3);
        assertEquals(View.VISIBLE, view(R.id.select2).getVisibility());
        RemoteConfig.set(server, "f_hidden_square", "all");
        click(R.id.select4);
        assertEquals(View.GONE, view(R.id.select2).getVisibility());
    }

    /**
     * On a plain launch no guide starts and nothing is saved under guide. Once f_launch_guide is
     * 1, a second main screen saves guide=1 and starts GuideAcitity with type 2.
     */
    @Test
    public void guideWindowAndGuideScreenWhenTheConfigAsks() throws Exception {
        launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(app.getSharedPreferences("guide_user", Context.MODE_PRIVATE).contains("guide"));

        RemoteConfig.set(server, "f_launch_guide", "1");
        // A second activity is built rather than the first being reused; both controllers are
        // destroyed in tearDown.
        activity = start().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("1", app.getSharedPreferences("guide_user", Context.MODE_PRIVATE).getString("guide", ""));
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideAcitity.class.getName(), guide.getComponent().getClassName());
        assertEquals(2, guide.getIntExtra("type", -1));

        GuideAcitity guideScreen = Robolectric.buildActivity(GuideAcitity.class, guide).setup().get();
        // Tapping the guide root finishes the guide and saves recommedGuide=1, after which tab
        // switches start no guide.
        guideScreen.findViewById(R.id.guide_root).performClick();
        assertTrue(guideScreen.isFinishing());
        assertEquals("1", app.getSharedPreferences("guide_game", Context.MODE_PRIVATE).getString("recommedGuide", ""));
        // seen once: not again
        click(R.id.select3);
        click(R.id.select0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Builds a broadcast whose action is the package name from name/value pairs: isUpData is put
     * as a boolean, every other value as a string. The condition i + 1 < length drops an odd
     * trailing name, so (isUpData, true, imNum, 5) gives two extras. The sleep first waits out the
     * half-second gap between updates.
     */
    private void counts(String... extras) throws InterruptedException {
        // the badge takes one update per half second
        Thread.sleep(510);
        Intent intent = new Intent(app.getPackageName());
        for (int i = 0; i + 1 < extras.length; i += 2) {
            if ("isUpData".equals(extras[i])) {
                intent.putExtra("isUpData", Boolean.parseBoolean(extras[i + 1]));
            } else {
                intent.putExtra(extras[i], extras[i + 1]);
            }
        }
        app.sendBroadcast(intent);
        idle();
    }

    private String badge() {
        TextView tips = (TextView) view(R.id.msg_tips);
        // A hidden badge reads as null, so assertions can tell no badge apart from any text.
        return tips.getVisibility() == View.VISIBLE ? tips.getText().toString() : null;
    }

    /**
     * Asks the server directly for user 1001's IM count with a form-encoded POST. The regex keeps
     * the digits after imNum, quoted or not; when nothing matches, the whole body is returned.
     */
    private String serverImNum() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl()).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The timestamp is sent in seconds: 123456 ms becomes 123.
            out.write(("api=im.getmsgnum&user_id=1001&token=tk-1001&timestamp=" + System.currentTimeMillis() / 1000).getBytes());
        }
        try (InputStream in = c.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return body.replaceAll(".*\"imNum\":\"?(\\d+).*", "$1");
        }
    }

    @Test
    public void unreadBadge() throws Exception {
        launch();
        assertNull(badge());
        // An IM total above 99 shows as 99+ and 0 hides the badge. An update with isUpData false
        // is ignored, leaving the badge hidden.
        counts("isUpData", "true", "unReadNumFromIm", "120");
        assertEquals("99+", badge());
        counts("isUpData", "true", "unReadNumFromIm", "0");
        assertNull(badge());
        counts("isUpData", "false", "unReadNumFromIm", "7");
        assertNull(badge());
        counts("isUpData", "true", "unReadNumFromIm", "99");
        assertEquals("99", badge());

        // without an IM total: IM (as the local conversations count it) + notifications + announcements
        UserStandIn.waitUntil(() -> "1001".equals(TIMManager.getInstance().getLoginUser()));
        // Two messages from one sender. The expected 9 is 2 local IM messages + 3 notifications +
        // 4 announcements, so the imNum of 5 in the broadcast is not what is shown.
        TIMManager.getInstance().deliver("1002", "hi");
        TIMManager.getInstance().deliver("1002", "there");
        idle();
        counts("isUpData", "true", "imNum", "5", "notificationNum", "3", "announcementNum", "4");
        assertEquals("9", badge());
        // the server's IM count is reset to the local one
        UserStandIn.waitUntil(() -> {
            try {
                return "2".equals(serverImNum());
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("2", serverImNum());
        // no count at all: the badge stays
        counts("isUpData", "true");
        assertEquals("9", badge());
        // a second update within half a second is dropped
        counts("isUpData", "true", "unReadNumFromIm", "4");
        Intent again = new Intent(app.getPackageName()).putExtra("isUpData", true).putExtra("unReadNumFromIm", "0");
        app.sendBroadcast(again);
        idle();
        assertEquals("4", badge());
    }

    @Test
    public void coldStartChecksForAnUpgradeOnce() throws Exception {
        // Built without launch(), so nothing is idled before the three-second wait below.
        ActivityController<MainActivity> controller = start();
        activity = controller.get();
        // start-up finishes (no start-up advert); the stand-in has version code 4, the app 3
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        UserStandIn.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title names version 0.0.4 from the server's answer. The positive button opens the
        // download URL through a VIEW intent.
        assertEquals("发现新版本 0.0.4", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("/download/app.apk"));
        // asked once per start: not again on coming back
        ShadowAlertDialog.reset();
        // The same controller goes through pause, stop, restart, start and resume. Then about one
        // second of real time passes, and no new dialog may appear.
        controller.pause().stop().restart().start().resume();
        long end = System.currentTimeMillis() + 1000;
        UserStandIn.waitUntil(() -> System.currentTimeMillis() > end);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        launch();
        // The first back press is consumed and only shows a toast; a second press within two
        // seconds finishes the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nightThemeRecoloursTheBarAndTheTabs() {
        launch();
        ((RadioButton) view(R.id.select1)).setChecked(true);
        idle();
        ThemeUtil.changeTheme(activity, true);
        activity.notifyThemeChange();
        assertEquals(R.drawable.main_tab_bac_night, shadowOf(view(R.id.radio_group).getBackground()).getCreatedFromResId());
        // In night theme the tab buttons are dimmed to alpha 0.5; day theme restores 1.
        assertEquals(0.5f, view(R.id.select0).getAlpha(), 0);
        assertEquals(0.5f, view(R.id.select4).getAlpha(), 0);
        assertEquals(ThemeUtil.getTextColor(activity, R.attr.b_3),
                ((android.graphics.drawable.ColorDrawable) tab(GameFragment.class).getView().getBackground()).getColor());

        ThemeUtil.changeTheme(activity, false);
        activity.notifyThemeChange();
        assertEquals(R.drawable.main_tab_bac, shadowOf(view(R.id.radio_group).getBackground()).getCreatedFromResId());
        assertEquals(1f, view(R.id.select0).getAlpha(), 0);
    }

    @Test
    public void networkChangeReachesTheTabs() {
        launch();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connectivity broadcast must make the news tab show its
        // no-network view.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(View.VISIBLE, tab(NewsTabFragment.class).getView().findViewById(R.id.noNetwork).getVisibility());
    }
}
