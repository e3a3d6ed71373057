/*
 * Collects the Bluetooth devices reported during a discovery run and hands them to a listener when
 * the run ends. Each ACTION_FOUND broadcast adds its device to a list unless it is already there.
 * ACTION_DISCOVERY_FINISHED passes that list to the listener and then empties it. All other
 * actions are ignored.
 */
package com.selronex.assistant.broadcastreceiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selronex.assistant.log.Logs;

import java.util.ArrayList;
import java.util.List;

public class BlueToothReceiver extends BroadcastReceiver
{
    private static final String TAG = "BlueToothReceiver";

    private OnDiscoveryFinishedListener onDiscoveryFinishedListener;

    /**
     * Holds the devices for the current discovery run. It is only emptied when a
     * discovery-finished broadcast arrives.
     */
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
            // A found broadcast without a device extra is skipped, so no null ever enters the
            // list.
            if (device == null)
            {
                return;
            }
            Logs.v(TAG, "=====device===getAddress=" + device.getAddress());
            Logs.v(TAG, "=====device==getBondState==" + device.getBondState());

            Logs.v(TAG, "=====device==getName==" + device.getName());

            // contains relies on BluetoothDevice.equals, which compares hardware addresses, so a
            // device reported twice in one scan is kept once, at its first position.
            if (!bluetoothDevices.contains(device))
            {
                bluetoothDevices.add(device);
            }

        }
        else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
        {
            Logs.v(TAG, "BluetoothAdapter.ACTION_DISCOVERY_FINISHED");
            // With no listener set, the list is still cleared below, so the devices from that run
            // are dropped.
            if (onDiscoveryFinishedListener != null)
            {
                // The listener gets a copy; the next discovery starts from an empty list.
                onDiscoveryFinishedListener.OnDiscoveryFinished(new ArrayList<BluetoothDevice>(bluetoothDevices));
            }
            bluetoothDevices.clear();

        }
    }

    public interface OnDiscoveryFinishedListener
    {

        /**
         * Receives the devices from one run in the order they were first reported.
         */
        void OnDiscoveryFinished(List<BluetoothDevice> devices);
    }
}
