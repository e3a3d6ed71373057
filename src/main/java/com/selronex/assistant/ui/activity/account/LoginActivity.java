/*
 * Signs a user in, either with an email and password or through a third-party platform (QQ,
 * WeChat, Weibo, Facebook, Twitter, Instagram) via ShareSDK. A click sets accountType first. The
 * email path then validates the form fields. The platform path gets a user id from the platform,
 * either from its cached authorization or from a showUser callback. Both paths meet in login(),
 * which sends account, password, accountType and nickname to accLogin. login() reads these fields
 * instead of taking parameters, so each path must set them before calling it. loginHandler then
 * records the login state and closes the screen.
 */
package com.selronex.assistant.ui.activity.account;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.selronex.assistant.R;
import com.selronex.assistant.api.APIHttp;
import com.selronex.assistant.constant.Constant;
import com.selronex.assistant.constant.ErrorType;
import com.selronex.assistant.log.Logs;
import com.selronex.assistant.ui.activity.ActivityManager;
import com.selronex.assistant.ui.activity.BaseActivity;
import com.selronex.assistant.ui.activity.MainActivity;
import com.selronex.assistant.utils.AndroidUtils;
import com.selronex.assistant.utils.MD5Utils;
import com.selronex.assistant.utils.Utilis;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;

