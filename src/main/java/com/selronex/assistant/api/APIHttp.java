/*
 * Wraps the app's calls to a remote account and device server in one helper built around a single
 * Android Context. Each public request method follows the same path: check connectivity through
 * isNetworkConnected, build the URL from host() plus a path constant, fill a RequestParams form,
 * then send it through the shared AsyncHttpClient from getClient(). Results come back only through
 * the caller's response handler. The static client and its persistent cookie store are shared by
 * every instance, so a session cookie set by one request is sent with later ones. The
 * progress-dialog methods are separate helpers that callers show and dismiss around requests.
 */
package com.selronex.assistant.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.selronex.assistant.R;
import com.selronex.assistant.application.MyApplication;
import com.selronex.assistant.globalparams.GlobalParams;
import com.selronex.assistant.log.Logs;
import com.selronex.assistant.ui.activity.MainActivity;

import org.apache.http.Header;

/**
 * 实现网络登陆
 */
public class APIHttp {
	/**
	 * These two are purpose codes, not login types, and they reuse the same string values as the
	 * login-type codes below, so "1" means register/bind or WeChat depending on which request
	 * field it is sent in.
	 */
	public final static String TYPE_REGISTER_BIND = "1";// 注册或绑定
	public final static String TYPE_FIND_PSW = "2";// 找回密码
	/**
	 * Login-type codes, matching the list in the accLogin comment; they go in the "type" form
	 * field.
	 */
	public final static String TYPE_QQ = "0";
	public final static String TYPE_WECHAT = "1";
	public final static String TYPE_SINA = "2";
	public final static String TYPE_FACEBOOK = "3";
	public final static String TYPE_INSTAGRAM = "4";
	public final static String TYPE_TWITTER = "5";
	public final static String TYPE_EMAIL = "6";
	/**
	 * Static, so one HTTP client and one cookie jar serve every APIHttp instance; both are created
	 * together on the first getClient() call.
	 */
	private static AsyncHttpClient client = null;
	private static PersistentCookieStore myCookieStore = null;
	/**
	 * Used for the dialog, for string resources and for the connectivity check, so it must stay
	 * valid for as long as this object is used.
	 */
	private Context mContext;
	private ProgressDialog mProgressBar;
	/**
	 * Value for the "device" form field that identifies an Android client.
	 */
	public final static String ANDROID_DEVICE = "1";

	public APIHttp(Context context) {
		mContext = context;
	}

	/**
	 * Creates the dialog on first use, and only calls show() when it is not already visible, so
	 * repeated calls do not stack dialogs.
	 */
	public void showDialog() {
		if (null == mProgressBar) {
			createProgressDialog();
		}
		if (!mProgressBar.isShowing()) {
			mProgressBar.show();
		}
	}

	/**
	 * Does nothing if the dialog was never created or is already hidden.
	 */
	public void dismissDialog() {
		if ((mProgressBar != null) && mProgressBar.isShowing()) {
			mProgressBar.dismiss();
		}
	}

	/**
	 * May create the dialog without showing it, so the message can be set before showDialog().
	 */
	public void setDialogMessage(String message) {
		if (null == mProgressBar) {
			createProgressDialog();
		}
		mProgressBar.setMessage(message);
	}

	public void setDialogMessage(int stringID) {
		if (null == mProgressBar) {
			createProgressDialog();
		}
		mProgressBar.setMessage(mContext.getString(stringID));
	}

	/**
	 * A cancelable spinner with the default request message; setDialogMessage can replace the text
	 * later.
	 */
	private void createProgressDialog() {
		mProgressBar = new ProgressDialog(mContext);
		mProgressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressBar.setMessage(mContext.getResources().getString(
				R.string.request_dialog_mes));
		mProgressBar.setIndeterminate(false);
		mProgressBar.setCancelable(true);
	}

