/*
 * Builds a non-cancelable dialog from the normal dialog layout and lets callers attach click
 * handlers to its positive and negative buttons. It also exposes the message view. Both
 * constructors run the same setup, so the views exist as soon as the dialog is created.
 */
package com.selronex.assistant.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selronex.assistant.R;

public class CustomDialog extends Dialog {

	private Button btn_acc_positive;
	private Button btn_acc_negative;
	private TextView tv_acc_message;

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		setCustomDialog();

	}

	public CustomDialog(Context context) {
		super(context);
		setCustomDialog();

	}

	private void setCustomDialog() {
		View mView = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_normal_layout, null);
		btn_acc_positive = (Button) mView.findViewById(R.id.btn_acc_positive);
		btn_acc_negative = (Button) mView.findViewById(R.id.btn_acc_negative);
		tv_acc_message = (TextView) mView.findViewById(R.id.tv_acc_message);
		// Back presses and outside touches are both disabled, so closing the dialog is left to the
		// button handlers or other calling code.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		super.setContentView(mView);
	}

	/**
	 * The message TextView is returned typed as View, so setting its text needs a cast.
	 */
	public View getTextView() {
		return tv_acc_message;
	}

	public void setOnPositiveListener(android.view.View.OnClickListener listener) {
		btn_acc_positive.setOnClickListener(listener);
	}

	public void setOnNegativeListener(android.view.View.OnClickListener listener) {
		btn_acc_negative.setOnClickListener(listener);
	}

}
