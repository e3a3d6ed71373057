/*
 * Drives the account screens through Robolectric against a local HTTP account server started for
 * each test, checking both what the screens show and what the server then accepts. Each test
 * starts the server on a free port and points the app at it through the assistant.host system
 * property; afterwards the property and the social sign-in state are restored. Email codes are
 * read back from the server's console output, and post lets a test set up or verify accounts
 * without the UI. The helpers open screens, follow started intents, type and click, and idle the
 * main looper after each click so queued work runs before checks.
 */
package com.selronex.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selronex.assistant.ui.activity.account.BindEmailActivity;
import com.selronex.assistant.ui.activity.account.ChangePswActivity;
import com.selronex.assistant.ui.activity.account.EditUserInfoActivity;
import com.selronex.assistant.ui.activity.account.FeedBackActivity;
import com.selronex.assistant.ui.activity.account.FindPswActivity;
import com.selronex.assistant.ui.activity.account.LoginActivity;
import com.selronex.assistant.ui.activity.account.RegisterActivity;
import com.selronex.assistant.ui.view.datapicker.WheelView;
import com.selronex.assistant.utils.AndroidUtils;
import com.selronex.assistant.utils.MD5Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import standin.AccountServer;

/** The account jobs, from their screens, against the account-server stand-in on a free loopback port. */
public class AccountJobsTest extends AppTestBase {