/**
 * 用户登录：邮箱(6)、QQ(0)、微信(1)、微博(2)、Facebook(3)、
 * Instagram(4)、Twitter(5)
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		PlatformActionListener {
	private Context context;
	private EditText emailEditText, pswEditText;
	private Button loginButton, registerButton;
	private TextView findPswText;
	private String account, password;
	private String  nickname = "";
	/**
	 * The platform chosen by the latest click. The ShareSDK callbacks use this field rather than
	 * their sharePlatform argument, and clear its stored account when they finish.
	 */
	private Platform platform;
	private APIHttp apiHttp;
	/**
	 * login() reads the form only while this is TYPE_EMAIL, so onClick sets it on every login or
	 * platform click before any work starts.
	 */
	private String accountType = APIHttp.TYPE_EMAIL;//默认邮箱登陆
	/**
	 * Comes from the launching intent's "start" extra. On success it decides whether MainActivity
	 * is opened before this screen closes.
	 */
	private boolean start = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_lay);
		start = getIntent().getBooleanExtra("start", false);
		initView();
		// Must run after initView(), because context is only assigned there and is still null
		// before it.
		ShareSDK.initSDK(context);
	}

	private void startShare() {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://sharesdk.cn");
		// text是分享文本，所有平台都需要这个字段
		oks.setText("我是分享文本");
		// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
		oks.setImagePath("/sdcard/test.jpg");// 确保SDcard下面存在此张图片
		// url在微信、微博，Facebook等平台中使用
		oks.setUrl("http://sharesdk.cn");
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://sharesdk.cn");
		// 启动分享GUI
		oks.show(this);
	}

	private void initView() {
		context = this;
		TextView title = (TextView) findViewById(R.id.topbar_title);
		title.setText(R.string.login);
		title.setVisibility(View.VISIBLE);
		Button backBtn = (Button) findViewById(R.id.topbar_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		apiHttp = new APIHttp(context);

		emailEditText = (EditText) findViewById(R.id.login_email_edittext);
		pswEditText = (EditText) findViewById(R.id.login_password_edittext);
		findPswText = (TextView) findViewById(R.id.login_find_psw_text);
		findPswText.setOnClickListener(this);

		if (TextUtils.isEmpty(emailEditText.getText().toString())) {
			emailEditText.requestFocus();
		} else {
			pswEditText.requestFocus();
		}

		loginButton = (Button) findViewById(R.id.login_login_btn);
		loginButton.setOnClickListener(this);
		registerButton = (Button) findViewById(R.id.login_register_btn);
		registerButton.setOnClickListener(this);

		findViewById(R.id.login_facebook_image).setOnClickListener(this);
		findViewById(R.id.login_qq_image).setOnClickListener(this);
		findViewById(R.id.login_wechat_image).setOnClickListener(this);
		findViewById(R.id.login_twitter_image).setOnClickListener(this);
		findViewById(R.id.login_sinaweibo_image).setOnClickListener(this);
		findViewById(R.id.login_instagram_image).setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.login_login_btn:
			accountType = APIHttp.TYPE_EMAIL;
			login();
			break;
		case R.id.login_register_btn:
			Utilis.goToActivity(context, RegisterActivity.class);
			break;
		case R.id.login_qq_image:
			accountType = APIHttp.TYPE_QQ;
			getPlatForm(QQ.NAME);
			break;
		case R.id.login_wechat_image:
			accountType = APIHttp.TYPE_WECHAT;
			getPlatForm(Wechat.NAME);
			break;
		case R.id.login_sinaweibo_image:
			accountType = APIHttp.TYPE_SINA;
			getPlatForm(SinaWeibo.NAME);
			break;
		case R.id.login_facebook_image:
			accountType = APIHttp.TYPE_FACEBOOK;
			getPlatForm(Facebook.NAME);
			break;
		case R.id.login_twitter_image:
			accountType = APIHttp.TYPE_TWITTER;
			getPlatForm(Twitter.NAME);
			break;
		case R.id.login_instagram_image:
			accountType = APIHttp.TYPE_INSTAGRAM;
			getPlatForm(Instagram.NAME);
			break;
		case R.id.login_find_psw_text:
			Utilis.goToActivity(this, FindPswActivity.class);
			break;
		case R.id.topbar_back_btn:
			ActivityManager.getInstance().popActivity(this);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a fresh platform object for the given name. pName must be one of the six platform
	 * names; any other name leaves the previous platform in place.
	 */
	private void getPlatForm(String pName) {
		Logs.v("=========pName========" + pName);
		if (pName.equals(QQ.NAME)) {
			platform = new QQ(this);
		} else if (pName.equals(Wechat.NAME)) {
			platform = new Wechat(this);
		} else if (pName.equals(SinaWeibo.NAME)) {
			platform = new SinaWeibo(this);
		} else if (pName.equals(Facebook.NAME)) {
			platform = new Facebook(this);
		} else if (pName.equals(Twitter.NAME)) {
			platform = new Twitter(this);
		} else if (pName.equals(Instagram.NAME)) {
			platform = new Instagram(this);
		}
		if (platform != null) {
			// If the platform still holds a valid authorization with a user id, the showUser round
			// trip is skipped. In that case the user id serves as both account and password.
			if (platform.isValid()) {
				String userId = platform.getDb().getUserId();
				if (!TextUtils.isEmpty(userId)) {
					account = userId;
					password = account;
					nickname = platform.getDb().getUserName();
					login();
					return;
				}
			}
			// Otherwise the user profile is requested asynchronously. The result arrives in
			// onComplete, onError or onCancel. The dialog opened here stays up until one of those
			// callbacks or loginHandler dismisses it.
			platform.setPlatformActionListener(this);
			// SSO授权，传false默认是客户端授权，没有客户端授权或者不支持客户端授权会使用Web授权
			platform.SSOSetting(false);
			// 获取用户资料
			platform.showUser(null);
			apiHttp.showDialog();
		}
	}

	/**
	 * Email logins are checked locally first. An empty email shows email_error, and a password
	 * shorter than 6 characters (for example "abc12") shows password_length_wrong; neither sends a
	 * request. Platform logins skip these checks and use the fields already set.
	 */
	private void login() {// 账号|密码|语言|账号类型|昵称
		Logs.v("==========login=============");
		if (accountType.equals(APIHttp.TYPE_EMAIL)) {
			account = emailEditText.getText().toString();
			password = pswEditText.getText().toString();
			if (TextUtils.isEmpty(account)) {
				AndroidUtils.CustIdToast(context, R.string.email_error);
				return;
			} else if (TextUtils.isEmpty(password) || password.length() < 6) {
				AndroidUtils.CustIdToast(context, R.string.password_length_wrong);
				return;
			}
		}
		apiHttp.accLogin(loginHandler, account, password, APIHttp.ANDROID_DEVICE,
				accountType, nickname);
	}

	/** 授权被取消时触发 */
	@Override
	public void onCancel(Platform sharePlatform, int action) {
		Logs.v("=========onCancel===========");
		apiHttp.dismissDialog();
		// Removing the platform's account means the next tap asks for authorization again instead
		// of reusing a cancelled session.
		platform.removeAccount();
	}

	/** 授权完成时触发 */
	@Override
	public void onComplete(Platform sharePlatform, int action, HashMap<String, Object> result) {
		Logs.v("==========onComplete=============");
		// Only the user-info action started by showUser leads to a login; other actions just fall
		// through to the account removal below.
		if (action == Platform.ACTION_USER_INFOR) {
			PlatformDb pDb = platform.getDb();
			String gender = pDb.getUserGender();
			String icon = pDb.getUserIcon();
			String name = pDb.getUserName();
			String uID = pDb.getUserId();

			Logs.v("=======gender=====" + gender);
			Logs.v("=======icon=====" + icon);
			Logs.v("=======name=====" + name);
			Logs.v("=======uID=====" + uID);

			account = uID;
			nickname = name;
			// The password for this path is derived from the user id: the first 10 characters of
			// the string MD5Utils.GetMD5Code returns for it. The same id always yields the same
			// password.
			password = MD5Utils.GetMD5Code(account).substring(0, 10);
			login();
		}
		// Runs for every action, including after a successful login request, so no platform
		// authorization is kept on the device.
		platform.removeAccount();
	}

	/** 授权出错时触发 */
	@Override
	public void onError(Platform sharePlatform, int errorCode, Throwable throwable) {
		Logs.v("===========onError:==arg2.getMessage=== "
						+ throwable.getMessage());
		Logs.v("===========onError:==arg2.toString=== " + throwable.toString());
		Logs.v("===========onError:===arg1==== " + errorCode);
		Logs.v("==========platform===========" + platform.getName());
		// Client-missing cases are matched by the exception's simple class name. They only print a
		// message; the user sees the same failure toast as for any other error.
		String expName = throwable.getClass().getSimpleName();
		if ("WechatClientNotExistException".equals(expName)
				|| "WechatTimelineNotSupportedException".equals(expName)
				|| "WechatFavoriteNotSupportedException".equals(expName)) {
			System.out.println("没有安装客端");
		}
		// 平台回调不在主线程：关闭等待框并提示登录失败
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				apiHttp.dismissDialog();
				AndroidUtils.CustToast(context, getString(R.string.login) + "　" + getString(R.string.BT_FAIL));
			}
		});
		platform.removeAccount();
	}

	/**
	 * Joins every entry as single-quoted key and value pairs. For a map holding a=1 and b=2 it
	 * returns "{'a':'1','b':'2'}", in HashMap iteration order. Keys and values are inserted as-is,
	 * with no escaping.
	 */
	public static String hashMapToJson(HashMap hashMap) { // 直接循环拼装
		String string = "{";
		for (Iterator it = hashMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			string += "'" + e.getKey() + "':";
			string += "'" + e.getValue() + "',";
		}
		// The last comma is always the one appended after the final value, so cutting there drops
		// the trailing separator. For an empty map there is no comma, lastIndexOf returns -1, and
		// the result is "{}".
		int lastComma = string.lastIndexOf(",");
		if (lastComma >= 0) {
			string = string.substring(0, lastComma);
		}
		string += "}";
		return string;
	}

	/** 登陆结果回调 */
	private TextHttpResponseHandler loginHandler = new TextHttpResponseHandler() {

		// A "code" equal to API_SUCCESS means the login was accepted. Any other code is turned
		// into a readable message by ErrorType.getErrorMsg.
		@Override
		public void onSuccess(int arg0, Header[] arg1, String arg2) {
			apiHttp.dismissDialog();
			Logs.v("====arg2====" + arg2);
			JSONObject jsonObject = JSON.parseObject(arg2);
			if (jsonObject.getString("code").equals(ErrorType.API_SUCCESS)) {
				AndroidUtils.CustIdToast(context, R.string.operation_success);
				// Marks the app as logged in. The screen is closed in both branches below.
				AndroidUtils.saveBooleanByKey(context, Constant.LOGIN_STATE, true);
				if (start) {
					Utilis.goToActivity(context, MainActivity.class);
					ActivityManager.getInstance().popActivity(LoginActivity.this);//关闭LoginActivity
				}else {
					ActivityManager.getInstance().popActivity(LoginActivity.this); //关闭LoginActivity
				}
			} else {
				AndroidUtils.CustToast(
						context,
						ErrorType.getErrorMsg(jsonObject.getString("code"),
								context));
			}
		}

		@Override
		public void onStart() {
			// For email logins this is where the dialog first appears. For platform logins it was
			// already shown in getPlatForm.
			apiHttp.showDialog();
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
			// Network or HTTP failures all map to the same generic network error toast.
			AndroidUtils.CustIdToast(context, R.string.net_work_error);
			apiHttp.dismissDialog();
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the initSDK call in onCreate.
		ShareSDK.stopSDK();
	}
}
