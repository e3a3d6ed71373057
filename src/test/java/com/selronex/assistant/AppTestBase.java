/*
 * Shared Robolectric setup for the app tests. startApp sets the phone's Bluetooth LE state and the
 * service binding, clears MainActivity's static data and launches it. The helpers then run the
 * main looper, pick menu rows, find pages and read toasts. Posted work and delays only take effect
 * when idle, later or waitFor runs the looper.
 */
package com.selronex.assistant;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.selronex.assistant.service.BluetoothLeService;
import com.selronex.assistant.ui.activity.MainActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Gimbal;

/** Starts the app as its launcher does, on a phone with Bluetooth LE switched on. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Kept so a test can drive MainActivity's lifecycle later, such as a pause and resume.
	 */
	protected ActivityController<MainActivity> controller;
	protected MainActivity main;

	protected MainActivity startApp() {
		return startApp(true);
	}

	protected MainActivity startApp(boolean bluetoothOn) {
		// Both the LE feature and the adapter state must be set before the activity is built,
		// because the start checks them during creation.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn);
		// the system's part: binding the app's BLE service hands out the service's binder
		BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), BluetoothLeService.class), service.onBind(null));
		// These fields are static, so values left by an earlier start would otherwise carry into
		// this one.
		MainActivity.boardInfo = null;
		MainActivity.mozaFile = null;
		// The launcher intent gives the activity the same intent it gets from the home screen.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.selronex.assistant");
		controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
		main = controller.get();
		idle();
		return main;
	}

	protected Gimbal gimbal;

	/** Starts the app, taps the gimbal in the search dialog and waits past the first board-info poll and the connecting dialog. */
	protected void connect() {
		startApp();
		gimbal = new Gimbal("00:11:22:33:44:55", "MOZA-1");
		gimbal.advertise();
		idle();
		tapFirstDevice();
		later(8500);
	}

	protected void tapFirstDevice() {
		// At this point the latest dialog is the device search dialog, and item 0 is the first
		// device it listed.
		ListView devices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_device_info);
		devices.performItemClick(null, 0, 0);
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper run for that long. */
	protected static void later(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Picks a row of the side menu's first (1) or second (2) list. */
	protected void pick(int list, int row) {
		ListView menu = (ListView) main.getSlidingMenu().findViewById(list == 1 ? R.id.lv_menu1_fragment : R.id.lv_menu2_fragment);
		// getChildAt needs the row to be a laid-out child of the list; the position and id passed
		// are both the row index.
		menu.performItemClick(menu.getChildAt(row), row, row);
		idle();
	}

	/** The view of a page, by its tag in MainActivity. */
	protected View page(String tag) {
		return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	/** Lets the main looper and the app's HTTP threads run until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		// Up to 250 rounds of 20 ms, about five seconds of real time. Each round idles the main
		// looper so results posted back from other threads get delivered.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The check box of a row of the menu's first list. */
	protected CheckBox menuBox(int row) {
		// Searched in the activity's view tree; the row must be a laid-out child of the list.
		return (CheckBox) ((ListView) main.findViewById(R.id.lv_menu1_fragment)).getChildAt(row).findViewById(R.id.cb_motor);
	}
}
