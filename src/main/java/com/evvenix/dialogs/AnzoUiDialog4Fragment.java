package com.evvenix.dialogs;

/**
 * 样式 4：内容、说明与左右两个按钮。
 */
public class AnzoUiDialog4Fragment extends AnzoUiDialogFragment {
}
