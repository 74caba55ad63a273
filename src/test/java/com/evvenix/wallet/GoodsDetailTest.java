/*
 * Robolectric tests of the goods detail screen, run against the stub API server that WalletStandIn
 * starts and ApiCalls.finish stops after each test. Each test opens the screen for one goods id
 * through open, which waits until the name and at least one record row have loaded. The test then
 * drives buttons and popup windows and reads the resulting started intents, dialogs, toasts and
 * the server-side coin balance. Helpers wait on asynchronous results rather than asserting at
 * once, because the network calls finish on their own threads.
 */
package com.evvenix.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.dialogs.AnzoUiDialogFragment;
import com.evvenix.module.user.account.LoginActivity;
import com.evvenix.stub.server.ApiServer;
import com.evvenix.support.component.volley.ApiCalls;
import com.evvenix.wallet.ui.activity.GoodsDetailActivity;
import com.evvenix.wallet.ui.activity.GoodsLastRecordActivity;
import com.evvenix.wallet.ui.activity.GoodsPartInActivity;
import com.evvenix.wallet.ui.activity.GoodsPayResultActivity;
import com.evvenix.wallet.ui.activity.LuckyRecordActivity;
import com.evvenix.wallet.wallet.gold.GoldRechargeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {

    /**
     * Assigned by open(boolean, String) or directly by a test, and handed to ApiCalls.finish in
     * tearDown.
     */
    private ApiServer server;
    /**
     * Set by open(String) and read by every helper that looks up views or started intents.
     */
    private GoodsDetailActivity activity;

    @After
    public void tearDown() throws Exception {
        ApiCalls.finish(server);
    }

    /**
     * Starts the server first, so the screen's first requests have something to answer them; the
     * flag picks whether a user starts logged in, and the logged-out test relies on this.
     */
    private void open(boolean login, String goodsId) throws Exception {
        server = WalletStandIn.start(login);
        open(goodsId);
    }

    /**
     * Used on its own by tests that prepare the server themselves, such as logging in a different
     * user before the screen opens.
     */
    private void open(String goodsId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("goods_id", goodsId);
        activity = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        // Waiting for both the name and a record row ensures the round details and the first
        // records page have both arrived before any assertion.
        WalletStandIn.waitUntil(() -> text(R.id.goods_detail_name).length() > 0 && rows() > 0);
    }

    @Test
    public void showsTheRoundPagesItsRecordsAndASnatchLowersTheBalance() throws Exception {
        open(true, "2002");
        assertEquals("机械键盘", text(R.id.goods_detail_name));
        assertEquals("第3期", text(R.id.goods_detail_turns));
        assertEquals("总需30人次", text(R.id.goods_detail_needs));
        assertEquals("剩余19人次", text(R.id.wallet_goods_left));
        assertEquals("价格:2金币/人次", text(R.id.snatch_price));
        assertEquals("价格:40金币", text(R.id.buy_price));
        assertEquals("参与夺宝", text(R.id.go_snatch));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buy_layout).getVisibility());
        // the newest 5 records, then the older 2 at the end of the list
        assertEquals(5, rows());
        // Scrolling to the last row is what asks for the next records page, which holds the
        // remaining 2 rows.
        listView().smoothScrollToPosition(listView().getCount() - 1);
        WalletStandIn.waitUntil(() -> rows() == 7);
        assertEquals(7, rows());

        activity.findViewById(R.id.go_snatch).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Two clicks on plus from the initial count of 1 give 3 attempts, at 2 coins each.
        pop.getContentView().findViewById(R.id.pop_pay_plus).performClick();
        pop.getContentView().findViewById(R.id.pop_pay_plus).performClick();
        pop.getContentView().findViewById(R.id.pop_pay_action_btn).performClick();
        Intent result = waitForStarted();
        assertEquals(GoodsPayResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("successfull", false));
        assertEquals(3, result.getIntExtra("counts", 0));
        // The starting balance of 100 less 3 × 2 = 6 coins leaves 94.
        assertEquals(94, WalletStandIn.coins(server, "a"));
    }

    @Test
    public void exchangeBuysFromStockUntilItIsGone() throws Exception {
        open(true, "2002");
        activity.findViewById(R.id.go_buy).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Two clicks on plus here bring the count to 2, unlike the pay popup's two clicks to 3, so
        // this counter starts at 0.
        pop.getContentView().findViewById(R.id.dire_buy_plus).performClick();
        pop.getContentView().findViewById(R.id.dire_buy_plus).performClick();
        assertEquals("2", ((TextView) pop.getContentView().findViewById(R.id.dire_buy_count)).getText().toString());
        pop.getContentView().findViewById(R.id.dire_buy_action).performClick();
        Intent record = waitForStarted();
        assertEquals(LuckyRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("1", record.getStringExtra("record_id"));
        assertFalse(record.getBooleanExtra("from", true));
        // Two items at 40 coins each cost 80, so 100 − 80 = 20 remain.
        assertEquals(20, WalletStandIn.coins(server, "a"));

        activity.findViewById(R.id.go_buy).performClick();
        // The second exchange must fail on stock and leave the balance at 20, so nothing is
        // charged for a refused purchase.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dire_buy_action).performClick();
        WalletStandIn.waitUntil(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals(20, WalletStandIn.coins(server, "a"));
    }

    @Test
    public void purchaseFailuresShowTheirDialogs() throws Exception {
        open(true, "2002");
        // another device buys 5: 14 are left, 1001 has 8 of its 10
        WalletStandIn.call(server, "api=raid.pay&user_id=1001&token=tk-1001&params%5BgoodsId%5D=2002&params%5Bcount%5D=5&params%5BallPrice%5D=10");
        // Asking for 15 when only 14 are left brings up the dialog that offers the remainder.
        buy(15);
        AnzoUiDialogFragment lack = dialog("AnzoUiDialog4Fragment");
        assertEquals("剩余14人次", dialogText(lack, R.id.anzo_dialog_describe));
        // buying what is left, with the total sent again, runs into the limit
        lack.getView().findViewById(R.id.anzo_dialog_right).performClick();
        AnzoUiDialogFragment limit = dialog("AnzoUiDialog3Fragment");
        assertEquals("每人每期限购10人次，你还可以购买2人次", dialogText(limit, R.id.anzo_dialog_content));
        // Only the other device's 10 coins were taken (100 − 10 = 90), so neither refused attempt
        // charged anything.
        assertEquals(90, WalletStandIn.coins(server, "a"));
    }

    @Test
    public void tooLittleMoneyOffersRechargeWhichStaysUnpaid() throws Exception {
        // The server starts logged out so that a different account can log in by password, one
        // whose balance cannot cover even a single attempt.
        server = WalletStandIn.start(false);
        WalletStandIn.loginByPassword(server, "xiaohong");
        open("2002");
        buy(1);
        AnzoUiDialogFragment money = dialog("AnzoUiDialog6Fragment");
        assertEquals("金币不足", dialogText(money, R.id.anzo_dialog_content));
        money.getView().findViewById(R.id.anzo_dialog_right).performClick();
        Intent recharge = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoldRechargeActivity.class.getName(), recharge.getComponent().getClassName());
        GoldRechargeActivity screen = Robolectric.buildActivity(GoldRechargeActivity.class, recharge).setup().get();
        // The recharge is never completed in this environment, so the toast reports that the
        // balance is unchanged.
        screen.findViewById(R.id.recharge_pay).performClick();
        assertEquals("支付未完成，余额未变", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEndedRoundLeadsToTheNextAndLoggedOutSnatchAsksForLogin() throws Exception {
        open(false, "2001");
        assertEquals("已结束", text(R.id.go_snatch));
        assertEquals("10000012", text(R.id.reward_number));
        assertEquals("小红", text(R.id.reward_user_name));
        // earlier rounds of the series, and the winner's purchases in this one
        activity.findViewById(R.id.goods_last_record_layout).performClick();
        ListView last = (ListView) content(GoodsLastRecordActivity.class);
        WalletStandIn.waitUntil(() -> last.getCount() == 1);
        View round = last.getAdapter().getView(0, null, last);
        assertEquals("第2期 小红 参与15人次 幸运号码：10000012", texts(round, R.id.last_record_turn, R.id.last_record_user,
                R.id.last_record_count, R.id.last_record_number));
        activity.findViewById(R.id.reward_buy_detail).performClick();
        ListView times = (ListView) ((ViewGroup) content(GoodsPartInActivity.class)).findViewById(R.id.partin_time_listview);
        WalletStandIn.waitUntil(() -> times.getCount() == 1);
        assertEquals("15人次", texts(times.getAdapter().getView(0, null, times), R.id.partin_counts));

        activity.findViewById(R.id.go_snatch).performClick();
        // While logged out, the snatch button on an ended round opens login instead of the next
        // round.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        WalletStandIn.login("1001", "tk-1001");
        activity.findViewById(R.id.go_snatch).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("2002", next.getStringExtra("goods_id"));
        assertEquals("30", next.getStringExtra("define_id"));
        // The screen finishes itself when it hands over to the next round, so going back does not
        // return to the ended round.
        assertTrue(activity.isFinishing());
    }

    /**
     * Checks that the next started intent targets the given screen, then builds that screen from
     * the same intent so it receives the same extras. It returns the first child of the content
     * frame, which is the screen's own root view.
     */
    private View content(Class<? extends Activity> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
        return ((ViewGroup) opened.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Joins the texts of the given views with single spaces and no leading space, so several row
     * fields can be compared in one assertion.
     */
    private static String texts(View row, int... ids) {
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            text.append(text.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
        }
        return text.toString();
    }

    /**
     * Types the count straight into the input rather than clicking plus, so counts above what is
     * left can reach the server.
     */
    private void buy(int count) throws Exception {
        activity.findViewById(R.id.go_snatch).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) pop.findViewById(R.id.pop_pay_input)).setText(String.valueOf(count));
        pop.findViewById(R.id.pop_pay_action_btn).performClick();
    }

    /**
     * Dialog fragments are added after the server answers, so this waits until the tag is present
     * before looking it up.
     */
    private AnzoUiDialogFragment dialog(String tag) throws Exception {
        WalletStandIn.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (AnzoUiDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String dialogText(AnzoUiDialogFragment dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    /**
     * The one-element array lets the lambda keep the intent it polled. Without it, a second poll
     * of getNextStartedActivity would return a different intent or null, because that call
     * consumes the intent.
     */
    private Intent waitForStarted() throws Exception {
        Intent[] started = new Intent[1];
        WalletStandIn.waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private ListView listView() {
        return (ListView) activity.findViewById(android.R.id.list);
    }

    private int rows() {
        ListView list = listView();
        // The adapter count includes header and footer views, so those are subtracted. Before the
        // adapter is set, the count is 0, which makes the initial wait in open keep polling.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private String text(int id) {
        View view = activity.findViewById(id);
        // Returns an empty string when the view is absent, so waiting conditions can call this
        // before the layout has that view.
        return view == null ? "" : ((TextView) view).getText().toString();
    }
}
