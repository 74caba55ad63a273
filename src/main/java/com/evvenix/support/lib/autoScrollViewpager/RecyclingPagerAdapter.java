/*
 * Views removed by destroyItem go into a scrap list, and instantiateItem hands the most recent one
 * to getView as convertView. Because a recycled view may have shown any position, subclasses must
 * rebind every field of it.
 */
package com.evvenix.support.lib.autoScrollViewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 复用页面视图的 PagerAdapter：移出的页面留作下一次 getView 的 convertView，像 ListView 一样。
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final List<View> mScrap = new ArrayList<View>();

    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // null when nothing has been scrapped yet, so getView must inflate a new view then.
        View convertView = mScrap.isEmpty() ? null : mScrap.remove(mScrap.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        mScrap.add(view);
    }

    /** Every page is bound again after notifyDataSetChanged. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are their own key objects, because instantiateItem returns the view itself.
        return view == object;
    }
}
