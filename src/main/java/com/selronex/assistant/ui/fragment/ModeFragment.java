/*
 * Four buttons each pick a gimbal mode. A tap sends a select-mode packet carrying the matching
 * MozaFile constant through MainActivity, then marks that button blue. Each time the fragment is
 * unhidden, the highlight is rebuilt from MainActivity.mozaFile.getMode() when that object exists.
 * At creation button 1 is blue before any mode is known.
 */
package com.selronex.assistant.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selronex.assistant.R;
import com.selronex.assistant.log.Logs;
import com.selronex.assistant.protocal.MozaCom;
import com.selronex.assistant.protocal.MozaFile;
import com.selronex.assistant.protocal.ProtocolManager;
import com.selronex.assistant.ui.activity.MainActivity;

/**
 * 描述：控制台
 */
public class ModeFragment extends Fragment implements View.OnClickListener{
	private Button btn1, btn2, btn3, btn4;
	private Context context;
	
	private View mView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.mode_fragment, null);
		initView();
		return mView;
	}

	private void initView() {
		Logs.v("=====mode   create========");
		context = getActivity();
		btn1 = (Button) mView.findViewById(R.id.mode_btn_1);
		btn2 = (Button) mView.findViewById(R.id.mode_btn_2);
		btn3 = (Button) mView.findViewById(R.id.mode_btn_3);
		btn4 = (Button) mView.findViewById(R.id.mode_btn_4);

		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		
		// This is a default highlight for button 1, used until the fragment is next unhidden or a
		// button is tapped.
		btn1.setTextColor(getResources().getColor(R.color.blue_light));
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the page is shown, highlight the mode the device reports.
		if (!hidden && MainActivity.mozaFile!=null) {
			refreshTextColor(MainActivity.mozaFile.getMode());
		}
	}

	@Override
	public void onClick(View v) {
		// Button 1 maps to yaw follow, 2 to pitch follow, 3 to pitch-and-yaw follow and 4 to all
		// lock.
		switch (v.getId()) {
		case R.id.mode_btn_1:
			sendDate(MozaFile.MODE_YAW_FOLLOW);
			break;
		case R.id.mode_btn_2:
			sendDate(MozaFile.MODE_PIT_FOLLOW);
			break;
		case R.id.mode_btn_3:
			sendDate(MozaFile.MODE_PIT_AND_YAW_FOLLOW);
			break;
		case R.id.mode_btn_4:
			sendDate(MozaFile.MODE_ALL_LOCK);
			break;
		default:
			break;
		}
	}

	/**
	 * All four buttons are reset to white, then at most one turns blue. A null, empty or unknown
	 * mode leaves them all white.
	 */
	private void refreshTextColor(String data) {
		btn1.setTextColor(getResources().getColor(R.color.white));
		btn2.setTextColor(getResources().getColor(R.color.white));
		btn3.setTextColor(getResources().getColor(R.color.white));
		btn4.setTextColor(getResources().getColor(R.color.white));
		if (!TextUtils.isEmpty(data)) {
			if (data.equals(MozaFile.MODE_YAW_FOLLOW)) {
				btn1.setTextColor(getResources().getColor(R.color.blue_light));
			}else if (data.equals(MozaFile.MODE_PIT_FOLLOW)) {
				btn2.setTextColor(getResources().getColor(R.color.blue_light));
			}else if (data.equals(MozaFile.MODE_PIT_AND_YAW_FOLLOW)) {
				btn3.setTextColor(getResources().getColor(R.color.blue_light));
			}else if (data.equals(MozaFile.MODE_ALL_LOCK)) {
				btn4.setTextColor(getResources().getColor(R.color.blue_light));
			}
		}
	}
	
	/**
	 * The highlight follows the tap right away, without waiting for the device to confirm. The
	 * cast requires a MainActivity host.
	 */
	private void sendDate(String type) {
		((MainActivity)getActivity()).sendDateToMoza(ProtocolManager.enPackage(context, MozaCom.BT_SELECT_MODE, type));
		refreshTextColor(type);
	}
}
