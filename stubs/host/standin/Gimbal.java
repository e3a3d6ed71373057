package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.selronex.assistant.protocal.ProtocolManager;
import com.selronex.assistant.utils.Util;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in for the gimbal, a device that cannot be had here. Over Robolectric's Bluetooth GATT
 * shadows it offers service 0000ffe0 with characteristic 0000ffe1, takes the app's packets (checked
 * by ProtocolManager's rules; a bad one is ignored) and answers from its own state: 0x03 with board info
 * (0x11), 0x01 with its 18-byte settings block (0x10, in notifications of at most 20 bytes), and
 * every other command it takes with a 0x0f confirmation of that command. Like a real gimbal it
 * notifies nothing until the app has enabled notifications in descriptor 00002902.
 */
public class Gimbal {

	public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	public static final UUID CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
	private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/** camera, lens, motor, mode, min angles and max angles (pitch, roll, yaw; low byte first), thumb and follow speed */
	private static final byte[] DEFAULTS = {0, 0, 1, 0, (byte) 0xd3, (byte) 0xff, (byte) 0xe2, (byte) 0xff, (byte) 0xa6,
			(byte) 0xff, 45, 0, 30, 0, 90, 0, 1, 1};

	public final byte[] settings = DEFAULTS.clone();
	public byte model = 2;
	public int[] firmware = {1, 2, 3};
	public int battery = 80;
	/** The commands taken, in order. */
	public final List<Byte> taken = new ArrayList<Byte>();

	private final BluetoothDevice device;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic characteristic;
	private boolean notifying;

	public Gimbal(String address, String name) {
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(this::accept);
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	/** Shows the gimbal to every LE scan running now. */
	public void advertise() {
		for (BluetoothAdapter.LeScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
			callback.onLeScan(device, -50, new byte[0]);
		}
	}

	/** The link drops. */
	public void disconnect() {
		shadowOf(gatt).notifyDisconnection(device.getAddress());
	}

	private void accept(BluetoothGatt newGatt) {
		gatt = newGatt;
		notifying = false;
		BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC, BluetoothGattCharacteristic.PROPERTY_WRITE
				| BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE);
		characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(characteristic);
		final ShadowBluetoothGatt shadow = shadowOf(gatt);
		shadow.addDiscoverableService(service);
		shadow.allowCharacteristicNotification(characteristic);
		app = shadow.getGattCallback();
		shadow.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				app.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				app.onServicesDiscovered(g, status);
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
				if (descriptor.getUuid().equals(CLIENT_CONFIG)) {
					notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				}
				app.onDescriptorWrite(g, descriptor, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				receive(c.getValue());
				app.onCharacteristicWrite(g, c, status);
			}
		});
		// the gimbal accepts the link a moment later, as a device would
		handler.post(() -> shadow.notifyConnection(device.getAddress()));
	}

	/** Gathers written pieces until a whole packet (LENGTH + 5 bytes) is in. */
	private void receive(byte[] piece) {
		incoming.write(piece, 0, piece.length);
		byte[] packet = incoming.toByteArray();
		if (packet.length >= 3 && packet.length >= (packet[2] & 0xff) + 5) {
			incoming.reset();
			take(packet);
		}
	}

	/** Checks a packet by ProtocolManager's rules (header, AUTH = CMD + LENGTH, length, checksum) and carries it out. */
	private void take(byte[] packet) {
		int length = packet[2] & 0xff;
		byte checksum = 0;
		for (int i = 0; i < length && i + 4 < packet.length; i++) {
			checksum += packet[4 + i];
		}
		if (packet[0] != ProtocolManager.HEADER || packet[3] != (byte) (packet[1] + packet[2])
				|| packet.length != length + 5 || packet[packet.length - 1] != checksum) {
			return;
		}
		byte command = packet[1];
		byte[] data = Util.subBytes(packet, 4, length);
		switch (command) {
		case 0x01:
			taken.add(command);
			send((byte) 0x10, settings);
			return;
		case 0x03:
			taken.add(command);
			send((byte) 0x11, new byte[] {model, 0, 0, 0, bcd(firmware[0]), bcd(firmware[1]), bcd(firmware[2]), (byte) battery});
			return;
		case 0x02:
			if (data.length != settings.length) {
				return;
			}
			System.arraycopy(data, 0, settings, 0, settings.length);
			break;
		case 0x06:
			System.arraycopy(DEFAULTS, 0, settings, 0, settings.length);
			break;
		case 0x07:
		case 0x08:
			settings[2] = (byte) (command == 0x07 ? 1 : 0);
			break;
		case 0x09:
			if (data.length != 2) {
				return;
			}
			settings[0] = data[0];
			settings[1] = data[1];
			break;
		case 0x0a:
			if (data.length != 1) {
				return;
			}
			settings[3] = data[0];
			break;
		case 0x04:
		case 0x05:
		case 0x0e:
			break;
		default:
			return;
		}
		taken.add(command);
		send((byte) 0x0f, new byte[] {command});
	}

	/** Builds a packet by ProtocolManager's rules and notifies it in pieces of at most 20 bytes. */
	private void send(byte command, byte[] data) {
		if (!notifying) {
			return;
		}
		byte[] packet = new byte[data.length + 5];
		packet[0] = ProtocolManager.HEADER;
		packet[1] = command;
		packet[2] = (byte) data.length;
		packet[3] = (byte) (command + data.length);
		for (int i = 0; i < data.length; i++) {
			packet[4 + i] = data[i];
			packet[packet.length - 1] += data[i];
		}
		for (int i = 0; i < packet.length; i += 20) {
			final byte[] piece = Util.subBytes(packet, i, Math.min(20, packet.length - i));
			handler.post(() -> {
				characteristic.setValue(piece);
				app.onCharacteristicChanged(gatt, characteristic);
			});
		}
	}

	/** Version numbers travel as their decimal digits: 12 is sent as 0x12. */
	private static byte bcd(int number) {
		return (byte) Integer.parseInt(String.valueOf(number), 16);
	}
}
