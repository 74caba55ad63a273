/*
 * Opens DiscoverShopActivity with an "exchange" extra against the ApiServer started by
 * WalletStandIn.start(true) and checks what the shop shows. That covers the goods grid rows, the
 * coin balance, the banner and winners line, and the reward reminder. It also covers the detail
 * intent for a goods click and the winners line no longer animating once the activity is
 * destroyed. The controller field is set only by open, so every method must call open before
 * tearDown reads it.
 */
package com.evvenix.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.stub.server.ApiServer;
import com.evvenix.support.component.volley.ApiCalls;
import com.evvenix.wallet.ui.activity.DiscoverShopActivity;
import com.evvenix.wallet.utils.RedDotHelper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DiscoverShopTest {

    private ApiServer server;
    private ActivityController<DiscoverShopActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = WalletStandIn.start(true);
    }

    @After
    public void tearDown() throws Exception {
        ApiCalls.finish(server);
        // A method may destroy the activity itself, so tearDown only destroys it when that has not
        // happened yet.
        if (!controller.get().isDestroyed()) {
            controller.destroy();
        }
    }

    private DiscoverShopActivity open(boolean exchange) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoverShopActivity.class).putExtra("exchange", exchange);
        controller = Robolectric.buildActivity(DiscoverShopActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void headerAndGoodsGridShowTheShopAndAGoodsOpensItsRound() throws Exception {
        DiscoverShopActivity shop = open(false);
        GridView grid = (GridView) shop.findViewById(R.id.goods_grid);
        // The grid, coin balance, banner pager and winners text load separately, and the wait
        // covers all four so later reads see loaded values.
        WalletStandIn.waitUntil(() -> grid.getCount() == 2 && text(shop, R.id.coin).length() > 0
                && shop.findViewById(R.id.my_viewpager).getVisibility() == View.VISIBLE && text(shop, R.id.content1).length() > 0);
        View first = grid.getAdapter().getView(0, null, grid);
        // texts joins name, cost, remaining count and action label with single spaces.
        assertEquals("机械键盘 2金币/人次 19人次 参与", texts(first));
        assertEquals("游戏点卡 1钻石/人次 10人次 参与", texts(grid.getAdapter().getView(1, null, grid)));
        assertEquals("100", text(shop, R.id.coin));
        assertEquals("恭喜小红获得机械键盘", text(shop, R.id.content1));
        // one banner, one dot
        assertEquals(1, ((ViewGroup) shop.findViewById(R.id.vb)).getChildCount());

        // Saving a reward message through RedDotHelper must make the reminder appear on the open
        // shop.
        RedDotHelper.saveRewardMessage(shop, "1001", "151");
        WalletStandIn.waitUntil(() -> shop.findViewById(R.id.my_reward_remind).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, shop.findViewById(R.id.my_reward_remind).getVisibility());

        // Clicking position 0 must start the detail screen with goods_id and define_id extras,
        // read back from the shadow instead of being launched.
        grid.performItemClick(first, 0, 0);
        Intent detail = shadowOf(shop).getNextStartedActivity();
        assertEquals("2002", detail.getStringExtra("goods_id"));
        assertEquals("30", detail.getStringExtra("define_id"));

        // closed, the shop turns the winners no more
        controller.destroy();
        View winner = shop.findViewById(R.id.content0);
        // Any running animation is cleared first, so an animation present after the 3-second idle
        // could only have been started after destroy.
        winner.clearAnimation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(winner.getAnimation());
    }

    @Test
    public void exchangeShopListsOnlyExchangeableGoods() throws Exception {
        DiscoverShopActivity shop = open(true);
        GridView grid = (GridView) shop.findViewById(R.id.goods_grid);
        // In exchange mode only one of the goods is listed, and its action label differs from the
        // normal shop's.
        WalletStandIn.waitUntil(() -> grid.getCount() == 1);
        assertEquals(1, grid.getCount());
        assertEquals("机械键盘 2金币/人次 19人次 兑换", texts(grid.getAdapter().getView(0, null, grid)));
    }

    private static String texts(View item) {
        StringBuilder text = new StringBuilder();
        for (int id : new int[]{R.id.goods_item_name, R.id.goods_item_cast, R.id.goods_left_count, R.id.goods_buy_action}) {
            // A separator is added only once the builder holds text, so four fields give three
            // spaces and no leading space.
            text.append(text.length() == 0 ? "" : " ").append(((TextView) item.findViewById(id)).getText());
        }
        return text.toString();
    }

    private static String text(DiscoverShopActivity shop, int id) {
        return ((TextView) shop.findViewById(id)).getText().toString();
    }
}
