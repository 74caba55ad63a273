/*
 * Shows the emoticon panel; when the soft keyboard is up it hides the keyboard first and shows the
 * panel only after KEYBOARD_HIDE_MILLIS, so the two are never on screen together.
 */
package com.evvenix.module.sns.topic.utils;

import android.app.Activity;
import android.view.View;

import com.evvenix.module.sns.topic.widget.ToolbarLayout;
import com.evvenix.support.lib.chatwidget.SmileyPickerUtility;

/**
 * 评论框的表情面板：打开表情面板时先收起软键盘，等键盘收起后再显示面板，避免界面跳动。
 */
public class ToolbarLayoutUtils {

    /** Time the keyboard takes to go away. */
    private static final long KEYBOARD_HIDE_MILLIS = 200;

    public static void showSmileyPicker(Activity activity, final ToolbarLayout toolbarLayout, View mainView,
                                        boolean isKeyBoardShow) {
        if (isKeyBoardShow) {
            SmileyPickerUtility.hideSoftInput(mainView);
            // Posted on mainView, so the delayed show runs on the UI thread.
            mainView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toolbarLayout.setVisibility(View.VISIBLE);
                }
            }, KEYBOARD_HIDE_MILLIS);
        } else {
            toolbarLayout.setVisibility(View.VISIBLE);
        }
    }
}
