/*
 * Drives the app's non-gimbal features through Robolectric. Most tests start MainActivity through
 * the base class and move between pages with the side menu's two lists. They then check which
 * fragment alone is visible, what it shows, what is saved to preferences and which activity starts
 * next. The last tests build MozaProperty, PopAdapter and BlueToothReceiver directly, without
 * starting the app.
 */
package com.selronex.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selronex.assistant.broadcastreceiver.BlueToothReceiver;
import com.selronex.assistant.globalparams.GlobalParams;
import com.selronex.assistant.globalparams.MozaProperty;
import com.selronex.assistant.ui.activity.HelpActivity;
import com.selronex.assistant.ui.activity.MainActivity;
import com.selronex.assistant.ui.activity.account.LoginActivity;
import com.selronex.assistant.ui.adapter.Menu1Adapter;
import com.selronex.assistant.ui.adapter.PopAdapter;
import com.selronex.assistant.utils.AndroidUtils;
import com.selronex.assistant.utils.Util;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Setup, help, about, the menu, exit, push and the remaining public calls. */
public class AppJobsTest extends AppTestBase {

	/** TestMozaProperty's 133-byte profile. */
	private static final String PROFILE = "0016061478000e0e060ca5000e16041491010e640000d3ff2d0001030a00dbff5a0001031900a6ff5a0001031901640001000006ee0f00000002050003040000001900d3071b030102ff010000010000000102030000060102037805e80390060b28141e001e0a0a0a01000000000000000000000000000000000000000000000000000100";

