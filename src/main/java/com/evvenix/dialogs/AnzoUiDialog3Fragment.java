package com.evvenix.dialogs;

/**
 * 样式 3：内容与一个按钮。
 */
public class AnzoUiDialog3Fragment extends AnzoUiDialogFragment {
}
