/*
 * Serves a ViewPager from a caller-supplied list of fragments. getCount is the list size and
 * getItem returns the fragment at that index.
 */
package com.evvenix.module.sns.topic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 每页一个 Fragment 的 ViewPager 适配器（页面为给定列表中的 Fragment）。
 */
public class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private final List<Fragment> mFragments;

    /**
     * The list is kept by reference, not copied, so later changes need notifyDataSetChanged. A
     * position outside the list throws from List.get.
     */
    public FragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
