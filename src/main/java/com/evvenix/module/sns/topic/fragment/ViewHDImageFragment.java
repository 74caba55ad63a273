/*
 * Shows one full-size image in a full-screen ImageView, using the url and pos that newInstance
 * puts in the arguments. The image is read from its saved file in the app cache dir when that file
 * exists, and otherwise from the url through Universal Image Loader. After a load the bitmap is
 * written to that file as PNG if it isn't there yet. getSdcardImg and getTransitionName are static
 * so other screens can build the same file path and the same shared-element name. A tap finishes
 * the activity.
 */
package com.evvenix.module.sns.topic.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvenix.base.GameApplicationContext;
import com.evvenix.support.component.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 看大图的一页：显示一张大图（参数 "url"），加载完保存到本地（getSdcardImg），之后打开同一张图时不用再传缩略图；点击返回。
 * Its image carries the shared-element transition name of its position ("pos").
 */
public class ViewHDImageFragment extends Fragment {

    public static ViewHDImageFragment newInstance(String url, int pos) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putInt("pos", pos);
        ViewHDImageFragment fragment = new ViewHDImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** Where the big image of url is kept once seen. */
    public static File getSdcardImg(String url) {
        // The file name is the MD5 of the url, so one url always maps to the same file in the
        // cache dir's hd folder.
        return new File(GameApplicationContext.mContext.getCacheDir(), "hd/" + StringUtils.getMD5Str(url));
    }

    /** The shared-element transition name of the image at pos. */
    public static String getTransitionName(Context context, int pos) {
        // Pos 3 gives "<package>:image:3"; both ends of the transition must build the name this
        // way to match.
        return context.getPackageName() + ":image:" + pos;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String url = getArguments().getString("url");
        ImageView image = new ImageView(getActivity());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ViewCompat.setTransitionName(image, getTransitionName(getActivity(), getArguments().getInt("pos")));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        File saved = getSdcardImg(url);
        String shown = saved.exists() ? "file://" + saved.getPath() : url;
        ImageLoader.getInstance().displayImage(shown, image, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                File file = getSdcardImg(url);
                // Writes only when the file is missing, so an image shown from its saved file
                // isn't written again.
                if (loadedImage != null && !file.exists()) {
                    // Creates the hd folder on the first save.
                    file.getParentFile().mkdirs();
                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        loadedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.close();
                    } catch (IOException e) {
                        // A failed write deletes the partial file, so the next open falls back to
                        // the url.
                        file.delete();
                    }
                }
            }
        });
        return image;
    }
}
