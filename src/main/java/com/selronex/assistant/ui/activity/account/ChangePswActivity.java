/*
 * Screen for changing the account password. The user enters the old password and the new one
 * twice, and the button runs changePsw, which checks the fields before calling
 * APIHttp.accChangePsw. changeHandler titles and shows a progress dialog while the request runs,
 * then reads the "c" field of the JSON reply. On success it shows a toast and stores false under
 * Constant.LOGIN_STATE, leaving the screen open.
 */
package com.selronex.assistant.ui.activity.account;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.selronex.assistant.R;
import com.selronex.assistant.api.APIHttp;
import com.selronex.assistant.constant.Constant;
import com.selronex.assistant.constant.ErrorType;
import com.selronex.assistant.ui.activity.ActivityManager;
import com.selronex.assistant.ui.activity.BaseActivity;
import com.selronex.assistant.utils.AndroidUtils;

import org.apache.http.Header;

/**
 * 修改密码
 * 
 * */
public class ChangePswActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private APIHttp apiHttp;
	
	private EditText oldPswEditText;
	private EditText newPswEditText1;
	private EditText newPswEditText2;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_psw_lay);
		initView();
	}
	
	private void initView() {
		context = this;
		
		TextView tv = (TextView) findViewById(R.id.topbar_title);
		tv.setText(R.string.change_password);
		tv.setVisibility(View.VISIBLE);
		Button back = (Button) findViewById(R.id.topbar_back_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		
		findViewById(R.id.change_psw_btn).setOnClickListener(this);
		
		apiHttp = new APIHttp(context);
		
		oldPswEditText = (EditText) findViewById(R.id.change_psw_old_edittext);
		newPswEditText1 = (EditText) findViewById(R.id.change_psw_new_1_edittext);
		newPswEditText2 = (EditText) findViewById(R.id.change_psw_new_2_edittext);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_psw_btn:
			changePsw();
			break;
		case R.id.topbar_back_btn:
			ActivityManager.getInstance().popActivity(this);
			break;
		default:
			break;
		}
	}
	
	private void changePsw() {
		String oldPsw = oldPswEditText.getText().toString();
		String newPsw1 = newPswEditText1.getText().toString();
		String newPsw2 = newPswEditText2.getText().toString();
		// Checks run in field order and stop at the first failure, moving focus to that field.
		// Each password needs at least six characters, so "abc12" (5 characters) fails.
		if (TextUtils.isEmpty(oldPsw) || oldPsw.length() < 6) {
			AndroidUtils.CustIdToast(context, R.string.password_length_wrong);
			oldPswEditText.requestFocus();
		} else if (TextUtils.isEmpty(newPsw1) || newPsw1.length() < 6) {
			AndroidUtils.CustIdToast(context, R.string.password_length_wrong);
			newPswEditText1.requestFocus();
		} else if (TextUtils.isEmpty(newPsw2) || newPsw2.length() < 6) {
			AndroidUtils.CustIdToast(context, R.string.password_length_wrong);
			newPswEditText2.requestFocus();
		} else if (!newPsw1.equals(newPsw2)) {
			AndroidUtils.CustIdToast(context, R.string.password_not_same);
			newPswEditText2.requestFocus();
		} else {
			// newPsw2 equals newPsw1 at this point, so sending either gives the same request.
			apiHttp.accChangePsw(changeHandler, oldPsw, newPsw2);
		}
	}
	
	private TextHttpResponseHandler changeHandler = new TextHttpResponseHandler() {
		@Override
		public void onStart() {
			// The message is set before the dialog is shown, so the dialog names the operation
			// from the start.
			apiHttp.setDialogMessage(R.string.change_password);
			apiHttp.showDialog();
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			apiHttp.dismissDialog();
			AndroidUtils.CustIdToast(context, R.string.net_work_error);
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			apiHttp.dismissDialog();
			JSONObject result = JSON.parseObject(responseString);
			if (result.getString("c").equals(ErrorType.API_SUCCESS)) {
				AndroidUtils.CustIdToast(context, R.string.operation_success);
				// Clears the stored login flag; the activity itself stays open.
				AndroidUtils.saveBooleanByKey(context, Constant.LOGIN_STATE, false);
			} else {
				// A non-success code is turned into text by ErrorType.getErrorMsg.
				AndroidUtils.CustToast(context, ErrorType.getErrorMsg(result.getString("c"), context));
			}
		}
	};
	
	/**
	 * Handles the dialog the same way as changeHandler. On success it pops this activity through
	 * ActivityManager instead of touching the login flag.
	 */
	private TextHttpResponseHandler logoutHandler = new TextHttpResponseHandler() {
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
			if (result.getString("c").equals(ErrorType.API_SUCCESS)) {
				ActivityManager.getInstance().popActivity(ChangePswActivity.this);
			} else {
				AndroidUtils.CustToast(context, ErrorType.getErrorMsg(result.getString("c"), context));
			}
		}
	};
	
}
