// Stand-in for ShareSDK's entry class (cn.sharesdk.framework.ShareSDK), a share/sign-in service SDK that no
// registry serves. It knows the platforms the app uses and reaches no service.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class ShareSDK {

    private static final String[] NAMES = {"Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo"};

    private static final Map<String, Platform> sPlatforms = new LinkedHashMap<>();

    public static synchronized void initSDK(Context context) {
        sPlatforms.clear();
        // The platform list is fixed here; ShareSDK builds it from the platforms set up in the
        // app's configuration.
        for (String name : NAMES) {
            sPlatforms.put(name, new Platform(context.getApplicationContext(), name));
        }
    }

    public static synchronized void stopSDK() {
        sPlatforms.clear();
    }

    /** null for a name the SDK does not know or before initSDK */
    public static synchronized Platform getPlatform(Context context, String name) {
        return sPlatforms.get(name);
    }

    public static synchronized Platform[] getPlatformList(Context context) {
        return sPlatforms.isEmpty() ? null : sPlatforms.values().toArray(new Platform[0]);
    }
}
