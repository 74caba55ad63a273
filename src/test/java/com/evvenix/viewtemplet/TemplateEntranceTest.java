/*
 * Builds a TemplateEntranceManager against MainActivity, lets it load template data from the
 * server, and checks the NEWS entrance view it produces. A column of an unknown display type is
 * dropped and modules are sorted. Titles and names are hidden where configured, and cells carry
 * their module for clicks. Theme changes recolour titles, and a second manager built after the
 * server stops still yields the entrances. The other method pins dataSort's order on hand-made
 * beans. templates repeats the same setup order for the first and the restarted manager, so both
 * see identical wiring.
 */
package com.evvenix.viewtemplet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.EntranceEnum;
import com.evvenix.base.ThemeUtil;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.module.user.UserStandIn;
import com.evvenix.stub.server.ApiServer;
import com.evvenix.support.component.volley.ApiCalls;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.viewtemplet.bean.GameTemplateBean.ModuleDetailBean;
import com.evvenix.viewtemplet.ui.TemplateEntranceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TemplateEntranceTest {

    /** Set up as MainActivity.initTemplateListener does; the click listener records the taps. */
    private static TemplateEntranceManager templates(MainActivity main, List<View> taps) {
        // The context and the AppEngine registration come before preLoad starts loading; the
        // listener set afterwards puts each clicked view into taps.
        TemplateEntranceManager manager = new TemplateEntranceManager();
        manager.setmContext(main);
        AppEngine.getInstance().setTemplateHelper(manager);
        manager.preLoad();
        manager.setClickListener(taps::add);
        return manager;
    }

    /**
     * Every adapter item must be a ModuleDetailBean, or the cast throws ClassCastException.
     */
    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((ModuleDetailBean) adapter.getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void newsEntrancesComeFromTheTemplateDataSortedFilteredAndThemed() throws Exception {
        ApiServer server = UserStandIn.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        List<View> taps = new ArrayList<>();
        TemplateEntranceManager manager = templates(main, taps);
        // Waits for the NEWS layout's first child, then stops the server so the restarted manager
        // below can only build from data kept from this load.
        UserStandIn.waitUntil(() -> ((LinearLayout) manager.getTemplateView(EntranceEnum.NEWS)).getChildCount() > 0);
        server.stop();

        LinearLayout news = (LinearLayout) manager.getTemplateView(EntranceEnum.NEWS);
        // Measuring at an exact 1080-pixel width and laying out gives the grids a size before
        // their columns and cells are read.
        news.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        news.layout(0, 0, 1080, news.getMeasuredHeight());
        // the column of an unknown display type is left out
        assertEquals(2, news.getChildCount());
        View tools = news.getChildAt(0);
        TextView title = (TextView) tools.findViewById(R.id.title);
        assertEquals("游戏工具", title.getText().toString());
        // The first column hides its divider line while the second shows it, as checked further
        // down.
        assertEquals(View.GONE, tools.findViewById(R.id.line).getVisibility());
        GridView grid = (GridView) tools.findViewById(R.id.template_grid);
        assertEquals(3, grid.getNumColumns());
        // by weight, then toolId; the configured name is hidden; the configured link is set
        ListAdapter adapter = grid.getAdapter();
        assertEquals(Arrays.asList("铃声", "英雄攻略", "礼包"), names(adapter));
        // The second module's configured web link must reach its bean unchanged.
        assertEquals("http://127.0.0.1:8360/static/guide.html", ((ModuleDetailBean) adapter.getItem(1)).getWebUrl());

        View cell = adapter.getView(1, null, grid);
        assertEquals("英雄攻略", ((TextView) cell.findViewById(R.id.name)).getText().toString());
        // Only the second cell is marked hot; the first keeps hotView INVISIBLE, so its space
        // stays reserved.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.hotView).getVisibility());
        assertEquals(View.INVISIBLE, adapter.getView(0, null, grid).findViewById(R.id.hotView).getVisibility());
        // Each cell holds its ModuleDetailBean under the click_data tag key, the same object the
        // adapter returns.
        assertSame(adapter.getItem(1), cell.getTag(R.string.click_data));
        cell.performClick();
        // Exactly one tap is recorded, and it is the clicked cell itself.
        assertEquals(Arrays.asList(cell), taps);

        View records = news.getChildAt(1);
        assertEquals(View.GONE, records.findViewById(R.id.title_layout).getVisibility());
        assertEquals(View.VISIBLE, records.findViewById(R.id.line).getVisibility());
        GridView recordsGrid = (GridView) records.findViewById(R.id.template_grid);
        assertEquals(2, recordsGrid.getNumColumns());
        View record = recordsGrid.getAdapter().getView(0, null, recordsGrid);
        assertEquals("查看最近战绩", ((TextView) record.findViewById(R.id.desc)).getText().toString());
        // the cell reused for a module without a description shows none
        recordsGrid.getAdapter().getView(1, record, recordsGrid);
        assertEquals("", ((TextView) record.findViewById(R.id.desc)).getText().toString());

        ThemeUtil.changeTheme(main, true);
        // Each changeTheme is followed by onThemeChange before the title colour is read.
        manager.onThemeChange();
        assertEquals(0xFFC8CACF, title.getCurrentTextColor());
        ThemeUtil.changeTheme(main, false);
        manager.onThemeChange();
        assertEquals(0xFF222222, title.getCurrentTextColor());

        // the next start builds the entrances from the cached template data, the server gone
        TemplateEntranceManager restarted = templates(main, taps);
        // The second manager gets both columns back while the server is stopped.
        assertEquals(2, ((LinearLayout) restarted.getTemplateView(EntranceEnum.NEWS)).getChildCount());
        ApiCalls.finish(server);
        controller.destroy();
    }

    @Test
    public void sortPutsHigherWeightFirstThenLowerToolIdAndCountsBadWeightsAsZero() {
        List<ModuleDetailBean> list = new ArrayList<>();
        // Each pair is weight then toolId; "x" is not a number and counts as weight 0. Weight 9
        // comes first, the two weight-5 beans follow by toolId 1 then 3, and x/1 is last.
        for (String[] m : new String[][] {{"5", "3"}, {"x", "1"}, {"9", "7"}, {"5", "1"}}) {
            ModuleDetailBean bean = new ModuleDetailBean();
            bean.setWeight(m[0]);
            bean.setToolId(m[1]);
            bean.setName(m[0] + "/" + m[1]);
            list.add(bean);
        }
        List<String> order = new ArrayList<>();
        // dataSort is called on a bare manager with no context or preLoad.
        for (ModuleDetailBean bean : new TemplateEntranceManager().dataSort(list)) {
            order.add(bean.getName());
        }
        assertEquals(Arrays.asList("9/7", "5/1", "5/3", "x/1"), order);
    }
}
