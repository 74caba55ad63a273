package com.evvenix.share.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evvenix.model.ShareContentModel;
import com.evvenix.share.interfaces.PlatformCallBack;
import com.evvenix.share.interfaces.ShareContentListener;
import com.evvenix.share.interfaces.ShareEnum;

/**
 * 一个分享平台。分享内容向 Context（ShareContentListener）要，结果在主线程交给 Context（PlatformCallBack）。
 */
public abstract class BasePlatform {

    protected final Context ctx;

    private final Handler handler = new Handler(Looper.getMainLooper());

    protected BasePlatform(Context context) {
        ctx = context;
    }

    protected abstract ShareEnum.PlatformType getType();

    /**
     * 分享 Context 给出的内容
     */
    public abstract void share();

    protected ShareContentModel getContent() {
        if (ctx instanceof ShareContentListener) {
            return ((ShareContentListener) ctx).getShareContent(getType());
        }
        return null;
    }

    protected void onShareAction(final ShareEnum.ActionType action) {
        if (ctx instanceof PlatformCallBack) {
            post(new Runnable() {
                @Override
                public void run() {
                    ((PlatformCallBack) ctx).onPlatformAction(action, getType());
                }
            });
        }
    }

    protected void post(Runnable r) {
        handler.post(r);
    }
}
