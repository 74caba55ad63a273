/*
 * loadPackages gives one worker thread the whole package list. For each package it downloads and
 * decodes the missing images, then posts to the main thread, which fills mPackages by package MD5
 * and mFaces by send code. Both maps are written only on the main thread, and readers see a
 * package only after its post has run.
 */
package com.evvenix.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.evvenix.bean.FaceBean;
import com.evvenix.bean.FacePackageListBean;
import com.evvenix.bean.FacesPackageBean;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情：表情包的图片下载到应用目录 face/ 下（默认表情包在 face/default，其他在 face/<MD5>），解码后按表情包
 * 与发送代码查找。A face can be used once its image is downloaded and decoded.
 */
public class EmotionHelper {

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, FacesPackageBean> mPackages = new HashMap<String, FacesPackageBean>();
    private final Map<String, FaceBean> mFaces = new HashMap<String, FaceBean>();

    public EmotionHelper(Context context) {
        mContext = context;
    }

    /**
     * Downloads the packages' images that are not there yet (on a worker thread), then makes their
     * faces ready on the main thread.
     */
    public void loadPackages(final List<FacePackageListBean.FacePackageItemBean> packages) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each package gets its own post, so earlier packages become usable before later
                // ones finish downloading.
                for (final FacePackageListBean.FacePackageItemBean item : packages) {
                    final List<FaceBean> ready = new ArrayList<FaceBean>();
                    // Packages other than the default use their pkg_md5 as the directory, so two
                    // packages with the same MD5 share one directory.
                    File dir = new File(mContext.getFilesDir(), "face/" + (item.isDefault() ? "default" : item.getPkg_md5()));
                    for (FaceBean face : item.getFaces()) {
                        File file = new File(dir, StringUtils.getMD5Str(face.getUrl()));
                        // A face whose download fails or whose file does not decode is left out of
                        // ready, so getFace cannot find it.
                        if (file.exists() || FileUtils.downloadFile(face.getUrl(), file)) {
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                            if (bitmap != null) {
                                face.setBitmap(bitmap);
                                ready.add(face);
                            }
                        }
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            FacesPackageBean faces = new FacesPackageBean();
                            faces.setFaces(ready);
                            // A reload of the same package replaces its entry. The default package
                            // is also stored under its pkg_md5.
                            mPackages.put(item.getPkg_md5(), faces);
                            for (FaceBean face : ready) {
                                // Send codes share one map across all packages, so a code that
                                // appears in two packages resolves to the face posted last.
                                mFaces.put(face.getSend_code(), face);
                            }
                        }
                    });
                }
            }
        }, "emotion-load").start();
    }

    /**
     * The ready faces of a package (none while it loads).
     */
    public FacesPackageBean getEmotionsPicsByPkgName(String pkgMd5, boolean isDefault) {
        FacesPackageBean faces = mPackages.get(pkgMd5);
        if (faces == null) {
            // A fresh empty package is built on each call and not stored, so holding it will not
            // show the faces once they load.
            faces = new FacesPackageBean();
            faces.setFaces(new ArrayList<FaceBean>());
        }
        return faces;
    }

    /**
     * The ready face written as sendCode, or null.
     */
    public FaceBean getFace(String sendCode) {
        return mFaces.get(sendCode);
    }
}
