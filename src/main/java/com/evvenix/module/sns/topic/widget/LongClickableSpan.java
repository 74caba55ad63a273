/*
 * ClickableSpan that passes clicks and long clicks to optional listeners; with a null listener a
 * click does nothing and a long click reports false.
 */
package com.evvenix.module.sns.topic.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击、可长按的文字（如评论中的用户名）；颜色由同一段文字上的颜色 span 决定，不加下划线。
 * Long presses reach it through LongClickLinkMovementMethod.
 */
public class LongClickableSpan extends ClickableSpan {

    private final View.OnClickListener mClickListener;
    private final View.OnLongClickListener mLongClickListener;

    public LongClickableSpan(View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        mClickListener = clickListener;
        mLongClickListener = longClickListener;
    }

    @Override
    public void onClick(View widget) {
        if (mClickListener != null) {
            mClickListener.onClick(widget);
        }
    }

    public boolean onLongClick(View widget) {
        // Returns false with no listener, so LongClickLinkMovementMethod still treats the up as a
        // click.
        return mLongClickListener != null && mLongClickListener.onLongClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Doesn't call super, so no link color is applied and the text keeps its own color.
        ds.setUnderlineText(false);
    }
}
