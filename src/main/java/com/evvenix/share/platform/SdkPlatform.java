package com.evvenix.share.platform;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import com.evvenix.model.ShareContentModel;
import com.evvenix.model.ThirdLoginModel;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.interfaces.ThirdLoginListener;

import java.util.HashMap;

/**
 * 经 ShareSDK 分享和登录的平台。登录结果在主线程交给 Context（ThirdLoginListener）。
 */
public abstract class SdkPlatform extends BasePlatform {

    /** ShareSDK 中的平台名 */
    private final String name;

    protected SdkPlatform(Context context, String name) {
        super(context);
        this.name = name;
    }

    /**
     * 需要客户端而客户端未安装时给出的错误，不需要客户端为 null
     */
    protected ShareEnum.ActionType clientError(boolean login) {
        return null;
    }

    private Platform getPlatform() {
        return ShareSDK.getPlatform(ctx, name);
    }

    /**
     * 检查平台和客户端，返回错误；可以继续时为 null
     */
    private ShareEnum.ActionType check(Platform plat, boolean login) {
        if (plat == null) {
            return ShareEnum.ActionType.ERROR_EMPYT_PLATFORM;
        }
        ShareEnum.ActionType noClient = clientError(login);
        if (noClient != null && !plat.isClientValid()) {
            return noClient;
        }
        return null;
    }

    @Override
    public void share() {
        Platform plat = getPlatform();
        ShareEnum.ActionType error = check(plat, false);
        ShareContentModel content = getContent();
        if (error == null && content == null) {
            error = ShareEnum.ActionType.ERROR;
        }
        if (error != null) {
            onShareAction(error);
            return;
        }
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(content.getTitle());
        sp.setText(content.getText());
        sp.setTitleUrl(content.getTitleUrl());
        sp.setUrl(content.getUrl());
        sp.setImageUrl(content.getImageUrl());
        sp.setImageData(content.getShareBitmap());
        sp.setSite(content.getSite());
        sp.setSiteUrl(content.getSiteUrl());
        sp.setShareType(TextUtils.isEmpty(content.getUrl()) ? Platform.SHARE_IMAGE : Platform.SHARE_WEBPAGE);
        plat.setPlatformActionListener(new ActionListener(false));
        plat.share(sp);
    }

    /**
     * 登录：START，然后 COMPLETE（带账号信息）/ERROR/CANCEL
     */
    public void login() {
        Platform plat = getPlatform();
        ShareEnum.ActionType error = check(plat, true);
        if (error != null) {
            onLoginAction(error, null);
            return;
        }
        onLoginAction(ShareEnum.ActionType.START, null);
        plat.setPlatformActionListener(new ActionListener(true));
        plat.authorize();
    }

    /**
     * 已登录并且有效
     */
    public boolean platIsValid() {
        Platform plat = getPlatform();
        return plat != null && plat.isValid();
    }

    /**
     * 绑定账号的昵称，未绑定为 ""
     */
    public String getBindNickname() {
        Platform plat = getPlatform();
        if (plat == null || !plat.isValid() || plat.getDb().getUserName() == null) {
            return "";
        }
        return plat.getDb().getUserName();
    }

    /**
     * 注销
     */
    public void clearInfo() {
        Platform plat = getPlatform();
        if (plat != null) {
            plat.removeAccount();
        }
    }

    private void onLoginAction(final ShareEnum.ActionType action, final ThirdLoginModel info) {
        if (ctx instanceof ThirdLoginListener) {
            post(new Runnable() {
                @Override
                public void run() {
                    ((ThirdLoginListener) ctx).onThirdLogin(getType(), action, info);
                }
            });
        }
    }

    /**
     * 平台保存的账号；没有用户 id 时为 null
     */
    private ThirdLoginModel getLoginModel(Platform plat) {
        PlatformDb db = plat.getDb();
        if (TextUtils.isEmpty(db.getUserId())) {
            return null;
        }
        ThirdLoginModel model = new ThirdLoginModel();
        model.setOpenid(db.getUserId());
        model.setThird_token(db.getToken());
        model.setNickname(db.getUserName());
        model.setThird_name(name);
        return model;
    }

    private class ActionListener implements PlatformActionListener {

        private final boolean login;

        ActionListener(boolean login) {
            this.login = login;
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            if (login) {
                onLoginAction(ShareEnum.ActionType.COMPLETE, getLoginModel(platform));
            } else {
                onShareAction(ShareEnum.ActionType.COMPLETE);
            }
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            if (login) {
                onLoginAction(ShareEnum.ActionType.ERROR, null);
            } else {
                onShareAction(ShareEnum.ActionType.ERROR);
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            if (login) {
                onLoginAction(ShareEnum.ActionType.CANCEL, null);
            } else {
                onShareAction(ShareEnum.ActionType.CANCEL);
            }
        }
    }
}
