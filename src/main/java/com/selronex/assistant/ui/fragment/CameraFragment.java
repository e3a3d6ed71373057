/*
 * Lets the user pick one of seven camera types by button and then a lens from LenTypeDialog, and
 * sends the pair to the device. The chosen type is stored 1-based under
 * Constant.CONNECT_CAMARE_TYPE, and on creation the stored value restores the blue highlight. A
 * tap marks the button, stores the type, turns the other buttons white and opens the lens dialog.
 * After a lens is chosen, onLenChoosed sends a select-camera packet through MainActivity, which
 * combines the camera constant with the lens id. It then stores the type again and reports
 * boardInfo and the type through APIHttp.devAddInfo.
 */
package com.selronex.assistant.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selronex.assistant.R;
import com.selronex.assistant.api.APIHttp;
import com.selronex.assistant.constant.Constant;
import com.selronex.assistant.log.Logs;
import com.selronex.assistant.protocal.CamareType;
import com.selronex.assistant.protocal.MozaCom;
import com.selronex.assistant.protocal.ProtocolManager;
import com.selronex.assistant.ui.activity.MainActivity;
import com.selronex.assistant.ui.view.LenTypeDialog;
import com.selronex.assistant.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

public class CameraFragment extends Fragment implements View.OnClickListener,LenTypeDialog.OnLenChoosedListener {
	private Context context;
	private Button btn_eos_dslr,btn_eos_cinema,btn_alpha,btn_gh,btn_bmcc,btn_bmpc,btn_bmpcc;
	private Button btn_ok;
	private LenTypeDialog lenTypeDialog;
	/**
	 * Button order fixes the mapping: list index equals selectedPosition (0–6), and the stored
	 * type is index plus 1.
	 */
	private List<Button> buttons;

