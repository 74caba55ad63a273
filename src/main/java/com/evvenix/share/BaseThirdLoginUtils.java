package com.evvenix.share;

import android.content.Context;

import com.evvenix.share.interfaces.PlatInfoListener;
import com.evvenix.share.interfaces.ShareEnum;

/**
 * Base for third-party login helpers. It keeps the context that subclasses use to build platform
 * objects.
 */
public abstract class BaseThirdLoginUtils {

    private Context ctx;

    protected BaseThirdLoginUtils(Context context){
        ctx = context;
    }

    /**
     * 各平台登录 可重写
     * @param type 登录平台type
     */
    public abstract void login(ShareEnum.PlatformType type);

    /**
     * 注销所有平台 可重写
     */
    public abstract void clearInfo();

    /**
     * 注销指定平台 可重写
     * @param type 平台type
     */
    public abstract void clearInfo(ShareEnum.PlatformType type);

    /**
     * 检测各平台是否有效 可重写
     * @param typeNames 平台type数组
     * @param listener 接口
     */
    public abstract void checkPlatValid(ShareEnum.PlatformType[] typeNames,PlatInfoListener listener);

    public Context getContext(){
        return ctx;
    }



}
