/*
 * Puts a RowsFragment into an activity and drives it with synthetic drags and setSelection calls,
 * letting the looper run 100 ms after each step. loadNewMsg reloads a 30-row first page and ends
 * the refresh, while loadOldMsg only shows the loading footer, so the test adds the next page
 * itself. The checks cover: a short drag does not refresh, a long one does, reaching the end asks
 * once per new end, and the no-more footer stops further requests.
 */
package com.evvenix.support.lib.pullToRefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.R;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.evvenix.ui.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListTest {

    /** A list page as the app's pages are: pull reloads the first page, the end asks for the next. */
    public static class RowsFragment extends AbstractListFragment<List<String>> {
        /**
         * The adapter wraps this same list, so every change needs notifyDataSetChanged to show.
         */
        final List<String> rows = new ArrayList<>();
        int newCalls;
        int oldCalls;
        private ArrayAdapter<String> adapter;

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows);
            mPullRefreshListView.setAdapter(adapter);
            // The first 30 rows exist as soon as the view is made.
            addPage();
        }

        void addPage() {
            for (int i = 0; i < 30; i++) {
                // Numbering continues from the current size, so the second page is "row 30" to
                // "row 59".
                rows.add("row " + rows.size());
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void loadNewMsg() {
            newCalls++;
            // Clearing first makes a refresh start again from "row 0".
            rows.clear();
            addPage();
            // Ending the refresh here is why isRefreshing is false straight after the pull.
            mPullRefreshListView.onRefreshComplete();
        }

        @Override
        protected void loadOldMsg() {
            oldCalls++;
            // No rows are added, so the list end stays where it is until the test calls addPage.
            mPullRefreshListView.showFooterView();
        }

        @Override
        protected void listViewItemClick(AdapterView parent, View view, int position, long id) {
        }

        @Override
        public List<String> getList() {
            return rows;
        }
    }

    @Test
    public void pullDownRefreshesAndReachingTheEndLoadsMore() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RowsFragment page = new RowsFragment();
        // commitNow creates the fragment's view at once, so it can be looked up on the next lines.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        settle();
        PullToRefreshListView pull = (PullToRefreshListView) page.getView().findViewById(R.id.pull_refresh_list);
        ListView list = page.getListView();
        // The first 30 rows alone do not ask for more.
        assertEquals(0, page.oldCalls);

        int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
        drag(pull, slop + 10);
        // A pull just past the touch slop is too short to refresh.
        assertEquals(0, page.newCalls);
        drag(pull, 600);
        assertEquals(1, page.newCalls);
        assertFalse(pull.isRefreshing());

        // Selecting the last row reaches the end, which calls loadOldMsg once and shows the
        // loading footer.
        list.setSelection(page.rows.size() - 1);
        settle();
        assertEquals(1, page.oldCalls);
        // The footer id is found as laoding.
        TextView footer = (TextView) list.findViewById(R.id.laoding);
        assertEquals(activity.getString(R.string.loading), footer.getText().toString());

        page.addPage();
        settle();
        list.setSelection(page.rows.size() - 1);
        settle();
        // After a new page, reaching the new end asks again.
        assertEquals(2, page.oldCalls);

        // after the last page the end asks for nothing more
        pull.showNoMoreFooterView();
        // Going back to the top first makes the next selection a fresh arrival at the end.
        list.setSelection(0);
        settle();
        list.setSelection(page.rows.size() - 1);
        settle();
        assertEquals(2, page.oldCalls);
        assertEquals(activity.getString(R.string.no_more_content), footer.getText().toString());
    }

    private static void drag(View view, int distance) {
        long t = SystemClock.uptimeMillis();
        float y = 40;
        int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        send(view, t, MotionEvent.ACTION_DOWN, y);
        // The first move passes the slop by 2 px so the gesture counts as a drag; the next move
        // adds the pull distance, all under a single downTime.
        send(view, t, MotionEvent.ACTION_MOVE, y + slop + 2);
        send(view, t, MotionEvent.ACTION_MOVE, y + slop + 2 + distance);
        send(view, t, MotionEvent.ACTION_UP, y + slop + 2 + distance);
        settle();
    }

    private static void send(View view, long downTime, int action, float y) {
        // x is fixed at 100 and the meta state is 0; only y changes through the gesture.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void settle() {
        // 100 ms lets posted and briefly delayed work, such as scroll and footer updates, run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
