package com.evvenix.share.platform;

import android.content.Context;

import com.evvenix.share.interfaces.ShareEnum;

/**
 * 微信朋友圈（要微信客户端）
 */
public class WXMomentsPlatform extends SdkPlatform {

    public WXMomentsPlatform(Context context) {
        super(context, "WechatMoments");
    }

    @Override
    protected ShareEnum.PlatformType getType() {
        return ShareEnum.PlatformType.WX_MOMENTS;
    }

    @Override
    protected ShareEnum.ActionType clientError(boolean login) {
        return ShareEnum.ActionType.ERROR_NO_WX_CLIENT;
    }
}
