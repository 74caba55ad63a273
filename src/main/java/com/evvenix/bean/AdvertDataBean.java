/*
 * Unwraps a banner answer in two levels, data and then list, on top of the common code and
 * message; either level is null when the answer leaves it out.
 */
package com.evvenix.bean;

import java.util.List;

/**
 * The banner adverts of one position.
 */
public class AdvertDataBean extends BaseBean {

    private AdvertListBean data;

    public AdvertListBean getData() {
        return data;
    }

    public void setData(AdvertListBean data) {
        this.data = data;
    }

    public static class AdvertListBean {

        private List<AdvertBean> list;

        public List<AdvertBean> getList() {
            return list;
        }

        public void setList(List<AdvertBean> list) {
            this.list = list;
        }
    }
}
