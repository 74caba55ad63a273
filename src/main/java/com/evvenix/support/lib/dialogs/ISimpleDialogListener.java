/*
 * Exactly one method fires per click, picked by the button pressed; params is whatever setParams
 * stored, or null if it was never called.
 */
package com.evvenix.support.lib.dialogs;

import com.evvenix.bean.Params;

/**
 * SimpleDialogFragment 的按钮回调，带回打开时的请求码和参数。
 * The target fragment gets it when it implements this, otherwise the activity.
 */
public interface ISimpleDialogListener {

    void onPositiveButtonClicked(int requestCode, Params params);

    void onNegativeButtonClicked(int requestCode, Params params);

    void onNeutralButtonClicked(int requestCode, Params params);
}
