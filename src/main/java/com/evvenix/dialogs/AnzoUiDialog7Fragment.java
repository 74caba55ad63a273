/*
 * Style-7 dialog whose single button reads 知道了 from construction. setContent sets the content
 * text.
 */
package com.evvenix.dialogs;

/**
 * 样式 7：标题与内容，一个 知道了 按钮。
 */
public class AnzoUiDialog7Fragment extends AnzoUiDialogFragment {

    public AnzoUiDialog7Fragment() {
        setButtonText("知道了");
    }

    public void setContent(String content) {
        setContentMessage(content);
    }
}
