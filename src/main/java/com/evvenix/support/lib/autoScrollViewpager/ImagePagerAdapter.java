/*
 * Supplies banner pages for a view pager from a list of AdvertBean entries, loading each image
 * with Glide into a recycled ImageView. getView binds a page in several steps. It reports an
 * impression when the entry's redirect type is "advert", resets the view to a placeholder and
 * starts the image load. It then installs a click handler that records an analytics event and
 * routes by redirect type to topic or guess pages, or to an AdvertClickListener for adverts. With
 * infinite looping on, the pager sees Integer.MAX_VALUE pages and positions wrap onto the list by
 * modulo, using a cached size that notifyDataSetChanged refreshes.
 */
package com.evvenix.support.lib.autoScrollViewpager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvenix.MtaAgent;
import com.evvenix.base.AdvertItemShowListener;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.AdvertBean;
import com.evvenix.support.component.util.LogTool;
import com.evvenix_autoscrollviewpager_lib.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {


    /**
     * Redirect type that marks advert entries: it triggers the impression report in getView and
     * hands clicks to mAdvertClickListener.
     */
    public static final String REDRECT_TYPE_ADVERT = "advert";
    private Context context;
    private List<AdvertBean> mList;
    /**
     * Cached list length used to wrap positions; only the constructor and notifyDataSetChanged set
     * it.
     */
    private int size;
    private boolean isInfiniteLoop;
    private AdvertClickListener mAdvertClickListener;
    private AdvertItemShowListener advertItemShowListener;
    /**
     * Tag passed back with each impression report; set together with the show listener.
     */
    private String TAG;

    /**
     * Replaces the list without updating size, so call notifyDataSetChanged afterwards before
     * pages are bound.
     */
    public void setmList(List<AdvertBean> mList) {
        this.mList = mList;
    }

    public interface AdvertClickListener {
        public void onClick(int position, AdvertBean data);
    }

    public ImagePagerAdapter(Context context, List<AdvertBean> datas) {
        this.context = context;
        this.mList = datas;
        this.size = datas.size();
        // Looping stays off until setInfiniteLoop(true) is called.
        isInfiniteLoop = false;
    }

    public void setAdvertClickListener(AdvertClickListener l) {
        mAdvertClickListener = l;
    }

    public void setAdvertItemShowListener(AdvertItemShowListener l, String tag) {
        advertItemShowListener = l;
        this.TAG = tag;
    }

    public void setGame(String game) {
        // When set, added as "game" to the bundles of redirect types "1" and "3".
        mGame = game;
    }

    private String mGame;

    /**
     * Returns 0 for a non-positive input and the fixed value 2500 for any positive one, whatever
     * its size.
     */
    private int getHeight(int orginalDataValue) {
        if (orginalDataValue <= 0) {
            return 0;
        }
        return
                2500;
    }

    /**
     * Returns the screen width in pixels when the context is an Activity, and 0 otherwise.
     */
    private int getWidth() {
        int screenWidth = 0;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            DisplayMetrics metric = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
            screenWidth = metric.widthPixels;
        }
        return screenWidth;
    }

    /**
     * Reports Integer.MAX_VALUE pages when looping, so the user can keep swiping;
     * getActualPosition maps each page back onto the list.
     */
    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : mList.size();
    }

    @Override
    public void notifyDataSetChanged() {
        // Refreshes the cached length before the base class notifies observers, so wrapping uses
        // the new list.
        size = mList.size();
        super.notifyDataSetChanged();
    }

    /**
     * get the actual position in the list
     */
    private int getActualPosition(int position) {
        // For example, with size 3, pager position 7 maps to 7 % 3 = 1; without looping the
        // position is used as is.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        final ViewHolder holder;
        // A fresh page is a bare ImageView that stores its holder under R.id.tag_first; recycled
        // views reuse that holder.
        if (view == null) {
            holder = new ViewHolder();
            holder.imageView = new ImageView(context);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view = holder.imageView;
            view.setTag(R.id.tag_first, holder);
        } else {
            holder = (ViewHolder) view.getTag(R.id.tag_first);
        }
        try {
            // Reports an impression with index 0 each time an advert page is bound; any exception
            // here is ignored so binding continues.
            if (REDRECT_TYPE_ADVERT.equals(mList.get(position % mList.size()).getRedirect_type())) {
                //如果是广告位置
                if (advertItemShowListener != null) {
                    advertItemShowListener.reportItem(TAG, 0);
                }

            }
        } catch (Exception e) {

        }

        try {
            // Resets a recycled view to the placeholder and clears its old bitmap, so a previous
            // banner is not shown while the new image loads.
            holder.imageView.setBackgroundResource(R.drawable.img_placeholder_large);
            holder.imageView.setImageBitmap(null);

            Glide.with(context).load(mList
                    .get(getActualPosition(position))
                    .getImage_url())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE) // cache the original image
                    .into(holder.imageView);

            // 需要判断集合是否有数据。
            if (mList != null && mList.size() > 0) {
                // The bean is captured at bind time, so the click acts on the entry that was shown
                // even if the list is replaced later.
                final AdvertBean bean = mList.get(position % mList.size());
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The analytics label is 1-based: page 0 is sent as "banner1".
                        MtaAgent.onItemEvent(context, "a_zybtj_recommend_banner", "banner" + (getActualPosition(position) + 1));
                        Bundle params = new Bundle();
                        String type = bean.getRedirect_type();
                        // Type "0" does nothing on click; each other type passes redirect_data
                        // under its own key with a helper page code. Every branch casts the
                        // context to Activity, so clicks need an Activity context.
                        if ("0".equals(type)) {
                        } else if ("1".equals(type)) {
                            params.putString("topic_id", bean.getRedirect_data());
                            if (mGame != null) {
                                params.putString("game", mGame);
                            }
                            AppEngine.getInstance().getTopicHelper().gotoPage((Activity) context,
                                    0, params);
                        } else if ("2".equals(type)) {
                            params.putString("url", bean.getRedirect_data());
                            AppEngine.getInstance().getTopicHelper().gotoExternalPage((Activity) context,
                                    2, params);
                        } else if ("3".equals(type)) {
                            params.putString("topic_id", bean.getRedirect_data());
                            if (mGame != null) {
                                params.putString("game", mGame);
                            }
                            AppEngine.getInstance().getTopicHelper().gotoPage((Activity) context,
                                    3, params);
                        } else if ("4".equals(type)) {
                            // An empty or "0" redirect_data opens page code 9 with an empty
                            // bundle; any other value is sent as room_id to page code 8.
                            if (TextUtils.isEmpty(bean.getRedirect_data()) || "0".equals(bean
                                    .getRedirect_data())) {
                                AppEngine.getInstance().getTopicHelper().gotoExternalPage((Activity) context,
                                        9, new Bundle());
                            } else {
                                Bundle b = new Bundle();
                                b.putString("room_id", bean.getRedirect_data());
                                AppEngine.getInstance().getTopicHelper().gotoExternalPage((Activity) context,
                                        8, b);
                            }


                        } else if ("5".equals(type)) {
                            params.putString("subject_id", bean.getRedirect_data());
                            AppEngine.getInstance().getTopicHelper().gotoPage((Activity) context,
                                    6, params);
                        } else if (REDRECT_TYPE_ADVERT.equals(type)) {
                            // Without a registered listener, an advert click is only logged.
                            if (mAdvertClickListener == null) {
                                LogTool.e("Advert click listener is missing!");
                            } else {
                                mAdvertClickListener.onClick(getActualPosition(position), bean);
                            }
                        } else if ("6".equals(type)) {
                            // Same fallback pattern as type "4": an empty or "0" value goes to
                            // code 13, otherwise define_id goes to code 12.
                            if (TextUtils.isEmpty(bean.getRedirect_data()) || "0".equals(bean
                                    .getRedirect_data())) {
                                AppEngine.getInstance().getTopicHelper().gotoExternalPage((Activity) context,
                                        13, new Bundle());
                            } else {
                                Bundle b = new Bundle();
                                b.putString("define_id", bean.getRedirect_data());
                                AppEngine.getInstance().getTopicHelper().gotoExternalPage((Activity) context,
                                        12, b);
                            }


                        } else if ("7".equals(type)) {
                            // Types "7" and "9" open guess pages with no parameters.
                            AppEngine.getInstance().getGuessHelper().gotoExternalPage((Activity) context,
                                    1, null);
                        } else if ("8".equals(type)) {
                            params.putString("match_id", bean.getRedirect_data());
                            AppEngine.getInstance().getGuessHelper().gotoExternalPage((Activity) context,
                                    2, params);
                        } else if ("9".equals(type)) {
                            AppEngine.getInstance().getGuessHelper().gotoExternalPage((Activity) context,
                                    6, null);
                        } else if ("10".equals(type)) {
                            // Handled the same way as type "2".
                            params.putString("url", bean.getRedirect_data());
                            AppEngine.getInstance().getTopicHelper().gotoExternalPage((Activity) context,
                                    2, params);
                        } else if ("11".equals(type)) {
                            AppEngine.getInstance().getTopicHelper().gotoExternalPage((Activity) context,
                                    18, null);
                        }
                    }
                });
            }
        } catch (Exception e) {

        }
        return view;
    }

    /**
     * Holds the page's ImageView and is stored in the view's tag.
     */
    private class ViewHolder {
        ImageView imageView;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

}
