/*
 * Shared dialog for all the styles. Setters store each text and listener in a field and call bind.
 * bind applies every stored value only while the view exists, so values set before show are
 * applied when onCreateView runs, and values set afterwards update the visible dialog at once.
 * Each text view is hidden when its text is empty.
 */
package com.evvenix.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.R;

/**
 * 统一样式的提示框：标题、内容、说明，左右两个按钮或一个按钮，可带关闭按钮。
 * Only the parts that were set are shown; a button without its own listener dismisses the dialog.
 * Setters may be called before or after showStyleDialog.
 */
public class AnzoUiDialogFragment extends DialogFragment {

    private String mTitle;
    private String mContent;
    private String mDescribe;
    private String mLeftText;
    private String mRightText;
    private String mButtonText;
    private View.OnClickListener mLeftListener;
    private View.OnClickListener mRightListener;
    private View.OnClickListener mCloseListener;
    /**
     * Non-null only between onCreateView and onDestroyView. bind uses it to tell whether there is
     * a view to update.
     */
    private View mRoot;

    public AnzoUiDialogFragment() {
        // STYLE_NO_TITLE removes the platform title bar, so only the layout's own title view
        // shows.
        setStyle(STYLE_NO_TITLE, 0);
    }

    public void showStyleDialog(FragmentActivity activity) {
        // Uses the runtime class's simple name as the fragment tag, so each style is tagged by its
        // own class name.
        show(activity.getSupportFragmentManager(), getClass().getSimpleName());
    }

    /**
     * False both before the dialog is created and after it is dismissed.
     */
    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public void setTitle(String title) {
        mTitle = title;
        bind();
    }

    public void setContentMessage(String content) {
        mContent = content;
        bind();
    }

    public void setDescribtionMessage(String describe) {
        mDescribe = describe;
        bind();
    }

    public void setLeftButtonMessage(String text) {
        mLeftText = text;
        bind();
    }

    public void setRightButtonMessage(String text) {
        mRightText = text;
        bind();
    }

    public void setButtonText(String text) {
        mButtonText = text;
        bind();
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        mLeftListener = listener;
        bind();
    }

    public void setRightClickListener(View.OnClickListener listener) {
        mRightListener = listener;
        bind();
    }

    public void setCloseListener(View.OnClickListener listener) {
        mCloseListener = listener;
        bind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.dialog_anzo_ui, container, false);
        bind();
        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRoot = null;
    }

    private void bind() {
        // Before the view exists, setters only store values. onCreateView calls bind again to
        // apply them.
        if (mRoot == null) {
            return;
        }
        text(R.id.anzo_dialog_title, mTitle, null);
        text(R.id.anzo_dialog_content, mContent, null);
        text(R.id.anzo_dialog_describe, mDescribe, null);
        text(R.id.anzo_dialog_left, mLeftText, mLeftListener);
        text(R.id.anzo_dialog_right, mRightText, mRightListener);
        // The single button never gets a listener passed in, so tapping it always dismisses.
        text(R.id.anzo_dialog_button, mButtonText, null);
        View close = mRoot.findViewById(R.id.anzo_dialog_close);
        // The close button appears only when a close listener was set. Otherwise it stays gone.
        close.setVisibility(mCloseListener == null ? View.GONE : View.VISIBLE);
        close.setOnClickListener(mCloseListener);
    }

    private void text(int id, String text, View.OnClickListener listener) {
        TextView view = (TextView) mRoot.findViewById(id);
        // Both null and "" hide the view. Setting non-empty text later makes it visible again.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        view.setText(text);
        // A view with no listener of its own dismisses the dialog when tapped.
        view.setOnClickListener(listener != null ? listener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
