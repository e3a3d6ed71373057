/*
 * Boots the app under Robolectric on a simulated phone and prints what the first screen, its side
 * menu and its newest dialog show. Setup order matters: the Bluetooth LE feature, the enabled
 * adapter and the bindService routing to a created BluetoothLeService must all exist before
 * MainActivity is built, because setup() creates, starts and resumes the activity at once. The
 * gimbal then advertises and the main looper is drained, so posted work and broadcasts settle
 * before print walks the view trees.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selronex.assistant.R;
import com.selronex.assistant.service.BluetoothLeService;
import com.selronex.assistant.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Gimbal;

/**
 * Starts the app in its host, Robolectric, and prints what the first screen shows. The host's part:
 * a phone with Bluetooth LE switched on that binds the app's BLE service when asked, and one gimbal
 * stand-in (stubs/host) in reach; then MainActivity is created from the launcher intent.
 *
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Application app = RuntimeEnvironment.getApplication();
		// hasSystemFeature for Bluetooth LE now answers true for the app.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
		// Any bindService to this component now connects to the binder this service instance
		// returns, so the activity talks to the same service object created above.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), service.onBind(null));
		Gimbal gimbal = new Gimbal("00:11:22:33:44:55", "MOZA-1");

		// getLaunchIntentForPackage yields the launcher intent that the manifest declares; setup()
		// runs create, start, resume and a visible pass.
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		// Advertising comes after setup, while the activity is already listening; idle then runs
		// every task queued on the main looper.
		gimbal.advertise();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("== side menu");
		print(main.getSlidingMenu().getChildAt(0), "  ");
		System.out.println("== page");
		print(main.findViewById(R.id.content_frame), "  ");
		// getLatestDialog returns the last dialog created, shown or not, which is why its showing
		// state is printed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		System.out.println("== dialog" + (dialog.isShowing() ? "" : " (closed)"));
		print(dialog.getWindow().getDecorView(), "  ");
	}

	/** Prints the text of each view that shows, with [ ] or [x] for check boxes. */
	private static void print(View view, String indent) {
		// A hidden or gone view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Check boxes and switches get a [x] or [ ] mark before their label.
			String box = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") : "";
			System.out.println(indent + box + ((TextView) view).getText());
		} else if (view instanceof CompoundButton) {
			System.out.println(indent + (((CompoundButton) view).isChecked() ? "[x]" : "[ ]"));
		}
		// Children keep the same indent, so the output is a flat list in tree order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
