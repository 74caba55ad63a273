package com.evvenix.share.interfaces;

import java.util.ArrayList;

/**
 * 各平台绑定状态的回调
 */
public interface PlatInfoListener {

    /**
     * @param types  查询的平台
     * @param valids 是否已登录且有效
     * @param names  绑定的昵称
     */
    void onPlatInfo(ShareEnum.PlatformType[] types, ArrayList<Boolean> valids, ArrayList<String> names);
}
