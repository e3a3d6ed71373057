/*
 * Provides a two-segment sex selector built from two text views. The selected segment is filled
 * blue with white text, and the other is transparent with blue text. Tapping the unselected
 * segment repaints both, flips the stored state and notifies the listener, while setCheckedSex
 * repaints without notifying. The state holds MAN (1) or WOMAN (0) and starts as MAN.
 */
package com.selronex.assistant.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selronex.assistant.R;

public class MyCheckBox extends LinearLayout {
	private TextView manText;
	private TextView womanText;
	public static final int MAN = 1;
	public static final int WOMAN = 0;
	private int state = MAN;
	private MySexCheckLinstener linstener;

	public MyCheckBox(Context context) {
		super(context);
	}

	/**
	 * Inflates the segment layout directly as children of this LinearLayout, then wires both taps.
	 */
	public MyCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.my_checkbox_lay, this);
		manText = (TextView) findViewById(R.id.check_man_text);
		womanText = (TextView) findViewById(R.id.check_woman_text);
		manText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the segment that is already selected is ignored, so the listener fires
				// only on a real change.
				if (state == WOMAN) {
					setManView();
					state = MAN;
					if (linstener != null) {
						linstener.onSexCheckChange(state);
					}
				}
			}
		});
		womanText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (state == MAN) {
					setWomanView();
					state = WOMAN;
					if (linstener != null) {
						linstener.onSexCheckChange(state);
					}
				}
			}
		});
	}

	public int getCheckedSex() {
		return state;
	}

	/**
	 * Values other than MAN or WOMAN are stored but leave the colors as they were, and no listener
	 * is called from here.
	 */
	public void setCheckedSex(int sex) {
		state = sex;
		if (state == WOMAN) {
			setWomanView();
		} else if (state == MAN) {
			setManView();
		}
	}

	/**
	 * Moves the blue fill to the woman segment and resets the man segment to blue text on no fill;
	 * setManView is its mirror.
	 */
	private void setWomanView() {
		manText.setBackgroundColor(getResources().getColor(R.color.no_color));
		manText.setTextColor(getResources().getColor(R.color.main_tab_text_blue));
		womanText.setBackgroundColor(getResources().getColor(R.color.main_tab_text_blue));
		womanText.setTextColor(getResources().getColor(R.color.white));
	}

	private void setManView() {
		manText.setBackgroundColor(getResources().getColor(R.color.main_tab_text_blue));
		manText.setTextColor(getResources().getColor(R.color.white));
		womanText.setBackgroundColor(getResources().getColor(R.color.no_color));
		womanText.setTextColor(getResources().getColor(R.color.main_tab_text_blue));
	}

	public static interface MySexCheckLinstener {
		public void onSexCheckChange(int sex);
	}

	public MySexCheckLinstener getLinstener() {
		return linstener;
	}

	public void setSexCheckLinstener(MySexCheckLinstener linstener) {
		this.linstener = linstener;
	}

}
