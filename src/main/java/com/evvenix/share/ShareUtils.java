/*
 * Turns share-panel taps into actions. A platform tap goes to an OnShareListener if one is set;
 * otherwise share(type) builds the matching platform object and calls its share(), and the panel
 * then closes either way. Cancel closes the panel and notifies the OnCancelListener unless a share
 * has already run. isClickShare is only ever set to true, so after one share, cancel callbacks
 * stop for the life of this object.
 */
package com.evvenix.share;

import android.content.Context;

import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.platform.CopyPlatform;
import com.evvenix.share.platform.MorePlatform;
import com.evvenix.share.platform.QQPlatform;
import com.evvenix.share.platform.QZonePlatform;
import com.evvenix.share.platform.SavePicPlatform;
import com.evvenix.share.platform.WXFriendPlatform;
import com.evvenix.share.platform.WXMomentsPlatform;
import com.evvenix.share.platform.WeiBoPlatform;

public final class ShareUtils extends BaseShareUtils {


    /**
     * Set to true when share() reaches a non-null type; it is what suppresses later cancel
     * callbacks.
     */
    private boolean isClickShare = false;

    private OnShareListener mOnShareListener = null;
    private OnCancelListener mOnCancelListener = null;


    public ShareUtils(Context context) {
        super(context);
    }

    public void setOnCancelListener(OnCancelListener listener) {
        mOnCancelListener = listener;
    }

    public void setOnShareListener(OnShareListener listener) {
        mOnShareListener = listener;
    }


    /**
     * 可重写
     *
     * @param type
     */
    protected void onShareClick(ShareEnum.PlatformType type) {
        // A set listener takes the type instead of share(), and close() runs in both cases.
        if (mOnShareListener != null) {
            mOnShareListener.onShare(type);
        } else {
            share(type);
        }
        close();
    }

    /**
     * 可重写
     *
     * @param other
     */
    protected void onOtherClick(ShareEnum.Other other) {
        switch (other) {
            case CANCEL:
                //取消
                close();
                // Example: share then reopen and cancel: isClickShare is already true, so no
                // onCancel is sent.
                if (null != mOnCancelListener && !isClickShare) {
                    mOnCancelListener.onCancel(ShareEnum.Other.CANCEL);
                }

                break;
            default:
                close();
                break;
        }
    }

    @Override
    public void share(ShareEnum.PlatformType type) {

        // The listener also wins when share is called directly, for example through ShareManager.
        // This path returns before isClickShare is set.
        if (mOnShareListener != null) {
            mOnShareListener.onShare(type);
            return;
        }
        // A null type does nothing. Otherwise a new platform object is built for each call from
        // this panel's context.
        if (type != null) {
            isClickShare = true;
            switch (type) {
                case WX_FRIEND:
                    WXFriendPlatform wxFriendPlatform = new WXFriendPlatform(getContext());
                    wxFriendPlatform.share();
                    break;
                case WX_MOMENTS:
                    WXMomentsPlatform wxMomentsPlatform = new WXMomentsPlatform(getContext());
                    wxMomentsPlatform.share();
                    break;
                case Q_ZONE:
                    QZonePlatform qzonePlatform = new QZonePlatform(getContext());
                    qzonePlatform.share();
                    break;
                case SINA_WEIBO:
                    WeiBoPlatform sinaWeiBoPlatform = new WeiBoPlatform(getContext());
                    sinaWeiBoPlatform.share();
                    break;
                case MORE:
                    MorePlatform morePlatform = new MorePlatform(getContext());
                    morePlatform.share();
                    break;
                case QQ:
                    QQPlatform qqPlatform = new QQPlatform(getContext());
                    qqPlatform.share();
                    break;
                case COPY_LINK:
                    CopyPlatform copyPlatform = new CopyPlatform(getContext());
                    copyPlatform.share();
                    break;
                case SAVE_PIC:
                    SavePicPlatform savePicPlatform = new SavePicPlatform(getContext());
                    savePicPlatform.share();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Returns nothing: it replaces the manager's helper with a freshly inflated panel. Listeners
     * and the picture flag set on the old instance do not carry over.
     */
    public static void getInstance(BaseShareManager baseShareManager) {
        baseShareManager.setShareUtils(new ShareUtils(baseShareManager.getContext()));
    }

    public interface OnCancelListener {
        public void onCancel(ShareEnum.Other cancel);
    }

    public interface OnShareListener {
        public void onShare(ShareEnum.PlatformType platformType);

    }
}
