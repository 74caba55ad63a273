/*
 * The Builder collects title, message, button texts, request code and params into one Bundle that
 * becomes the fragment's arguments. onCreateDialog reads them back to build an AlertDialog, and
 * each click looks up its listener when it fires and then dismisses the dialog. Keeping everything
 * in the arguments lets the dialog be rebuilt from them when the fragment is recreated.
 */
package com.evvenix.support.lib.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.evvenix.bean.Params;

/**
 * 简单对话框：标题、内容和最多三个按钮。用 createBuilder(...)...show() 打开；
 * 按钮结果交给 ISimpleDialogListener。A button with empty text is not shown.
 */
public class SimpleDialogFragment extends DialogFragment {

    /**
     * Every dialog is shown under this one tag, so a fragment manager may hold several dialogs
     * with the same tag.
     */
    private static final String TAG = "simple_dialog";
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_NEGATIVE = "negative";
    private static final String ARG_NEUTRAL = "neutral";
    private static final String ARG_REQUEST_CODE = "request_code";
    private static final String ARG_PARAMS = "params";

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Null arguments would throw here; show() always sets them, so create dialogs through the
        // Builder.
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(args.getCharSequence(ARG_TITLE));
        builder.setMessage(args.getCharSequence(ARG_MESSAGE));
        // A key that was never set reads as null and, like empty text, gives no button.
        addButton(builder, DialogInterface.BUTTON_POSITIVE, args.getCharSequence(ARG_POSITIVE));
        addButton(builder, DialogInterface.BUTTON_NEGATIVE, args.getCharSequence(ARG_NEGATIVE));
        addButton(builder, DialogInterface.BUTTON_NEUTRAL, args.getCharSequence(ARG_NEUTRAL));
        return builder.create();
    }

    private void addButton(AlertDialog.Builder builder, final int which, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int button) {
                // Looked up on each click instead of captured, so it follows the current target
                // fragment or activity.
                ISimpleDialogListener listener = getDialogListener();
                if (listener != null) {
                    // A request code never set reads as 0, and params never set read as null.
                    int requestCode = getArguments().getInt(ARG_REQUEST_CODE);
                    Params params = (Params) getArguments().getSerializable(ARG_PARAMS);
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        listener.onPositiveButtonClicked(requestCode, params);
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        listener.onNegativeButtonClicked(requestCode, params);
                    } else {
                        // Anything other than positive or negative counts as neutral; only the
                        // three button constants are passed to addButton.
                        listener.onNeutralButtonClicked(requestCode, params);
                    }
                }
                // Dismisses even when no listener was found, so a click always closes the dialog.
                dismiss();
            }
        };
        if (which == DialogInterface.BUTTON_POSITIVE) {
            builder.setPositiveButton(text, click);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            builder.setNegativeButton(text, click);
        } else {
            builder.setNeutralButton(text, click);
        }
    }

    private ISimpleDialogListener getDialogListener() {
        // The target fragment wins over the activity when both implement the interface; when
        // neither does, a click only dismisses.
        if (getTargetFragment() instanceof ISimpleDialogListener) {
            return (ISimpleDialogListener) getTargetFragment();
        }
        if (getActivity() instanceof ISimpleDialogListener) {
            return (ISimpleDialogListener) getActivity();
        }
        return null;
    }

    public static class Builder {

        private final Context mContext;
        private final FragmentManager mFragmentManager;
        /**
         * There is one Bundle per Builder, and a later setter call overwrites the earlier value
         * for the same key.
         */
        private final Bundle mArgs = new Bundle();

        Builder(Context context, FragmentManager fragmentManager) {
            mContext = context;
            mFragmentManager = fragmentManager;
        }

        public Builder setTitle(int titleRes) {
            // Resource ids are resolved at once with the Builder's context, so the text is stored
            // and not the id.
            return setTitle(mContext.getString(titleRes));
        }

        public Builder setTitle(CharSequence title) {
            mArgs.putCharSequence(ARG_TITLE, title);
            return this;
        }

        public Builder setMessage(int messageRes) {
            return setMessage(mContext.getString(messageRes));
        }

        public Builder setMessage(CharSequence message) {
            mArgs.putCharSequence(ARG_MESSAGE, message);
            return this;
        }

        public Builder setPositiveButtonText(int textRes) {
            return setPositiveButtonText(mContext.getString(textRes));
        }

        public Builder setPositiveButtonText(CharSequence text) {
            mArgs.putCharSequence(ARG_POSITIVE, text);
            return this;
        }

        public Builder setNegativeButtonText(int textRes) {
            return setNegativeButtonText(mContext.getString(textRes));
        }

        public Builder setNegativeButtonText(CharSequence text) {
            mArgs.putCharSequence(ARG_NEGATIVE, text);
            return this;
        }

        public Builder setNeutralButtonText(CharSequence text) {
            mArgs.putCharSequence(ARG_NEUTRAL, text);
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            mArgs.putInt(ARG_REQUEST_CODE, requestCode);
            return this;
        }

        public Builder setParams(Params params) {
            mArgs.putSerializable(ARG_PARAMS, params);
            return this;
        }

        public SimpleDialogFragment show() {
            SimpleDialogFragment fragment = new SimpleDialogFragment();
            fragment.setArguments(mArgs);
            // The returned fragment is added through a transaction that show commits; its dialog
            // is built later, in onCreateDialog.
            fragment.show(mFragmentManager, TAG);
            return fragment;
        }
    }
}
