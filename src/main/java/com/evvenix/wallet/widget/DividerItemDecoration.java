/*
 * Draws a divider of fixed pixel height under every visible row. getItemOffsets reserves that
 * space below each item, and onDraw paints the drawable into it across the list width inside its
 * horizontal padding.
 */
package com.evvenix.wallet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线：每一行下面画一条 drawableId 的线，高度 height 像素。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int mHeight;

    public DividerItemDecoration(Context context, int drawableId, int height) {
        mDivider = ContextCompat.getDrawable(context, drawableId);
        mHeight = height;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set. With height 2, a row whose bottom is at 300 gets its
        // divider drawn from 300 to 302.
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            mDivider.setBounds(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                    child.getBottom() + mHeight);
            mDivider.draw(c);
        }
    }
}
