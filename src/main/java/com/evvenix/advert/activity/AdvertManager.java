/*
 * Answers are stored in the static sModes map keyed by mode, so every manager reads the newest
 * adverts of a mode no matter which manager fetched them. mCounts, mReported and the request tag
 * belong to one manager only. Request a mode first, read it through getAdvertEnabled,
 * getAdvertPositionInt and getAdvertData once the answer has arrived, report shows and clicks, and
 * call onDestroy when done.
 */
package com.evvenix.advert.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.AbsListView;

import com.evvenix.advert.bean.AdvertDetailBean;
import com.evvenix.advert.bean.AdvertModeBean;
import com.evvenix.advert.bean.FeedsDetailBean;
import com.evvenix.advert.bean.ImageDetailBean;
import com.evvenix.advert.bean.MaterialsDetailBean;
import com.evvenix.base.AppEngine;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 列表与轮播图中的广告（api advert.materials）：按广告位（mode，如 NEWS_MODE、FEEDS_MODE、FLASH_BOX_MODE）取得
 * 广告及其插入位置，下载素材，上报展示与点击（advert.report），点击时打开落地页。
 * The last answer of each mode is kept for every screen; a material shows only once its files are
 * downloaded (AdvertFileUitl).
 */
public class AdvertManager {

    public static final String MATERIALS_IMAGE = "image";
    public static final String MATERIALS_FEEDS = "feeds";

    /** How many list rows one request covers. */
    private static final int DEFAULT_COUNT = 20;

    /**
     * An entry is replaced only by a newer good answer for the same mode.
     */
    private static final Map<String, AdvertModeBean.AdvertModeDataBean> sModes =
            new HashMap<String, AdvertModeBean.AdvertModeDataBean>();

    private final Context mContext;
    /**
     * The tag includes this instance's hashCode, so cancelPost in onDestroy targets the posts this
     * manager made.
     */
    private final String mTag = "AdvertManager" + hashCode();
    /** Adverts whose show event was reported by this manager: each is reported once. */
    private final HashSet<String> mReported = new HashSet<String>();
    /** The row count the last request of each mode covered. */
    private final Map<String, Integer> mCounts = new HashMap<String, Integer>();

    public AdvertManager(Context context) {
        mContext = context;
    }

    public static boolean getAdvertEnabled(String mode) {
        AdvertModeBean.AdvertModeDataBean data = sModes.get(mode);
        // Only the exact string "1" counts as enabled. A mode with no saved answer reads as
        // disabled.
        return data != null && "1".equals(data.getEnabled());
    }

    /**
     * The positions (from the top of the whole list) the mode's adverts go to; null before its data came.
     */
    public int[] getAdvertPositionInt(String mode) {
        AdvertModeBean.AdvertModeDataBean data = sModes.get(mode);
        // Returns the saved array itself, so a caller that changes it changes what every manager
        // sees.
        return data == null ? null : data.getPositions();
    }

    /**
     * The advert of the index-th position, counted from 1 (0 reads as the first); null when there is none.
     */
    public AdvertDetailBean getAdvertData(String mode, int index) {
        AdvertModeBean.AdvertModeDataBean data = sModes.get(mode);
        // Index 1 and index 0 both read list element 0, and index 3 reads element 2. An index past
        // the end of the list gives null.
        int i = index > 0 ? index - 1 : 0;
        if (data == null || data.getList() == null || i >= data.getList().size()) {
            return null;
        }
        return data.getList().get(i);
    }

    public void requstAdvertData(String mode) {
        requstAdvertData(mode, DEFAULT_COUNT);
    }

    public void requstAdvertData(String mode, int count) {
        request(mode, count, false);
    }

    /**
     * refresh: the list is reloaded from its top; the mode's saved adverts stay until the answer replaces them.
     */
    public void requstAdvertData(String mode, int count, boolean refresh) {
        request(mode, count, false);
    }

    /**
     * Takes the mode's last saved answer at once when there is one (the list then has adverts before
     * the server answers), otherwise asks the server.
     */
    public void simulateRequstAdvertData(String mode, int count) {
        request(mode, count, true);
    }

