/*
 * Decides which JS bridge calls a web page of a given kind may make.
 */
package com.evvenix.ui;

/**
 * 网页 JS 桥按页面类型开放的功能
 */
public class JSCallFeature {

    public enum FeatureType {
        /** 可以玩游戏、充值的网页 */
        TYPE_WEB_PLAY
    }

    /**
     * 打开游戏、充值只对 TYPE_WEB_PLAY 的网页开放，其余调用都开放
     */
    public static boolean isSupport(FeatureType featureType, JSCallHelper_new.JSCallType type) {
        switch (type) {
            case OPEN_TENCENT_GAME:
            case OPEN_CHARGE:
                // A null page kind, as in a helper that never set one, blocks these two calls.
                return featureType == FeatureType.TYPE_WEB_PLAY;
            default:
                return true;
        }
    }
}
