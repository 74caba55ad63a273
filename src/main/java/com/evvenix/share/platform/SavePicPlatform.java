package com.evvenix.share.platform;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.evvenix.model.ShareContentModel;
import com.evvenix.share.interfaces.ShareEnum;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把分享的图片（位图，或先下载 imageUrl）存到相册目录
 */
public class SavePicPlatform extends BasePlatform {

    public SavePicPlatform(Context context) {
        super(context);
    }

    @Override
    protected ShareEnum.PlatformType getType() {
        return ShareEnum.PlatformType.SAVE_PIC;
    }

    @Override
    public void share() {
        ShareContentModel content = getContent();
        if (content != null && content.getShareBitmap() != null) {
            save(content.getShareBitmap());
        } else if (content != null && !TextUtils.isEmpty(content.getImageUrl())) {
            ImageLoader.getInstance().loadImage(content.getImageUrl(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    save(loadedImage);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    onShareAction(ShareEnum.ActionType.ERROR);
                }
            });
        } else {
            onShareAction(ShareEnum.ActionType.ERROR);
        }
    }

    private void save(Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".jpg");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            onShareAction(ShareEnum.ActionType.ERROR);
            return;
        }
        // 让相册看到新图片
        ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        onShareAction(ShareEnum.ActionType.COMPLETE);
    }
}
