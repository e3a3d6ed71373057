/*
 * Resets a forgotten password using a verification code requested for an account. Requesting the
 * code disables its button and starts a once-per-second Timer. The Timer thread posts the
 * remaining seconds to timerHandler, which updates the button text and re-enables the button when
 * the count reaches zero. Confirming checks both password fields and the code before calling
 * accResetPsw. onDestroy cancels the Timer so that the countdown stops when the screen closes.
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

public class FindPswActivity extends BaseActivity implements View.OnClickListener{

	private EditText find_psw_phone_edittext;
	
	private EditText find_psw_password_edittext;
	
	private EditText find_psw_password_2_edittext;
	
	private EditText find_psw_auth_code_edittext;
	
	private Button find_psw_authcode_btn,find_psw_confirm_btn;
	
	private Context context;
	
	private APIHttp apiHttp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_psw_lay);
		initView();
	}
	
	@SuppressLint("HandlerLeak")
	private void initView(){
		context = this;
		apiHttp = new APIHttp(context);
		TextView title = (TextView)findViewById(R.id.topbar_title);
		title.setText(R.string.find_password);
		title.setVisibility(View.VISIBLE);
		Button backBtn = (Button) findViewById(R.id.topbar_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		find_psw_phone_edittext = (EditText) findViewById(R.id.find_psw_phone_edittext);
		find_psw_password_edittext = (EditText) findViewById(R.id.find_psw_password_edittext);
		find_psw_password_2_edittext = (EditText) findViewById(R.id.find_psw_password_2_edittext);
		find_psw_auth_code_edittext = (EditText) findViewById(R.id.find_psw_auth_code_edittext);
		find_psw_authcode_btn = (Button)findViewById(R.id.find_psw_authcode_iamge);
		find_psw_confirm_btn = (Button)findViewById(R.id.find_psw_confirm_btn);
		find_psw_authcode_btn.setOnClickListener(this);
		find_psw_confirm_btn.setOnClickListener(this);
	}
	/**
	 * Seconds left in the countdown. The timer task decrements it after each send, and
	 * timerHandler sets it back to 60 when zero arrives.
	 */
	private int SMSCODE_TIME = 60;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs there and can safely touch the button.
	 */
	private Handler timerHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				// arg1 carries the value before decrement. With schedule(task, 0, 1000), the first
				// tick at once sends 60, then 59 and so on, until 0 arrives after 60 seconds.
				int currentTime = msg.arg1;
				if(currentTime > 0){
					find_psw_authcode_btn.setText(currentTime+"s后重试");
				}else if(currentTime == 0){
					if(timer != null){
						timer.cancel();
						timer = null;
					}
					SMSCODE_TIME = 60;
					find_psw_authcode_btn.setEnabled(true);
					find_psw_authcode_btn.setClickable(true);
					find_psw_authcode_btn.setText("验证码");
				}
				break;
			}
		}
	};
	/**
	 * 获取重置密码-邮箱验证码
	 */
	private void getEmailCode(){
		
		String account = find_psw_phone_edittext.getText().toString();
		// An empty account only shows a toast; no timer starts and the button stays enabled.
		if(TextUtils.isEmpty(account)){
			AndroidUtils.ToastMsg(context, R.string.field_required);
		}else{
			// 开启定时任务
			timer = new Timer();
			// An earlier task is cancelled before the new one replaces it; while a countdown runs,
			// the disabled button blocks a second request.
			if (timerTask != null) {
				timerTask.cancel();
			}
			timerTask = new TimerTask() {

				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					message.arg1 = SMSCODE_TIME--;
					timerHandler.sendMessage(message);
				}
			};
			// The countdown starts before the request returns and runs whatever the request's
			// outcome.
			timer.schedule(timerTask, 0, 1000);
			find_psw_authcode_btn.setClickable(false);
			find_psw_authcode_btn.setEnabled(false);
			apiHttp.accEamilAuthCode(account, APIHttp.TYPE_FIND_PSW, emailCodeHandler);
		}
	}
	
	@SuppressWarnings("unused")
	private void getAuthCode(){
		
		apiHttp.accAuthCode(new BinaryHttpResponseHandler() {


			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				AndroidUtils.ToastMsg(context, R.string.net_work_error);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				
				if(arg0 == 200){
					BitmapFactory.decodeByteArray(arg2, 0, arg2.length);
					
				}else{
					AndroidUtils.ToastMsg(context, R.string.net_work_error);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.find_psw_authcode_iamge:
			getEmailCode();
			break;
		case R.id.find_psw_confirm_btn:
			findPsw();
			break;
		case R.id.topbar_back_btn:
			ActivityManager.getInstance().popActivity(this);
			break;
		}
	}
	/**
	 * 找回密码
	 */
	private void findPsw(){
		String psw = find_psw_password_edittext.getText().toString();
		String psw2 = find_psw_password_2_edittext.getText().toString();
		String authCode = find_psw_auth_code_edittext.getText().toString();
		// The checks stop at the first failure: each password needs at least 6 characters, the two
		// must be equal, and the code must be exactly 4 characters. For example, "abcdef" and
		// "abcdeg" fail with password_not_same, and the code "123" fails with code_error.
		if(TextUtils.isEmpty(psw) || psw.length()< 6){
			AndroidUtils.CustIdToast(context, R.string.password_length_wrong);
			AndroidUtils.setFocused(find_psw_password_edittext);
		}else if(TextUtils.isEmpty(psw2) || psw2.length()< 6){
			AndroidUtils.CustIdToast(context, R.string.password_length_wrong);
			AndroidUtils.setFocused(find_psw_password_2_edittext);
		}else if(!psw.equals(psw2)){
			AndroidUtils.CustIdToast(context, R.string.password_not_same);
			AndroidUtils.setFocused(find_psw_password_2_edittext);
		}else if(TextUtils.isEmpty(authCode) || authCode.length()!= 4){
			AndroidUtils.ToastMsg(context, R.string.code_error);
		}else{
			// psw2 equals psw at this point. The account field is not part of this request; only
			// the password and code are sent.
			apiHttp.accResetPsw(resetHandler, psw2, authCode);
		}
		
		
	}
	
	private TextHttpResponseHandler resetHandler = new TextHttpResponseHandler() {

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
			
			JSONObject json = JSON.parseObject(arg2);
			Logs.v("========resetHandler======="+arg2);
			if(json.getString("code").equals(ErrorType.API_SUCCESS)){
				AndroidUtils.ToastMsg(context, R.string.operation_success);
				// On success the screen closes; any other code shows the message that ErrorType
				// maps from it.
				ActivityManager.getInstance().popActivity(FindPswActivity.this);
			}else{
				AndroidUtils.CustToast(context, ErrorType.getErrorMsg(json.getString("code"), context));
				
			}
		}
	};
	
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
			
			JSONObject json = JSON.parseObject(arg2);
			Logs.v("========registerHandler======="+arg2);
			if(json.getString("code").equals(ErrorType.API_SUCCESS)){
				// Success only confirms that the code was sent; the countdown keeps running.
				AndroidUtils.CustIdToast(context, R.string.authcode_already_send_to_your_account);
			}else{
				AndroidUtils.CustToast(context, ErrorType.getErrorMsg(json.getString("code"), context));
				
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭界面时停止倒计时
		if (timer != null) {
			// Stops the timer task, so no more countdown messages are posted after the activity is
			// destroyed.
			timer.cancel();
		}
	}
}
