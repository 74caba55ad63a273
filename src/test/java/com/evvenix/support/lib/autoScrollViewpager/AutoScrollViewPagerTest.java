/*
 * Puts an AutoScrollViewPager with a four-page RecyclingPagerAdapter into an activity, then
 * advances the main looper's clock by set amounts to check the interval, the wrap from the last
 * page to the first, and that stopping holds the page. Banners counts the TextViews it creates, to
 * check that page views are reused.
 */
package com.evvenix.support.lib.autoScrollViewpager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.ui.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AutoScrollViewPagerTest {

    /** Banner pages the way the app's banner adapter makes them: one recycled view per page. */
    static class Banners extends RecyclingPagerAdapter {
        /**
         * Goes up only when no recycled view was passed in.
         */
        int created;

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            // convertView is either a view that left the window earlier or null.
            TextView view = (TextView) convertView;
            if (view == null) {
                view = new TextView(container.getContext());
                created++;
            }
            view.setText("banner " + position);
            return view;
        }

        @Override
        public int getCount() {
            return 4;
        }
    }

    @Test
    public void bannerScrollsByItselfWrapsAndStops() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        AutoScrollViewPager pager = new AutoScrollViewPager(activity);
        pager.setId(View.generateViewId());
        Banners banners = new Banners();
        pager.setAdapter(banners);
        activity.setContentView(pager);
        pager.setInterval(2500);
        pager.startAutoScroll();

        idle(2400);
        // 2400 ms is still short of the 2500 ms interval, so the pager is on page 0; by 2600 ms it
        // has moved to page 1.
        assertEquals(0, pager.getCurrentItem());
        idle(200);
        assertEquals(1, pager.getCurrentItem());
        idle(2500 * 3);
        // Three more intervals go 1→2→3→0, which wraps from the last of the four pages back to the
        // first.
        assertEquals(0, pager.getCurrentItem());
        // pages that leave the window are reused, so a full round made fewer views than visits
        assertEquals(true, banners.created < 5);

        pager.stopAutoScroll();
        idle(5000);
        // Two intervals pass after the stop, and the pager stays on page 0.
        assertEquals(0, pager.getCurrentItem());
    }

    private static void idle(long millis) {
        // idleFor moves the looper's clock forward and runs every delayed post that falls due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
