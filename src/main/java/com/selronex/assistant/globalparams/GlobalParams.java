/*
 * Process-wide static state for one Bluetooth link: the default adapter, the socket and its raw
 * and data streams (each null at start), plus calibration and device-type flags that any class can
 * read or write.
 */
package com.selronex.assistant.globalparams;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class GlobalParams {
	
	public static final int BOARD_INFO_LENGTH = 16;
	/**
	 * Evaluated once when the class loads; on Android getDefaultAdapter returns null when the
	 * device has no Bluetooth, so users must check it.
	 */
	public static BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	public static InputStream inputStream = null;
	public static OutputStream outputStream = null;
	public static BluetoothSocket bluetoothSocket = null;
	public static boolean isOffsetCalibrate=false;
	/** 设备类型：1 原版本设备，2 新版本设备 */
	public static int MOZA_TYPE = 1;
	public static DataOutputStream dataOutputStream = null;
	public static DataInputStream 	dataInputStream= null;
}
