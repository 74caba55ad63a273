package com.evvenix.share.platform;

import android.content.Context;

import com.evvenix.share.interfaces.ShareEnum;

/**
 * 新浪微博（不要客户端）
 */
public class WeiBoPlatform extends SdkPlatform {

    public WeiBoPlatform(Context context) {
        super(context, "SinaWeibo");
    }

    @Override
    protected ShareEnum.PlatformType getType() {
        return ShareEnum.PlatformType.SINA_WEIBO;
    }
}
