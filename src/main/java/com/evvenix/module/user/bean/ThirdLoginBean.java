/*
 * Response bean for a third-party login whose account is not registered yet.
 */
package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

/**
 * 第三方帐号尚未注册时的登录结果：nickEnable 为 1 时第三方昵称可直接使用。
 */
public class ThirdLoginBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * A primitive int, so it is 0 when the response omits it. Only 1 marks the third-party
         * nickname as usable as it is.
         */
        private int nickEnable;

        public int getNickEnable() {
            return nickEnable;
        }

        public void setNickEnable(int nickEnable) {
            this.nickEnable = nickEnable;
        }
    }
}
