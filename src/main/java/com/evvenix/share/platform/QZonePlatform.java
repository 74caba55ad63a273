package com.evvenix.share.platform;

import android.content.Context;

import com.evvenix.share.interfaces.ShareEnum;

/**
 * QQ 空间
 */
public class QZonePlatform extends SdkPlatform {

    public QZonePlatform(Context context) {
        super(context, "QZone");
    }

    @Override
    protected ShareEnum.PlatformType getType() {
        return ShareEnum.PlatformType.Q_ZONE;
    }

    /**
     * 分享要 QQ 客户端，登录可以不要
     */
    @Override
    protected ShareEnum.ActionType clientError(boolean login) {
        return login ? null : ShareEnum.ActionType.ERROR_NO_QZONE_CLIENT;
    }
}
