package com.evvenix.share;

import android.content.Context;

import com.evvenix.R;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ToastUtil;

/**
 * 把分享结果提示给用户
 */
public class ShareHelper {

    public void onPlatformAction(Context context, ShareEnum.ActionType action, ShareEnum.PlatformType platformType) {
        int msg;
        switch (action) {
            case COMPLETE:
                if (platformType == ShareEnum.PlatformType.COPY_LINK) {
                    msg = R.string.share_copy_success;
                } else if (platformType == ShareEnum.PlatformType.SAVE_PIC) {
                    msg = R.string.share_save_pic_success;
                } else {
                    msg = R.string.share_success;
                }
                break;
            case ERROR:
                msg = R.string.share_error;
                break;
            case CANCEL:
                msg = R.string.share_cancel;
                break;
            case ERROR_EMPYT_PLATFORM:
                msg = R.string.share_empty_platform;
                break;
            case ERROR_NO_WX_CLIENT:
                msg = R.string.share_error_no_wx_client;
                break;
            case ERROR_NO_QZONE_CLIENT:
                msg = R.string.share_error_no_qzone_client;
                break;
            default:
                return;
        }
        ToastUtil.showToast(context, context.getString(msg));
    }
}
