package com.evvenix.share.interfaces;

import com.evvenix.model.ThirdLoginModel;

/**
 * 第三方登录回调，由发起登录的 Context 实现；info 只在登录完成时给出
 */
public interface ThirdLoginListener {

    void onThirdLogin(ShareEnum.PlatformType platform, ShareEnum.ActionType action, ThirdLoginModel info);
}