	/**
	 * True only when the tagged fragment is visible and the other six are hidden. All seven
	 * fragments must already be added, since each one is looked up and asked for its visibility.
	 */
	private boolean onlyVisible(String tag) {
		for (String other : new String[] {"motorFragment", "cameraFragment", "modeFragment", "rcFragment", "setupFragment", "helpFragment", "aboutFragment"}) {
			if (main.getSupportFragmentManager().findFragmentByTag(other).isVisible() != other.equals(tag)) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void languagePickReloadsMainActivityOnSetupInThatLanguage() {
		startApp();
		pick(2, 0);
		page("setupFragment").findViewById(R.id.cb_setup_language).performClick();
		// The language check box opens a popup whose content is a list, with Chinese at index 0
		// and English at index 1.
		ListView languages = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("中文", languages.getAdapter().getItem(0));
		assertEquals("English", languages.getAdapter().getItem(1));
		// Picking index 0 saves language 0, finishes this activity and starts a fresh
		// MainActivity, which is the next started intent.
		languages.performItemClick(null, 0, 0);
		assertTrue(main.isFinishing());
		assertEquals(0, Util.getPreferences(main).getInt("language", -1));
		Intent reload = shadowOf(main).getNextStartedActivity();
		// Building from the restart intent replays the relaunch. The setup page being the only one
		// shown proves the intent tells the new activity which page to open.
		main = Robolectric.buildActivity(MainActivity.class, reload).setup().get();
		idle();
		assertTrue(onlyVisible("setupFragment"));
		assertEquals("语言", ((CheckBox) page("setupFragment").findViewById(R.id.cb_setup_language)).getText().toString());
	}

	@Test
	public void aNewStartKeepsTheSavedLanguage() {
		// The language is stored before the start, so the first layout already uses it: the first
		// menu row reads in Chinese while the default motor page shows.
		Util.getPreferences(RuntimeEnvironment.getApplication()).edit().putInt("language", 0).commit();
		startApp();
		assertTrue(onlyVisible("motorFragment"));
		assertEquals("电机", ((ListView) main.getSlidingMenu().findViewById(R.id.lv_menu1_fragment)).getAdapter().getItem(0));
	}

	@Test
	public void eachTapOnTheHelpRowOpensHelp() {
		startApp();
		pick(2, 1);
		page("helpFragment").findViewById(R.id.cb_help_assistant).performClick();
		assertEquals(HelpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Pausing and resuming between the two taps checks that the help row still opens help
		// after the app comes back, not only on the first tap.
		controller.pause().resume();
		page("helpFragment").findViewById(R.id.cb_help_assistant).performClick();
		Intent help = shadowOf(main).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		HelpActivity screen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		View content = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(text(R.string.help_assistant), ((TextView) content).getText().toString());
	}

	@Test
	public void aboutShowsThePackageVersionSavedAtStart() {
		startApp();
		// The version name is copied into preferences at start, and the about page prefixes it
		// with "Software: V".
		assertEquals("1.0", AndroidUtils.getStringByKey(main, "versionName"));
		pick(2, 2);
		assertEquals("Software: V1.0", ((TextView) page("aboutFragment").findViewById(R.id.tv_about_software)).getText().toString());
	}

	@Test
	public void menuButtonTogglesTheMenuAndEachRowShowsOnlyItsPage() {
		startApp();
		View content = (View) main.findViewById(R.id.rl_maintop).getParent();
		main.findViewById(R.id.ib_main).performClick();
		assertTrue(content.getTranslationX() > 0);
		for (int row = 0; row < 2; row++) {
			// each box lies left of the content slid aside, and a tap on it reaches it
			CheckBox checkBox = menuBox(row);
			int[] box = new int[2];
			int[] menu = new int[2];
			checkBox.getLocationInWindow(box);
			main.getSlidingMenu().getLocationInWindow(menu);
			// Coordinates are made relative to the sliding menu because the touches go to it
			// directly; e.g. a box at window x 40 in a menu at x 0 gives left 40, and its centre
			// is 40 plus half its width.
			int left = box[0] - menu[0];
			assertTrue(left + checkBox.getWidth() <= content.getTranslationX());
			float x = left + checkBox.getWidth() / 2f;
			float y = box[1] - menu[1] + checkBox.getHeight() / 2f;
			// A down and an up at the box centre make a real tap through the menu's touch
			// handling, which performClick would skip.
			main.getSlidingMenu().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
			main.getSlidingMenu().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
			idle();
			assertTrue(checkBox.isChecked());
		}
		main.findViewById(R.id.ib_main).performClick();
		assertEquals(0, content.getTranslationX(), 0);

		Menu1Adapter first = (Menu1Adapter) ((ListView) main.getSlidingMenu().findViewById(R.id.lv_menu1_fragment)).getAdapter();
		Menu1Adapter second = (Menu1Adapter) ((ListView) main.getSlidingMenu().findViewById(R.id.lv_menu2_fragment)).getAdapter();
		// Each entry gives list, row and the page that row must show alone. For example, list 1
		// row 3 shows modeFragment, leaves the first list's selection at 3 and resets the second's
		// to -1.
		String[][] pages = {{"1", "2", "cameraFragment"}, {"1", "3", "modeFragment"}, {"1", "4", "rcFragment"},
				{"2", "0", "setupFragment"}, {"2", "1", "helpFragment"}, {"2", "2", "aboutFragment"}};
		for (String[] p : pages) {
			int list = Integer.parseInt(p[0]);
			int row = Integer.parseInt(p[1]);
			pick(list, row);
			assertTrue(p[2], onlyVisible(p[2]));
			assertEquals(list == 1 ? row : -1, first.getSelectPosition());
			assertEquals(list == 2 ? row : -1, second.getSelectPosition());
		}
		// Rows 0 and 1 of the first list are the motor and return check boxes, not pages. Tapping
		// them keeps the about page and the second list's selection of 2.
		pick(1, 0);
		pick(1, 1);
		assertTrue(onlyVisible("aboutFragment"));
		assertEquals(2, second.getSelectPosition());
	}

	@Test
	public void backTwiceWithinOneAndAHalfSecondsClosesEveryScreen() {
		startApp();
		// A second screen is opened so the test can show that exit finishes every open activity,
		// not only the main one.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(text(R.string.exit), toast());
		// 1600 ms is past the 1.5 s window, so this press is a new first press and nothing closes.
		// The next press, 500 ms later, falls inside the window and closes both screens.
		later(1600);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
		later(500);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		assertTrue(login.isFinishing());
	}

	@Test
	public void pushIsEnabledAtStart() {
		startApp();
		PushAgent push = PushAgent.getInstance(main);
		assertTrue(push.isEnabled());
		assertTrue(push.isRegistered());
	}

	@Test
	public void mozaPropertyParsesBothProfileLayouts() {
		// Each parse also sets the global device type, so the type is read right after each
		// construction.
		MozaProperty old = new MozaProperty(PROFILE);
		assertEquals(1, GlobalParams.MOZA_TYPE);
		assertEquals(0x16, old.ROLL_P);
		assertEquals(0, old.FRAME_IMU_POS);
		assertEquals(0x01, old.GYRO_LPF);
		assertEquals(0x01, old.CUR_IMU);
		assertEquals(0x00, old.CUR_PROFILE_ID);

		// Inserting one byte (two hex characters) after the first 148 characters, or 74 bytes,
		// gives the newer layout. The parser then reports type 2 and reads the inserted 0x07 as
		// FRAME_IMU_POS. Later fields keep their values because their offsets all move by one
		// byte.
		String newer = PROFILE.substring(0, 148) + "07" + PROFILE.substring(148);
		MozaProperty property = new MozaProperty(newer);
		assertEquals(2, GlobalParams.MOZA_TYPE);
		assertEquals(0x07, property.FRAME_IMU_POS);
		assertEquals(0x01, property.GYRO_LPF);
		assertTrue(Arrays.equals(old.BAT_COMP_REF, property.BAT_COMP_REF));
		assertEquals(0x01, property.CUR_IMU);

		// setMozaDeviceType returns a Chinese old- or new-device label and sets the same global
		// type as the constructor.
		assertEquals("老版本设备", MozaProperty.setMozaDeviceType(PROFILE));
		assertEquals(1, GlobalParams.MOZA_TYPE);
		assertEquals("新版本设备", MozaProperty.setMozaDeviceType(newer));
		assertEquals(2, GlobalParams.MOZA_TYPE);
	}

	@Test
	public void popAdapterShowsBothTextsAndHighlightsTheStoredRow() {
		// The adapter reads this stored position to choose the highlighted row, here row 1, while
		// row 0 keeps the plain background.
		Util.getPreferences(RuntimeEnvironment.getApplication()).edit().putInt("basic_mode_position", 1).commit();
		List<String[]> modes = new ArrayList<String[]>();
		modes.add(new String[] {"Yaw follow", "Pan follows"});
		modes.add(new String[] {"All locked", "Nothing follows"});
		PopAdapter adapter = new PopAdapter(RuntimeEnvironment.getApplication(), modes);
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		View row = adapter.getView(1, null, parent);
		assertEquals("All locked", ((TextView) row.findViewById(R.id.tv_basic_item1)).getText().toString());
		assertEquals("Nothing follows", ((TextView) row.findViewById(R.id.tv_basic_item2)).getText().toString());
		assertEquals(R.drawable.besic_mode_blue, shadowOf(row.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.besic_mode, shadowOf(adapter.getView(0, null, parent).getBackground()).getCreatedFromResId());
	}

	@Test
	public void blueToothReceiverHandsOverTheDevicesFoundWhenDiscoveryFinishes() {
		BlueToothReceiver receiver = new BlueToothReceiver();
		final List<List<BluetoothDevice>> handed = new ArrayList<List<BluetoothDevice>>();
		receiver.setOnDiscoveryFinishedListener(handed::add);
		BluetoothDevice one = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:01");
		BluetoothDevice two = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:02");
		Intent foundOne = new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, one);
		Intent finished = new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		receiver.onReceive(RuntimeEnvironment.getApplication(), foundOne);
		// A found event without a device extra is ignored, and a repeat of the same device is not
		// added again. That leaves one and two in first-seen order.
		receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(BluetoothDevice.ACTION_FOUND));
		receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, two));
		receiver.onReceive(RuntimeEnvironment.getApplication(), foundOne);
		assertTrue(handed.isEmpty());
		receiver.onReceive(RuntimeEnvironment.getApplication(), finished);
		assertEquals(Arrays.asList(one, two), handed.get(0));
		// After a hand-over the receiver collects into a new list. The second round gives only
		// one, and the list handed over first is left unchanged.
		receiver.onReceive(RuntimeEnvironment.getApplication(), foundOne);
		receiver.onReceive(RuntimeEnvironment.getApplication(), finished);
		assertEquals(Arrays.asList(one, two), handed.get(0));
		assertEquals(Arrays.asList(one), handed.get(1));
	}
}
