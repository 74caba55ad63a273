/*
 * Builds four variants of a title-less dialog with a transparent window background from wallet
 * layouts, filling an icon, message text and one or two buttons. Each factory follows the same
 * path: inflate the layout, request the no-title feature before setting the content, fill the
 * views and then wire the buttons. Any button whose listener is null gets a default that only
 * dismisses the dialog. Dialogs are returned without being shown, so the caller calls show.
 */
package com.evvenix.wallet.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.wallet.R;

/**
 * Static factories only; each call creates a new Dialog bound to the given context.
 */
public class WalletDialogUtil {

	/**
	 * Dialog with a second line built from a string resource; message2 is inserted into that
	 * resource's format pattern rather than shown as is.
	 */
	public static Dialog goodsLackDialog(Context context, String message1, String message2, int iconRes,
										 String leftBtnText, String rightBtnText,
										 View.OnClickListener leftBtnClickListener,
										 View.OnClickListener rightBtnClickListener) {
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_wallet_mess_lack, null);
		final Dialog turnOnDialog = new Dialog(context);
		// The title feature has to be requested before setContentView, otherwise Android throws.
		turnOnDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background leaves only the inflated layout's own background
		// visible.
		turnOnDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		turnOnDialog.setContentView(layout);
		ImageView iconImageView = (ImageView) layout.findViewById(R.id.dialog_icon);
		TextView message1TextView = (TextView)layout.findViewById(R.id.dialog_message1);
		TextView message2TextView = (TextView)layout.findViewById(R.id.dialog_message2);
		TextView leftButton = (TextView)layout.findViewById(R.id.dialog_button_left);
		TextView rightButton = (TextView)layout.findViewById(R.id.dialog_button_right);
		iconImageView.setImageResource(iconRes);
		message1TextView.setText(message1);
		// If the resource's pattern has no placeholder for message2, String.format leaves message2
		// out of the text.
		message2TextView.setText(String.format(context.getResources().getString(R.string.wallet_cur_record_counts),message2));
		leftButton.setText(leftBtnText);
		rightButton.setText(rightBtnText);
		// A caller-supplied listener replaces the dismiss behavior, so that listener must dismiss
		// the dialog itself if it should close.
		if (leftBtnClickListener == null){
			leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					turnOnDialog.dismiss();
				}
			});
		}else {
			leftButton.setOnClickListener(leftBtnClickListener);
		}
		if (rightBtnClickListener == null){
			rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					turnOnDialog.dismiss();
				}
			});
			}else {
				rightButton.setOnClickListener(rightBtnClickListener);
			}
		// Returned unshown; the caller decides when to display it.
		return turnOnDialog;
	}

	/**
	 * Two-button dialog whose right button can be hidden by passing false for isRightBtnVisible.
	 */
	public static Dialog goodsBoughtOverDialog(Context context, boolean isRightBtnVisible, int iconRes, String message1,
											   String leftBtnText, String rightBtnText,
											   View.OnClickListener leftBtnClickListener,
											   View.OnClickListener rightBtnClickListener){
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_wallet_goods_over, null);
		final Dialog goodsOverDialog = new Dialog(context);
		goodsOverDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		goodsOverDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		goodsOverDialog.setContentView(layout);

        ImageView iconImageView = (ImageView)layout.findViewById(R.id.dialog_icon);
		TextView message1TextView = (TextView)layout.findViewById(R.id.dialog_message1);
		TextView leftButton = (TextView)layout.findViewById(R.id.dialog_button_left);
		TextView rightButton = (TextView)layout.findViewById(R.id.dialog_button_right);
		iconImageView.setImageResource(iconRes);
		message1TextView.setText(message1);
		leftButton.setText(leftBtnText);
		rightButton.setText(rightBtnText);

		if (leftBtnClickListener==null){
			leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goodsOverDialog.dismiss();
				}
			});
		}else {
			leftButton.setOnClickListener(leftBtnClickListener);
		}
		if (rightBtnClickListener==null){
			rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goodsOverDialog.dismiss();
				}
			});
		}else {
			rightButton.setOnClickListener(rightBtnClickListener);
		}
		// The right button is wired before this check, so hiding it only removes it from view and
		// does not drop its listener.
		if (!isRightBtnVisible){
			rightButton.setVisibility(View.GONE);
		}
		return goodsOverDialog;
	}

	/**
	 * Dialog with one bottom button and an optional clickable second message line.
	 */
	public static Dialog goodsMoneyLessDialog(Context context, boolean isMessage2Visible, int iconRes, String message1,
											  String message2,String bottomBtnText,
											  View.OnClickListener leftBtnClickListener,
											  View.OnClickListener rightBtnClickListener){
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_wallet_goods_failed, null);
		final Dialog turnOnDialog = new Dialog(context);
		turnOnDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		turnOnDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		turnOnDialog.setContentView(layout);
        ImageView iconImageView = (ImageView)layout.findViewById(R.id.dialog_icon);
		TextView message1TextView = (TextView)layout.findViewById(R.id.dialog_message1);
		TextView message2TextView = (TextView)layout.findViewById(R.id.dialog_message2);
		TextView bottomBtn = (TextView)layout.findViewById(R.id.dialog_bottom_button);
		iconImageView.setImageResource(iconRes);
		message1TextView.setText(message1);
		bottomBtn.setText(bottomBtnText);

		// When the second line is hidden its text and listener are skipped, so message2 and
		// leftBtnClickListener have no effect.
		if (!isMessage2Visible){
			message2TextView.setVisibility(View.GONE);
		}else {
			message2TextView.setText(message2);
			// The second line stays non-clickable when no left listener is given; it gets no
			// dismiss default.
			if (leftBtnClickListener!=null){
				message2TextView.setOnClickListener(leftBtnClickListener);
			}
		}
		// The bottom button takes the right listener, or dismisses the dialog when that is null.
		if (rightBtnClickListener==null){
			bottomBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					turnOnDialog.dismiss();
				}
			});
		}else {
			bottomBtn.setOnClickListener(rightBtnClickListener);
		}
		return turnOnDialog;
	}


    /**
     * Simplest variant: icon, one message and a single bottom button.
     */
    public static Dialog goodsBoughtFailedDialog(Context context, int iconRes, String message1, String bottomBtnText,
											   View.OnClickListener rightBtnClickListener){

        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_wallet_goods_limit, null);
        final Dialog turnOnDialog = new Dialog(context);
        turnOnDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        turnOnDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        turnOnDialog.setContentView(layout);
        ImageView iconImageView = (ImageView)layout.findViewById(R.id.dialog_icon);
        TextView message1TextView = (TextView)layout.findViewById(R.id.dialog_message1);
        TextView rightButton = (TextView)layout.findViewById(R.id.dialog_bottom_button);
        iconImageView.setImageResource(iconRes);
        message1TextView.setText(message1);
        rightButton.setText(bottomBtnText);
        // Same rule as the other factories: a null listener makes the button only dismiss the
        // dialog.
        if (rightBtnClickListener==null){
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    turnOnDialog.dismiss();
                }
            });
        }else {
            rightButton.setOnClickListener(rightBtnClickListener);
        }
        return turnOnDialog;
    }
}
