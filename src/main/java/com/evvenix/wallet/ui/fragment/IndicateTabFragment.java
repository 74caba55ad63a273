/*
 * Builds a tab strip over a ViewPager: onCreateView asks the subclass for its pages once, feeds
 * them to a FragmentPagerAdapter on the child fragment manager, moves to curPageIndex and then
 * binds the strip with the titles. Titles must match the pages in count and order, since the strip
 * is bound to the same pager.
 */
package com.evvenix.wallet.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.ui.BaseFragment;
import com.evvenix.wallet.R;
import com.evvenix.wallet.widget.ViewPagerTabStrip;

import java.util.ArrayList;

/**
 * 标签栏 + 翻页的页面：子类给出各页（initFragments）与标签（getTabsTitle，同样顺序），
 * curPageIndex 为打开时的页。
 */
public abstract class IndicateTabFragment extends BaseFragment {

    protected ViewPager mViewPager;
    protected ViewPagerTabStrip mViewPagerTabStrip;

    public abstract ArrayList<Fragment> initFragments();

    public abstract String[] getTabsTitle();

    protected int curPageIndex() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_indicate_tab, container, false);
        mViewPager = (ViewPager) mView.findViewById(R.id.indicate_view_pager);
        mViewPagerTabStrip = (ViewPagerTabStrip) mView.findViewById(R.id.indicate_tab_strip);
        final ArrayList<Fragment> fragments = initFragments();
        // Keeping every page off screen alive means no page is destroyed and rebuilt while
        // swiping.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // curPageIndex must lie between 0 and the page count minus one; the default 0 opens the
        // first tab.
        mViewPager.setCurrentItem(curPageIndex());
        mViewPagerTabStrip.setViewPager(mViewPager, getTabsTitle());
        return mView;
    }
}
