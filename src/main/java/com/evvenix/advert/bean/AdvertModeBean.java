/*
 * Parses one advert.materials answer. AdvertManager keeps only the data part, per mode, and
 * replaces it only when an answer with code "200" carries data.
 */
package com.evvenix.advert.bean;

import com.evvenix.bean.BaseBean;

import java.util.List;

/**
 * 一种广告位（mode）的广告（advert.materials）：是否开启（enabled 为 "1"），插入列表的位置（从整个列表的顶部数起），
 * 以及每个位置的广告（list，与 positions 一一对应）。
 */
public class AdvertModeBean extends BaseBean {

    private AdvertModeDataBean data;

    public AdvertModeDataBean getData() {
        return data;
    }

    public void setData(AdvertModeDataBean data) {
        this.data = data;
    }

    public static class AdvertModeDataBean {

        private String enabled;
        /**
         * Returned to callers as-is. Because list matches positions one to one, the advert for
         * positions[k] is getAdvertData(mode, k + 1).
         */
        private int[] positions;
        private List<AdvertDetailBean> list;

        public String getEnabled() {
            return enabled;
        }

        public void setEnabled(String enabled) {
            this.enabled = enabled;
        }

        public int[] getPositions() {
            return positions;
        }

        public void setPositions(int[] positions) {
            this.positions = positions;
        }

        public List<AdvertDetailBean> getList() {
            return list;
        }

        public void setList(List<AdvertDetailBean> list) {
            this.list = list;
        }
    }
}
