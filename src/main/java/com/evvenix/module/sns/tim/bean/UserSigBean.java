/*
 * Carries the im.getusersig reply. TIMHelper passes data.sig with the user id to the IM login, and
 * stops if data is null.
 */
package com.evvenix.module.sns.tim.bean;

import com.evvenix.bean.BaseBean;

/**
 * 登录即时通讯所需的签名。
 */
public class UserSigBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String sig;

        public String getSig() {
            return sig;
        }

        public void setSig(String sig) {
            this.sig = sig;
        }
    }
}