	private static final String EMAIL = "li@example.com";
	private final ByteArrayOutputStream console = new ByteArrayOutputStream();
	/**
	 * Read at construction, before startServer replaces the property, so stopServer can put the
	 * previous value back.
	 */
	private final String host = System.getProperty("assistant.host");
	private AccountServer server;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the server pick a free port; its log goes into console as UTF-8 with
		// autoflush, and lastCode scans it.
		server = new AccountServer(0, new PrintStream(console, true, "UTF-8"));
		System.setProperty("assistant.host", "http://127.0.0.1:" + server.getPort());
	}

	@After
	public void stopServer() {
		server.stop();
		System.setProperty("assistant.host", host);
		// Clears the platform user that signInWithQQ set, so the next test starts with no social
		// sign-in.
		ShareSDK.signIn(QQ.NAME, null);
	}

	/** The last email code the server wrote to its console. */
	private String lastCode() {
		// Every match is visited and the last one kept, so after two mailings the newer code wins;
		// with no match the result is null.
		Matcher m = Pattern.compile("code (\\d{4})").matcher(new String(console.toByteArray(), StandardCharsets.UTF_8));
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	/** A code of four digits that is not the last one mailed. */
	private String wrongCode() {
		// Adding one modulo 10000 keeps four digits: 0420 gives 0421, and 9999 gives 0000.
		return String.format("%04d", (Integer.parseInt(lastCode()) + 1) % 10000);
	}

	/** A form post to the server from outside the app. */
	private String post(String path, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + path).openConnection();
		// Enabling output makes this a POST; reading the input stream sends the form and returns
		// the whole response body.
		connection.setDoOutput(true);
		connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private void registerByEmail(String password) throws IOException {
		// The code request must come first, because register uses the code it logged.
		post("/account/captchaEmail/", "email=" + EMAIL + "&type=1");
		post("/account/register/", "account=" + EMAIL + "&password=" + password + "&code=" + lastCode() + "&device=1&type=6&nickname=li");
	}

	private boolean canSignIn(String account, String password, String type) throws IOException {
		// Success is judged by a code of 0 appearing in the JSON reply text.
		return post("/account/login/", "account=" + account + "&password=" + password + "&type=" + type).contains("\"code\":\"0\"");
	}

	private static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** The screen that the activity started last, created from the intent that it sent. */
	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		// getNextStartedActivity consumes the intent, and the new screen is built from that same
		// intent so its extras reach the screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Idling after the click runs anything the click posted before the caller asserts.
		idle();
	}

	private void signInByEmail(String password) {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.login_email_edittext, EMAIL);
		type(login, R.id.login_password_edittext, password);
		click(login, R.id.login_login_btn);
		// A successful sign-in finishes the login screen, so waiting on isFinishing waits for the
		// server's reply.
		waitFor(login::isFinishing);
	}

	private void signInWithQQ(String uid) {
		// The registered platform user is the identity that the QQ button authorizes as.
		ShareSDK.signIn(QQ.NAME, new PlatformDb(uid, "Li", "m", null));
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.login_qq_image);
		waitFor(login::isFinishing);
	}

	private static boolean signedIn() {
		// The signed-in state is the loginState preference.
		return AndroidUtils.getBooleanByKey(RuntimeEnvironment.getApplication(), "loginState");
	}

	@Test
	public void emailSignInFromSetup() throws IOException {
		// The account exists on the server before the app starts, so only the sign-in goes through
		// the UI.
		registerByEmail("secret1");
		startApp();
		pick(2, 0);
		page("setupFragment").findViewById(R.id.set_login_text).performClick();
		LoginActivity login = next(main, LoginActivity.class);
		click(login, R.id.login_login_btn);
		// Empty fields fail the email check first, with no request made, so the toast is there at
		// once.
		assertEquals(text(R.string.email_error), toast());
		type(login, R.id.login_email_edittext, EMAIL);
		type(login, R.id.login_password_edittext, "12345");
		click(login, R.id.login_login_btn);
		// A five-character password is refused locally; the seven-character one below passes.
		assertEquals(text(R.string.password_length_wrong), toast());
		type(login, R.id.login_password_edittext, "secret1");
		click(login, R.id.login_login_btn);
		waitFor(login::isFinishing);
		assertTrue(signedIn());
		// Pausing and resuming makes the setup page read the sign-in state again, after which its
		// entry opens the profile.
		controller.pause().resume();
		TextView entry = (TextView) page("setupFragment").findViewById(R.id.set_login_text);
		assertEquals(text(R.string.user_info), entry.getText().toString());
		entry.performClick();
		assertEquals(EditUserInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void socialSignInUsesThePlatformUserAndItsMd5Password() throws IOException {
		signInWithQQ("qq-1001");
		assertTrue(signedIn());
		// A social account's server password is the first ten hex digits of the MD5 of its
		// platform user id, used with login type 0.
		assertTrue(canSignIn("qq-1001", MD5Utils.GetMD5Code("qq-1001").substring(0, 10), "0"));

		AndroidUtils.saveBooleanByKey(RuntimeEnvironment.getApplication(), "loginState", false);
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.login_wechat_image);
		// The WeChat button, with no platform user set for it, neither finishes the login nor
		// signs in.
		later(1000);
		assertFalse(login.isFinishing());
		assertFalse(signedIn());

		// the platform reports a failed authorisation (no client app, no network)
		login.findViewById(R.id.login_wechat_image).performClick();
		// This is the waiting dialog that the second click opened.
		Dialog waiting = ShadowDialog.getLatestDialog();
		// onError is called directly, as the platform would call it; the waiting dialog must
		// close, and the toast must join the login label and the failure text with a full-width
		// space.
		login.onError(null, 8, new Throwable("no client"));
		assertFalse(waiting.isShowing());
		assertEquals(text(R.string.login) + "　" + text(R.string.BT_FAIL), toast());
	}

	@Test
	public void registerWithEmailCodeCountdownAndUid() {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.login_register_btn);
		RegisterActivity register = next(login, RegisterActivity.class);
		type(register, R.id.register_email_edittext, EMAIL);
		click(register, R.id.register_authcode_iamgeview);
		Button codeButton = (Button) register.findViewById(R.id.register_authcode_iamgeview);
		// The countdown shows as text ending in s, and the server must have logged the code before
		// it can be typed.
		waitFor(() -> codeButton.getText().toString().endsWith("s") && lastCode() != null);
		assertFalse(codeButton.isEnabled());
		type(register, R.id.register_password_edittext, "secret1");
		type(register, R.id.register_password_confirm_edittext, "secret2");
		type(register, R.id.register_auth_code_edittext, lastCode());
		click(register, R.id.register_register_btn);
		// Mismatched passwords are caught before any request, so the toast is checked at once.
		assertEquals(text(R.string.password_not_same), toast());
		type(register, R.id.register_password_confirm_edittext, "secret1");
		type(register, R.id.register_auth_code_edittext, wrongCode());
		click(register, R.id.register_register_btn);
		// A wrong code gets the server's own message as the toast, which arrives asynchronously.
		waitFor(() -> "用户注册验证码错误".equals(toast()));
		type(register, R.id.register_auth_code_edittext, lastCode());
		click(register, R.id.register_register_btn);
		waitFor(register::isFinishing);
		// On success, the uid from the server is stored under userID.
		assertEquals("10001", AndroidUtils.getStringByKey(register, "userID"));
	}

	@Test
	public void findPasswordResetsItByEmailCode() throws IOException {
		registerByEmail("secret1");
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.login_find_psw_text);
		FindPswActivity find = next(login, FindPswActivity.class);
		type(find, R.id.find_psw_phone_edittext, EMAIL);
		click(find, R.id.find_psw_authcode_iamge);
		// A reset code is logged with type 2, unlike the type 1 used at registration.
		waitFor(() -> console.toString().contains("(type 2)"));
		type(find, R.id.find_psw_password_edittext, "secret9");
		type(find, R.id.find_psw_password_2_edittext, "secret9");
		type(find, R.id.find_psw_auth_code_edittext, wrongCode());
		click(find, R.id.find_psw_confirm_btn);
		waitFor(() -> "用户注册验证码错误".equals(toast()));
		type(find, R.id.find_psw_auth_code_edittext, lastCode());
		click(find, R.id.find_psw_confirm_btn);
		waitFor(find::isFinishing);
		// The new password now works on the server with login type 6.
		assertTrue(canSignIn(EMAIL, "secret9", "6"));
	}

	@Test
	public void profileWithoutEmailIsSentToBindEmail() {
		signInWithQQ("qq-1002");
		EditUserInfoActivity profile = open(EditUserInfoActivity.class);
		// A social user with no email is sent on to bind one when the profile loads.
		waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
		assertEquals(BindEmailActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void profileIsCheckedGetsItsBirthdayFromTheWheelsAndIsSaved() throws IOException {
		registerByEmail("secret1");
		signInByEmail("secret1");
		EditUserInfoActivity profile = open(EditUserInfoActivity.class);
		waitFor(() -> EMAIL.equals(((TextView) profile.findViewById(R.id.edit_email_edittext)).getText().toString()));
		// The nickname was set at registration, so this shows the profile has loaded from the
		// server.
		assertEquals("li", ((EditText) profile.findViewById(R.id.edit_nickname_text)).getText().toString());
		type(profile, R.id.edit_first_name_edittext, "Lei");
		click(profile, R.id.edit_user_info_btn);
		// With only the first name filled, saving is refused locally.
		assertEquals(text(R.string.field_required), toast());

		click(profile, R.id.edit_user_info_age_text);
		// The date wheels live in the content of the most recent popup window.
		android.view.View wheels = shadowOf(profile.getApplication()).getLatestPopupWindow().getContentView();
		WheelView year = (WheelView) wheels.findViewById(R.id.year);
		WheelView month = (WheelView) wheels.findViewById(R.id.month);
		WheelView day = (WheelView) wheels.findViewById(R.id.day);
		// Moves are relative to the current item: year row 124 from 1900 is a leap year, month row
		// 0 is the first month, and day row 30 is its 31st day.
		drag(year, 2024 - 1900 - year.getCurrentItem());
		drag(month, -month.getCurrentItem());
		drag(day, 30 - day.getCurrentItem());
		// Moving to the second month gives 29 days and clamps the day from row 30 to 28; one year
		// back gives 28 days and row 27, the month's last day, which the field then shows.
		drag(month, 1);
		assertEquals(29, day.getAdapter().getItemsCount());
		drag(year, -1);
		assertEquals(28, day.getAdapter().getItemsCount());
		wheels.findViewById(R.id.date_picker_complete).performClick();
		assertEquals("2023-02-28", ((TextView) profile.findViewById(R.id.edit_user_info_age_text)).getText().toString());

		type(profile, R.id.edit_last_name_edittext, "Li");
		type(profile, R.id.edit_phone_edittext, "123456");
		type(profile, R.id.edit_address_edittext, "Shenzhen");
		// With every field filled the save reaches the server, and a fresh profile screen shows
		// the saved values.
		click(profile, R.id.edit_user_info_btn);
		waitFor(profile::isFinishing);
		EditUserInfoActivity again = open(EditUserInfoActivity.class);
		waitFor(() -> "2023-02-28".equals(((TextView) again.findViewById(R.id.edit_user_info_age_text)).getText().toString()));
		assertEquals("Shenzhen", ((EditText) again.findViewById(R.id.edit_address_edittext)).getText().toString());
	}

	/** Drags the wheel by that many rows: a positive count moves to later rows. */
	private static void drag(WheelView wheel, int rows) {
		// Positive rows move the finger up: rows 2 ends at y 356, an offset of -144, which
		// WheelView turns into two one-row steps with nothing left over.
		float rowHeight = 72; // the profile's wheels: rows twice their 36 px text
		long now = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 500, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 500 - rows * rowHeight, 0));
		// The up event resets the wheel's offset and ends the drag.
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 500 - rows * rowHeight, 0));
	}

	@Test
	public void logoutClearsSignInAndClosesEveryScreen() throws IOException {
		registerByEmail("secret1");
		startApp();
		signInByEmail("secret1");
		EditUserInfoActivity profile = open(EditUserInfoActivity.class);
		click(profile, R.id.edit_user_logout_btn);
		waitFor(profile::isFinishing);
		assertFalse(signedIn());
		// The main screen finishing shows that logout closes screens beyond the profile.
		assertTrue(main.isFinishing());
	}

	@Test
	public void bindEmailWithTypeOneCode() throws IOException {
		signInWithQQ("qq-1003");
		BindEmailActivity bind = open(BindEmailActivity.class);
		type(bind, R.id.bind_email_edittext, EMAIL);
		click(bind, R.id.bind_email_authcode_btn);
		waitFor(() -> text(R.string.authcode_already_send_to_your_account).equals(toast()));
		// A three-digit code is refused locally with code_error, so no wait is needed.
		type(bind, R.id.bind_email_code_edittext, "123");
		click(bind, R.id.bind_email_confirm_btn);
		assertEquals(text(R.string.code_error), toast());
		type(bind, R.id.bind_email_code_edittext, lastCode());
		click(bind, R.id.bind_email_confirm_btn);
		waitFor(bind::isFinishing);
		EditUserInfoActivity profile = open(EditUserInfoActivity.class);
		waitFor(() -> EMAIL.equals(((TextView) profile.findViewById(R.id.edit_email_edittext)).getText().toString()));
	}

	@Test
	public void changePasswordChecksTheOldOne() throws IOException {
		registerByEmail("secret1");
		signInByEmail("secret1");
		ChangePswActivity change = open(ChangePswActivity.class);
		type(change, R.id.change_psw_old_edittext, "secret0");
		type(change, R.id.change_psw_new_1_edittext, "secret7");
		type(change, R.id.change_psw_new_2_edittext, "secret7");
		click(change, R.id.change_psw_btn);
		// A wrong old password returns the server's message.
		waitFor(() -> "用户或密码验证错误".equals(toast()));
		type(change, R.id.change_psw_old_edittext, "secret1");
		click(change, R.id.change_psw_btn);
		waitFor(() -> text(R.string.operation_success).equals(toast()));
		// A changed password signs the user out, and the server accepts the new one.
		assertFalse(signedIn());
		assertTrue(canSignIn(EMAIL, "secret7", "6"));
	}

	@Test
	public void feedbackNeedsContentAndAnEmail() throws IOException {
		signInWithQQ("qq-1004");
		FeedBackActivity feedback = open(FeedBackActivity.class);
		click(feedback, R.id.feed_back_btn);
		// Empty content is refused before anything is sent.
		assertEquals(text(R.string.field_required), toast());
		type(feedback, R.id.feed_back_content_edittext, "More modes, please");
		click(feedback, R.id.feed_back_btn);
		// A user without an email is sent to bind one instead of submitting.
		waitFor(() -> shadowOf(feedback).peekNextStartedActivity() != null);
		assertEquals(BindEmailActivity.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());

		registerByEmail("secret1");
		signInByEmail("secret1");
		FeedBackActivity second = open(FeedBackActivity.class);
		type(second, R.id.feed_back_content_edittext, "More modes, please");
		click(second, R.id.feed_back_btn);
		waitFor(second::isFinishing);
		// The server recorded the submitted content as its first suggestion.
		assertEquals("More modes, please", server.suggestions.get(0).get("content"));
	}

	@Test
	public void serverErrorsShowTheirMessageAndNotSignedInOpensLogin() throws IOException {
		registerByEmail("secret1");
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.login_email_edittext, EMAIL);
		type(login, R.id.login_password_edittext, "wrong12");
		click(login, R.id.login_login_btn);
		waitFor(() -> "用户或密码验证错误".equals(toast()));
		// The error toast leaves the login screen open.
		assertFalse(login.isFinishing());

		// Claiming to be signed in with no server session makes the profile load fail.
		AndroidUtils.saveBooleanByKey(RuntimeEnvironment.getApplication(), "loginState", true);
		EditUserInfoActivity profile = open(EditUserInfoActivity.class);
		waitFor(() -> "用户未登录".equals(toast()));
		assertFalse(signedIn());
		// That failure clears the sign-in state and opens the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void deviceInfoReachesTheServerAfterConnectingAndOnACameraChoice() {
		// The stored camera type is sent with the device info once the gimbal connects.
		AndroidUtils.saveStringByKey(RuntimeEnvironment.getApplication(), "connectCamareType", "5");
		connect();
		waitFor(() -> server.deviceInfos.size() == 1);
		assertEquals("V1.2.3", server.deviceInfos.get(0).get("version"));
		assertEquals("MOZA LITE", server.deviceInfos.get(0).get("type"));
		assertEquals("5", server.deviceInfos.get(0).get("camera_type"));
		pick(1, 2);
		page("cameraFragment").findViewById(R.id.btn_gh).performClick();
		// Confirming a camera choice sends the device info again with the new type.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_acc_positive).performClick();
		waitFor(() -> server.deviceInfos.size() == 2);
		assertEquals("4", server.deviceInfos.get(1).get("camera_type"));
	}

	@Test
	public void locationIsReportedOnceAtStart() {
		Context app = RuntimeEnvironment.getApplication();
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.54);
		fix.setLongitude(114.06);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The last known GPS fix is what the app reports at start.
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		startApp();
		waitFor(() -> server.locations.size() == 1);
		assertEquals("114.06", server.locations.get(0).get("lng"));
		assertEquals("1.0", server.locations.get(0).get("version"));
		assertEquals("22.54", server.locations.get(0).get("lat"));
		// After later(5000), a short real sleep and another idle, there must still be only one
		// report: the location is sent once, not repeatedly.
		later(5000);
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		idle();
		assertEquals(1, server.locations.size());
	}
}
