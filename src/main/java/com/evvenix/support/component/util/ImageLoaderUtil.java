package com.evvenix.support.component.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 列表图片加载（Universal Image Loader）。
 */
public class ImageLoaderUtil {

    private static DisplayImageOptions sFeedsOptions;

    /**
     * 动态列表的缩略图：按格子大小解码，缓存在内存和磁盘，列表复用时不重复下载。
     */
    public static void displayImageBySaveNetworkForFeedsList(Context context, String url, ImageView imageView,
                                                             int width, int height) {
        if (sFeedsOptions == null) {
            sFeedsOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView), sFeedsOptions,
                new ImageSize(width, height), null, null);
    }
}
