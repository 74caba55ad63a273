/*
 * Shows the pictures passed in the intent full screen on a black background, one
 * ViewHDImageFragment per UrlsBean, and the user swipes between them starting at the requested
 * index. createIntent packs only the list and the start index. onCreate reads them back and builds
 * the pager in code. finish() hands back the page the user stopped on under the same
 * KEY_CURRENT_POS key, so callers use one key in both directions.
 */
package com.evvenix.module.sns.topic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.evvenix.bean.UrlsBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.fragment.ViewHDImageFragment;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;

/**
 * 看大图：左右翻看 "key_urls" 中的图片（每页一个 ViewHDImageFragment），从 "key_current_pos" 开始；返回时带回停留的位置
 * （"key_current_pos"）。
 */
public class ImagePagerActivity extends BaseActivity {

    public static final String KEY_URLS = "key_urls";
    public static final String KEY_CURRENT_POS = "key_current_pos";

    private ViewPager mPager;

    /**
     * The thumbnails (imageUrls, thumbList), the clicked thumbnail's size and the transition flag are
     * for a shared-element transition, which this screen does not animate.
     */
    public static Intent createIntent(Context context, ArrayList<UrlsBean> urls, ArrayList<String> imageUrls,
                                      ArrayList<String> thumbList, int pos, int width, int height, boolean transition) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putParcelableArrayListExtra(KEY_URLS, urls);
        intent.putExtra(KEY_CURRENT_POS, pos);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiddenAcitonBar();
        final ArrayList<UrlsBean> urls = getIntent().getParcelableArrayListExtra(KEY_URLS);
        mPager = new ViewPager(this);
        // The pager is built in code, so it needs an id set by hand: FragmentStatePagerAdapter
        // attaches its page fragments to a container with an id and restores them by it.
        mPager.setId(R.id.image_pager);
        mPager.setBackgroundColor(0xFF000000);
        mPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ViewHDImageFragment.newInstance(urls.get(position).getUrl(), position);
            }

            @Override
            public int getCount() {
                // A missing list gives zero pages, so the pager never asks getItem for a position
                // and the null list is never read.
                return urls == null ? 0 : urls.size();
            }
        });
        mPager.setCurrentItem(getIntent().getIntExtra(KEY_CURRENT_POS, 0));
        setContentView(mPager);
    }

    @Override
    public void finish() {
        // Reads the pager's current page at the moment of leaving, so the caller gets the last
        // page viewed, not the one it opened with.
        setResult(RESULT_OK, new Intent().putExtra(KEY_CURRENT_POS, mPager.getCurrentItem()));
        super.finish();
    }
}
