/*
 * Splits a face package into ViewPager pages of PAGECOUNT faces each. getCount looks up the
 * package and rounds its face count up to whole pages. instantiateItem inflates a grid whose
 * SmileyAdapter takes that page's slice. Because getItemPosition returns POSITION_NONE, calling
 * notifyDataSetChanged after setFacePackageItemBean makes the pager drop and rebuild every page.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.FacePackageListBean;
import com.evvenix.bean.FacesPackageBean;
import com.evvenix.module.sns.R;

public class SmileyPagerAdapter extends PagerAdapter {

    private Context context;
    private EditText editText;

    /**
     * Faces per page; SmileyAdapter uses the same value to slice its page.
     */
    public static final int PAGECOUNT = 20;
    private FacePackageListBean.FacePackageItemBean facePackageItemBean;

    public SmileyPagerAdapter(Context context, EditText edt, FacePackageListBean.FacePackageItemBean facePackageItemBean) {
        this.context = context;
        this.editText = edt;
        this.facePackageItemBean = facePackageItemBean;
    }

    /**
     * Only stores the package. The caller must still call notifyDataSetChanged for the pager to
     * rebuild.
     */
    public void setFacePackageItemBean(FacePackageListBean.FacePackageItemBean facePackageItemBean) {
        this.facePackageItemBean = facePackageItemBean;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.smileypicker_gridview, container, false);
        GridView mGridview = (GridView) view.findViewById(R.id.smiley_grid);
        // Each page gets its own SmileyAdapter, and all of them write into the same EditText.
        SmileyAdapter mGvAdapter = new SmileyAdapter(context, facePackageItemBean, position, editText);
        mGridview.setAdapter(mGvAdapter);
        container.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {
        if (facePackageItemBean == null) {
            return 0;
        } else {
            int emotionCount = 0;
            try {
                FacesPackageBean facesPackageBean = AppEngine.getInstance().getEmotionHelper().getEmotionsPicsByPkgName(facePackageItemBean.getPkg_md5(), facePackageItemBean.isDefault());
                emotionCount = facesPackageBean.getFaces().size();
            } catch (Exception e) {
                // If the package lookup throws, the pager shows no page: SmileyAdapter would repeat
                // the lookup for it.
                return 0;
            }

            // Rounds up: 45 faces give 45 / 20 = 2 plus 1 for the remainder, so 3 pages. 40 faces
            // give 2 pages and 0 faces give 0 pages.
            return emotionCount % PAGECOUNT == 0 ? emotionCount / PAGECOUNT : emotionCount / PAGECOUNT + 1;
        }

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page view itself, so the key object and the view
        // are the same instance.
        return view.equals(object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as gone, so any data change recreates all pages instead of reusing
        // them.
        return POSITION_NONE;
    }

}
