/*
 * Registers an account by email in two steps. First the user requests an emailed code, which
 * starts a 60-second countdown on the code button. Then they submit email, password, confirmation
 * and code. The countdown runs on a java.util.Timer thread that decrements SMSCODE_TIME and posts
 * each value to timerHandler, which updates the button on the main thread. Both requests report
 * through TextHttpResponseHandlers. A successful registration stores the returned uid and closes
 * the screen.
 */
package com.selronex.assistant.ui.activity.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.selronex.assistant.R;
import com.selronex.assistant.api.APIHttp;
import com.selronex.assistant.constant.Constant;
import com.selronex.assistant.constant.ErrorType;
import com.selronex.assistant.log.Logs;
import com.selronex.assistant.ui.activity.ActivityManager;
import com.selronex.assistant.ui.activity.BaseActivity;
import com.selronex.assistant.utils.AndroidUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 用户注册：使用邮箱注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private EditText emailText;
	private EditText pswEditText;
	private EditText pswConfirmText;
	private EditText codeText;
	private APIHttp apiHttp;
	private Button reButton;
	private Button getCodeBtn;
	/**
	 * Seconds left before another code can be requested. The timer thread decrements it, and
	 * timerHandler resets it to 60 when the countdown reaches 0.
	 */
	private int SMSCODE_TIME = 60;
	private Timer timer;
	private TimerTask timerTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_lay);
		initView();
	}

	@SuppressLint("HandlerLeak")
	private void initView() {
		context = this;
		TextView title = (TextView) findViewById(R.id.topbar_title);
		title.setText(R.string.register);
		title.setVisibility(View.VISIBLE);
		Button backBtn = (Button) findViewById(R.id.topbar_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

		reButton = (Button) findViewById(R.id.register_register_btn);
		reButton.setOnClickListener(this);

		emailText = (EditText) findViewById(R.id.register_email_edittext);

		pswEditText = (EditText) findViewById(R.id.register_password_edittext);
		pswConfirmText = (EditText) findViewById(R.id.register_password_confirm_edittext);
		codeText = (EditText) findViewById(R.id.register_auth_code_edittext);

		getCodeBtn = (Button) findViewById(R.id.register_authcode_iamgeview);
		getCodeBtn.setOnClickListener(this);
		
		apiHttp = new APIHttp(context);
	}

	// 倒计时：msg.what 为 1 时 arg1 是剩余秒数
	private Handler timerHandler  = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				int time = msg.arg1;
				// Positive values are shown as labels such as "60s". At exactly 0 the timer is
				// stopped, the counter reset, and the button re-enabled with its original text.
				if (time > 0) {
					getCodeBtn.setText(time + "s");
				} else if (time == 0) {
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					SMSCODE_TIME = 60;
					getCodeBtn.setEnabled(true);
					getCodeBtn.setClickable(true);
					getCodeBtn.setText(R.string.authcode);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Requests a binary response. On HTTP 200 the bytes are decoded with BitmapFactory; on any
	 * other status, or on failure, a network error toast is shown.
	 */
	private void getAuthCode() {
		apiHttp.accAuthCode(new BinaryHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				AndroidUtils.ToastMsg(context,
						R.string.net_work_error);
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg0 == 200) {
					BitmapFactory.decodeByteArray(arg2, 0,
							arg2.length);
				} else {
					AndroidUtils.ToastMsg(context,
							R.string.net_work_error);
				}
			}
		});
	}
	
	/**
	 * Handles the request that emails a verification code. Success only shows a confirmation
	 * toast; the countdown already started in getEmailCode regardless of the outcome.
	 */
	private TextHttpResponseHandler emailCodeHandler = new TextHttpResponseHandler() {

		@Override
		public void onStart() {
			apiHttp.showDialog();
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, String arg2,
				Throwable arg3) {
			apiHttp.dismissDialog();
			AndroidUtils.CustIdToast(context, R.string.net_work_error);
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, String arg2) {
			apiHttp.dismissDialog();
			JSONObject jsonObject = JSON.parseObject(arg2);
			Logs.v("========registerHandler=======" + arg2);
			if (jsonObject.getString("code").equals(ErrorType.API_SUCCESS)) {
				AndroidUtils.CustIdToast(context,
						R.string.authcode_already_send_to_your_account);
			} else {
				AndroidUtils.CustToast(
						context,
						ErrorType.getErrorMsg(jsonObject.getString("code"),
								context));
			}
		}
	};
	
	/**
	 * 获取邮箱验证码
	 */
	private void getEmailCode() {
		String account = emailText.getText().toString();
		// The only check here is that the email field is non-empty; no code is requested and no
		// countdown starts without it.
		if (TextUtils.isEmpty(account)) {
			AndroidUtils.ToastMsg(context, R.string.field_required);
		} else {
			timer = new Timer();
			if (timerTask != null) {
				// Cancels any earlier countdown task before a new one is scheduled.
				timerTask.cancel();
			}
			timerTask = new TimerTask() {
				@Override
				public void run() {
					Message message  = new Message();
					message.what = 1;
					// Post-decrement sends the current value and then lowers it. The first run,
					// immediately at delay 0, posts 60, and one second later it posts 59. After 60
					// seconds it posts 0, which ends the countdown.
					message.arg1 = SMSCODE_TIME--;
					timerHandler.sendMessage(message);
				}
			};
			timer.schedule(timerTask, 0, 1000);
			// Disabled here, so the button can only be pressed again once timerHandler receives 0
			// and re-enables it.
			getCodeBtn.setClickable(false);
			getCodeBtn.setEnabled(false);
			// TYPE_REGISTER_BIND tells the server which purpose the code is for.
			apiHttp.accEamilAuthCode(account, APIHttp.TYPE_REGISTER_BIND,emailCodeHandler);
		}
	}
	

	private TextHttpResponseHandler registerHandler = new TextHttpResponseHandler() {

		@Override
		public void onStart() {
			apiHttp.showDialog();
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, String arg2,
				Throwable arg3) {
			apiHttp.dismissDialog();
			AndroidUtils.CustIdToast(context, R.string.net_work_error);
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, String arg2) {
			apiHttp.dismissDialog();
			JSONObject jsonObject = JSON.parseObject(arg2);
			Logs.v("========registerHandler=======" + arg2);
			if (jsonObject.getString("code").equals(ErrorType.API_SUCCESS)) {
				AndroidUtils.CustIdToast(context, R.string.operation_success);
				JSONObject jsonObject2 = jsonObject.getJSONObject("data");
				// The new account's id is read from data.uid and saved under Constant.USER_ID
				// before the screen closes.
				AndroidUtils.saveStringByKey(context, Constant.USER_ID, jsonObject2.getString("uid"));
				ActivityManager.getInstance().popActivity(RegisterActivity.this);
			} else {
				AndroidUtils.CustToast(
						context,
						ErrorType.getErrorMsg(jsonObject.getString("code"),
								context));
			}
		}
	};

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.register_authcode_iamgeview:
			getEmailCode();
			break;
		case R.id.topbar_back_btn:
			ActivityManager.getInstance().popActivity(RegisterActivity.this);
			break;
		case R.id.register_register_btn:
			register();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in this order, and only the first failure is reported. Both password fields must
	 * have at least 6 characters, the two must match, and the code must be exactly 4 characters.
	 * For example, "abcdef" against "abcdeg" shows password_not_same and focuses the first field.
	 * A code of "123" shows code_error.
	 */
	private void register() {
		String account = emailText.getText().toString();
		String psw = pswEditText.getText().toString();
		String psw2 = pswConfirmText.getText().toString();
		String authCode = codeText.getText().toString();
		if (TextUtils.isEmpty(psw) || psw.length() < 6) {
			AndroidUtils.CustIdToast(context, R.string.password_length_wrong);
			AndroidUtils.setFocused(pswEditText);
		} else if (TextUtils.isEmpty(psw2) || psw2.length() < 6) {
			AndroidUtils.CustIdToast(context, R.string.password_length_wrong);
			AndroidUtils.setFocused(pswConfirmText);
		} else if (!psw.equals(psw2)) {
			AndroidUtils.CustIdToast(context, R.string.password_not_same);
			AndroidUtils.setFocused(pswEditText);
		} else if (TextUtils.isEmpty(authCode) || authCode.length() != 4) {
			AndroidUtils.ToastMsg(context, R.string.code_error);
		} else {
			// psw2 equals psw at this point. The email is passed twice, as the account and as the
			// final argument.
			apiHttp.accRegister(registerHandler, account, psw2, authCode, APIHttp.ANDROID_DEVICE, APIHttp.TYPE_EMAIL, account);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭界面时停止倒计时
		if (timer != null) {
			timer.cancel();
		}
	}
}
