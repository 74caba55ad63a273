/*
 * Checks that TemplateClickListener sends each kind of template entry to its own screen, and that
 * it opens nothing while a plugin installs. The tap helper builds a ModuleDetailBean and tags a
 * new View with it under R.string.click_data. It then clicks the view and reads back whatever
 * intent main's shadow recorded. The test must assign main before any tap. The plugin status lives
 * in a shared singleton, so the test restores it in a finally block.
 */
package com.evvenix.corelib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.evvenix.corelib.R;
import com.evvenix.module.user.UserStandIn;
import com.evvenix.stub.server.ApiServer;
import com.evvenix.support.component.volley.ApiCalls;
import com.evvenix.plug.lib.PlugStatus;
import com.evvenix.plug.lib.WoquPlugsManager;
import com.evvenix.report.ui.GameCenterActvity;
import com.evvenix.report.ui.WebViewActivity;
import com.evvenix.viewtemplet.bean.GameTemplateBean.ModuleDetailBean;
import com.evvenix.viewtemplet.ui.activity.RingListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TemplateClickListenerTest {

    /**
     * Set once the activity is built. tap uses it both as the View's context and as the shadow it
     * reads started intents from.
     */
    private MainActivity main;

    /** A template item's view as TemplateEntranceAdaptaer tags it; MainActivity's listener handles the tap. */
    private Intent tap(String flag, String nextTemplet, String nativeView, String webUrl) {
        ModuleDetailBean detail = new ModuleDetailBean();
        detail.setName("入口");
        detail.setFlag(flag);
        detail.setNextTemplet(nextTemplet);
        detail.setNativeView(nativeView);
        detail.setWebUrl(webUrl);
        View item = new View(main);
        item.setTag(R.string.click_data, detail);
        new TemplateClickListener().onClick(item);
        // Reading the next started activity also removes it from the queue, so each tap sees only
        // what its own click started. null means nothing was started.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void eachFlagRoutesToItsScreenAndNothingWhileAPluginInstalls() throws Exception {
        ApiServer server = UserStandIn.start();
        // setup() takes the activity through create, start and resume before any tap, so it is
        // fully running.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ShadowActivity shadow = shadowOf(main);

        Intent templet = tap("1", "ring_list", null, null);
        assertEquals(RingListActivity.class.getName(), templet.getComponent().getClassName());
        assertEquals("入口", templet.getStringExtra("VIEWTEMPLET_PARAM_TITLE"));
        // A flag "1" with a template name the listener does not know starts nothing.
        assertNull(tap("1", "no_such_templet", null, null));

        assertEquals(GameCenterActvity.class.getName(), tap("2", null, GameCenterActvity.class.getName(), null)
                .getComponent().getClassName());
        Intent web = tap("3", null, null, "http://127.0.0.1/page.html");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page.html", web.getStringExtra("VIEWTEMPLET_PARAM_WEBURL"));
        // Flag "5" produces an implicit ACTION_VIEW intent rather than one naming a component.
        assertEquals(Intent.ACTION_VIEW, tap("5", null, null, "http://127.0.0.1/out.html").getAction());
        // no address, or no app that opens it: nothing opens
        assertNull(tap("5", null, null, null));
        // With checkActivities(true), Robolectric records only intents that resolve to a
        // registered activity. This URL's ACTION_VIEW intent does not resolve, so nothing is
        // recorded. The check is switched off again afterwards so later taps are recorded as
        // before.
        shadowOf(main.getApplication()).checkActivities(true);
        assertNull(tap("5", null, null, "http://127.0.0.1/out.html"));
        shadowOf(main.getApplication()).checkActivities(false);
        // the reading entry only tells that it is not available
        assertNull(tap("4", null, null, null));
        assertEquals(main.getString(com.evvenix.R.string.imread_unavailable), ShadowToast.getTextOfLatestToast());
        // no flag: nothing opens
        assertNull(tap("", null, null, "http://127.0.0.1/page.html"));

        // While INSTALLING, even a flag "3" tap that would open the web screen is refused, and a
        // toast is shown instead. IDEL is restored in the finally block so a failed assertion
        // cannot leave routing blocked for other tests.
        WoquPlugsManager.getInstance().setPlugStatus(PlugStatus.INSTALLING);
        try {
            assertNull(tap("3", null, null, "http://127.0.0.1/page.html"));
            assertEquals(main.getString(R.string.plug_installing_tip), ShadowToast.getTextOfLatestToast());
        } finally {
            WoquPlugsManager.getInstance().setPlugStatus(PlugStatus.IDEL);
        }
        // Confirms that no extra intent is left queued after all the taps.
        assertNull(shadow.getNextStartedActivity());
        ApiCalls.finish(server);
        controller.destroy();
    }
}
