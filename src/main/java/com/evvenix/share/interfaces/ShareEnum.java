package com.evvenix.share.interfaces;

/**
 * 分享/第三方登录用到的枚举。
 */
public final class ShareEnum {

    /**
     * 平台
     */
    public enum PlatformType {
        WX_FRIEND, WX_MOMENTS, QQ, Q_ZONE, SINA_WEIBO, MORE, COPY_LINK, SAVE_PIC
    }

    /**
     * 平台操作结果
     */
    public enum ActionType {
        START, COMPLETE, ERROR, CANCEL, ERROR_EMPYT_PLATFORM, ERROR_NO_WX_CLIENT, ERROR_NO_QZONE_CLIENT
    }

    /**
     * 分享面板上的其他操作
     */
    public enum Other {
        CANCEL
    }
}
