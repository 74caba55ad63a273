/*
 * Tests the user's record screen: a pager of three list pages (all rounds, lucky records, exchange
 * records), all backed by the stub server. The first test feeds a delivery push through the push
 * receiver service before the screen opens. It then checks the rows of the all-records page, the
 * red dot on the lucky tab and that it clears once that tab is seen, navigation from a row to the
 * round's detail, and how an exchange row is shown. The second test checks which pager page the
 * starting intent selects.
 */
package com.evvenix.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.corelib.receiver.GetuiReceiveService;
import com.evvenix.stub.server.ApiServer;
import com.evvenix.support.component.volley.ApiCalls;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.evvenix.wallet.ui.activity.MyExploreActivity;
import com.evvenix.wallet.ui.fragment.MyExploreTabFragment;
import com.evvenix.wallet.utils.RedDotHelper;
import com.evvenix.wallet.widget.ViewPagerTabStrip;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyExploreTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = WalletStandIn.start(true);
    }

    @After
    public void tearDown() throws Exception {
        ApiCalls.finish(server);
    }

    @Test
    public void recordPagesListTheUsersRoundsAndTheLuckyTabDotClearsWhenSeen() throws Exception {
        // a delivery push came in before the screen opened
        Robolectric.buildService(GetuiReceiveService.class).create().get().onReceiveMessageData(RuntimeEnvironment.getApplication(),
                new GTTransmitMessage("{\"type\":\"152\",\"custom_content\":{\"user_id\":\"1001\",\"msg\":\"m\"}}".getBytes()));
        MyExploreActivity activity = Robolectric.buildActivity(MyExploreActivity.class).setup().get();
        MyExploreTabFragment tabs = (MyExploreTabFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Page 0 of the tab fragment's children is the all-records list, looked up by fragment
        // class in list().
        ListView all = list(tabs, 0);
        WalletStandIn.waitUntil(() -> rows(all) == 3);
        // 3 rounds between the header and footer rows: 2001 lost, 2002 to draw, 2101 won
        assertEquals("未中奖", rowText(all, 0, R.id.all_record_status));
        assertEquals("待揭晓", rowText(all, 1, R.id.all_record_status));
        assertEquals("继续购买", rowText(all, 1, R.id.all_record_action));
        assertEquals("剩余19人次", rowText(all, 1, R.id.all_record_left));
        assertEquals("中奖啦", rowText(all, 2, R.id.all_record_status));
        // Row 0 is the lost round, and it still lists the user's number.
        assertEquals("我的号码：10000016", rowText(all, 0, R.id.all_record_counts));

        ViewPagerTabStrip strip = (ViewPagerTabStrip) tabs.getView().findViewById(R.id.indicate_tab_strip);
        assertEquals(View.VISIBLE, strip.getChildAt(1).findViewById(R.id.tab_red_dot).getVisibility());
        assertEquals("发货啦", ((TextView) strip.getChildAt(1).findViewById(R.id.tab_red_dot)).getText().toString());
        // Selecting the lucky tab both loads its list and clears the stored reward message, so the
        // dot is gone and the stored text is empty.
        strip.getChildAt(1).performClick();
        WalletStandIn.waitUntil(() -> rows(list(tabs, 1)) == 1);
        assertEquals(View.GONE, strip.getChildAt(1).findViewById(R.id.tab_red_dot).getVisibility());
        assertEquals("", RedDotHelper.getRewardMessage(activity, "1001"));
        assertEquals("奖品待发放", rowText(list(tabs, 1), 0, R.id.lucky_record_status));

        // "继续购买" opens that round's detail
        rowView(all, 1).findViewById(R.id.all_record_action).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("2002", next.getStringExtra("goods_id"));

        // an exchange: its row has the goods but no round's draw (lucky number, size)
        WalletStandIn.call(server, "api=raid.pay&user_id=1001&token=tk-1001&params%5BgoodsId%5D=501&params%5Bcount%5D=1&params%5BallPrice%5D=40");
        MyExploreTabFragment exchange = (MyExploreTabFragment) Robolectric.buildActivity(MyExploreActivity.class,
                new Intent().putExtra("type", "exchange")).setup().get().getSupportFragmentManager().getFragments().get(0);
        WalletStandIn.waitUntil(() -> rows(list(exchange, 2)) == 1);
        assertEquals("机械键盘", rowText(list(exchange, 2), 0, R.id.lucky_record_name));
        // These two checks only prove that the round's lucky number and size do not appear in an
        // exchange row.
        assertFalse(rowText(list(exchange, 2), 0, R.id.lucky_record_number).contains("10000012"));
        assertFalse(rowText(list(exchange, 2), 0, R.id.lucky_record_needs).contains("20"));
    }

    @Test
    public void pushOpensTheLuckyTabAndAnExchangePushTheExchangeTab() {
        // The push flag alone selects the lucky tab (1), and the exchange type selects tab 2
        // whether or not the flag is set. With neither, the pager starts on page 0.
        assertEquals(1, page(new Intent().putExtra("GetuiReceiver", true)));
        assertEquals(2, page(new Intent().putExtra("GetuiReceiver", true).putExtra("type", "exchange")));
        assertEquals(2, page(new Intent().putExtra("type", "exchange")));
        assertEquals(0, page(new Intent()));
    }

    /**
     * Builds a fresh screen for each intent and reads the pager's current item right after setup,
     * so only the starting selection is measured.
     */
    private int page(Intent intent) {
        MyExploreActivity activity = Robolectric.buildActivity(MyExploreActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), MyExploreActivity.class)).setup().get();
        return ((ViewPager) activity.findViewById(R.id.indicate_view_pager)).getCurrentItem();
    }

    /**
     * Page indexes 0 to 2 map, in order, to the all, lucky and buy record fragments by simple
     * class name. It returns null when that fragment is not among the tab fragment's children yet.
     */
    private static ListView list(MyExploreTabFragment tabs, int page) {
        List<Fragment> pages = tabs.getChildFragmentManager().getFragments();
        for (Fragment fragment : pages) {
            if (fragment.getClass().getSimpleName().equals(new String[]{"MyAllRecordFragment", "MyLuckyRecordFragment",
                    "MyBuyRecordFragment"}[page])) {
                return ((AbstractListFragment) fragment).getListView();
            }
        }
        return null;
    }

    private static int rows(ListView list) {
        // Header and footer views are subtracted, so row indexes in rowText start at the first
        // data row.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View rowView(ListView list, int row) {
        return list.getAdapter().getView(row, null, list);
    }

    private static String rowText(ListView list, int row, int id) {
        return ((TextView) rowView(list, row).findViewById(id)).getText().toString();
    }
}
