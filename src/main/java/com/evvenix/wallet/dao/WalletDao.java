/*
 * Binds GameDao to the application from AppEngine and builds the common request form.
 */
package com.evvenix.wallet.dao;

import com.evvenix.base.AppEngine;
import com.evvenix.base.UserInfoHelper;
import com.evvenix.support.component.volley.dao.GameDao;

import java.util.HashMap;

/**
 * 钱包与夺宝接口的基类：每个请求在表单中带上登录用户（user_id 和 token，与用户模块的接口相同），
 * 余额和记录按用户计算。
 */
public class WalletDao extends GameDao {

    public WalletDao() {
        super(AppEngine.getInstance().getApp());
    }

    /**
     * Reads the user anew on each call, so requests after a login change carry the current user_id
     * and token; each call returns a new map the caller may add to.
     */
    protected HashMap<String, String> params(String api) {
        UserInfoHelper user = AppEngine.getInstance().getUserInfoHelper();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", api);
        params.put("user_id", user.getUserId());
        params.put("token", user.getToken());
        return params;
    }
}
