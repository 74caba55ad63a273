/*
 * Overlays state views on top of its own content: each state view is added as a full-size child
 * and kept GONE, and switchState makes at most one of them visible. The setters may be called
 * again to swap a view, because replace removes the previous one first. A state whose view was
 * never set shows nothing, which leaves the content visible.
 */
package com.evvenix.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 带状态的布局：在自己的内容之上铺满显示 加载中 / 空 / 无网络 视图之一，或只显示内容。
 * States for switchState: STATE_NORMAL, STATE_EMPTY, STATE_LOADING, STATE_NETWORK.
 */
public class FullRelativeLayout extends RelativeLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_EMPTY = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_NETWORK = 3;

    private View mEmptyView;
    private View mProgressView;
    private View mNetWorkView;

    public FullRelativeLayout(Context context) {
        super(context);
    }

    public FullRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyView(int layoutId) {
        // this is passed as the parent only to supply layout params; replace does the attaching.
        setEmptyView(LayoutInflater.from(getContext()).inflate(layoutId, this, false));
    }

    public void setEmptyView(View view) {
        mEmptyView = replace(mEmptyView, view);
    }

    public void setProgressView(int layoutId) {
        mProgressView = replace(mProgressView, LayoutInflater.from(getContext()).inflate(layoutId, this, false));
    }

    public void setNetWorkView(View view) {
        mNetWorkView = replace(mNetWorkView, view);
    }

    public void normal() {
        switchState(STATE_NORMAL);
    }

    public void empty() {
        switchState(STATE_EMPTY);
    }

    public void loading() {
        switchState(STATE_LOADING);
    }

    public void network() {
        switchState(STATE_NETWORK);
    }

    public void switchState(int state) {
        // loading(), for example, shows the progress view and hides the empty and network views;
        // STATE_NORMAL or any unknown number hides all three.
        show(mEmptyView, state == STATE_EMPTY);
        show(mProgressView, state == STATE_LOADING);
        show(mNetWorkView, state == STATE_NETWORK);
    }

    private View replace(View old, View view) {
        if (old != null) {
            removeView(old);
        }
        // Added after the content children, so it is drawn above them and covers them fully when
        // visible.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts hidden until a state selects it.
        view.setVisibility(GONE);
        return view;
    }

    private static void show(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
