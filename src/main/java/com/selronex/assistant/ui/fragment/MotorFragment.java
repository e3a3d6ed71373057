/*
 * Fragment that only inflates the motor page layout.
 */
package com.selronex.assistant.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selronex.assistant.R;

/**
 * 描述：电机页面
 */
public class MotorFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no parent passed, the layout's root parameters are not applied from a container.
		return inflater.inflate(R.layout.motor_fragment, null);
	}
}
