/*
 * Exercises the free-coins task list against the local API server as user 1001. The tests load the
 * tasks, claim a reward, see the claimed state after a reload, and get the failure view when the
 * server is gone. The result code set on back press tells the caller whether a reward was claimed.
 */
package com.evvenix.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.module.user.ui.activity.FreeCoinsActivity;
import com.evvenix.stub.server.ApiServer;
import com.evvenix.support.component.volley.ApiCalls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FreeCoinsTest {

    private ApiServer server;
    private FreeCoinsActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = UserStandIn.start();
        UserStandIn.loginAs("1001", "tk-1001");
    }

    @After
    public void tearDown() throws Exception {
        ApiCalls.finish(server);
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(FreeCoinsActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.free_coin_list);
        // The list is ready once all three tasks from the server are shown.
        UserStandIn.waitUntil(() -> list.getAdapter().getCount() == 3);
    }

    private TextView getButton(int row) {
        return (TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.free_coin_get);
    }

    @Test
    public void listsTasksAndClaimsAReward() throws Exception {
        open();
        assertEquals("免费领金币", activity.getSupportActionBar().getTitle().toString());
        assertEquals("每日签到", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.free_coin_title)).getText().toString());
        assertTrue(getButton(0).isEnabled());
        getButton(0).performClick();
        // Success is read from the activity's private mIsGetSuccess flag, which is awaited because
        // the claim's answer is delivered on the main looper.
        UserStandIn.waitUntil(() -> ReflectionHelpers.<Boolean>getField(activity, "mIsGetSuccess"));
        // Back after a successful claim gives RESULT_OK; without one it gives RESULT_CANCELED, as
        // the last test checks.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // A new activity loads the tasks again, so the disabled 已领取 state of row 0 comes from the
        // server, not from the old screen.
        open();
        assertFalse(getButton(0).isEnabled());
        assertEquals("已领取", getButton(0).getText().toString());
        assertTrue(getButton(1).isEnabled());
        // a second claim is refused by the server
        getButton(0).performClick();
        // performClick runs the click listener even on a disabled view, and the refusal shows only
        // as a toast, so the wait is for a toast.
        UserStandIn.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("奖励已领取", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedLoadShowsTheErrorViewAndBackGivesNoResult() throws Exception {
        // Stopping the server before the activity is built makes the first task load fail.
        server.stop();
        activity = Robolectric.buildActivity(FreeCoinsActivity.class).setup().get();
        View failed = activity.findViewById(R.id.free_coin_failed_view);
        // The error view turns visible only after the failed request reports back, hence the wait.
        UserStandIn.waitUntil(() -> failed.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, failed.getVisibility());
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
