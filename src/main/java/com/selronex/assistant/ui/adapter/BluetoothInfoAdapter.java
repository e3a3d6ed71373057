/*
 * Shows the Bluetooth devices that were found, by name, in the item layout's text view. addDevice
 * skips a device already listed, judged by getPosition, which compares entries with equals.
 */
package com.selronex.assistant.ui.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selronex.assistant.R;

import java.util.List;

/**
 * 描述：搜索到的蓝牙设备列表，直接使用传入的列表，对话框按同一列表取设备
 */
public class BluetoothInfoAdapter extends ArrayAdapter<BluetoothDevice> {

    public BluetoothInfoAdapter(Context context, List<BluetoothDevice> devices) {
        super(context, R.layout.dialog_bluetooth_item, R.id.tv_bluetooth_device, devices);
    }

    /**
     * 每个设备只添加一次
     */
    public void addDevice(BluetoothDevice device) {
        if (getPosition(device) < 0) {
            add(device);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base view shows the device's toString; that text is then replaced with the device
        // name.
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(R.id.tv_bluetooth_device)).setText(getItem(position).getName());
        return view;
    }
}
