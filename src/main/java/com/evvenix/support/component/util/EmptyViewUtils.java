package com.evvenix.support.component.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.R;

/**
 * 列表为空时显示的视图：图片加文字。
 */
public class EmptyViewUtils {

    public static View getEmptyView(Context context, int imageRes, String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.global_empty_view, null);
        ((ImageView) view.findViewById(R.id.empty_image)).setImageResource(imageRes);
        ((TextView) view.findViewById(R.id.empty_text)).setText(text);
        return view;
    }
}
