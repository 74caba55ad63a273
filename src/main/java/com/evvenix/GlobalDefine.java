package com.evvenix;

import android.os.Environment;

import com.evvenix.base.GameApplicationContext;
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

    /** Longest text of a post or comment, expressions counted by their send codes. */
    public static final int MAX_FEED_CONTENT_COUNT = 500;
    /** Longest comment on a news item. */
    public static final int MAX_NEWS_COMMENT_COUNT = 300;

    /** Images without a placeholder, cached in memory and on disk. */
    public static final DisplayImageOptions emptyOption = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    /** User avatars, cached in memory and on disk. */
    public static final DisplayImageOptions avatarImageOption = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    /** 应用在存储卡上的目录 */
    public static final String APP_PATH = Environment.getExternalStorageDirectory().getPath() + "/evvenix/";
    /** 插件和数据包的下载目录 */
    public static final String PLUG_INDEX_DIR = APP_PATH + "plugs/";
    /** 已安装插件的备份目录（插件文件和 version.json） */
    public static final String PLUG_BAK_INDEX_DIR = APP_PATH + "plugs_bak/";
    /** 记录已下载大小（download.txt）的目录 */
    public static final String PLAY_INDEX_DIR = APP_PATH + "play/";
    /** 数据包在应用内部存储中的解压目录 */
    public static final String DATA_DIR_ROM = GameApplicationContext.mContext.getFilesDir().getPath() + "/data";
    /** 方形商品图：加载中 / 失败时显示占位图 */
    public static final DisplayImageOptions squareimageOption = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.img_placeholder_square).showImageOnFail(R.drawable.img_placeholder_square)
            .cacheInMemory(true).cacheOnDisk(true).build();
}
