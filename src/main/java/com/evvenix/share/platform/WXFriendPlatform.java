package com.evvenix.share.platform;

import android.content.Context;

import com.evvenix.share.interfaces.ShareEnum;

/**
 * 微信好友（分享、登录都要微信客户端）
 */
public class WXFriendPlatform extends SdkPlatform {

    public WXFriendPlatform(Context context) {
        super(context, "Wechat");
    }

    @Override
    protected ShareEnum.PlatformType getType() {
        return ShareEnum.PlatformType.WX_FRIEND;
    }

    @Override
    protected ShareEnum.ActionType clientError(boolean login) {
        return ShareEnum.ActionType.ERROR_NO_WX_CLIENT;
    }
}
