/*
 * Shows a non-cancelable dialog with a radio group of three levels and reports the picked level to
 * a listener. Checking a radio button updates a level constant and its localized label. Pressing
 * the positive button passes both to the listener and dismisses the dialog, while the negative
 * button only dismisses it. The pair starts as the super-light constant with its label, which
 * matches the first radio case.
 */
package com.selronex.assistant.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.selronex.assistant.R;
import com.selronex.assistant.protocal.MozaFile;

public class LenTypeDialog extends Dialog implements RadioGroup.OnCheckedChangeListener {

	private Button btn_acc_positive;
	private Button btn_acc_negative;
	private RadioGroup radioGroup;

	public interface OnLenChoosedListener {
		public void onLenChoosed(String value, String text);
	}

	/**
	 * Without this listener the built-in positive handler does nothing, so the dialog stays open.
	 */
	private OnLenChoosedListener onLenChoosed;

	private String value = MozaFile.LENG_SUPER_LIGHT;
	private String text = "";

	public LenTypeDialog(Context context) {
		super(context);
		setCustomDialog();
	}

	public LenTypeDialog(Context context, int theme) {
		super(context, theme);
		setCustomDialog();
	}

	public OnLenChoosedListener getOnLenChoosed() {
		return onLenChoosed;
	}

	public void setOnLenChoosed(OnLenChoosedListener onLenChoosed) {
		this.onLenChoosed = onLenChoosed;
	}

	private void setCustomDialog() {
		View mView = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_len_type_layout, null);
		btn_acc_positive = (Button) mView.findViewById(R.id.btn_acc_positive);
		btn_acc_negative = (Button) mView.findViewById(R.id.btn_acc_negative);
		radioGroup = (RadioGroup) mView.findViewById(R.id.dialog_len_radio);
		radioGroup.setOnCheckedChangeListener(this);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		
		btn_acc_negative.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LenTypeDialog.this.dismiss();
			}
		});
		
		btn_acc_positive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onLenChoosed != null){
					onLenChoosed.onLenChoosed(value, text);
					LenTypeDialog.this.dismiss();
				}
			}
		});
		
		// The label is read here because it needs the context; with the field default it matches
		// the first radio case until the user checks another.
		text = getContext().getString(R.string.len_most_light);
		super.setContentView(mView);
		
	}

	/**
	 * Replaces the built-in positive handler, so the level listener is no longer called and
	 * dismissal is left to the given listener.
	 */
	public void setOnPositiveListener(android.view.View.OnClickListener listener) {
		btn_acc_positive.setOnClickListener(listener);
	}

	public void setOnNegativeListener(android.view.View.OnClickListener listener) {
		btn_acc_negative.setOnClickListener(listener);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids outside the three cases leave the previous value and label in place.
		switch (checkedId) {
		case R.id.dialog_len_radio_1:
			value = MozaFile.LENG_SUPER_LIGHT;
			text = getContext().getString(R.string.len_most_light);
			break;
		case R.id.dialog_len_radio_2:
			value = MozaFile.LENG_LIGHT;
			text = getContext().getString(R.string.len_light);
			break;
		case R.id.dialog_len_radio_3:
			value = MozaFile.LENG_HEAVERY;
			text = getContext().getString(R.string.len_heavy);
			break;
		}
	}
}
