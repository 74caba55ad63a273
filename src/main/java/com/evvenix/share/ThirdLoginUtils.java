/*
 * Handles login, logout and account-status checks for third-party platforms through ShareSDK and
 * the platform wrapper classes. Each call builds a fresh wrapper for the requested type, and types
 * with no case are ignored. clearInfo() covers every platform ShareSDK lists, while
 * clearInfo(type) and checkPlatValid handle only SINA_WEIBO and Q_ZONE.
 */
package com.evvenix.share;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.evvenix.share.interfaces.PlatInfoListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.platform.QQPlatform;
import com.evvenix.share.platform.QZonePlatform;
import com.evvenix.share.platform.WXFriendPlatform;
import com.evvenix.share.platform.WeiBoPlatform;

import java.util.ArrayList;

public class ThirdLoginUtils extends BaseThirdLoginUtils {


    public ThirdLoginUtils(Context context) {
        super(context);

    }

    /**
     * 各平台登录
     * @param type 登录平台
     */
    public void login(ShareEnum.PlatformType type) {
        // A null type throws NullPointerException at this enum switch. Of the types shown, only
        // these four start a login.
        switch (type) {
            case WX_FRIEND:
                WXFriendPlatform wxFriendPlatform = new WXFriendPlatform(getContext());
                wxFriendPlatform.login();
                break;
            case QQ:
                QQPlatform qqPlatform = new QQPlatform(getContext());
                qqPlatform.login();
                break;
            case SINA_WEIBO:
                WeiBoPlatform sinaWeiBoPlatform = new WeiBoPlatform(getContext());
                sinaWeiBoPlatform.login();
                break;
            case Q_ZONE:
                QZonePlatform qzonePlatform = new QZonePlatform(getContext());
                qzonePlatform.login();
                break;
            default:
                break;
        }
    }

    public void clearInfo() {
        // Removes the account from every platform that reports itself valid; a null list means
        // nothing is done.
        Platform[] platformList = ShareSDK.getPlatformList(getContext());
        if(platformList != null) {
            for (Platform platform : platformList) {
                if (platform.isValid())
                    platform.removeAccount();
            }
        }
    }

    /**
     * 检测各平台是否有效
     * @param typeNames 所要检测的平台type数组
     * @param listener  回调
     */
    public void checkPlatValid(ShareEnum.PlatformType[] typeNames,PlatInfoListener listener) {
        // With a null listener nothing is checked and no wrapper is created.
        if (listener != null) {
            ArrayList<Boolean> valids = new ArrayList<Boolean>();
            ArrayList<String> names = new ArrayList<>();
            // The two lists get entries only for SINA_WEIBO and Q_ZONE, so they can be shorter
            // than typeNames and out of line with it. Example: {QQ, SINA_WEIBO} gives one-element
            // lists whose index 0 is Weibo.
            for (ShareEnum.PlatformType type : typeNames) {
                switch (type) {
                    case SINA_WEIBO:
                        WeiBoPlatform weibo = new WeiBoPlatform(getContext());
                        valids.add(weibo.platIsValid());
                        names.add(weibo.getBindNickname());
                        break;
                    case Q_ZONE:
                        QZonePlatform qZone = new QZonePlatform(getContext());
                        valids.add(qZone.platIsValid());
                        names.add(qZone.getBindNickname());
                        break;
                    default:
                        break;
                }
            }
            // Called synchronously with the original array, even when no type matched and both
            // lists are empty.
            listener.onPlatInfo(typeNames, valids, names);
        }
    }

    /**
     * 注销指定平台
     * @param type 要注销的平台type
     */
    public void clearInfo(ShareEnum.PlatformType type) {
        // A null type throws here, and types other than these two are ignored.
        switch (type) {
            case SINA_WEIBO:
                WeiBoPlatform weibo = new WeiBoPlatform(getContext());
                weibo.clearInfo();
                break;
            case Q_ZONE:
                QZonePlatform qZone = new QZonePlatform(getContext());
                qZone.clearInfo();
                break;
            default:
                break;
        }
    }

}
