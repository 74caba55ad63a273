/*
 * Sets up ShareSDK and routes share and third-party login requests to a ShareUtils and a
 * ThirdLoginUtils that the constructor creates. Each public method checks that its helper exists
 * and then passes it to the matching protected abstract hook, so a subclass decides what is done
 * with it. The SDK is initialised before either helper is built. getContext lets
 * ShareUtils.getInstance build a replacement ShareUtils from the same context.
 */
package com.evvenix.share;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

import com.evvenix.share.interfaces.PlatInfoListener;
import com.evvenix.share.interfaces.ShareEnum;

public abstract class BaseShareManager {

    /**
     * Holds the share panel used by show and share; it can be replaced through setShareUtils.
     */
    private ShareUtils shareUtils;

    private ThirdLoginUtils thirdLoginUtils;

    protected Context ctx;

    protected BaseShareManager(Context context){
        initShareManager(context);
    }

    /**
     * ctx is set first because getContext and both helpers rely on it. initSDK is called through
     * this, so a subclass override runs here, before the subclass constructor body has run.
     */
    private void initShareManager(Context context) {
        ctx = context;
        this.initSDK(ctx);
        setShareUtils(new ShareUtils(ctx));
        setThirdLoginUtils(new ThirdLoginUtils(ctx));
    }

    public void initSDK(Context context){
        ShareSDK.initSDK(context);
    }

    public void stopSDK(){
        ShareSDK.stopSDK();
    }

    public Context getContext(){
        return ctx;
    }

    public void setShareUtils(ShareUtils utils){
        shareUtils = utils;
    }

    public ShareUtils getShareUtils(){
        return shareUtils;
    }

    public void setThirdLoginUtils(ThirdLoginUtils utils){
        thirdLoginUtils = utils;
    }

    /**
     * 唤起分享
     */
    public void show() {
        if(shareUtils != null) {
            show(shareUtils);
        }
    }

    /**
     * 唤起分享
     * @param isImg 是否是图片
     */
    public void show(boolean isImg){
        // The flag is stored on the shared helper, so it also applies to later show() calls that
        // take no argument.
        if(shareUtils != null) {
            shareUtils.setPicture(isImg);
            show(shareUtils);
        }
    }

    /**
     * 各平台登录
     * @param type 平台类型
     */
    public void login(ShareEnum.PlatformType type){
        if(thirdLoginUtils != null) {
            login(thirdLoginUtils, type);
        }
    }

    /**
     * 各社交平台分享
     * @param type 平台类型
     */
    public void share(ShareEnum.PlatformType type){
        if(shareUtils != null) {
            share(shareUtils, type);
        }
    }

    /**
     * 注销全部平台
     */
    public void clearInfo(){
        if(thirdLoginUtils != null){
            clearInfo(thirdLoginUtils);
        }
    }

    /**
     * 注销平台
     * @param type 平台类型
     */
    public void clearInfo(ShareEnum.PlatformType type){
        clearInfo(thirdLoginUtils,type);
    }

    /**
     * 查找各平台是否已登录并且检测是否有效
     * @param types 平台Type集合
     * @param listener 接口
     */
    public void checkPlatValid(ShareEnum.PlatformType[] types,PlatInfoListener listener){
        // If thirdLoginUtils is null, the listener is never called.
        if(thirdLoginUtils != null){
            checkPlatValid(thirdLoginUtils,types,listener);
        }
    }

    protected abstract void login(ThirdLoginUtils utils, ShareEnum.PlatformType type);

    protected abstract void share(ShareUtils utils, ShareEnum.PlatformType type);

    protected abstract void clearInfo(ThirdLoginUtils utils);

    protected abstract void clearInfo(ThirdLoginUtils utils, ShareEnum.PlatformType type);

    protected abstract void show(ShareUtils utils);

    protected abstract void checkPlatValid(ThirdLoginUtils utils,ShareEnum.PlatformType[] typeNames,PlatInfoListener listener);

}
