/*
 * Screen where the user asks for a verification code by email and then submits it to bind an email
 * address. Tapping the code button checks the email field, starts a one-second Timer whose ticks
 * go to timerHandler, disables the button and sends the code request. The handler relabels the
 * button with the seconds left and re-enables it at zero. The confirm button checks that the typed
 * code has four characters before sending it. The shared APIHttp shows a progress dialog while
 * each request runs, and the response handlers parse the JSON and compare its "code" field with
 * ErrorType.API_SUCCESS.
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
import com.selronex.assistant.constant.ErrorType;
import com.selronex.assistant.log.Logs;
import com.selronex.assistant.ui.activity.ActivityManager;
import com.selronex.assistant.ui.activity.BaseActivity;
import com.selronex.assistant.utils.AndroidUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 绑定邮箱
 * 
 * */
public class BindEmailActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private APIHttp apiHttp;
	
	private EditText bind_email_edittext;
	private EditText bind_email_code_edittext;
	private Button bind_email_authcode_btn;
	private Button bind_email_confirm_btn;
	
	private TimerTask timerTask;
	private Timer timer;
	/**
	 * Seconds left in the resend countdown. The timer thread reads and lowers it, and the handler
	 * sets it back to 60 when it reaches zero.
	 */
	private int SMSCODE_TIME = 60;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_email_lay);
		initView();
	}

	@SuppressLint("HandlerLeak") private void initView() {
		context = this;
		apiHttp = new APIHttp(context);
		
		TextView tv = (TextView) findViewById(R.id.topbar_title);
		tv.setText(R.string.bind_email);
		tv.setVisibility(View.VISIBLE);
		Button back = (Button) findViewById(R.id.topbar_back_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		
		bind_email_edittext = (EditText) findViewById(R.id.bind_email_edittext);
		bind_email_code_edittext = (EditText) findViewById(R.id.bind_email_code_edittext);
		bind_email_authcode_btn = (Button) findViewById(R.id.bind_email_authcode_btn);
		bind_email_confirm_btn = (Button) findViewById(R.id.bind_email_confirm_btn);
		bind_email_authcode_btn.setOnClickListener(this);
		bind_email_confirm_btn.setOnClickListener(this);
	}
	
	/**
	 * Bound to the looper of the thread that builds the activity, so ticks posted from the Timer
	 * thread run here on the UI thread, where the button may be changed.
	 */
	private Handler timerHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				int count = msg.arg1;
				// Counts arrive as 60, 59, ... 0, so the button first reads "60s后重试" and is
				// restored after about 60 seconds. Negative values match neither branch and change
				// nothing.
				if (count>0) {
					bind_email_authcode_btn.setText(count+"s后重试");
				} else if (count == 0) {
					// Cancelling here ends the ticks. Setting the field to null lets onDestroy
					// skip its cancel.
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					SMSCODE_TIME = 60;
					bind_email_authcode_btn.setEnabled(true);
					bind_email_authcode_btn.setClickable(true);
					bind_email_authcode_btn.setText("验证码");
				}
				break;
			}
		}
	};
	
	private void getEmailCode() {
		String email = bind_email_edittext.getText().toString();
		if (TextUtils.isEmpty(email)) {
			AndroidUtils.ToastMsg(context, R.string.field_required);
		} else {
			timer = new Timer();
			// A previous task is cancelled so that only one task lowers SMSCODE_TIME.
			if (timerTask != null) {
				timerTask.cancel();
			}
            timerTask = new TimerTask() {
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    // Post-decrement sends the current value and then lowers it, so the first tick
                    // (delay 0) shows the full 60.
                    message.arg1 = SMSCODE_TIME--;
                    timerHandler.sendMessage(message);
                }
            };
            timer.schedule(timerTask, 0, 1000);
            
            // The button stays disabled until the handler sees zero, which keeps a second
            // countdown from starting while one runs.
            bind_email_authcode_btn.setClickable(false);
			bind_email_authcode_btn.setEnabled(false);
			// Sent alongside the countdown. emailCodeHandler only reports whether the server
			// accepted the request; the countdown runs either way.
			apiHttp.accEamilAuthCode(email, APIHttp.TYPE_REGISTER_BIND, emailCodeHandler);
		}
	}
	
	/**
	 * Requests binary data and decodes it with BitmapFactory when the status is 200. A non-200
	 * status or a failed request shows a network-error toast.
	 */
	private void getAuthCode() {
		apiHttp.accAuthCode(new BinaryHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
				AndroidUtils.ToastMsg(context, R.string.net_work_error);
			}
			
			@Override
			public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
				if (arg0 == 200) {
					BitmapFactory.decodeByteArray(arg2, 0, arg2.length);
				} else {
					AndroidUtils.ToastMsg(context, R.string.net_work_error);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_email_authcode_btn:
			getEmailCode();
			break;
		case R.id.bind_email_confirm_btn:
			bindEmail();
			break;
		case R.id.topbar_back_btn:
			ActivityManager.getInstance().popActivity(this);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only the code is sent. It must be exactly four characters long, and empty input fails the
	 * same check.
	 */
	private void bindEmail() {
		String code = bind_email_code_edittext.getText().toString();
		if (TextUtils.isEmpty(code) || code.length() != 4) {
			AndroidUtils.ToastMsg(context, R.string.code_error);
		} else {
			apiHttp.accEmailAdd(code, bindEmailHandler);
		}
	}
	
	private TextHttpResponseHandler bindEmailHandler = new TextHttpResponseHandler() {
		@Override
		public void onStart() {
			apiHttp.showDialog();
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			apiHttp.dismissDialog();
			AndroidUtils.CustIdToast(context, R.string.net_work_error);
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			apiHttp.dismissDialog();
			JSONObject result = JSON.parseObject(responseString);
			Logs.v("========bindEmailHandler======="+responseString);
			// On success the screen is popped through ActivityManager. Otherwise ErrorType turns
			// the server's code into a message.
			if (result.getString("code").equals(ErrorType.API_SUCCESS)) {
				AndroidUtils.ToastMsg(context, R.string.operation_success);
				ActivityManager.getInstance().popActivity(BindEmailActivity.this);
			} else {
				AndroidUtils.CustToast(context, ErrorType.getErrorMsg(result.getString("code"), context));
			}
		}
	};
	
	private TextHttpResponseHandler emailCodeHandler = new TextHttpResponseHandler() {
		@Override
		public void onStart() {
			apiHttp.showDialog();
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			apiHttp.dismissDialog();
			AndroidUtils.CustIdToast(context, R.string.net_work_error);
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			apiHttp.dismissDialog();
			JSONObject result = JSON.parseObject(responseString);
			Logs.v("========registerHandler======="+responseString);
			if (result.getString("code").equals(ErrorType.API_SUCCESS)) {
				AndroidUtils.CustIdToast(context, R.string.authcode_already_send_to_your_account);
			} else {
				AndroidUtils.CustToast(context, ErrorType.getErrorMsg(result.getString("code"), context));
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭界面时停止倒计时
		if (timer != null) {
			timer.cancel();
		}
	}
}