	private View mView;
	/**
	 * -1 until a stored type or a tap selects a button.
	 */
	private int selectedPosition=-1;
	private String lenValue;
	private APIHttp apiHttp;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.camera_fragment, null);
		initView();
		return mView;
	}

	private void initView() {
		Logs.v("=====camare   create========");
		context = getActivity();
		btn_eos_dslr=(Button) mView.findViewById(R.id.btn_eos_dslr);
		btn_eos_cinema=(Button) mView.findViewById(R.id.btn_eos_cinema);
		btn_alpha=(Button) mView.findViewById(R.id.btn_alpha);
		btn_gh=(Button) mView.findViewById(R.id.btn_gh);
		btn_bmcc=(Button) mView.findViewById(R.id.btn_bmcc);
		btn_bmpc=(Button) mView.findViewById(R.id.btn_bmpc);
		btn_bmpcc=(Button) mView.findViewById(R.id.btn_bmpcc);
		btn_ok=(Button) mView.findViewById(R.id.btn_ok);
		
		btn_eos_dslr.setOnClickListener(this);
		btn_eos_cinema.setOnClickListener(this);
		btn_alpha.setOnClickListener(this);
		btn_gh.setOnClickListener(this);
		btn_bmcc.setOnClickListener(this);
		btn_bmpc.setOnClickListener(this);
		btn_bmpcc.setOnClickListener(this);
		
		buttons = new ArrayList<Button>();
		buttons.add(btn_eos_dslr);
		buttons.add(btn_eos_cinema);
		buttons.add(btn_alpha);
		buttons.add(btn_gh);
		buttons.add(btn_bmcc);
		buttons.add(btn_bmpc);
		buttons.add(btn_bmpcc);
		
		// btn_ok stays hidden, though onLenChoosed still sets its text.
		btn_ok.setVisibility(View.GONE);
		
		// The stored type is 1-based. An out-of-range value leaves selectedPosition at -1 with no
		// button highlighted. A missing or unparsable value is caught and logged.
		String camareType = AndroidUtils.getStringByKey(context, Constant.CONNECT_CAMARE_TYPE);
		
		try {
			int type = Integer.parseInt(camareType);
			if (type<=7 && type >= 1) {
				buttons.get(type-1).setTextColor(getResources().getColor(R.color.blue_light));
				selectedPosition = type-1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}
	/**
	 * Requires the fragment to be attached to a MainActivity.
	 */
	private void writeData(String date) {
		((MainActivity)context).sendDateToMoza(date);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_eos_dslr:
			// The color is changed only when the selection changes, but the index is assigned
			// every time, so a repeat tap still reopens the lens dialog.
			if (selectedPosition!=0) {
				btn_eos_dslr.setTextColor(getResources().getColor(R.color.blue_light));
			}
			selectedPosition = 0;
			break;
		case R.id.btn_eos_cinema:
			if (selectedPosition!=1) {
				btn_eos_cinema.setTextColor(getResources().getColor(R.color.blue_light));
			}
			selectedPosition = 1;
			break;
		case R.id.btn_alpha:
			if (selectedPosition!=2) {
				btn_alpha.setTextColor(getResources().getColor(R.color.blue_light));
			}
			selectedPosition = 2;
			break;
		case R.id.btn_gh:
			if (selectedPosition!=3) {
				btn_gh.setTextColor(getResources().getColor(R.color.blue_light));
			}
			selectedPosition = 3;
			break;
		case R.id.btn_bmcc:
			if (selectedPosition!=4) {
				btn_bmcc.setTextColor(getResources().getColor(R.color.blue_light));
			}
			selectedPosition = 4;
			break;
		case R.id.btn_bmpc:
			if (selectedPosition!=5) {
				btn_bmpc.setTextColor(getResources().getColor(R.color.blue_light));
			}
			selectedPosition = 5;
			break;
		case R.id.btn_bmpcc:
			if (selectedPosition!=6) {
				btn_bmpcc.setTextColor(getResources().getColor(R.color.blue_light));
			}
			selectedPosition = 6;
			break;
		default:
			break;
		}
		// Saved 1-based, so tapping the Alpha button (index 2) stores "3".
		AndroidUtils.saveStringByKey(getActivity(), Constant.CONNECT_CAMARE_TYPE, String.valueOf(selectedPosition+1));
		flashUi();
	}

	private void flashUi() {
		for (Button btn : buttons) {
			// Every button except the selected one turns white, so exactly one stays blue.
			if (!btn.equals( buttons.get(selectedPosition ))) {
				btn.setTextColor(getResources().getColor(android.R.color.white));
			}
		}
		
		showLenTyepDialog();
	}
	private void showLenTyepDialog() {
		// The dialog is built once and reused, and the listener is attached only at creation.
		if (lenTypeDialog== null) {
			lenTypeDialog = new LenTypeDialog(context, R.style.myDialog);
			lenTypeDialog.setOnLenChoosed(this);
		}
		// A dialog that is already open is not shown a second time.
		if (lenTypeDialog!=null &&  !lenTypeDialog.isShowing()) {
			lenTypeDialog.show();
		}
	}
	
	@Override
	public void onLenChoosed(String id,String len) {
		// The label reads "(button text, ideographic space U+3000, lens name)".
		btn_ok.setText("("+buttons.get(selectedPosition).getText().toString()+"\u3000"+len+")");
		lenValue = id;
		Logs.v("===========lenValue======="+lenValue);
		// The value stays "0" if selectedPosition is outside 0–6. In that case no packet is sent,
		// but "0" is still stored and reported.
		String camareType = "0";
		switch (selectedPosition) {
		case 0:
			// The payload is the camera-type constant with the lens id appended directly.
			writeData(ProtocolManager.enPackage(context, MozaCom.BT_SELECT_CAMERA, CamareType.New.CANON_EOS_DSLR+lenValue));
			camareType = "1";
			break;
		case 1:
			writeData(ProtocolManager.enPackage(context, MozaCom.BT_SELECT_CAMERA, CamareType.New.CANON_EOS_CINEMA+lenValue));
			camareType = "2";
			break;
		case 2:
			writeData(ProtocolManager.enPackage(context, MozaCom.BT_SELECT_CAMERA, CamareType.New.SONY_ALPHA+lenValue));
			camareType = "3";
			break;
		case 3:
			writeData(ProtocolManager.enPackage(context, MozaCom.BT_SELECT_CAMERA, CamareType.New.PANASONIC_GH+lenValue));
			camareType = "4";
			break;
		case 4:
			writeData(ProtocolManager.enPackage(context, MozaCom.BT_SELECT_CAMERA, CamareType.New.BLACKMAGIC_BMCC+lenValue));
			camareType = "5";
			break;
		case 5:
			writeData(ProtocolManager.enPackage(context, MozaCom.BT_SELECT_CAMERA, CamareType.New.BLACKMAGIC_BMPC+lenValue));
			camareType = "6";
			break;
		case 6:
			writeData(ProtocolManager.enPackage(context, MozaCom.BT_SELECT_CAMERA, CamareType.New.BLACKMAGIC_BMPCC+lenValue));
			camareType = "7";
			break;

		default:
			break;
		}
		// The HTTP helper is created on first use and kept for later choices.
		if (apiHttp == null) {
			apiHttp = new APIHttp(getActivity());
		}
		// This stores the same 1-based value that onClick saved, so the two stay in step.
		AndroidUtils.saveStringByKey(getActivity(), Constant.CONNECT_CAMARE_TYPE, camareType);
		apiHttp.devAddInfo(MainActivity.boardInfo, camareType);
	}
	
}
