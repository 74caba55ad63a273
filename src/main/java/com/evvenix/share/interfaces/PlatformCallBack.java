package com.evvenix.share.interfaces;

/**
 * 分享结果回调，由发起分享的 Context 实现
 */
public interface PlatformCallBack {

    void onPlatformAction(ShareEnum.ActionType action, ShareEnum.PlatformType platformType);
}
