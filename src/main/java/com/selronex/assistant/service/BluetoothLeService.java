/*
 * Bound service that owns one GATT connection to the gimbal: initialize finds the adapter, connect
 * opens or reopens the connection, and the GATT callback turns connection changes and incoming
 * values into broadcasts, with values as hex text. Outgoing hex packets are split into chunks of
 * at most 20 bytes and queued; only one write is in flight at a time, and each write callback
 * starts the next chunk. Calls must go initialize, connect, service discovery, then writes, since
 * writeNext drops the queue when the 0000ffe0 service is absent.
 */
package com.selronex.assistant.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.selronex.assistant.log.Logs;
import com.selronex.assistant.utils.Util;

import java.util.LinkedList;
import java.util.UUID;

/**
 * 与云台的BLE连接：连接GATT，广播连接状态和收到的数据，向0000ffe1写数据包
 */
public class BluetoothLeService extends Service {

	/**
	 * Receivers filter on these action strings; EXTRA_DATA carries the hex text of a received
	 * value.
	 */
	public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
	public final static String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

	private final static UUID UUID_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	private final static UUID UUID_CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
	private final static UUID UUID_CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/** BLE一次最多写20字节 */
	private final static int MAX_WRITE_LENGTH = 20;

	private BluetoothAdapter mBluetoothAdapter;
	private String mBluetoothDeviceAddress;
	private BluetoothGatt mBluetoothGatt;
	/** 待写的分包，上一包写完后再写下一包 */
	private final LinkedList<byte[]> mWriteQueue = new LinkedList<byte[]>();
	/**
	 * True from a chunk's write call until its onCharacteristicWrite, so writes never overlap.
	 */
	private boolean mWriting = false;
	private final IBinder mBinder = new LocalBinder();

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				Logs.v("=======已连接GATT，开始发现服务========");
				broadcastUpdate(ACTION_GATT_CONNECTED);
				// Discovery starts at once, because writes and notifications need the discovered
				// services.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				Logs.v("=======GATT已断开========");
				// A write pending at disconnect never gets its callback, so the flag and queue are
				// reset; otherwise later writes would stall behind it.
				mWriting = false;
				mWriteQueue.clear();
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// The next chunk goes out whatever the status, so one failed chunk does not stop the
			// rest.
			mWriting = false;
			writeNext();
		}
	};

	private void broadcastUpdate(final String action) {
		sendBroadcast(new Intent(action));
	}

	/**
	 * 收到的数据以十六进制字符串放在EXTRA_DATA中
	 */
	private void broadcastUpdate(final String action, final BluetoothGattCharacteristic characteristic) {
		final byte[] data = characteristic.getValue();
		// A null or empty value sends no broadcast.
		if (data == null || data.length == 0) {
			return;
		}
		final Intent intent = new Intent(action);
		try {
			intent.putExtra(EXTRA_DATA, Util.byteArr2HexStr(data));
		} catch (Exception e) {
			e.printStackTrace();
			// A failed conversion drops this one broadcast only.
			return;
		}
		sendBroadcast(intent);
	}

	/**
	 * In-process binding: clients cast the binder and call getService to reach this object
	 * directly.
	 */
	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// The GATT connection is released when clients unbind.
		close();
		return super.onUnbind(intent);
	}

	public boolean initialize() {
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		if (bluetoothManager == null) {
			return false;
		}
		mBluetoothAdapter = bluetoothManager.getAdapter();
		// connect refuses every call until this has returned true.
		return mBluetoothAdapter != null;
	}

	/**
	 * 连接指定地址的设备，结果通过广播返回
	 */
	public boolean connect(final String address) {
		if (mBluetoothAdapter == null || address == null) {
			Logs.v("=======蓝牙未初始化或地址为空========");
			return false;
		}
		// 同一设备重连
		if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
			// The same address with a live handle reconnects on the existing object instead of
			// opening another one.
			return mBluetoothGatt.connect();
		}
		final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		if (device == null) {
			return false;
		}
		// autoConnect false asks for a direct connection; the outcome arrives through
		// mGattCallback as broadcasts.
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		mBluetoothDeviceAddress = address;
		return true;
	}

	public void close() {
		if (mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.close();
		// Cleared so that later writes and connects don't use the closed handle; the next connect
		// opens a new one.
		mBluetoothGatt = null;
	}

	public BluetoothGatt getBluetoothGatt() {
		return mBluetoothGatt;
	}

	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.readCharacteristic(characteristic);
		}
	}

	/**
	 * 开关特征值通知，并写客户端配置描述符
	 */
	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (mBluetoothGatt == null) {
			return;
		}
		// This enables delivery on the phone side; writing the config descriptor asks the device
		// itself to send.
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID_CLIENT_CONFIG);
		if (descriptor != null) {
			descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			mBluetoothGatt.writeDescriptor(descriptor);
		}
	}

	/**
	 * 把十六进制数据包按每包最多20字节写到0000ffe1
	 */
	public void writeData(String hexString) {
		byte[] data = Util.hexString2ByteArray(hexString);
		if (data == null) {
			return;
		}
		// For example, 45 bytes are queued as chunks of 20, 20 and 5.
		for (int i = 0; i < data.length; i += MAX_WRITE_LENGTH) {
			mWriteQueue.add(Util.subBytes(data, i, Math.min(MAX_WRITE_LENGTH, data.length - i)));
		}
		writeNext();
	}

	private void writeNext() {
		// A write in flight, an empty queue or no connection leaves the queue untouched for later.
		if (mWriting || mWriteQueue.isEmpty() || mBluetoothGatt == null) {
			return;
		}
		BluetoothGattService gattService = mBluetoothGatt.getService(UUID_SERVICE);
		if (gattService == null) {
			// Without the discovered service, all queued data is dropped.
			mWriteQueue.clear();
			return;
		}
		BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(UUID_CHARACTERISTIC);
		// poll removes the head, so chunks go out in order.
		characteristic.setValue(mWriteQueue.poll());
		mWriting = true;
		// 写失败时丢弃剩余分包
		if (!mBluetoothGatt.writeCharacteristic(characteristic)) {
			mWriting = false;
			mWriteQueue.clear();
		}
	}
}
