/*
 * Shows a non-cancelable list of Bluetooth devices with a cancel button and hands the tapped
 * device to a connect listener. Setup inflates the layout and wires both item taps and the cancel
 * button to this dialog. It then binds an initially empty list through setAdapter. Callers later
 * pass their own list to setAdapter. A tap looks the device up by position in that list, calls the
 * listener, then dismisses the dialog.
 */
package com.selronex.assistant.ui.view;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selronex.assistant.R;
import com.selronex.assistant.ui.adapter.BluetoothInfoAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchBlueToothDialog extends Dialog implements AdapterView.OnItemClickListener, android.view.View.OnClickListener {
	private Button btn_search_cancel;
	private TextView tv_search;
	private ListView lv_device_info;
	/** 要连接的设备列表 */
	private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	private BluetoothInfoAdapter mAdapter;
	private Context context;

	public SearchBlueToothDialog(Context context) {
		super(context);
		setCustomDialog();
	}

	public SearchBlueToothDialog(Context context, int theme) {
		super(context, theme);
		// This is assigned before setup because setAdapter builds the adapter with this context.
		this.context = context;
		setCustomDialog();

	}

	private void setCustomDialog() {
		View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_blue_tooth_layout, null);
		tv_search = (TextView) mView.findViewById(R.id.tv_search);
		lv_device_info = (ListView) mView.findViewById(R.id.lv_device_info);
		btn_search_cancel = (Button) mView.findViewById(R.id.btn_search_cancel);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		super.setContentView(mView);
		lv_device_info.setOnItemClickListener(this);
		btn_search_cancel.setOnClickListener(this);
		setAdapter(devices);
	}

	/**
	 * Replaces this dialog as the cancel handler, so the given listener must dismiss the dialog
	 * itself if it should close.
	 */
	public void setOnNegativeListener(android.view.View.OnClickListener listener) {
		btn_search_cancel.setOnClickListener(listener);
	}

	/**
	 * Replaces both the list reference and the adapter, so item taps index into the same list that
	 * the new adapter shows.
	 */
	public void setAdapter(List<BluetoothDevice> devices) {
		this.devices = devices;
		mAdapter = new BluetoothInfoAdapter(context, devices);
		lv_device_info.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	public Button getCancelBtn() {
		return btn_search_cancel;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position must be valid in the list last given to setAdapter. The listener runs
		// before dismissal, and the dialog is dismissed even when no listener is set.
		BluetoothDevice bluetoothDevice = devices.get(position);
		if (onItemClickToConnectBluetoothListener != null) {
			onItemClickToConnectBluetoothListener.onItemClickToConnectBluetooth(bluetoothDevice);
		}
		if (isShowing()) {
			this.dismiss();
		}

	}

	@Override
	public void onClick(View v) {
		// Dismisses only when the cancel button is the clicked view and the dialog is still
		// showing.
		if (v.equals(btn_search_cancel) && this != null) {
			if (isShowing()) {
				this.dismiss();
			}
		}
	}

	public BluetoothInfoAdapter getAdapter() {
		return mAdapter == null ? null : mAdapter;
	}

	private OnItemClickToConnectBluetoothListener onItemClickToConnectBluetoothListener;

	public void setOnItemClickToConnectBluetoothListener(OnItemClickToConnectBluetoothListener onItemClickToConnectBluetoothListener) {
		this.onItemClickToConnectBluetoothListener = onItemClickToConnectBluetoothListener;
	}

	public interface OnItemClickToConnectBluetoothListener {
		public void onItemClickToConnectBluetooth(BluetoothDevice device);
	}

}
