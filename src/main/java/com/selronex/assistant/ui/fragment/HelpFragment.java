/*
 * Shows a help page whose single checkbox works as a button that opens HelpActivity.
 */
package com.selronex.assistant.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.selronex.assistant.R;
import com.selronex.assistant.ui.activity.HelpActivity;

public class HelpFragment extends Fragment {
	private CheckBox cb_help_assistant;
	private View mView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.help_fragment, null);
		initView();
		return mView;
	}

	private void initView() {
		cb_help_assistant = (CheckBox) mView.findViewById(R.id.cb_help_assistant);
		// A check opens HelpActivity and the box is reset, so each tap opens it.
		cb_help_assistant.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Resetting the box fires this listener again with isChecked false, which this
				// check ignores, so HelpActivity is not opened twice.
				if (isChecked) {
					Intent intent = new Intent(getActivity(), HelpActivity.class);
					startActivity(intent);
					buttonView.setChecked(false);
				}
			}
		});
	}

}
