/*
 * Builds the face panel from the face-package list held in AppEngine: one tab per package, and a
 * pager showing the faces of the selected package. A single SmileyPagerAdapter is created on the
 * first showPackage call and reused after that, receiving only a new package each time.
 * setEditText must therefore come before the first showEmojiLayout. onThemeChange only recolours
 * the background.
 */
package com.evvenix.module.sns.topic.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.FacePackageListBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.EmojiDao;
import com.evvenix.module.sns.topic.adapter.SmileyPagerAdapter;

/**
 * 评论框下的表情面板：上面是当前表情包的分页表情，下面是表情包标签。表情包列表还没取到时（AppEngine.mFacePackageListBean
 * 为 null）打开面板会去取。
 */
public class ToolbarLayout extends LinearLayout {

    /**
     * Both views are found once in the constructor from the inflated panel layout.
     */
    private final ViewPager mPager;
    private final LinearLayout mTabs;
    private EditText mEditText;
    private SmileyPagerAdapter mAdapter;

    public ToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The panel layout is inflated directly into this LinearLayout, so its children become
        // this view's children.
        LayoutInflater.from(context).inflate(R.layout.view_emoji_panel, this);
        mPager = (ViewPager) findViewById(R.id.emoji_pager);
        mTabs = (LinearLayout) findViewById(R.id.emoji_tabs);
    }

    /** The edit box the faces go into. */
    public void setEditText(EditText editText) {
        // The adapter captures the edit box only when it is created. Calling this after the first
        // showPackage does not reach the existing adapter.
        mEditText = editText;
    }

    /**
     * Fills the panel with the face packages (the first one shown); the panel itself is shown by
     * ToolbarLayoutUtils.showSmileyPicker.
     */
    public void showEmojiLayout() {
        FacePackageListBean packages = AppEngine.mFacePackageListBean;
        // When the list is missing or empty, loading is started and the method returns without
        // touching the tabs. The tabs are built on a later call that finds the list.
        if (packages == null || packages.getData() == null || packages.getData().isEmpty()) {
            new EmojiDao().init();
            return;
        }
        // The old tabs are cleared so that repeated calls do not duplicate them.
        mTabs.removeAllViews();
        for (final FacePackageListBean.FacePackageItemBean item : packages.getData()) {
            TextView tab = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_emoji_tab, mTabs, false);
            tab.setText(item.getName());
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPackage(item);
                }
            });
            mTabs.addView(tab);
        }
        showPackage(packages.getData().get(0));
    }

    /**
     * The first call creates the adapter with the current edit box. Later calls swap in the
     * package and notify the adapter. Either way the pager goes back to its first page.
     */
    private void showPackage(FacePackageListBean.FacePackageItemBean item) {
        if (mAdapter == null) {
            mAdapter = new SmileyPagerAdapter(getContext(), mEditText, item);
            mPager.setAdapter(mAdapter);
        } else {
            mAdapter.setFacePackageItemBean(item);
            mAdapter.notifyDataSetChanged();
        }
        mPager.setCurrentItem(0);
    }

    public void onThemeChange() {
        ThemeUtil.setBackGroundColor(R.attr.b_2, this);
    }
}
