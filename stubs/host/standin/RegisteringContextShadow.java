package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host glue for Robolectric, set in robolectric.properties. Android hands a receiver registered
 * with Context.registerReceiver the context that registered it (MainActivity, for the app's
 * GattUpdateReceiver); Robolectric hands it the sender's. This passes the registering one.
 */
@Implements(BroadcastReceiver.class)
public class RegisteringContextShadow extends ShadowBroadcastReceiver {

	@RealObject
	private BroadcastReceiver realReceiver;

	@Override
	public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (wrapper.broadcastReceiver == realReceiver) {
				context = ReflectionHelpers.callInstanceMethod(wrapper.context, "getOuterContext");
				break;
			}
		}
		super.onReceive(context, intent, abort);
	}
}
