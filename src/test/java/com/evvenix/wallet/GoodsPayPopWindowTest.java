/*
 * Tests the pay popup on its own. setUp shows it over a bare NumberCalculateActivity with a price
 * of 2, 19 attempts left and four quick-pick labels, and records every purchase reported to the
 * buy listener as "count/payType". The tests check the balance and cost texts, how the count is
 * clamped to the range 1 to the number left, which quick picks are enabled, and that buying closes
 * the popup. The balance is fetched from the stub server, so only the first test waits for it.
 */
package com.evvenix.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.stub.server.ApiServer;
import com.evvenix.support.component.volley.ApiCalls;
import com.evvenix.wallet.ui.activity.NumberCalculateActivity;
import com.evvenix.wallet.widget.GoodsPayPopWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoodsPayPopWindowTest {

    private ApiServer server;
    /**
     * Filled by the buy listener in setUp. Tests compare the whole list, so exactly one purchase
     * per test is expected.
     */
    private final List<String> bought = new ArrayList<>();
    private GoodsPayPopWindow pop;

    @Before
    public void setUp() throws Exception {
        server = WalletStandIn.start(true);
        NumberCalculateActivity activity = Robolectric.buildActivity(NumberCalculateActivity.class).setup().get();
        // price 2 金币, 19 left, quick picks 1, 5, (empty: 20), 50
        pop = new GoodsPayPopWindow(activity, "a", "金币", 2, 19, new String[]{"1", "5", "", "50"});
        // The second callback is left empty because none of these counts exceeds the 100-coin
        // balance.
        pop.setBuyListener(new GoodsPayPopWindow.IBuyCountInfo() {
            @Override
            public void buyICount(String count, String payType) {
                // The pay type is empty in every observed entry (for example "3/"), so the tests
                // only tell the counts apart.
                bought.add(count + "/" + payType);
            }

            @Override
            public void monyLack(int realNeed, int wealthCount) {
            }
        });
        pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @After
    public void tearDown() throws Exception {
        ApiCalls.finish(server);
    }

    @Test
    public void showsBalanceAndCostAndBuysTheChosenCount() throws Exception {
        // The balance line is filled only after the server replies, so the test waits for the 100
        // to appear first.
        WalletStandIn.waitUntil(() -> text(R.id.pop_pay_title).contains("100"));
        assertEquals("我的余额：100金币", text(R.id.pop_pay_title));
        assertEquals("共需2金币", text(R.id.pop_pay_use_info));
        view(R.id.pop_pay_plus).performClick();
        view(R.id.pop_pay_plus).performClick();
        assertEquals("3", text(R.id.pop_pay_input));
        // Two clicks on plus move the count from 1 to 3, and 3 × 2 = 6 coins.
        assertEquals("共需6金币", text(R.id.pop_pay_use_info));
        view(R.id.pop_pay_action_btn).performClick();
        assertEquals(List.of("3/"), bought);
        assertFalse(pop.isShowing());
    }

    @Test
    public void countStaysBetweenOneAndWhatIsLeftAndQuickPicksOverItAreOff() {
        EditText input = (EditText) view(R.id.pop_pay_input);
        input.setText("100");
        // 100 is clamped to the 19 left, costing 19 × 2 = 38. Plus at that maximum leaves it at
        // 19, and 0 is raised to 1.
        assertEquals("19", text(R.id.pop_pay_input));
        assertEquals("共需38金币", text(R.id.pop_pay_use_info));
        view(R.id.pop_pay_plus).performClick();
        assertEquals("19", text(R.id.pop_pay_input));
        input.setText("0");
        assertEquals("1", text(R.id.pop_pay_input));
        view(R.id.pop_pay_minus).performClick();
        assertEquals("1", text(R.id.pop_pay_input));
        input.setText("");
        // An empty input is priced as one attempt, 2 coins, without writing a value back into the
        // field.
        assertEquals("共需2金币", text(R.id.pop_pay_use_info));

        ViewGroup picks = (ViewGroup) view(R.id.pop_pay_price_layout);
        String[] labels = new String[picks.getChildCount()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = ((TextView) picks.getChildAt(i).findViewById(R.id.pop_pay_text_price)).getText().toString();
        }
        // The empty third label is shown as 20.
        assertEquals("[1, 5, 20, 50]", Arrays.toString(labels));
        boolean[] enabled = new boolean[labels.length];
        for (int i = 0; i < labels.length; i++) {
            enabled[i] = picks.getChildAt(i).findViewById(R.id.pop_pay_text_layout).isEnabled();
        }
        // Only picks no larger than the 19 left are enabled: 1 and 5 are on, while 20 and 50 are
        // off.
        assertEquals("[true, true, false, false]", Arrays.toString(enabled));
        picks.getChildAt(1).findViewById(R.id.pop_pay_text_layout).performClick();
        assertEquals("5", text(R.id.pop_pay_input));
        assertEquals("共需10金币", text(R.id.pop_pay_use_info));
        // an empty count buys the minimum
        input.setText("");
        view(R.id.pop_pay_action_btn).performClick();
        // Buying with an empty input reports the minimum of 1.
        assertEquals(List.of("1/"), bought);
    }

    private View view(int id) {
        return pop.getContentView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }
}
