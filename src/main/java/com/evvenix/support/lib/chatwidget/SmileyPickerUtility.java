/*
 * Static helpers around the input method service; whether the keyboard is showing is worked out
 * from window geometry, not asked of the system.
 */
package com.evvenix.support.lib.chatwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘：打开、收起，以及是否正在显示（窗口可见区域比窗口矮出一截时）。
 */
public class SmileyPickerUtility {

    /** A window shorter than its root by more than this (dp) has the keyboard over it. */
    private static final int KEYBOARD_MIN_DP = 100;

    public static void showKeyBoard(EditText editText) {
        // Takes focus first, because the input method shows for the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard however it was opened.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isKeyBoardShow(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        // Example: a root 1920 px tall with visible bottom 1200 hides 720 px; at density 3 the
        // limit is 300 px, so the keyboard counts as shown.
        int hidden = root.getRootView().getHeight() - visible.bottom;
        return hidden > KEYBOARD_MIN_DP * activity.getResources().getDisplayMetrics().density;
    }
}
