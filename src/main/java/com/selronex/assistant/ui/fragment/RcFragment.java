/*
 * Edits a set of per-axis angle limits and two speed settings, and sends them, or a recenter
 * command, over the Bluetooth LE link that MainActivity holds. onCreateView inflates both layouts,
 * fills the choice arrays in initData, then wires the views in initView, which ends by copying the
 * shared MainActivity.mozaFile into the text fields. Tapping a field stores a numeric code in
 * selectedPosition and opens one shared popup list loaded with that field's array. onItemClick
 * uses the same code to copy the chosen row back into the field. The write button reads every
 * field back, converts it to numbers and sends the encoded result.
 */
package com.selronex.assistant.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selronex.assistant.R;
import com.selronex.assistant.log.Logs;
import com.selronex.assistant.protocal.MozaCom;
import com.selronex.assistant.protocal.MozaFile;
import com.selronex.assistant.protocal.ProtocolManager;
import com.selronex.assistant.ui.activity.MainActivity;
import com.selronex.assistant.ui.adapter.RcInputPopAdapter;
import com.selronex.assistant.ui.view.KeyboardListenRelativeLayout;
import com.selronex.assistant.ui.view.MyListView;
import com.selronex.assistant.utils.AndroidUtils;

public class RcFragment extends Fragment implements KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener, View.OnClickListener, AdapterView.OnItemClickListener {

	private View mView;
	private KeyboardListenRelativeLayout lay;
	private Button btn_write, btn_return;
	private TextView tv22, tv23, tv24, tv32, tv33, tv34, tv52, tv62;// tv52:	大拇指设置跟随速度;// tv62:	跟随速度设置
	private View rc_input_num_pop_layout;
	private MyListView mlv_input_num_pop;
	private RcInputPopAdapter inputAdapter;
	private PopupWindow inputPopWindow;
	private Context context;
	private String[] minAnglesPitch, minAnglesRoll, minAnglesYaw, maxAnglesPitch, maxAnglesRoll, maxAnglesYaw, numsSpeed;
	/**
	 * Code of the field whose popup is open: 22, 23, 24, 32, 33, 34, 52 or 62, matching the cases
	 * in onClick and onItemClick. It stays -1 until the first tap, and with -1 onItemClick only
	 * dismisses the popup.
	 */
	private int selectedPosition = -1;

	private MainActivity mainActivity;


