/*
 * Inflates an empty-state layout once in the private constructor; emptyText sets the message, and
 * create hands back that same view. The layout must contain a TextView with id empty_text before
 * emptyText is called.
 */
package com.evvenix.base.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvenix.R;

/**
 * 空状态视图：StateViewEmptyBuilder.build(context, layoutId).emptyText(text).create()。
 * The layout shows the text in its view empty_text.
 */
public class StateViewEmptyBuilder {

    private final View mView;

    private StateViewEmptyBuilder(Context context, int layoutId) {
        // Inflated without a parent, so the root's layout params are not applied until the caller
        // adds the view.
        mView = LayoutInflater.from(context).inflate(layoutId, null);
    }

    public static StateViewEmptyBuilder build(Context context, int layoutId) {
        return new StateViewEmptyBuilder(context, layoutId);
    }

    public StateViewEmptyBuilder emptyText(String text) {
        ((TextView) mView.findViewById(R.id.empty_text)).setText(text);
        return this;
    }

    public View create() {
        return mView;
    }
}
