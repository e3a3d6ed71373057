/*
 * Runs each gimbal feature from the app's start, over Robolectric's Bluetooth, against a scripted
 * Gimbal. The app scans, the gimbal advertises and a device row is tapped. Each test then reads
 * the gimbal's taken bytes and settings array to see what the app sent and wrote. later() advances
 * the main looper's clock, so each wait sets how far the app's timers and polls have run. App-side
 * results come from MainActivity's static boardInfo and mozaFile, from pages picked in the side
 * menu, and from toasts and dialogs.
 */
package com.selronex.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selronex.assistant.ui.activity.MainActivity;
import com.selronex.assistant.ui.adapter.BluetoothInfoAdapter;
import com.selronex.assistant.ui.view.SearchBlueToothDialog;
import com.selronex.assistant.utils.AndroidUtils;

import java.util.Arrays;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Gimbal;

/** The gimbal jobs, from the app's start, against the gimbal stand-in. */
public class GimbalJobsTest extends AppTestBase {

	private int blue() {
		return main.getResources().getColor(R.color.blue_light);
	}

	@Test
	public void scanListsOnlyGimbalsOnceEach() {
		startApp();
		Gimbal first = new Gimbal("00:11:22:33:44:01", "MOZA-1");
		first.advertise();
		// A second advertisement from the same gimbal must not add a second row.
		first.advertise();
		new Gimbal("00:11:22:33:44:02", "moza-2").advertise();
		BluetoothDevice phone = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:03");
		shadowOf(phone).setName("Phone");
		// The phone's result goes straight to the single LE scan callback. Only the two gimbals
		// are listed, including the lower-case one, while the device named Phone is not.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(phone, -60, new byte[0]);
		idle();
		BluetoothInfoAdapter found = ((SearchBlueToothDialog) ShadowDialog.getLatestDialog()).getAdapter();
		assertEquals(2, found.getCount());
		assertEquals("moza-2", ((BluetoothDevice) found.getItem(1)).getName());
	}

