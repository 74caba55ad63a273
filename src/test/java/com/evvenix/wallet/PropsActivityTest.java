/*
 * Tests the props screen and its entry from the wallet, all against the stub server. The first
 * test follows the wallet's buttons to the props list and checks paging: five items plus a
 * load-more footer, then the last items, then a footer that says there are no more. The second
 * stops the server to show the no-network view, restarts it on the same port and retries, then
 * shows the empty view for a user without props. The third checks that a logged-out user is sent
 * to login and that the screen closes if login is cancelled.
 */
package com.evvenix.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.module.user.account.LoginActivity;
import com.evvenix.stub.server.ApiServer;
import com.evvenix.support.component.volley.ApiCalls;
import com.evvenix.wallet.wallet.WalletActivity;
import com.evvenix.wallet.wallet.diamond.DiamondRechargeActivity;
import com.evvenix.wallet.wallet.gold.GoldRechargeActivity;
import com.evvenix.wallet.wallet.props.PropsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PropsActivityTest {

    private ApiServer server;

    @After
    public void tearDown() throws Exception {
        ApiCalls.finish(server);
    }

    @Test
    public void listsTheUsersPropsPageByPageUntilNoMore() throws Exception {
        server = WalletStandIn.start(true);
        // the wallet's entries: gold and diamond recharge, and the props
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        wallet.findViewById(R.id.wallet_gold).performClick();
        assertEquals(GoldRechargeActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        wallet.findViewById(R.id.wallet_diamond).performClick();
        assertEquals(DiamondRechargeActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        wallet.findViewById(R.id.wallet_props).performClick();
        // The props screen is built from the intent the wallet started, so it runs exactly as the
        // wallet opened it.
        PropsActivity activity = Robolectric.buildActivity(PropsActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        WalletStandIn.waitUntil(() -> list.getAdapter().getItemCount() == 6);
        // the first page (5, newest first) and the footer; scrolling down to the footer loads the rest
        assertEquals(6, list.getAdapter().getItemCount());
        // Bringing the footer at position 5 into view triggers the next page, which adds 2 items:
        // 7 items and the footer make 8.
        list.scrollToPosition(5);
        WalletStandIn.waitUntil(() -> list.getAdapter().getItemCount() == 8);
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("改名卡", text(list, 6, R.id.name));
        assertEquals("1张", text(list, 6, R.id.count));
        // the footer shows again: the next page is empty, so it says there are no more
        WalletStandIn.waitUntil(() -> "没有更多了".equals(text(list, 7, R.id.load_more_text)));
        assertEquals("没有更多了", text(list, 7, R.id.load_more_text));
        // Position 0 holds the newest prop.
        assertEquals("红包", text(list, 0, R.id.name));
    }

    @Test
    public void emptyListAndNoNetworkShowTheirViewsAndRetryLoads() throws Exception {
        server = WalletStandIn.start(true);
        // The port is taken out of the API URL so the server can be restarted where the app
        // already points; the regex keeps the digits between the last colon and "/api".
        int port = Integer.parseInt(server.apiUrl().replaceAll(".*:(\\d+)/api", "$1"));
        server.stop();
        PropsActivity activity = Robolectric.buildActivity(PropsActivity.class).setup().get();
        WalletStandIn.waitUntil(() -> "网络不给力，点击屏幕重试".equals(text(shown(activity))));
        assertEquals("网络不给力，点击屏幕重试", text(shown(activity)));

        // Restarting on the same port lets the retry reach the server without changing the app's
        // configured URL.
        server = ApiServer.start(port);
        // Clicking the no-network view retries the load, and once items arrive no state view is
        // left visible.
        shown(activity).performClick();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        WalletStandIn.waitUntil(() -> list.getAdapter().getItemCount() == 6);
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(null, shown(activity));

        // user 1002 has no props
        WalletStandIn.loginByPassword(server, "xiaohong");
        PropsActivity other = Robolectric.buildActivity(PropsActivity.class).setup().get();
        WalletStandIn.waitUntil(() -> "你目前没有道具".equals(text(shown(other))));
        assertEquals("你目前没有道具", text(shown(other)));
    }

    @Test
    public void loggedOutOpensLoginAndClosesWhenStillLoggedOut() throws Exception {
        server = WalletStandIn.start(false);
        ActivityController<PropsActivity> controller = Robolectric.buildActivity(PropsActivity.class).setup();
        ShadowActivity.IntentForResult login = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The screen asks for login with request code 801. A cancelled result with the user still
        // logged out makes it finish.
        assertEquals(801, login.requestCode);
        shadowOf(controller.get()).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertTrue(controller.get().isFinishing());
    }

    /** The state view (loading, empty, no network) shown over the list, or null. */
    private static View shown(PropsActivity activity) {
        ViewGroup layout = (ViewGroup) activity.findViewById(R.id.relative_layout);
        for (int i = 1; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getVisibility() == View.VISIBLE) {
                return layout.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View view) {
        // Returns null for a missing view or one that is not a TextView, so waiting conditions can
        // poll before the state view exists.
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    private static String text(RecyclerView list, int position, int id) {
        // Measuring and laying out at a fixed 320×400 makes the RecyclerView bind holders for the
        // scrolled-to position. If the position is still not laid out, the holder is null and so
        // is the result.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 400);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
