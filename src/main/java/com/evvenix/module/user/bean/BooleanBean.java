/*
 * Response bean whose only payload is a boolean, read with isData.
 */
package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

/**
 * 结果只有成功与否的接口（如获取验证码、绑定手机、是否已绑定第三方帐号）。
 */
public class BooleanBean extends BaseBean {

    /**
     * A primitive field, so it stays false unless the parser sets it.
     */
    private boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