	/**
	 * Treats a null context or a null active network as offline. When offline it calls the
	 * handler's onFailure at once, on the calling thread, with status 99, null headers and the
	 * net_work_error text, and the caller then skips the request.
	 */
	private boolean isNetworkConnected(Context context,
			TextHttpResponseHandler asyHandler) {
		boolean isConnected = false;
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				if (mNetworkInfo.isAvailable()
						&& mNetworkInfo.isConnectedOrConnecting()) {
					isConnected = true;
				} else {
					isConnected = false;
				}
			}
		}
		// Reports the failure through the same handler the request would have used, so callers
		// handle "no network" like any other failed response.
		if (!isConnected) {
			asyHandler.onFailure(99, null,
					mContext.getString(R.string.net_work_error), new Throwable());
			Logs.v("=======无网络连接========");
		}
		return isConnected;
	}

	/**
	 * 服务器地址：系统属性assistant.host可指向本机，默认为原地址
	 */
	private static String host() {
		// Read again on every request, so setting the assistant.host system property sends later
		// calls to a different server without rebuilding the client.
		return System.getProperty("assistant.host", "http://203.0.113.46:8001");
	}

	/**
	 * Lazily builds the shared client on the first request from any instance; later calls return
	 * the same object with its cookies intact.
	 */
	private AsyncHttpClient getClient() {
		if (client == null) {
			client = new AsyncHttpClient();
			// The timeout is in milliseconds: 60 * 1000 = 60000, that is 60 seconds.
			client.setTimeout(60 * 1000);
			// Bound to the application instance rather than mContext, so stored cookies do not
			// depend on any single screen's lifetime.
			myCookieStore = new PersistentCookieStore(
					MyApplication.getInstance());
			client.setCookieStore(myCookieStore);
		}
		return client;
	}

	/**
	 * Server paths appended directly to host(); each begins and ends with a slash, because the
	 * host string has no trailing slash.
	 */
	private static final String ACCOUNT_INFO = "/account/info/";
	private static final String ACCOUNT_AUTH_CODE = "/account/captcha/";
	private static final String ACCOUNT_LOGIN = "/account/login/";
	private static final String ACCOUNT_REGISTER = "/account/register/";
	private static final String ACCOUNT_EDIT_INFO = "/account/update/";
	private static final String ACCOUNT_RESET_PWD = "/account/pwd/reset/";
	private static final String ACCOUNT_CHANGE_PWD = "/account/pwd/update/";
	private static final String ACCOUNT_LOGOUT = "/account/logout/";
	private static final String ACCOUNT_AVATER_UPDATE = "/account/avatar/update/";
	private static final String ACCOUNT_PHOTOS = "/account/photos/";
	private static final String ACCOUNT_PHOTOS_UPLOAD = "/account/photos/upload/";
	private static final String ACCOUNT_PHOTOS_DEL = "/account/photos/del/";
	private static final String ACCOUNT_LOCATION = "/account/lbs/";
	private static final String ACCOUNT_ADD_OPEN_INFO = "/account/add_device_location/";
	private static final String ACCOUNT_EMAIL_ADD = "/account/add_email/";
	private static final String ACCOUNT_EMAIL_AUTHCODE = "/account/captchaEmail/";
	private static final String COM_SUGGEST = "/common/suggest/";
	private static final String DEV_ADD_INFO ="/device/add_info/";
	private static final String DEV_QUERY_TYPE = "/device/query_type/";

	/**
	 * 获取账户信息
	 */
	public void accGetInfo(TextHttpResponseHandler asyHandler) {
		// Same pattern as the other request methods: when offline the handler has already received
		// onFailure and no request is sent.
		if (isNetworkConnected(mContext, asyHandler)) {
			String urlInfo = host() + ACCOUNT_INFO;
			Logs.v("===url==" + urlInfo);
			getClient().get(urlInfo, asyHandler);
		}
	}

	/**
	 * 获取验证码
	 */
	public void accAuthCode(BinaryHttpResponseHandler asyHandler) {
		// No connectivity check here, because isNetworkConnected only accepts a
		// TextHttpResponseHandler and this request returns binary data; when offline the failure
		// comes from the client itself.
		String urlInfo = host() + ACCOUNT_AUTH_CODE;
		Logs.v("===url==" + urlInfo);
		getClient().get(urlInfo, asyHandler);
	}

	/**
	 * 登陆功能 字段类型 说明 account String 用户名 password String 密码 nickname String
	 * 昵称(以此为准）） type String 登陆类型(0:qq,1:wechat,2:sina,3:facebook,4:instagram,
	 * 5:twitter6:email) device String 设备（常量:1 Android）
	 * 
	 * @param asyHandler
	 * @param account
	 */
	public void accLogin(TextHttpResponseHandler asyHandler, String account,
			String password, String device, String type, String nickname) {
		if (isNetworkConnected(mContext, asyHandler)) {
			String urlInfo = host() + ACCOUNT_LOGIN;
			RequestParams params = new RequestParams();
			params.put("account", account);
			params.put("password", password);
			params.put("device", device);
			params.put("type", type);
			params.put("nickname", nickname);
			Logs.v("===url==" + urlInfo);
			// Sent as a form POST; the shared cookie store keeps any session cookie the server
			// returns, and later calls such as accGetInfo send it back.
			getClient().post(urlInfo, params, asyHandler);
		}
	}

	/**
	 * 注册
	 * 
	 * @param asyHandler
	 * @param account
	 * @param password
	 * @param code
	 * @param device
	 * @param type
	 * @param nickname
	 */
	public void accRegister(TextHttpResponseHandler asyHandler,
			String account, String password, String code, String device,
			String type, String nickname) {
		if (isNetworkConnected(mContext, asyHandler)) {
			String urlInfo = host() + ACCOUNT_REGISTER;
			RequestParams params = new RequestParams();
			params.put("account", account);
			params.put("password", password);
			params.put("code", code);
			params.put("device", device);
			params.put("type", type);
			params.put("nickname", nickname);
			Logs.v("===url==" + urlInfo);
			getClient().post(urlInfo, params, asyHandler);
		}
	}

	public void accUpdate(TextHttpResponseHandler asyHandler,
			String first_name, String last_name, String sex, String tel,
			String birthday, String address, String nickname) {
		if (isNetworkConnected(mContext, asyHandler)) {
			String urlInfo = host() + ACCOUNT_EDIT_INFO;
			RequestParams params = new RequestParams();
			params.put("first_name", first_name);
			params.put("last_name", last_name);
			params.put("sex", sex);
			params.put("tel", tel);
			params.put("birthday", birthday);
			params.put("address", address);
			params.put("nickname", nickname);
			Logs.v("===url==" + urlInfo);
			// Unlike accLogin, the whole parameter set is written to the verbose log here.
			Logs.v("===params==" + params.toString());
			getClient().post(urlInfo, params, asyHandler);
		}
	}

	public void accResetPsw(TextHttpResponseHandler asyHandler,
			String newPassword, String code) {
		if (isNetworkConnected(mContext, asyHandler)) {
			String urlInfo = host() + ACCOUNT_RESET_PWD;
			RequestParams params = new RequestParams();
			params.put("newPassword", newPassword);
			params.put("code", code);
			Logs.v("===url==" + urlInfo);
			getClient().post(urlInfo, params, asyHandler);
		}
	}

	public void accChangePsw(TextHttpResponseHandler asyHandler,
			String oldPassword, String newPassword) {
		if (isNetworkConnected(mContext, asyHandler)) {
			String urlInfo = host() + ACCOUNT_CHANGE_PWD;
			RequestParams params = new RequestParams();
			params.put("oldPassword", oldPassword);
			params.put("newPassword", newPassword);
			Logs.v("===url==" + urlInfo);
			getClient().post(urlInfo, params, asyHandler);
		}
	}

	/**
	 * Plain GET with no parameters; the server identifies the session from the cookies the shared
	 * client sends.
	 */
	public void accLogout(TextHttpResponseHandler asyHandler) {
		if (isNetworkConnected(mContext, asyHandler)) {
			String urlInfo = host() + ACCOUNT_LOGOUT;
			Logs.v("===url==" + urlInfo);
			getClient().get(urlInfo, asyHandler);
		}
	}

	public void accAddOpenInfo(String lng, String lat, String version,
			String app_plat, String country, String province, String city,
			String place, TextHttpResponseHandler asyHandler) {
		if (isNetworkConnected(mContext, asyHandler)) {
			String urlInfo = host() + ACCOUNT_ADD_OPEN_INFO;
			RequestParams params = new RequestParams();
			params.put("lng", lng);
			params.put("lat", lat);
			params.put("version", version);
			params.put("app_plat", app_plat);
			params.put("country", country);
			params.put("province", province);
			params.put("city", city);
			params.put("place", place);
			Logs.v("===url==" + urlInfo);
			Logs.v("===params==" + params.toString());
			getClient().post(urlInfo, params, asyHandler);
		}
	}

	public void accEamilAuthCode(String email, String type,
			TextHttpResponseHandler asyHandler) {
		if (isNetworkConnected(mContext, asyHandler)) {
			String urlInfo = host() + ACCOUNT_EMAIL_AUTHCODE;
			RequestParams params = new RequestParams();
			params.put("email", email);
			params.put("type", type);
			Logs.v("===url==" + urlInfo);
			Logs.v("===params==" + params.toString());
			getClient().post(urlInfo, params, asyHandler);
		}
	}

	public void accEmailAdd(String code, TextHttpResponseHandler asyHandler) {
		if (isNetworkConnected(mContext, asyHandler)) {
			String urlInfo = host() + ACCOUNT_EMAIL_ADD;
			RequestParams params = new RequestParams();
			params.put("code", code);
			Logs.v("===url==" + urlInfo);
			Logs.v("===params==" + params.toString());
			getClient().post(urlInfo, params, asyHandler);
		}
	}

	public void comAddSuggest(TextHttpResponseHandler asyHandler,
			String content, String contact) {
		if (isNetworkConnected(mContext, asyHandler)) {
			String urlInfo = host() + COM_SUGGEST;
			RequestParams params = new RequestParams();
			params.put("content", content);
			params.put("contact", contact);
			Logs.v("===url==" + urlInfo);
			Logs.v("===params==" + params.toString());
			getClient().post(urlInfo, params, asyHandler);
		}
	}

	public void devAddInfo(TextHttpResponseHandler asyHandler, String version,
			String type, String sn_device, String sn_battery,
			String charge_num, String camera_type, String mu_version,
			String mu_sn, String remark) {
		if (isNetworkConnected(mContext, asyHandler)) {
			String urlInfo = host() + DEV_ADD_INFO;
			RequestParams params = new RequestParams();
			params.put("version", version);
			params.put("type", type);
			params.put("sn_device", sn_device);
			params.put("sn_battery", sn_battery);
			params.put("charge_num", charge_num);
			params.put("camera_type", camera_type);
			params.put("mu_version", mu_version);
			params.put("mu_sn", mu_sn);
			params.put("remark", remark);
			Logs.v("===url==" + urlInfo);
			Logs.v("===params==" + params.toString());
			getClient().post(urlInfo, params, asyHandler);
		}
	}
	
	/**
	 * Reports the device info parsed from MainActivity.boardInfo:
	 * chars 0-2 are the model code (01 Lite1, 02 LITE, 03 PRO),
	 * chars 8-14 are the three version numbers.
	 */
	public void devAddInfo(String brandInfo, String camera_type) {
		// Returns silently, sending nothing, when either argument is empty or brandInfo is not
		// exactly BOARD_INFO_LENGTH characters long.
		if (TextUtils.isEmpty(brandInfo) || TextUtils.isEmpty(camera_type)
				|| brandInfo.length() != GlobalParams.BOARD_INFO_LENGTH) {
			return;
		}
		String mainTypeString;
		int version_1, version_2, version_3;
		// The digits are taken from the static MainActivity.boardInfo, not from the brandInfo
		// argument, which is only checked.
		String subString = MainActivity.boardInfo;
		// Each pair of characters is parsed as a decimal number, which drops leading zeros: "05",
		// "03", "12" at positions 8-14 give "V5.3.12". Characters that are not digits make
		// parseInt throw NumberFormatException.
		version_1 = Integer.parseInt(subString.substring(8, 10));
		version_2 = Integer.parseInt(subString.substring(10, 12));
		version_3 = Integer.parseInt(subString.substring(12, 14));
		String version = "V" + version_1 + "." + version_2 + "."
				+ version_3;
		mainTypeString = subString.substring(0, 2);
		String type = "";
		// On a two-character string, contains("02") matches only "02", so all three checks act as
		// exact matches; any other code leaves type as the empty string.
		if (mainTypeString.equals("01")) {
			type = "MOZA Lite1";
		} else if (mainTypeString.contains("02")) {
			type = "MOZA LITE";
		} else if (mainTypeString.contains("03")) {
			type = "MOZA PRO";
		}
		// These fields are always sent as empty strings from this path.
		String sn_device = "";
		String sn_battery = "";
		String charge_num = "";
		String mu_version = "";
		String mu_sn = "";
		String remark = "";
		// The result is only logged; nothing reaches the caller, so this upload is
		// fire-and-forget.
		TextHttpResponseHandler handler = new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				Logs.v("======adddeviceinfo=success=resule====" + arg2);
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Logs.v("======adddeviceinfo=fail=resule====" + arg2);
			}
		};
		// Passes camera_type through unchanged and goes on to the full overload, which makes its
		// own connectivity check.
		devAddInfo(handler, version, type, sn_device, sn_battery, charge_num,
				camera_type, mu_version, mu_sn, remark);
	}

}
