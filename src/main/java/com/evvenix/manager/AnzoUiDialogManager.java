/*
 * Factory for the dialog styles. Each call returns a fresh, unshown instance with nothing cached.
 * The caller sets texts and listeners and then calls showStyleDialog.
 */
package com.evvenix.manager;

import com.evvenix.dialogs.AnzoUiDialog1Fragment;
import com.evvenix.dialogs.AnzoUiDialog3Fragment;
import com.evvenix.dialogs.AnzoUiDialog4Fragment;
import com.evvenix.dialogs.AnzoUiDialog6Fragment;

/**
 * 各样式提示框的新实例。
 */
public class AnzoUiDialogManager {

    public static AnzoUiDialog1Fragment initDialog1() {
        return new AnzoUiDialog1Fragment();
    }

    public static AnzoUiDialog3Fragment initDialog3() {
        return new AnzoUiDialog3Fragment();
    }

    public static AnzoUiDialog4Fragment initDialog4() {
        return new AnzoUiDialog4Fragment();
    }

    public static AnzoUiDialog6Fragment initDialog6() {
        return new AnzoUiDialog6Fragment();
    }
}