    /**
     * Asks for the adverts of the next rows whenever the list is scrolled past the rows requested so far.
     */
    public void initPreLoadListener(PullToRefreshListView listView, final String mode) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // count is null until this manager has requested the mode, so no preload runs
                // before the first request.
                Integer count = mCounts.get(mode);
                // Example: with 20 rows covered, a first visible row of 14 plus 6 visible rows
                // gives 20 ≥ 20, so rows up to 40 are requested. request stores 40 at once, so the
                // scroll calls that follow do not repeat the request until row 40 is reached.
                if (count != null && firstVisibleItem + visibleItemCount >= count) {
                    request(mode, count + DEFAULT_COUNT, false);
                }
            }
        });
    }

    private void request(final String mode, final int count, boolean useCache) {
        // Stored before the post rather than when the answer arrives, so scrolling does not
        // request the same range again while this request is in flight.
        mCounts.put(mode, count);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "advert.materials");
        params.put("params[mode]", mode);
        // count covers all rows from the top of the list, so each preload asks again for the whole
        // range and not only the new rows.
        params.put("params[count]", String.valueOf(count));
        GameApiClient.post(mContext, params, mTag, new Response.Listener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(String response) {
                AdvertModeBean bean = GameApiClient.parseJsonObject(response, AdvertModeBean.class);
                // Only a "200" answer that carries data replaces the saved mode. Any other answer,
                // or an error, leaves the previous adverts in place.
                if (bean != null && "200".equals(bean.getCode()) && bean.getData() != null) {
                    sModes.put(mode, bean.getData());
                    // Adverts become readable before their images exist, so getLocalAdvertUri
                    // returns "" for a material until its download finishes.
                    downloadMaterials(bean.getData().getList());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, useCache);
    }

    private void downloadMaterials(List<AdvertDetailBean> adverts) {
        if (adverts == null) {
            return;
        }
        // The urls are collected here and then downloaded one by one on a single new thread per
        // answer. A url repeated across materials is skipped if the earlier download left its
        // file.
        final List<String> urls = new ArrayList<String>();
        for (AdvertDetailBean advert : adverts) {
            if (advert.getMaterials() == null) {
                continue;
            }
            for (MaterialsDetailBean material : advert.getMaterials()) {
                // The img list and the imgs of every feeds entry are both collected, whatever the
                // material's type.
                addUrls(urls, material.getImg());
                if (material.getFeeds() != null) {
                    for (FeedsDetailBean feeds : material.getFeeds()) {
                        addUrls(urls, feeds.getImgs());
                    }
                }
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    AdvertFileUitl.download(url);
                }
            }
        }, "advert-download").start();
    }

    private static void addUrls(List<String> urls, List<ImageDetailBean> images) {
        if (images != null) {
            for (ImageDetailBean image : images) {
                urls.add(image.getUrl());
            }
        }
    }

    public void reportShowEvent(AdvertDetailBean advert) {
        // HashSet.add returns false for an id already seen, so each advert id reports show at most
        // once per manager. A new manager reports it again.
        if (advert != null && mReported.add(advert.getId())) {
            report(advert, "show");
        }
    }

    /**
     * Reports the click and opens the advert's landing page.
     */
    public void goToAdvertDetail(Activity activity, AdvertDetailBean advert) {
        if (advert == null) {
            return;
        }
        // Clicks are not de-duplicated: every call sends a report.
        report(advert, "click");
        if (!TextUtils.isEmpty(advert.getLink())) {
            Bundle bundle = new Bundle();
            bundle.putString("url", advert.getLink());
            // AppEngine maps external page key 2 to the web page activity, which takes the "url"
            // extra.
            AppEngine.getInstance().getTopicHelper().gotoExternalPage(activity, 2, bundle);
        }
    }

    private void report(AdvertDetailBean advert, String event) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "advert.report");
        params.put("params[id]", advert.getId());
        params.put("params[event]", event);
        // The answer and any error are ignored. The report shares mTag, so onDestroy also cancels
        // it while it is pending.
        GameApiClient.post(mContext, params, mTag, new Response.Listener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, false);
    }

    /**
     * Drops this manager's requests still under way.
     */
    public void onDestroy() {
        // Only pending requests are cancelled. Saved data in sModes stays for other managers.
        GameApiClient.cancelPost(mTag);
    }
}
