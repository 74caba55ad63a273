package com.evvenix.dialogs;

/**
 * 样式 6：内容、左右两个按钮与关闭按钮。
 */
public class AnzoUiDialog6Fragment extends AnzoUiDialogFragment {
}
