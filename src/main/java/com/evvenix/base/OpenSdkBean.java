/*
 * Parses an open-platform authorisation answer: the common code and message plus DataBean.
 * UserInfoHelper.saveUserSdkInfo copies the openID and token from it onto the stored user.
 */
package com.evvenix.base;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * 开放平台授权的结果：第三方应用的 openID/token 和它可以读取的用户属性。
 */
public class OpenSdkBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String appOpenID;
        private String appOpenToken;
        /**
         * Starts as an empty list, so getAllowProperties is non-null unless the setter or the
         * parser stores null; the setter keeps the very list passed in.
         */
        private ArrayList<String> allowProperties = new ArrayList<String>();

        public String getAppOpenID() {
            return appOpenID;
        }

        public void setAppOpenID(String appOpenID) {
            this.appOpenID = appOpenID;
        }

        public String getAppOpenToken() {
            return appOpenToken;
        }

        public void setAppOpenToken(String appOpenToken) {
            this.appOpenToken = appOpenToken;
        }

        public ArrayList<String> getAllowProperties() {
            return allowProperties;
        }

        public void setAllowProperties(ArrayList<String> allowProperties) {
            this.allowProperties = allowProperties;
        }
    }
}