	@Test
	public void bluetoothOffAsksToTurnItOnAndDecliningCloses() {
		startApp(false);
		// With the adapter off, the start asks the system to enable Bluetooth through a result
		// request; cancelling it finishes the activity.
		Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.getAction());
		shadowOf(main).receiveResult(asked, Activity.RESULT_CANCELED, null);
		assertTrue(main.isFinishing());
	}

	@Test
	public void withoutBluetoothLeTheStartToastsAndFinishesAskingNothing() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		// Only create() is run, since the activity finishes during creation when LE is missing,
		// before any enable request.
		main = Robolectric.buildActivity(MainActivity.class).create().get();
		assertEquals(text(R.string.ble_not_supported), toast());
		assertTrue(main.isFinishing());
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}

	@Test
	public void connectingShowsDialogShakesHandsAndPollsBoardInfo() {
		startApp();
		gimbal = new Gimbal("00:11:22:33:44:55", "MOZA-1");
		gimbal.advertise();
		idle();
		tapFirstDevice();
		ProgressDialog connecting = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(connecting.isShowing());
		assertEquals(text(R.string.connecting), shadowOf(connecting).getMessage().toString());
		assertTrue(gimbal.taken.isEmpty());
		// Within 1.5 s the handshake sends 0x03 first and also 0x01. After clearing, nothing
		// arrives by 10.5 s, and the same two bytes come again by 11.5 s as the periodic poll.
		later(1500);
		assertEquals(Byte.valueOf((byte) 0x03), gimbal.taken.get(0));
		assertTrue(gimbal.taken.contains((byte) 0x01));
		gimbal.taken.clear();
		later(9000);
		assertTrue(gimbal.taken.isEmpty());
		later(1000);
		assertEquals(Arrays.asList((byte) 0x03, (byte) 0x01), gimbal.taken);
	}

	@Test
	public void failedHandshakeToastsConnectFail() {
		startApp();
		BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
		shadowOf(other).setName("MOZA-X");
		// This device's GATT offers only a service with a random UUID. The connection therefore
		// comes up, but the handshake cannot complete.
		shadowOf(other).setGattConnectionInterceptor(gatt -> {
			shadowOf(gatt).addDiscoverableService(new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY));
			shadowOf(gatt).notifyConnection(other.getAddress());
		});
		main.onItemClickToConnectBluetooth(other);
		idle();
		assertEquals(text(R.string.connect_fail), toast());
	}

	@Test
	public void lostLinkZeroesBatteryAndToasts() {
		connect();
		ProgressBar battery = (ProgressBar) main.findViewById(R.id.pb_ecapacity);
		assertEquals(80, battery.getProgress());
		gimbal.disconnect();
		idle();
		assertEquals(0, battery.getProgress());
		assertEquals(text(R.string.disconnect_device), toast());
		assertFalse(main.isBluetoothLeServiceConnected());
	}

	@Test
	public void sendingWhileNotConnectedToasts() {
		startApp();
		// Without a connection, tapping the first menu box sends nothing and only toasts.
		menuBox(0).performClick();
		idle();
		assertEquals(text(R.string.device_not_connect), toast());
	}

	@Test
	public void boardInfoSetsBatteryAndAboutPage() {
		connect();
		gimbal.battery = 65;
		gimbal.firmware = new int[] {1, 12, 3};
		gimbal.model = 3;
		// connect() already waited 8.5 s after the tap, so 10 s more covers the next poll, due
		// 10.5 to 11.5 s after the tap.
		later(10000);
		// The expected board info ends in 41, which is 65 in hex, and carries the digits 01 12 03
		// that the about page shows as V1.12.3.
		assertEquals("0300000001120341", MainActivity.boardInfo);
		assertEquals(65, ((ProgressBar) main.findViewById(R.id.pb_ecapacity)).getProgress());
		pick(2, 2);
		assertEquals("Firmware: V1.12.3", ((TextView) page("aboutFragment").findViewById(R.id.tv_about_firmware)).getText().toString());
		assertEquals("Device: MOZA Pro", ((TextView) page("aboutFragment").findViewById(R.id.tv_about_device)).getText().toString());
	}

	@Test
	public void settingsBlockFillsMenuBoxControlAndModePages() {
		startApp();
		gimbal = new Gimbal("00:11:22:33:44:55", "MOZA-1");
		gimbal.settings[3] = 2;
		gimbal.advertise();
		idle();
		tapFirstDevice();
		later(1500);
		assertEquals("02", MainActivity.mozaFile.getMode());
		assertTrue(menuBox(0).isChecked());
		pick(1, 4);
		assertEquals("-45", ((TextView) page("rcFragment").findViewById(R.id.tv22)).getText().toString());
		assertEquals("90", ((TextView) page("rcFragment").findViewById(R.id.tv34)).getText().toString());
		assertEquals("M", ((TextView) page("rcFragment").findViewById(R.id.tv62)).getText().toString());
		pick(1, 3);
		// Mode 02 highlights the third button, so button n stands for mode n-1.
		assertEquals(blue(), ((Button) page("modeFragment").findViewById(R.id.mode_btn_3)).getCurrentTextColor());
	}

	@Test
	public void motorsOffFromTheMenuBoxIsConfirmedAndReread() {
		connect();
		// Clearing earlier toasts lets the count prove that the motors-off round trip showed
		// exactly one toast.
		ShadowToast.reset();
		menuBox(0).performClick();
		later(500);
		assertEquals(0, gimbal.settings[2]);
		assertEquals(text(R.string.BT_MOTORS_OFF) + "\u3000" + text(R.string.BT_SUCCESS), toast());
		assertEquals(1, ShadowToast.shownToastCount());
		// The settings are reread after the command, shown by a 0x03 sent after the first 0x08.
		assertTrue(gimbal.taken.lastIndexOf((byte) 0x03) > gimbal.taken.indexOf((byte) 0x08));
		assertEquals("00", MainActivity.mozaFile.getMotor());
	}

	@Test
	public void returnToCentreFromMenuAndControlPage() {
		connect();
		menuBox(1).performClick();
		// The box stays checked while the command is pending and clears once it has been handled.
		assertTrue(menuBox(1).isChecked());
		later(500);
		assertTrue(gimbal.taken.contains((byte) 0x0e));
		assertFalse(menuBox(1).isChecked());
		pick(1, 4);
		gimbal.taken.clear();
		page("rcFragment").findViewById(R.id.btn_return).performClick();
		later(500);
		assertEquals(Byte.valueOf((byte) 0x0e), gimbal.taken.get(0));
	}

	@Test
	public void cameraAndLensAreSentAndSaved() {
		connect();
		pick(1, 2);
		page("cameraFragment").findViewById(R.id.btn_alpha).performClick();
		android.app.Dialog lens = ShadowDialog.getLatestDialog();
		((RadioButton) lens.findViewById(R.id.dialog_len_radio_3)).setChecked(true);
		lens.findViewById(R.id.btn_acc_positive).performClick();
		later(500);
		assertEquals(2, gimbal.settings[0]);
		assertEquals(2, gimbal.settings[1]);
		assertEquals("3", AndroidUtils.getStringByKey(main, "connectCamareType"));
		assertFalse(lens.isShowing());
	}

	@Test
	public void followModeButtonsSendModeAndMoveHighlight() {
		connect();
		pick(1, 3);
		Button allLocked = (Button) page("modeFragment").findViewById(R.id.mode_btn_4);
		// Button 4 writes mode 3 and moves the highlight away from button 1.
		allLocked.performClick();
		later(500);
		assertEquals(3, gimbal.settings[3]);
		assertEquals(blue(), allLocked.getCurrentTextColor());
		assertEquals(main.getResources().getColor(R.color.white), ((Button) page("modeFragment").findViewById(R.id.mode_btn_1)).getCurrentTextColor());
	}

	@Test
	public void controlSettingsPickedFromThePopupAreWritten() {
		connect();
		pick(1, 4);
		page("rcFragment").findViewById(R.id.tv22).performClick();
		ListView values = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
		// The list is fetched once and used for both picks, so both fields' popups share this list
		// view.
		values.performItemClick(null, 10, 10);
		page("rcFragment").findViewById(R.id.tv52).performClick();
		values.performItemClick(null, 2, 2);
		page("rcFragment").findViewById(R.id.btn_write).performClick();
		later(500);
		// The pick for tv22 lands in settings bytes 4 and 5, and the index-2 pick for tv52 lands
		// in byte 16.
		assertEquals((byte) 0xb0, gimbal.settings[4]);
		assertEquals((byte) 0xff, gimbal.settings[5]);
		assertEquals(2, gimbal.settings[16]);
	}

	@Test
	public void controlWriteWithoutSettingsOrWithAnUnreadableValueIsRefused() {
		connect();
		pick(1, 4);
		// With the settings gone, the write is refused at once with the connect-fail toast.
		MainActivity.mozaFile = null;
		page("rcFragment").findViewById(R.id.btn_write).performClick();
		assertEquals(text(R.string.connect_fail), toast());
		// The ten-second wait spans one poll period, as seen in the connecting test, before the
		// second attempt.
		later(10000);
		((TextView) page("rcFragment").findViewById(R.id.tv23)).setText("");
		gimbal.taken.clear();
		page("rcFragment").findViewById(R.id.btn_write).performClick();
		later(500);
		assertEquals(text(R.string.params_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(gimbal.taken.contains((byte) 0x02));
	}

	@Test
	public void calibrationAndRestoringDefaultsFromSetup() {
		connect();
		pick(2, 0);
		page("setupFragment").findViewById(R.id.cb_setup_calibrate).performClick();
		ListView rows = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
		// Row 1 of the calibration popup asks for gyro calibration, and a dialog confirms it
		// before anything is sent.
		rows.performItemClick(null, 1, 1);
		android.app.Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(text(R.string.basic_gyro_dialog), ((TextView) confirm.findViewById(R.id.tv_acc_message)).getText().toString());
		confirm.findViewById(R.id.btn_acc_positive).performClick();
		ProgressDialog calibrating = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(calibrating.isShowing());
		later(500);
		assertTrue(gimbal.taken.contains((byte) 0x05));
		assertFalse(calibrating.isShowing());

		// A non-zero mode is set first so that the restore visibly resets it to 0.
		gimbal.settings[3] = 3;
		page("setupFragment").findViewById(R.id.tv_restore_default).performClick();
		AlertDialog restore = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.restore_moza_default_setting), shadowOf(restore).getMessage().toString());
		restore.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		later(500);
		assertEquals(0, gimbal.settings[3]);
	}
}
