/*
 * Response bean carrying the description text and icon of the wallet section.
 */
package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

/**
 * 个人中心“钱包”一栏的说明和图标。
 */
public class UserWalletTitleBean extends BaseBean {

    private WalletTitleBean data;

    public WalletTitleBean getData() {
        return data;
    }

    public void setData(WalletTitleBean data) {
        this.data = data;
    }

    public static class WalletTitleBean {
        /**
         * The description text for the wallet section.
         */
        private String declare;
        /**
         * The icon reference for the wallet section, kept as sent.
         */
        private String icon;

        public String getDeclare() {
            return declare;
        }

        public void setDeclare(String declare) {
            this.declare = declare;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
