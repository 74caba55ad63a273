// Stand-in for ShareSDK's Platform (cn.sharesdk.framework). It signs no one in and posts nothing: authorising
// or sharing completes only for an account already kept in its PlatformDb, otherwise it reports an error.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private final Context context;
    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;

    Platform(Context context, String name) {
        this.context = context;
        this.name = name;
        this.db = new PlatformDb(context, name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** 已授权（保存有账号） */
    public boolean isValid() {
        return !TextUtils.isEmpty(db.getToken());
    }

    public void removeAccount() {
        db.removeAccount();
    }

    /** 平台客户端是否已安装（微博不需要客户端） */
    public boolean isClientValid() {
        String pkg = name.startsWith("Wechat") ? "com.tencent.mm" : name.startsWith("Q") ? "com.tencent.mobileqq" : null;
        if (pkg == null) {
            return true;
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    public void authorize() {
        answer(ACTION_AUTHORIZING);
    }

    public void share(ShareParams params) {
        // The params are never read; only whether a token is kept decides the answer.
        answer(ACTION_SHARE);
    }

    private void answer(int action) {
        if (listener == null) {
            return;
        }
        // The listener is called at once, on the caller's thread, and onCancel never is; ShareSDK
        // answers only after the user acts in the platform's app or page.
        if (isValid()) {
            listener.onComplete(this, action, new HashMap<String, Object>());
        } else {
            listener.onError(this, action, new Throwable("stand-in: no account kept for " + name));
        }
    }

    public static class ShareParams extends HashMap<String, Object> {

        public void setTitle(String title) { put("title", title); }
        public void setText(String text) { put("text", text); }
        public void setTitleUrl(String titleUrl) { put("titleUrl", titleUrl); }
        public void setUrl(String url) { put("url", url); }
        public void setImageUrl(String imageUrl) { put("imageUrl", imageUrl); }
        public void setImageData(android.graphics.Bitmap bitmap) { put("imageData", bitmap); }
        public void setSite(String site) { put("site", site); }
        public void setSiteUrl(String siteUrl) { put("siteUrl", siteUrl); }
        public void setShareType(int shareType) { put("shareType", shareType); }
    }
}
