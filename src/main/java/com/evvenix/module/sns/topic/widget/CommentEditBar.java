/*
 * A horizontal bar inflated from view_comment_edit_bar that exposes its edit text and its face,
 * more and send buttons through getters, so the hosting screen attaches the listeners. It keeps no
 * state beyond these views.
 */
package com.evvenix.module.sns.topic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.module.sns.R;

/**
 * 评论输入条：表情按钮、输入框、更多按钮（如发图）、发送按钮。
 */
public class CommentEditBar extends LinearLayout {

    private final EditText mEditText;
    private final View mFaceBtn;
    private final View mMoreBtn;
    private final TextView mSendBtn;

    /**
     * Only the XML constructor exists, so the bar is placed from a layout.
     */
    public CommentEditBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_comment_edit_bar, this);
        mEditText = (EditText) findViewById(R.id.edit_text);
        mFaceBtn = findViewById(R.id.face_btn);
        mMoreBtn = findViewById(R.id.more_btn);
        mSendBtn = (TextView) findViewById(R.id.send_btn);
    }

    public EditText getEditText() {
        return mEditText;
    }

    public View getFaceBtn() {
        return mFaceBtn;
    }

    public View getMoreBtn() {
        return mMoreBtn;
    }

    public TextView getSendBtn() {
        return mSendBtn;
    }

    /**
     * Touches only the more button; the text field and send button keep their state.
     */
    public void setEnableMore(boolean enable) {
        mMoreBtn.setEnabled(enable);
    }

    /**
     * A disabled bar (e.g. comments locked) takes no text and sends nothing.
     */
    public void setEditEnable(boolean enable) {
        mEditText.setEnabled(enable);
        mSendBtn.setEnabled(enable);
    }

    public void setEditHint(int resId) {
        mEditText.setHint(resId);
    }

    /**
     * Repaints the bar's background and text colors; call it again after each theme switch.
     */
    public void onThemeChange() {
        ThemeUtil.setBackGroundColor(R.attr.b_2, this);
        ThemeUtil.setTextColor(R.attr.t_1, mEditText);
        ThemeUtil.setTextColor(R.attr.t_7, mSendBtn);
    }
}
