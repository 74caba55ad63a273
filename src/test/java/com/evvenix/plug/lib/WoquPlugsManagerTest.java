/*
 * Tests the plugin manager's update, download and install cycle against a local ApiServer, under
 * Robolectric. setUp points the API client at the server, clears the plugin and data folders,
 * removes installed plugins, and hooks listeners that record events and resets as plain strings.
 * Tests then drive the manager and poll with waitUntil, which also runs the recorded download
 * service and advances the main looper. The manager and the plugin host are process-wide
 * singletons, so every test depends on setUp clearing their state and on tearDown stopping
 * downloads.
 */
package com.evvenix.plug.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.DataObserverManager;
import com.evvenix.base.DataVersionManager;
import com.evvenix.base.EntranceEnum;
import com.evvenix.base.InitHelper;
import com.evvenix.base.TemplateHelper;
import com.evvenix.base.VersionEnum;
import com.evvenix.plug.lib.bean.DataUpdateBean;
import com.evvenix.stub.server.ApiServer;
import com.evvenix.support.component.volley.ApiCalls;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.volley.GameApiClient;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.morgoo.droidplugin.pm.PluginManager;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WoquPlugsManagerTest {

    /**
     * Both plugins ship at version 1 in the assets, and the server offers hots at version 2, which
     * is why only hots shows up as an update.
     */
    private static final String HOTS = "com.evvenix.plug.hots";
    private static final String TOOLS = "com.evvenix.plug.tools";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Singletons shared by all tests: state left by one test reaches the next unless setUp clears
     * it.
     */
    private final WoquPlugsManager manager = WoquPlugsManager.getInstance();
    private final PluginManager host = PluginManager.getInstance();
    /**
     * Listener callbacks append while polling lambdas read the list; a copy-on-write list allows
     * both without locking.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Records template resets and observer notifications in the order they happen, so a test can
     * assert that order.
     */
    private final List<String> resets = new CopyOnWriteArrayList<>();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; apiUrl() reports the address actually bound.
        server = ApiServer.start(0);
        // Set before GameApiClient.init so the client's requests go to this server.
        InitHelper.setApiUrl(server.apiUrl());
        GameApiClient.init(app);
        // Well above the limit, which lowSpaceStopsTheCheck places between 19 MB (fails) and 20 MB
        // (passes).
        freeSpace(100);
        // the main screen is on top (downloads finished elsewhere are not installed)
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, "com.evvenix.corelib.ui.MainActivity");
        // Without a task list the top-activity check would have no main screen to find.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // files and installed plugins of an earlier test
        FileUtils.deleteAllFileInFolder(GlobalDefine.APP_PATH);
        FileUtils.deleteAllFileInFolder(GlobalDefine.DATA_DIR_ROM);
        // Removing both plugins means installDefaults always waits for real installs, never for
        // ones left by an earlier test.
        host.deletePackage(HOTS, 0);
        host.deletePackage(TOOLS, 0);
        AppEngine.getInstance().setTemplateHelper(new TemplateHelper() {
            public void preLoad() {
            }

            public void onResetAll() {
                resets.add("templates");
            }

            public void onThemeChange() {
            }

            public View getTemplateView(EntranceEnum entranceEnum) {
                return null;
            }
        });
        // observers (news pages) of an earlier test's app are dropped
        java.lang.reflect.Field observers = DataObserverManager.class.getDeclaredField("sInstance");
        observers.setAccessible(true);
        observers.set(null, null);
        // Each notification is recorded with its key; the install test expects key 1 to come right
        // after the template reset.
        DataObserverManager.getInstance().add(key -> resets.add("observer " + key));
        manager.setmPlugStatusListener(new PlugStatusListener() {
            public void plugUpdateSuccess(boolean isShowToast) {
                events.add("updateSuccess " + isShowToast);
            }

            public void plugUpdateFail() {
                events.add("updateFail");
            }

            public void progress(int soFarBytes, int totalBytes) {
                // Only the total is recorded so a test can match it against the plugin size from
                // the server's answer.
                events.add("progress " + totalBytes);
            }

            public void downloadCompleted(boolean isInstall) {
                // The flag is part of the text, so tests can tell a completed download that goes
                // on to install from one that waits for the user.
                events.add("downloadCompleted " + isInstall);
            }

            public void downloadFail(boolean isShow) {
                events.add("downloadFail");
            }

            public void downloadTimeOut(boolean isShow) {
                events.add("downloadTimeOut");
            }

            public void installSuccess() {
                events.add("installSuccess");
            }

            public void installFail() {
                events.add("installFail");
            }

            public void installTimeOut(boolean isShow) {
                events.add("installTimeOut");
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // Stops any download still running, so it cannot write files or fire callbacks into the
        // next test.
        manager.pauseAllCancelALL();
        ApiCalls.finish(server);
    }

    private static void freeSpace(int megabytes) {
        // Robolectric's StatFs uses 4096-byte blocks, so 256 blocks make 1 MB; freeSpace(19)
        // registers 4864 total, free and available blocks.
        ShadowStatFs.registerStats("/", megabytes * 256, megabytes * 256, megabytes * 256);
    }

    private void wifi() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks Wi-Fi as connected; the tests use this to let an update check begin its downloads
        // without waiting.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Runs the main looper (and its clock: the downloader posts on delay) until done or 10 s pass. Robolectric
     * records startService without running the service: the download service asked for is started here.
     */
    private void waitUntil(BooleanSupplier done) throws InterruptedException {
        // The default limit is 10 s of wall time; a timeout does not fail by itself, so callers
        // assert afterwards.
        waitUntil(10000, done);
    }

    private void waitUntil(long millis, BooleanSupplier done) throws InterruptedException {
        // The deadline is in real time, while idleFor below moves the looper's own clock forward
        // 20 ms on each pass.
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Robolectric only records startService, so any recorded start is run here by building
            // the service with that intent.
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null) {
                // Flags 0 and start id 1 are enough for the service to take up the download
                // request in the intent.
                Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, started).create().startCommand(0, 1);
            }
            // Delayed posts from the downloader run once the looper clock passes their time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // A short real sleep gives background threads time to make progress between looper
            // passes.
            Thread.sleep(5);
        }
    }

    private static String plugText(String path) throws Exception {
        // Each package is a zip whose plugin.txt holds "name version", for example
        // "com.evvenix.plug.hots 2", which lets a test tell which version a file is.
        try (ZipFile zip = new ZipFile(path); InputStream in = zip.getInputStream(zip.getEntry("plugin.txt"))) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private boolean installed(String name) {
        // RemoteException is checked, and a BooleanSupplier lambda cannot throw it, so it is
        // rethrown as an AssertionError that fails the test.
        try {
            return host.isPluginPackage(name);
        } catch (RemoteException e) {
            throw new AssertionError(e);
        }
    }

    private static String plugPath(String dir, String name) {
        // Plain concatenation: the directory constants must end with a separator, as they also do
        // where data.zip and version.json are joined to them.
        return dir + name + ".pkg";
    }

    private void installDefaults() throws Exception {
        // Installs the plugins bundled in assets and returns before they finish, so the wait
        // covers both installs.
        manager.initHotsDefaultPlugs();
        waitUntil(() -> installed(HOTS) && installed(TOOLS));
    }

    /** Checks on Wi-Fi (downloads start by themselves) and waits for the last file. */
    private void checkAndDownload() throws Exception {
        wifi();
        // Waits for DOWNLOADFINISH and asserts it right away, so a timeout fails here and not at a
        // later assertion.
        manager.checkPlugsUpdate(false, true, false);
        waitUntil(() -> manager.getPlugStatus() == PlugStatus.DOWNLOADFINISH);
        assertEquals(PlugStatus.DOWNLOADFINISH, manager.getPlugStatus());
    }

    @Test
    public void updateCheckAsksForWhatIsNewerThanTheAppHas() throws Exception {
        // The first flag marks a check from the settings screen, whose only result is the
        // updateSuccess event with its toast flag set.
        manager.checkPlugsUpdate(true, false, true);
        waitUntil(() -> !events.isEmpty());
        // the settings screen asks: it is told, and in the manual way nothing more happens
        assertEquals("[updateSuccess true]", events.toString());
        assertEquals(PlugStatus.ENDUPDATED, manager.getPlugStatus());

        manager.checkPlugsUpdate(false, true, false);
        // Waits only until the status leaves STARUPDATE; the status it reaches is checked below.
        waitUntil(() -> manager.getPlugStatus() != PlugStatus.STARUPDATE);
        // assets hold both plugins at version 1: only hots has a newer one; the data package is new (0 < 2)
        DataUpdateBean.DataAndPlugUpdate update = manager.getDataUpdateBean().getData();
        assertEquals(1, update.getPlug().size());
        DataUpdateBean.PlugDataBean plug = update.getPlug().get(0);
        assertEquals(HOTS + " 2", plug.getPlugName() + " " + plug.getPlugVersion());
        assertEquals("1", update.getDatapkgData().getNeedUpdate());
        assertEquals("2", update.getDatapkgData().getDataPkg().getVersion());
        // With one plugin in the answer, the total equals that plugin's size.
        assertEquals(Integer.parseInt(plug.getSize()), manager.initPlugsTotalSize(update));
        assertEquals("1", manager.getUpdateWay());
        // on a mobile network auto-download waits: the update is pending
        assertEquals(PlugStatus.UPDATED, manager.getPlugStatus());
        assertTrue(manager.plugIsUpdate());
    }

    @Test
    public void downloadFetchesDataPackageAndPlugins() throws Exception {
        checkAndDownload();
        // The size string from the server's answer is the total a progress event must carry.
        int size = Integer.parseInt(manager.getDataUpdateBean().getData().getPlug().get(0).getSize());
        assertTrue(events.contains("progress " + size));
        assertEquals("downloadCompleted false", events.get(events.size() - 1));
        assertEquals(HOTS + " 2", plugText(plugPath(GlobalDefine.PLUG_INDEX_DIR, HOTS)));
        assertTrue(new File(GlobalDefine.PLUG_INDEX_DIR + "data.zip").exists());
        // version.json lists hots at its downloaded version 2 and tools at version 1, kept from
        // the assets; spaces are removed so formatting does not matter.
        assertEquals("{\"" + HOTS + "\":\"2\",\"" + TOOLS + "\":\"1\"}",
                FileUtils.getStringFromSd(GlobalDefine.PLUG_INDEX_DIR + "version.json").replace(" ", ""));
        assertTrue(manager.plugIsUpdate());
        // nothing is installed until the user asks
        assertNull(host.getPackageInfo(HOTS, 0));
    }

    @Test
    public void installUnpacksDataReplacesPluginsAndKeepsBackup() throws Exception {
        installDefaults();
        checkAndDownload();
        manager.installDownloadDataAndPlugs();
        // Waits for the second installSuccess event, not the first.
        waitUntil(() -> Collections.frequency(events, "installSuccess") == 2);

        assertEquals("databag 2", FileUtils.getStringFromSd(GlobalDefine.DATA_DIR_ROM + "/databag.txt"));
        assertFalse(new File(GlobalDefine.DATA_DIR_ROM + "/data.zip").exists());
        assertEquals("2", DataVersionManager.getInstance().getVersionValue(VersionEnum.DATA_VERSION));
        // The template reset comes before the observer's notification, and the observer gets key
        // 1.
        assertEquals("[templates, observer 1]", resets.toString());
        // the installed hots is replaced by the downloaded one and backed up; tools stays
        assertEquals(plugPath(GlobalDefine.PLUG_INDEX_DIR, HOTS), host.getPackageInfo(HOTS, 0).applicationInfo.sourceDir);
        assertTrue(installed(TOOLS));
        assertEquals(HOTS + " 2", plugText(plugPath(GlobalDefine.PLUG_BAK_INDEX_DIR, HOTS)));
        // After a successful install the download folder is empty, because the packages have moved
        // to the backup folder.
        assertEquals(0, new File(GlobalDefine.PLUG_INDEX_DIR).list().length);
        assertEquals(PlugStatus.INSTALLFINISH, manager.getPlugStatus());

        // the next check sends the backed-up versions: nothing is new
        manager.checkPlugsUpdate(false, false, false);
        waitUntil(() -> manager.getPlugStatus() == PlugStatus.NOUPDATED);
        assertEquals(PlugStatus.NOUPDATED, manager.getPlugStatus());
        // An empty plugin list is what puts the status at NOUPDATED.
        assertEquals(0, manager.getDataUpdateBean().getData().getPlug().size());
    }

    @Test
    public void pluginOnlyUpdateIsDownloadedAndInstalled() throws Exception {
        // the app has the server's data package: the answer holds no data package, only hots
        DataVersionManager.getInstance().saveVersion(VersionEnum.DATA_VERSION, "2");
        checkAndDownload();
        assertNull(manager.getDataUpdateBean().getData().getDatapkgData().getDataPkg());
        assertEquals("downloadCompleted false", events.get(events.size() - 1));
        manager.installDownloadDataAndPlugs();
        waitUntil(() -> events.contains("installSuccess"));
        assertEquals(plugPath(GlobalDefine.PLUG_INDEX_DIR, HOTS), host.getPackageInfo(HOTS, 0).applicationInfo.sourceDir);
        assertEquals(HOTS + " 2", plugText(plugPath(GlobalDefine.PLUG_BAK_INDEX_DIR, HOTS)));
        assertEquals(PlugStatus.INSTALLFINISH, manager.getPlugStatus());
    }

    @Test
    public void immediateWayDownloadsOnAnyNetworkAndInstalls() throws Exception {
        // Push way "2" makes the manager download and install right after the check, without Wi-Fi
        // and without user action.
        server.setPlugPushWay("2");
        manager.checkPlugsUpdate(false, false, false);
        waitUntil(() -> installed(HOTS) && manager.getPlugStatus() == PlugStatus.INSTALLFINISH);
        assertEquals(plugPath(GlobalDefine.PLUG_INDEX_DIR, HOTS), host.getPackageInfo(HOTS, 0).applicationInfo.sourceDir);
        assertEquals("2", DataVersionManager.getInstance().getVersionValue(VersionEnum.DATA_VERSION));
        // the user is told nothing about an immediate update's download, and no update is left pending
        assertTrue(events.contains("downloadCompleted false"));
        // No progress events reach the listener during this download.
        assertFalse(events.stream().anyMatch(event -> event.startsWith("progress")));
        assertFalse(manager.plugIsUpdate());
    }

    @Test
    public void brokenPluginRollsBackToBackupAndReportsTheError() throws Exception {
        installDefaults();
        checkAndDownload();
        // Overwriting the downloaded hots with plain text makes its install fail.
        FileUtils.saveStringToFile("not an archive", GlobalDefine.PLUG_INDEX_DIR, HOTS + ".pkg");
        PackageInfo before = host.getPackageInfo(HOTS, 0);
        manager.installDownloadDataAndPlugs();
        // Also waits for the error report to reach the server, which may happen after the
        // installFail event.
        waitUntil(() -> events.contains("installFail") && !server.plugErrors().isEmpty());

        assertTrue(events.contains("installFail"));
        // reinstalled from the backup, which still holds version 1
        PackageInfo after = host.getPackageInfo(HOTS, 0);
        // A different PackageInfo instance shows that hots was installed again, this time from the
        // backup folder.
        assertNotSame(before, after);
        assertEquals(plugPath(GlobalDefine.PLUG_BAK_INDEX_DIR, HOTS), after.applicationInfo.sourceDir);
        assertEquals(HOTS + " 1", plugText(plugPath(GlobalDefine.PLUG_BAK_INDEX_DIR, HOTS)));
        assertEquals(0, new File(GlobalDefine.PLUG_INDEX_DIR).list().length);
        // The report names the failed plugin and carries error code -2 with an empty message.
        assertEquals("{\"errorCode\":\"-2\",\"errorMsg\":\"\",\"errorPlugName\":\"" + HOTS + "\"}", server.plugErrors().get(0));
    }

    @Test
    public void failedDownloadAndFailedCheckAreReported() throws Exception {
        wifi();
        manager.checkPlugsUpdate(false, false, false);
        waitUntil(() -> manager.getPlugStatus() == PlugStatus.UPDATED);
        // Stopping the server after a successful check makes the download that follows fail.
        server.stop();
        // the user starts the download: the server is gone
        manager.downloadDataAndPlugs();
        waitUntil(() -> events.contains("downloadFail"));
        assertTrue(events.contains("downloadFail"));

        // With the server still stopped, the check fails as well and reports updateFail.
        manager.checkPlugsUpdate(true, false, false);
        waitUntil(() -> manager.getPlugStatus() == PlugStatus.UPDATEFAIL);
        assertEquals(PlugStatus.UPDATEFAIL, manager.getPlugStatus());
        assertTrue(events.contains("updateFail"));
    }

    @Test
    public void lowSpaceStopsTheCheck() throws Exception {
        freeSpace(19);
        // Both calls fail at 19 MB; only the false argument shows the low-space toast.
        assertFalse(manager.checkSpace(true));
        assertNull(ShadowToast.getLatestToast());
        assertFalse(manager.checkSpace(false));
        assertEquals("设备内部存储空间不足，请清理后重试！", ShadowToast.getTextOfLatestToast());
        // No wait is needed: the low space is found before any request, so updateFail has already
        // been recorded.
        manager.checkPlugsUpdate(true, true, false);
        assertEquals("[updateFail]", events.toString());

        freeSpace(20);
        assertTrue(manager.checkSpace(false));
    }

    @Test
    public void defaultPluginsComeFromAssets() throws Exception {
        installDefaults();
        assertEquals(plugPath(GlobalDefine.PLUG_BAK_INDEX_DIR, HOTS), host.getPackageInfo(HOTS, 0).applicationInfo.sourceDir);
        // Default plugins are installed from the backup folder, and the hots there is the assets'
        // version 1.
        assertEquals(HOTS + " 1", plugText(plugPath(GlobalDefine.PLUG_BAK_INDEX_DIR, HOTS)));
        assertEquals(FileUtils.getTextFromAssets(app, "plugs/version.json"),
                FileUtils.getStringFromSd(GlobalDefine.PLUG_BAK_INDEX_DIR + "version.json"));
        // a backup from before tools came with the app, plus a plugin the server added: reinstalled
        FileUtils.saveStringToFile("{\"" + HOTS + "\":\"1\",\"com.evvenix.plug.extra\":\"1\"}", GlobalDefine.PLUG_BAK_INDEX_DIR, "version.json");
        // The marker tracks whether the backup folder gets cleared; its disappearance means the
        // defaults were installed again.
        File marker = new File(GlobalDefine.PLUG_BAK_INDEX_DIR, "marker");
        assertTrue(marker.createNewFile());
        manager.initHotsDefaultPlugs();
        waitUntil(() -> !marker.exists());
        assertFalse(marker.exists());
    }

    @Test
    public void defaultPluginsAreReinstalledOnlyWhenAssetsAreNewerOrOneIsMissing() throws Exception {
        installDefaults();
        File marker = new File(GlobalDefine.PLUG_BAK_INDEX_DIR, "marker");
        // backup as new as the assets, all installed: kept
        assertTrue(marker.createNewFile());
        manager.initHotsDefaultPlugs();
        // A short wait that should time out: the marker must survive when the backup matches the
        // assets and both plugins are installed.
        waitUntil(500, () -> !marker.exists());
        assertTrue(marker.exists());
        // a plugin missing from the host: all reinstalled
        host.deletePackage(TOOLS, 0);
        manager.initHotsDefaultPlugs();
        waitUntil(() -> installed(TOOLS));
        assertTrue(installed(TOOLS));
        assertFalse(marker.exists());
        // the assets newer than the backup: reinstalled
        FileUtils.saveStringToFile("{\"" + HOTS + "\":\"0\",\"" + TOOLS + "\":\"1\"}", GlobalDefine.PLUG_BAK_INDEX_DIR, "version.json");
        assertTrue(marker.createNewFile());
        manager.initHotsDefaultPlugs();
        waitUntil(() -> !marker.exists());
        assertFalse(marker.exists());
    }
}
