package com.evvenix.dialogs;

/**
 * 样式 1：内容与左右两个按钮。
 */
public class AnzoUiDialog1Fragment extends AnzoUiDialogFragment {
}
