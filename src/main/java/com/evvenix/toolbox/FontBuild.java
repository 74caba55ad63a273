/*
 * Builder that wraps a string in a SpannableString and adds one foreground colour span per
 * setFontColor call; create returns that same span string.
 */
package com.evvenix.toolbox;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

/**
 * 给一段文字中的一部分着色：FontBuild.build(text).setFontColor(color, part).create()。
 * The first occurrence of part is coloured; a part the text doesn't hold leaves it plain.
 */
public class FontBuild {

    private final SpannableString mText;

    private FontBuild(String text) {
        mText = new SpannableString(text);
    }

    public static FontBuild build(String text) {
        return new FontBuild(text);
    }

    public FontBuild setFontColor(int color, String part) {
        // Only the first match is coloured: in "30 of 30", part "30" spans 0 to 2. A null or
        // absent part adds no span.
        int start = part == null ? -1 : mText.toString().indexOf(part);
        if (start >= 0) {
            mText.setSpan(new ForegroundColorSpan(color), start, start + part.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpannableString create() {
        return mText;
    }
}
