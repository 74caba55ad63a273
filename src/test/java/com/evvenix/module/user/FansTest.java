/*
 * Drives the screen that lists a user's fans or the people they follow, against the local API
 * server, logged in as user 1001. Each test opens the activity through open(), which passes the
 * list owner, the fans-or-follows flag and the expected row count as intent extras. It then waits
 * for the rows to load and gives the list a size so rows can be built and clicked. Rows are
 * addressed by list position, where position 0 is the header, so the first person is row 1.
 * operate() builds a fresh row on each call, so it always reflects the adapter's current state.
 */
package com.evvenix.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.module.user.ui.activity.UserFanAndAttentionActivity;
import com.evvenix.module.user.ui.activity.UserHomeActivity;
import com.evvenix.module.user.ui.adapter.FansAdapter;
import com.evvenix.stub.server.ApiServer;
import com.evvenix.support.component.volley.ApiCalls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FansTest {

    private ApiServer server;
    private UserFanAndAttentionActivity activity;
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

    private void open(String userId, boolean isMyFans, int rows) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserFanAndAttentionActivity.class)
                .putExtra("user_id", userId).putExtra("isMyFans", isMyFans).putExtra("count", String.valueOf(rows));
        activity = Robolectric.buildActivity(UserFanAndAttentionActivity.class, intent).setup().get();
        list = (ListView) activity.findViewById(R.id.fans_list);
        // The adapter's count includes the header, so two people give a count of 3; once it
        // matches, the server's answer has been delivered.
        UserStandIn.waitUntil(() -> list.getAdapter().getCount() == rows + 1);
        // A fixed 1080 by 1920 layout gives the list a real size, as on a screen, before rows are
        // clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    /** The follow button of list row n (row 0 is the header). */
    private TextView operate(int n) {
        // getView with a null convertView inflates a new row, so each call sees the adapter's
        // current data rather than a recycled view.
        return (TextView) list.getAdapter().getView(n, null, list).findViewById(R.id.operate);
    }

    @Test
    public void fansListFollowsBackAndOpensTheUserPage() throws Exception {
        open("1001", true, 2);
        assertEquals("小红", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.user_nickname))
                .getText().toString());
        // 1001 already follows 1002, not 1003
        assertFalse(operate(1).isEnabled());
        assertEquals("已关注", operate(1).getText().toString());
        assertTrue(operate(2).isEnabled());
        // 小红 has her sex set: her badge shows; 老王 has none
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.user_sex_age_layout).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.user_sex_age_layout).getVisibility());

        // The follow request goes to the server, and the button turns disabled only once the
        // answer is back, hence the wait.
        operate(2).performClick();
        UserStandIn.waitUntil(() -> !operate(2).isEnabled());
        assertEquals("已关注", operate(2).getText().toString());

        // Position 2 is the second person, 1003, because the header takes position 0.
        list.performItemClick(null, 2, 0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserHomeActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("1003", page.getStringExtra("user_id"));
    }

    @Test
    public void changeStateFlipsOnlyTheRowClickedLast() throws Exception {
        open("1001", true, 2);
        // Because of the header, the ListView wraps the adapter in a HeaderViewListAdapter, so the
        // FansAdapter is unwrapped to call changeState directly.
        FansAdapter adapter = (FansAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Before any row is clicked, changeState(false) leaves row 1 disabled, since 1001 already
        // follows that person.
        adapter.changeState(false);
        assertFalse(operate(1).isEnabled());

        // Clicking the header starts no activity.
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Clicking row 1 makes it the last clicked row, so the changeState calls that follow act
        // on it alone and row 2 keeps its state.
        list.performItemClick(null, 1, 0);
        adapter.changeState(false);
        assertTrue(operate(1).isEnabled());
        assertTrue(operate(2).isEnabled());
        adapter.changeState(true);
        assertFalse(operate(1).isEnabled());
    }

    @Test
    public void attentionListAndOwnEntryShowNoButton() throws Exception {
        // With isMyFans false the list holds the people 1001 follows, and their rows hide the
        // follow button.
        open("1001", false, 1);
        assertEquals(View.GONE, operate(1).getVisibility());
        // Opening a second time replaces activity and list, so operate() now reads the new screen.
        open("1002", true, 1);
        // the only fan of 1002 is the logged-in user
        assertEquals(View.GONE, operate(1).getVisibility());
    }
}
