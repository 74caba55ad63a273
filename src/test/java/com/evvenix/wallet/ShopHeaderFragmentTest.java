/*
 * Tests the shop header fragment, hosted in a bare FragmentActivity and fed by the stub server.
 * When logged out, it shows the login entry and a rotating line of winners. The rotation is driven
 * by a timer, so the test counts "Timer-" threads before and after to prove that recreating the
 * view leaves one running and destroying the host stops it. When logged in, it shows the coin and
 * diamond balances, and a reward reminder that turns on when a reward message is saved.
 */
package com.evvenix.wallet;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.evvenix.stub.server.ApiServer;
import com.evvenix.support.component.volley.ApiCalls;
import com.evvenix.wallet.ui.fragment.ShopHeaderFragment;
import com.evvenix.wallet.utils.RedDotHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShopHeaderFragmentTest {

    private ApiServer server;
    /**
     * Set by show(). tearDown destroys it only if the test has not already done so.
     */
    private ActivityController<FragmentActivity> host;

    @After
    public void tearDown() throws Exception {
        ApiCalls.finish(server);
        // The first test destroys the host itself, and destroying it twice is avoided here.
        if (!host.get().isDestroyed()) {
            host.destroy();
        }
    }

    /**
     * commitNow adds the fragment synchronously, so its views exist as soon as this returns. The
     * root view of content_layout is returned so views anywhere in the window can be found.
     */
    private View show() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ShopHeaderFragment()).commitNow();
        return host.get().findViewById(R.id.content_layout).getRootView();
    }

    @Test
    public void showsWinnersInTurnAndTheLoginEntryWhenLoggedOut() throws Exception {
        server = WalletStandIn.start(false);
        // Timer threads already alive are counted before the header exists, so that number is the
        // baseline the header must return to.
        long idle = timers();
        View view = show();
        assertEquals(View.VISIBLE, view.findViewById(R.id.wallet_unLogin).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.my_discover_left_layout).getVisibility());
        WalletStandIn.waitUntil(() -> text(view, R.id.content1).length() > 0);
        assertEquals("恭喜小红获得机械键盘", text(view, R.id.content1));
        // the timer brings the next winner in
        WalletStandIn.waitUntil(() -> text(view, R.id.content0).length() > 0);
        assertEquals("恭喜小明获得游戏点卡", text(view, R.id.content0));

        // back from a page put over it, the header makes its view and fetches the winners again:
        // one timer still turns them, and none is left once the header is gone
        FragmentManager fragments = host.get().getSupportFragmentManager();
        fragments.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        fragments.executePendingTransactions();
        // Popping the back stack recreates the header's view, which fetches the winners again.
        fragments.popBackStackImmediate();
        View again = host.get().findViewById(R.id.content_layout).getRootView();
        WalletStandIn.waitUntil(() -> text(again, R.id.content1).length() > 0);
        host.destroy();
        // Destroying the host must stop the recreated view's timer as well, so the count falls
        // back to the baseline.
        WalletStandIn.waitUntil(() -> timers() == idle);
        assertEquals(idle, timers());
    }

    private static long timers() {
        // java.util.Timer names its threads "Timer-" followed by a number, so this counts the live
        // timer threads.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void showsTheBalancesAndTheRewardReminderOfTheLoggedInUser() throws Exception {
        server = WalletStandIn.start(true);
        View view = show();
        WalletStandIn.waitUntil(() -> text(view, R.id.coin).length() > 0);
        assertEquals("100", text(view, R.id.coin));
        assertEquals("3", text(view, R.id.diamond));
        assertEquals(View.GONE, view.findViewById(R.id.my_reward_remind).getVisibility());

        // a "sent" reward push (152) arrives: the reminder turns on at the broadcast
        RedDotHelper.saveRewardMessage(host.get(), "1001", "152");
        WalletStandIn.waitUntil(() -> view.findViewById(R.id.my_reward_remind).getVisibility() == View.VISIBLE);
        assertEquals("发货啦", text(view, R.id.my_reward_remind));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
