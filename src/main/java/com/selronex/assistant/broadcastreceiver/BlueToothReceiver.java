package com.selronex.assistant.broadcastreceiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selronex.assistant.log.Logs;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects devices reported during Bluetooth discovery and hands them to the listener once
 * discovery finishes.
 */
public class BlueToothReceiver extends BroadcastReceiver
{
    private static final String TAG = "BlueToothReceiver";

    private OnDiscoveryFinishedListener onDiscoveryFinishedListener;

    private List<BluetoothDevice> bluetoothDevices = new ArrayList<BluetoothDevice>();

    public void setOnDiscoveryFinishedListener(OnDiscoveryFinishedListener onDiscoveryFinishedListener)
    {
        this.onDiscoveryFinishedListener = onDiscoveryFinishedListener;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (action.equals(BluetoothDevice.ACTION_FOUND))// 找到设备
        {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Logs.v(TAG, "=====device===getAddress=" + device.getAddress());
            Logs.v(TAG, "=====device==getBondState==" + device.getBondState());

            Logs.v(TAG, "=====device==getName==" + device.getName());

            if (device != null)
            {
                // Nothing here clears this list, so it keeps devices from every discovery round,
                // and a device reported twice is added twice.
                bluetoothDevices.add(device);
            }

        }
        else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
        {
            Logs.v("BlueToothReceiver", "BluetoothAdapter.ACTION_DISCOVERY_FINISHED");
            if (onDiscoveryFinishedListener != null)
            {
                // The listener gets this receiver's own list, not a copy, so later finds keep
                // appending to what it holds.
                onDiscoveryFinishedListener.OnDiscoveryFinished(bluetoothDevices);
            }

        }
    }

    public interface OnDiscoveryFinishedListener
    {

        void OnDiscoveryFinished(List<BluetoothDevice> devices);
    }
}
