/*
 * Builds one equal-width tab per title and keeps it in step with a ViewPager in both directions.
 * Clicking a tab sets the pager's current item, and a page listener on the pager recolours the
 * tabs and forwards the selection to an optional extra listener. Red dots are addressed by tab
 * index, which equals the child index because the tabs are added in title order.
 */
package com.evvenix.wallet.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.wallet.R;

/**
 * ViewPager 的标签栏：点标签翻页，当前页的标签高亮；每个标签可带一个文字红点。
 */
public class ViewPagerTabStrip extends LinearLayout {

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mPageListener;

    public ViewPagerTabStrip(Context context) {
        super(context);
    }

    public ViewPagerTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager, String[] titles) {
        mViewPager = viewPager;
        // Tabs from an earlier call are dropped, so indexes start again at 0.
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            View tab = LayoutInflater.from(getContext()).inflate(R.layout.item_indicate_tab, this, false);
            ((TextView) tab.findViewById(R.id.tab_title)).setText(titles[i]);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 splits the strip evenly: three titles get a third each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
                if (mPageListener != null) {
                    // Only onPageSelected is forwarded; scroll and state callbacks never reach
                    // mPageListener.
                    mPageListener.onPageSelected(position);
                }
            }
        });
        // Adding a listener does not report the page already shown, so the current tab is
        // highlighted here.
        select(viewPager.getCurrentItem());
    }

    /**
     * 翻页时另外通知的监听（页面选中）。
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageListener = listener;
    }

    public void setRedDotVisibility(int index, int visibility) {
        // index must lie within the tabs built by setViewPager, otherwise getChildAt gives null.
        getChildAt(index).findViewById(R.id.tab_red_dot).setVisibility(visibility);
    }

    public void setRedDotResource(int index, String text, int backgroundId) {
        TextView dot = (TextView) getChildAt(index).findViewById(R.id.tab_red_dot);
        dot.setText(text);
        dot.setBackgroundResource(backgroundId);
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView title = (TextView) getChildAt(i).findViewById(R.id.tab_title);
            ThemeUtil.setTextColor(i == position ? R.attr.t_7 : R.attr.t_1, title);
        }
    }
}
