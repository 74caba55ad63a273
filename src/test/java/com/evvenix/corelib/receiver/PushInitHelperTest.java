/*
 * Checks how PushInitHelper.init chooses a push channel from the device manufacturer and the
 * g_push_default remote config. Every test starts from the same state: a local ApiServer, a single
 * main process under this pid, user 1001 logged in, the MiPush client unregistered with no alias,
 * and Getui stopped. Results are read from the Getui manager, the MiPush registration id and its
 * alias list.
 */
package com.evvenix.corelib.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.evvenix.base.AppEngine;
import com.evvenix.corelib.RemoteConfig;
import com.evvenix.module.user.UserStandIn;
import com.evvenix.stub.server.ApiServer;
import com.evvenix.support.component.volley.ApiCalls;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class PushInitHelperTest {

    private ApiServer server;
    private Application app;
    private final com.igexin.sdk.PushManager getui = com.igexin.sdk.PushManager.getInstance();

    @Before
    public void setUp() throws Exception {
        server = UserStandIn.start();
        app = RuntimeEnvironment.getApplication();
        // The process list holds only the package's main process, under this test's own pid.
        ActivityManager.RunningAppProcessInfo main = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(main));
        UserStandIn.loginAs("1001", "tk-1001");
        // Clearing both push clients here keeps registration left by a previous test out of the
        // assertions.
        MiPushClient.unregisterPush(app);
        MiPushClient.setAlias(app, null, null);
        getui.stopService(app);
    }

    @After
    public void tearDown() throws Exception {
        ApiCalls.finish(server);
    }

    /**
     * Sets g_push_default on the server and waits until the app's config reports it, so the next
     * init sees the new value.
     */
    private void config(String value) throws Exception {
        RemoteConfig.set(server, "g_push_default", value);
    }

    private List<String> aliases() {
        return MiPushClient.getAllAlias(app);
    }

    /**
     * On a manufacturer with no push of its own here, config 1 selects MiPush. A registered client
     * shows an empty registration id (unregistered gives null), and the logged-in user id is the
     * only alias.
     */
    @Test
    public void otherSystemsChooseTheChannelByRemoteConfig() throws Exception {
        ShadowBuild.setManufacturer("OPPO");
        config("1");
        PushInitHelper.init(app);
        assertFalse(getui.isPushTurnedOn(app));
        assertEquals("", MiPushClient.getRegId(app));
        assertEquals(Collections.singletonList("1001"), aliases());

        // Getui (empty or "0") unregisters Xiaomi first
        config("");
        PushInitHelper.init(app);
        assertTrue(getui.isPushTurnedOn(app));
        assertEquals(GetuiReceiveService.class, getui.getPushIntentService());
        // A null registration id after init shows the MiPush client was unregistered again before
        // Getui started.
        assertNull(MiPushClient.getRegId(app));

        // Getui is stopped between rounds, so isPushTurnedOn reflects only the init that follows.
        getui.stopService(app);
        config("0");
        PushInitHelper.init(app);
        assertTrue(getui.isPushTurnedOn(app));

        // any other value starts neither
        getui.stopService(app);
        config("2");
        PushInitHelper.init(app);
        assertFalse(getui.isPushTurnedOn(app));
        assertNull(MiPushClient.getRegId(app));
    }

    /**
     * The two manufacturers with their own push ignore config 0, which would otherwise select
     * Getui, and Getui stays off.
     */
    @Test
    public void miuiAndEmuiUseTheirOwnPushWhateverTheConfig() throws Exception {
        config("0");
        ShadowBuild.setManufacturer("Xiaomi");
        PushInitHelper.init(app);
        assertEquals("", MiPushClient.getRegId(app));
        assertEquals(Collections.singletonList("1001"), aliases());
        assertFalse(getui.isPushTurnedOn(app));

        // no alias without a logged-in user
        MiPushClient.setAlias(app, null, null);
        // saveUser(null) clears the logged-in user, so init registers with MiPush but sets no
        // alias.
        AppEngine.getInstance().getUserInfoHelper().saveUser(null);
        PushInitHelper.init(app);
        assertTrue(aliases().isEmpty());

        ShadowBuild.setManufacturer("HUAWEI");
        // Unregistering first lets the null registration id below show that init on this
        // manufacturer did not register with MiPush.
        MiPushClient.unregisterPush(app);
        PushInitHelper.init(app);
        assertTrue(com.huawei.android.pushagent.api.PushManager.isRequested());
        assertNull(MiPushClient.getRegId(app));
        assertFalse(getui.isPushTurnedOn(app));
    }
}
