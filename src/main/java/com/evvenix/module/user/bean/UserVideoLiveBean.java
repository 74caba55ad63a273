/*
 * Response bean carrying the user's live count.
 */
package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

/**
 * 我的直播：数量。
 */
public class UserVideoLiveBean extends BaseBean {

    private UserVideoLiveDetailBean data;

    public UserVideoLiveDetailBean getData() {
        return data;
    }

    public void setData(UserVideoLiveDetailBean data) {
        this.data = data;
    }

    public static class UserVideoLiveDetailBean {
        /**
         * The count is kept as a String, so it must be parsed before doing any arithmetic.
         */
        private String total;

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }
}
