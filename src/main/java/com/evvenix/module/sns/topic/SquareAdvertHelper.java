/*
 * Turns feed-type adverts into FeedsBean items and splices them into a page of feeds.
 * insertAdvertDataIntoList asks AdvertManager whether "FEEDS_MODE" adverts are enabled and where
 * they go, then fetches each advert by its slot. It converts each one with
 * wrapMaterialToFeedsBean, inserts it relative to the page's first position and records it in
 * advertsMap. Adverts that fail conversion or fall outside the page are dropped.
 */
package com.evvenix.module.sns.topic;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.evvenix.advert.activity.AdvertFileUitl;
import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.advert.bean.AdvertDetailBean;
import com.evvenix.advert.bean.ImageDetailBean;
import com.evvenix.advert.bean.MaterialsDetailBean;
import com.evvenix.advert.bean.TxtDetailBean;
import com.evvenix.module.sns.topic.bean.FeedsBean;

import java.util.ArrayList;
import java.util.List;

public class SquareAdvertHelper {

    /**
     * Reads only the first material and that material's first feed. The materials list must be
     * non-empty, because the get(0) on it sits outside the try. Returns null unless the material
     * is of feed type and yields a nickname, content, an avatar URL and at least one other image.
     * Any exception inside the try, such as an empty feed list, also gives null.
     */
    @Nullable
    public static FeedsBean wrapMaterialToFeedsBean(AdvertDetailBean advert) {
        MaterialsDetailBean material = advert.getMaterials().get(0);
        FeedsBean feedsBean = null;
        if (material != null) {
            try {
                String head_url = null;
                List<FeedsBean.FeedsImageBean> images = new ArrayList<>();
                String ftype = material.getType();
                if (AdvertManager.MATERIALS_FEEDS.equals(ftype)) {
                    String userName = null;
                    String content = null;
                    List<TxtDetailBean> txts = material.getFeeds().get(0).getTxts();
                    List<ImageDetailBean> imgs = material.getFeeds().get(0).getImgs();
                    // The image named "头像" becomes the avatar, and the last such image wins. Every
                    // other image becomes a picture whose full and small URL are the same local
                    // URI.
                    for (ImageDetailBean imgBean : imgs) {
                        if ("头像".equals(imgBean.getName())) {
                            head_url = AdvertFileUitl.getLocalAdvertUri(imgBean.getUrl());
                        } else {
                            FeedsBean.FeedsImageBean imageModel = new FeedsBean.FeedsImageBean();
                            String imgUrl = AdvertFileUitl.getLocalAdvertUri(imgBean.getUrl());
                            imageModel.setUrl(imgUrl);
                            imageModel.setSmall_url(imgUrl);
                            imageModel.setHeight(imgBean.getHeight());
                            imageModel.setWidth(imgBean.getWidth());
                            images.add(imageModel);
                        }
                    }
                    // Texts are matched by name; for a repeated name the last value is kept, and
                    // other names are ignored.
                    for (TxtDetailBean txtBean : txts) {
                        String name = txtBean.getName();
                        if ("昵称".equals(name)) {
                            userName = txtBean.getContent();
                        } else if ("内容".equals(name)) {
                            content = txtBean.getContent();
                        }
                    }
                    if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(content)
                            && !TextUtils.isEmpty(head_url) && !images.isEmpty()) {
                        feedsBean = new FeedsBean();
                        feedsBean.setAvatar_url(head_url);
                        feedsBean.setContent(content);
                        feedsBean.setUser_name(userName);
                        feedsBean.setImages(images);
                        feedsBean.setAdvert(true);
                        feedsBean.setTag_desc(advert.getTag_desc());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return feedsBean;
    }

    /**
     * feedsList holds one page whose first item sits at the absolute position beginPosition. A
     * negative position is forced to the head of the page. Example with beginPosition 20 and 10
     * feeds: 23 gives realPos 3 and is inserted before the fourth item, 30 gives realPos 10, equal
     * to the size, and is appended, and 19 is skipped. The list grows with each insert, so later
     * positions are checked against the larger size.
     */
    public static void insertAdvertDataIntoList(AdvertManager advertManager, SparseArray<AdvertDetailBean> advertsMap, List<FeedsBean> feedsList, int beginPosition) {
        if (AdvertManager.getAdvertEnabled("FEEDS_MODE")) {
            int[] randomPostions = advertManager.getAdvertPositionInt("FEEDS_MODE");
            if (randomPostions == null) {
                return;
            }
            for (int i = 0; i < randomPostions.length; i++) {
                int pos = randomPostions[i];
                if (pos < 0) {
                    // negative positions are placed at the head of the list
                } else if (pos < beginPosition || pos > feedsList.size() + beginPosition) {
                    continue;
                }
                // Advert slots are 1-based: the i-th position uses advert i+1.
                AdvertDetailBean advert = advertManager.getAdvertData("FEEDS_MODE", i + 1);
                if (advert != null && advert.getMaterials() != null && advert.getMaterials().size() > 0) {
                    FeedsBean advertFeeds = wrapMaterialToFeedsBean(advert);
                    int realPos = pos - beginPosition;
                    if (pos < 0) {
                        realPos = 0;
                    }
                    // An advert placed after the first row takes the id and sort of the feed just
                    // before it.
                    if (advertFeeds != null && realPos >= 1 && feedsList.size() > realPos - 1) {
                        FeedsBean pre = feedsList.get(realPos - 1);
                        advertFeeds.setId(pre.getId());
                        advertFeeds.setSort(pre.getSort());
                    }
                    if (advertFeeds != null && realPos >= 0 && realPos < feedsList.size()) {
                        feedsList.add(realPos, advertFeeds);
                        // advertsMap is keyed by the configured position, not by the list index,
                        // so a negative position is stored as given.
                        advertsMap.put(pos, advert);
                    } else if (advertFeeds != null && realPos >= 0 && realPos == feedsList.size()) {
                        feedsList.add(advertFeeds);
                        advertsMap.put(pos, advert);
                    }
                }
            }
        }

    }

}
