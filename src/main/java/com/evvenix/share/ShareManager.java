/*
 * Concrete manager whose hooks each forward straight to the same-named method on the helper they
 * receive, with no logic of their own. The null checks happen earlier, in BaseShareManager's
 * public methods.
 */
package com.evvenix.share;

import android.content.Context;

import com.evvenix.share.interfaces.PlatInfoListener;
import com.evvenix.share.interfaces.ShareEnum;

public final class ShareManager extends BaseShareManager{

    public ShareManager(Context context) {
        super(context);
    }

    @Override
    protected void login(ThirdLoginUtils utils, ShareEnum.PlatformType type) {
        utils.login(type);
    }

    /**
     * Made public here, so a caller can also pass in any ShareUtils directly, without the base
     * class's null check.
     */
    @Override
    public void show(ShareUtils utils) {
        utils.show();
    }

    @Override
    protected void share(ShareUtils utils, ShareEnum.PlatformType type) {
        utils.share(type);
    }

    @Override
    protected void clearInfo(ThirdLoginUtils utils) {
        utils.clearInfo();
    }

    @Override
    protected void clearInfo(ThirdLoginUtils utils,ShareEnum.PlatformType type) {
        utils.clearInfo(type);
    }

    @Override
    protected void checkPlatValid(ThirdLoginUtils utils,ShareEnum.PlatformType[] typeNames, PlatInfoListener listener) {
        utils.checkPlatValid(typeNames,listener);
    }

}
