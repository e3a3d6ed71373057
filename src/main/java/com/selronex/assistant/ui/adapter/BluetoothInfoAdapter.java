package com.selronex.assistant.ui.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selronex.assistant.R;

import java.util.List;

/**
 * 描述：搜索到的蓝牙设备列表，直接使用传入的列表，对话框按同一列表取设备
 */
public class BluetoothInfoAdapter extends BaseAdapter {

    private Context context;
    private List<BluetoothDevice> devices;

    public BluetoothInfoAdapter(Context context, List<BluetoothDevice> devices) {
        this.context = context;
        this.devices = devices;
    }

    /**
     * 每个设备只添加一次
     */
    public void addDevice(BluetoothDevice device) {
        if (!devices.contains(device)) {
            devices.add(device);
        }
    }

    public void clear() {
        devices.clear();
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_bluetooth_item, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_bluetooth_device)).setText(devices.get(position).getName());
        return convertView;
    }
}