	/**
	 * The three letters shown in the speed fields; their index in numsSpeed (0, 1, 2) is also the
	 * integer getIntValueFromLMH sends and getLMHStrFromFile reads back.
	 */
	private final String SPEED_LOW = "L";  // 慢
	private final String SPEED_MEDIA = "M"; // 中
	private final String SPEED_HIGH = "H";  // 快

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.rc_fragment, null);
		rc_input_num_pop_layout = inflater.inflate(R.layout.rc_input_num_pop_layout, null);
		// initData must run before initView, because initView hands minAnglesPitch to the adapter.
		initData();
		initView();
		return mView;
	}

	private void initView() {
		// context is set here and later passed to enPackage, toasts and dialogs, so those calls
		// rely on initView having run.
		context = getActivity();
		lay = (KeyboardListenRelativeLayout) mView.findViewById(R.id.lay);
		tv22 = (TextView) mView.findViewById(R.id.tv22);
		tv23 = (TextView) mView.findViewById(R.id.tv23);
		tv24 = (TextView) mView.findViewById(R.id.tv24);
		tv32 = (TextView) mView.findViewById(R.id.tv32);
		tv33 = (TextView) mView.findViewById(R.id.tv33);
		tv34 = (TextView) mView.findViewById(R.id.tv34);
		tv52 = (TextView) mView.findViewById(R.id.tv52);
		tv62 = (TextView) mView.findViewById(R.id.tv62);
		mlv_input_num_pop = (MyListView) rc_input_num_pop_layout.findViewById(R.id.mlv_input_num_pop);
		btn_write = (Button) mView.findViewById(R.id.btn_write);
		btn_return = (Button) mView.findViewById(R.id.btn_return);

		int rc_pop_width = (int) getResources().getDimension(R.dimen.rc_pop_width);
		int rc_pop_height = (int) getResources().getDimension(R.dimen.rc_pop_height);

		// Focusable popup sized from dimens; the non-null background together with
		// setOutsideTouchable lets a touch outside the list close it.
		inputPopWindow = new PopupWindow(rc_input_num_pop_layout, rc_pop_width, rc_pop_height, true);
		inputPopWindow.setOutsideTouchable(true);
		inputPopWindow.setBackgroundDrawable(new BitmapDrawable());

		lay.setOnKeyboardStateChangedListener(this);
		tv22.setOnClickListener(this);
		tv23.setOnClickListener(this);
		tv24.setOnClickListener(this);
		tv32.setOnClickListener(this);
		tv33.setOnClickListener(this);
		tv34.setOnClickListener(this);
		tv52.setOnClickListener(this);
		tv62.setOnClickListener(this);
		mlv_input_num_pop.setOnItemClickListener(this);
		btn_write.setOnClickListener(this);
		btn_return.setOnClickListener(this);

		// The starting list is minAnglesPitch, but showTextInput swaps in the tapped field's array
		// before each showing.
		inputAdapter = new RcInputPopAdapter(getActivity(), minAnglesPitch);
		mlv_input_num_pop.setAdapter(inputAdapter);

		mainActivity = (MainActivity) getActivity();

		// Runs last because it writes into the text views looked up above.
		showProfile();
	}

	private void initData() {

		minAnglesPitch = new String[81];// -90~-10
		// Index i holds i - 90, so index 0 is -90 and index 80 is -10; the other loops use the
		// same offset scheme, e.g. maxAnglesYaw[170] is 10 + 170 = 180.
		for (int i = 0; i < minAnglesPitch.length; i++) {
			minAnglesPitch[i] = String.valueOf(i - 90);
		}
		minAnglesRoll = new String[41];// -50 ~ -10
		for (int i = 0; i < minAnglesRoll.length; i++) {
			minAnglesRoll[i] = String.valueOf(i - 50);
		}

		minAnglesYaw = new String[171];// -180 ~ -10
		for (int i = 0; i < minAnglesYaw.length; i++) {
			minAnglesYaw[i] = String.valueOf(i - 180);
		}

		maxAnglesPitch = new String[81];// 10 ~ 90
		for (int i = 0; i < maxAnglesPitch.length; i++) {
			maxAnglesPitch[i] = String.valueOf(i + 10);
		}
		maxAnglesRoll = new String[41];// 10 ~ 50
		for (int i = 0; i < maxAnglesRoll.length; i++) {
			maxAnglesRoll[i] = String.valueOf(i + 10);
		}
		maxAnglesYaw = new String[171];// 10 ~ 180
		for (int i = 0; i < maxAnglesYaw.length; i++) {
			maxAnglesYaw[i] = String.valueOf(i + 10);
		}

		// Order L, M, H gives indexes 0, 1, 2, the same numbers getIntValueFromLMH produces.
		numsSpeed = new String[3];
		numsSpeed[0] = SPEED_LOW;
		numsSpeed[1] = SPEED_MEDIA;
		numsSpeed[2] = SPEED_HIGH;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	@Override
	public void onKeyboardStateChanged(int state) {
		// Each keyboard state is only logged; nothing else reacts to it.
		if (state == KeyboardListenRelativeLayout.KEYBOARD_STATE_HIDE) {
			Logs.v("=====KEYBOARD_STATE_HIDE======");
		} else if (state == KeyboardListenRelativeLayout.KEYBOARD_STATE_SHOW) {
			Logs.v("=====KEYBOARD_STATE_SHOW======");
		} else if (state == KeyboardListenRelativeLayout.KEYBOARD_STATE_INIT) {
			Logs.v("=====KEYBOARD_STATE_INIT======");
		}
	}

	/**
	 * 输入框点击响应事件
	 */
	private void showTextInput(int selectPosition, String[] nums, View showAt) {
		// The code and adapter contents are updated even when the popup is already showing; in
		// that case it is not moved to the new anchor.
		selectedPosition = selectPosition;
		inputAdapter.setNums(nums);
		inputAdapter.notifyDataSetChanged();
		if (inputPopWindow != null && !inputPopWindow.isShowing()) {
			inputPopWindow.showAsDropDown(showAt, 0, 0);
			inputPopWindow.setOutsideTouchable(true);
		}

	}

	@Override
	public void onClick(View v) {
		// Each field passes its own array, so the popup rows and the lookup in onItemClick use the
		// same array; tv52 and tv62 share numsSpeed.
		switch (v.getId()) {
			case R.id.tv22:
				showTextInput(22, minAnglesPitch, tv22);
				break;
			case R.id.tv23:
				showTextInput(23, minAnglesRoll, tv23);
				break;
			case R.id.tv24:
				showTextInput(24, minAnglesYaw, tv24);
				break;
			case R.id.tv32:
				showTextInput(32, maxAnglesPitch, tv32);
				break;
			case R.id.tv33:
				showTextInput(33, maxAnglesRoll, tv33);
				break;
			case R.id.tv34:
				showTextInput(34, maxAnglesYaw, tv34);
				break;
			case R.id.tv52:
				showTextInput(52, numsSpeed, tv52);
				break;
			case R.id.tv62:
				showTextInput(62, numsSpeed, tv62);
				break;
			case R.id.btn_write:
				// 写数据
				writeData();
				break;
			case R.id.btn_return:
				// 恢复中位
				returnCenter();
				break;

			default:
				break;
		}
	}

	/**
	 * 摇杆回中
	 */
	private void returnCenter() {
		// Sends BT_RETURN_CENTER with an empty payload; when the link is not connected the tap
		// does nothing.
		if (mainActivity.isBluetoothLeServiceConnected()) {
			((MainActivity) getActivity()).sendDateToMoza(ProtocolManager.enPackage(context, MozaCom.BT_RETURN_CENTER, ""));
		}
	}

	private void writeData() {
		if (mainActivity.isBluetoothLeServiceConnected()) {
			try {
				// A null shared file gives the connect_fail toast instead of sending.
				if (MainActivity.mozaFile != null) {
					// The setters below act on the object returned by cloneFile;
					// MainActivity.mozaFile is not reassigned here.
					MozaFile file = MainActivity.mozaFile.cloneFile();
					// Order is pitch, roll, yaw, the same indexes showProfile reads. parseInt
					// throws NumberFormatException on text that is not an integer, and the catch
					// turns that into the params_error dialog.
					int[] angleMin = new int[]{Integer.parseInt(tv22.getText().toString()), Integer.parseInt(tv23.getText().toString()), Integer.parseInt(tv24.getText().toString())};
					int[] angleMax = new int[]{Integer.parseInt(tv32.getText().toString()), Integer.parseInt(tv33.getText().toString()), Integer.parseInt(tv34.getText().toString())};

					// Speeds go out as 0, 1 or 2; see getIntValueFromLMH.
					int thumbSpeed = getIntValueFromLMH(tv52);
					int followSpeed = getIntValueFromLMH(tv62);

					file.setAnglemax(angleMax);
					file.setAnglemin(angleMin);
					file.setThumbSpeed(thumbSpeed);
					file.setFollowSpeed(followSpeed);

					// An empty command string counts as invalid parameters, and nothing is sent.
					if ((!TextUtils.isEmpty(file.fileToCommand()))) {
						((MainActivity) getActivity()).sendDateToMoza(ProtocolManager.enPackage(context, MozaCom.BT_WRITE_PARAMS,
								file.fileToCommand()));
					} else {
						showWrongParamDialog();
					}
				} else {
					AndroidUtils.CustIdToast(context, R.string.connect_fail);
				}
			} catch (Exception e) {
				e.printStackTrace();
				showWrongParamDialog();
			}
		}
	}

	/**
	 * 从摇杆界面中获取速度
	 */
	private int getIntValueFromLMH(TextView textView) {
		// Maps L to 0, M to 1 and H to 2 after trimming; a null view, empty text or any other
		// letter also gives 0, so "X" yields 0 just as L does.
		int value = 0;
		if (textView == null || TextUtils.isEmpty(textView.getText().toString())) {
			return value;
		}

		String str = textView.getText().toString().trim();
		if (!str.equals(SPEED_LOW)) {
			if (str.equals(SPEED_MEDIA)) {
				value = 1;
			} else if (str.equals(SPEED_HIGH)) {
				value = 2;
			}
		}

		return value;
	}

	/**
	 * 从实时数据中获取速度
	 */
	private String getLMHStrFromFile(int num) {
		// Inverse of getIntValueFromLMH: 1 gives M, 2 gives H, and 0 or any other number gives L,
		// so 5 shows as L.
		String result = SPEED_LOW;
		switch (num) {
			case 1:
				result = SPEED_MEDIA;
				break;
			case 2:
				result = SPEED_HIGH;
				break;

			default:
				break;
		}
		return result;
	}

	private void showWrongParamDialog() {
		new AlertDialog.Builder(context)//
				.setMessage(R.string.params_error)//
				.setPositiveButton(R.string.confirm, null)//
				.show();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Hiding and showing does not rebuild the view, so the fields are refreshed from the
		// shared file each time the fragment becomes visible again.
		super.onHiddenChanged(hidden);
		if (!hidden) {
			showProfile();
		}
	}

	private void showProfile() {
		// With no file yet, the fields keep their current text. Each angle array must have at
		// least three entries, or the index 2 reads throw.
		MozaFile file = MainActivity.mozaFile;
		if (file != null) {
			Logs.v("=======回显数据==========="+ file.toString());
			tv22.setText(String.valueOf(file.getAnglemin()[0]));
			tv23.setText(String.valueOf(file.getAnglemin()[1]));
			tv24.setText(String.valueOf(file.getAnglemin()[2]));
			tv32.setText(String.valueOf(file.getAnglemax()[0]));
			tv33.setText(String.valueOf(file.getAnglemax()[1]));
			tv34.setText(String.valueOf(file.getAnglemax()[2]));

			tv52.setText(getLMHStrFromFile(file.getThumbSpeed()));
			tv62.setText(getLMHStrFromFile(file.getFollowSpeed()));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the array that showTextInput gave the adapter for the same code; for
		// example, code 23 and row 5 give minAnglesRoll[5] = "-45".
		switch (selectedPosition) {
			case 22:
				tv22.setText(minAnglesPitch[position]);
				break;
			case 23:
				tv23.setText(minAnglesRoll[position]);
				break;
			case 24:
				tv24.setText(minAnglesYaw[position]);
				break;
			case 32:
				tv32.setText(maxAnglesPitch[position]);
				break;
			case 33:
				tv33.setText(maxAnglesRoll[position]);
				break;
			case 34:
				tv34.setText(maxAnglesYaw[position]);
				break;

			case 52:
				tv52.setText(numsSpeed[position]);
				break;

			case 62:
				tv62.setText(numsSpeed[position]);
				break;

			default:
				break;
		}
		// The popup closes after any row, including when selectedPosition matches no case.
		if (inputPopWindow != null && inputPopWindow.isShowing()) {
			inputPopWindow.dismiss();
		}

	}
}
