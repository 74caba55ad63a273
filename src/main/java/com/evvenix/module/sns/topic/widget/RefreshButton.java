/*
 * Hides the floating button until the list has scrolled a screen down, and forwards taps to the
 * listener given in init. The owning list must pass its scroll callbacks to onListScroll for the
 * visibility to change.
 */
package com.evvenix.module.sns.topic.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

/**
 * 列表上的“刷新”浮动按钮：列表向下滚过一屏后出现，点击刷新（回到顶部后隐藏）。
 */
public class RefreshButton extends ImageView {

    public interface OnButtonClickListener {
        void onButtonClick(View view);
    }

    public RefreshButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The button starts hidden and stays hidden until the first onListScroll call.
        setVisibility(GONE);
    }

    /**
     * Until init is called, tapping the button does nothing.
     */
    public void init(Activity activity, final OnButtonClickListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onButtonClick(v);
            }
        });
    }

    /** Shown once the first visible row is a screen (visibleItemCount rows) or more down the list. */
    public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With 8 visible rows, a first visible row of 8 shows the button and 7 hides it. An empty
        // list reports 0 visible rows and keeps the button hidden.
        setVisibility(visibleItemCount > 0 && firstVisibleItem >= visibleItemCount ? VISIBLE : GONE);
    }
}
