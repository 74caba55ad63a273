package com.evvenix;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * App-wide constants.
 */
public class GlobalDefine {

    /** The game this build of the app is for. */
    public static final String APP_NAME = "lol";
    /** Added to the User-Agent of every API request. */
    public static final String USER_AGENT_STRING = "EvvenixApp";

    /** The app's version code (the manifest's versionCode). */
    public static final int APP_VERSION_CODE = com.evvenix.corelib.BuildConfig.VERSION_CODE;

    /** Name of the app's first currency (the one earned by tasks). */
    public static final String CURRENCY_SYSTEM_A_NAME = "金币";

    /** Images without a placeholder, cached in memory and on disk. */
    public static final DisplayImageOptions emptyOption = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    /** User avatars, cached in memory and on disk. */
    public static final DisplayImageOptions avatarImageOption = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    /** 方形商品图：加载中 / 失败时显示占位图 */
    public static final DisplayImageOptions squareimageOption = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.img_placeholder_square).showImageOnFail(R.drawable.img_placeholder_square)
            .cacheInMemory(true).cacheOnDisk(true).build();
}
