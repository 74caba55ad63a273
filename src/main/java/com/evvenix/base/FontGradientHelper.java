/*
 * Paints a vertical two-colour gradient over a TextView's text for type 4 or 0, and removes any
 * shader for every other type.
 */
package com.evvenix.base;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.widget.TextView;

/**
 * 文字渐变色。type 4：选中的底部标签，type 0：标题；其他（如 3，未选中的标签）去掉渐变。
 */
public class FontGradientHelper {

    private static final int[] TAB_SELECTED = {0xFFFF9A2E, 0xFFFF5A1F};
    private static final int[] TITLE = {0xFF4FB3FF, 0xFF2A6CF0};

    public static void setFontGradient(TextView textView, int type) {
        int[] colors = null;
        if (type == 4) {
            colors = TAB_SELECTED;
        } else if (type == 0) {
            colors = TITLE;
        }
        if (colors == null) {
            textView.getPaint().setShader(null);
        } else {
            // The gradient runs from the top of the view down to the text size in pixels, and
            // CLAMP extends the end colour below that; at text size 42, for example, the second
            // colour fills everything past 42.
            float height = textView.getTextSize();
            textView.getPaint().setShader(new LinearGradient(0, 0, 0, height, colors[0], colors[1], Shader.TileMode.CLAMP));
        }
        // Changing the paint's shader does not cause a redraw by itself.
        textView.invalidate();
    }
}
