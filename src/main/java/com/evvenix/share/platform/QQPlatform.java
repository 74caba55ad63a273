package com.evvenix.share.platform;

import android.content.Context;

import com.evvenix.share.interfaces.ShareEnum;

/**
 * QQ 好友
 */
public class QQPlatform extends SdkPlatform {

    public QQPlatform(Context context) {
        super(context, "QQ");
    }

    @Override
    protected ShareEnum.PlatformType getType() {
        return ShareEnum.PlatformType.QQ;
    }

    /**
     * 分享要 QQ 客户端，登录可以不要
     */
    @Override
    protected ShareEnum.ActionType clientError(boolean login) {
        return login ? null : ShareEnum.ActionType.ERROR_NO_QZONE_CLIENT;
    }
}
