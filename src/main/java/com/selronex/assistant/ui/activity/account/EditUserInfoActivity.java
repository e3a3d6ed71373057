/*
 * Shows the signed-in user's profile, lets the user edit and save it, and offers logout. Each
 * onResume fetches the profile through apiHttp.accGetInfo, and queryInfoHandler fills the fields
 * through setUserInfoView. On the first response, an empty email opens BindEmailActivity. Saving
 * checks the required fields in a fixed order before calling accUpdate, and a successful save
 * closes the screen. The birthday is picked from a popup wheel that is built on first use, and
 * logout clears the stored login flag and pops every activity.
 */
package com.selronex.assistant.ui.activity.account;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import com.selronex.assistant.ui.model.UserModel;
import com.selronex.assistant.ui.view.MyCheckBox;
import com.selronex.assistant.ui.view.datapicker.WheelMain;
import com.selronex.assistant.utils.AndroidUtils;
import com.selronex.assistant.utils.Utilis;

import org.apache.http.Header;

public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener,MyCheckBox.MySexCheckLinstener{

	/**
	 * Set to this activity in initView; the response handlers use it for toasts and cast it back
	 * to Activity when closing the screen.
	 */
	private Context context;
	
	private EditText firstNameText;// 姓
	
	private EditText lastNameText;// 名
	
	private TextView birthText;// 生日

	private TextView emailText;// 邮箱
	
	private EditText nicknameText;
	
	private EditText phoneText;
	
	private EditText addrText;
	
	private MyCheckBox checkBox;
	
	private PopupWindow datePop;
	
	private WheelMain wheelMain;
	
	private APIHttp apiHttp;
	
	/**
	 * True until queryInfoHandler.onSuccess first runs. It keeps the BindEmailActivity redirect to
	 * one time, so the refetch that onResume does on coming back from that screen does not
	 * redirect again.
	 */
	private boolean isFirstLoad = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_user_info_lay);
		initView();
	}
	
	private void initView(){
		context = this;
		TextView title = (TextView)findViewById(R.id.topbar_title);
		title.setText(R.string.user_info);
		title.setVisibility(View.VISIBLE);
		Button backBtn = (Button) findViewById(R.id.topbar_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		checkBox = (MyCheckBox)findViewById(R.id.edit_sex_chekbox);
		checkBox.setSexCheckLinstener(this);
		
		// One instance serves all three handlers; each handler's onStart calls showDialog and each
		// result path calls dismissDialog on it.
		apiHttp = new APIHttp(context);
		
		findViewById(R.id.edit_user_info_btn).setOnClickListener(this);
		findViewById(R.id.edit_user_logout_btn).setOnClickListener(this);
		
		birthText = (TextView)findViewById(R.id.edit_user_info_age_text);
		birthText.setOnClickListener(this);
		firstNameText = (EditText)findViewById(R.id.edit_first_name_edittext);
		lastNameText = (EditText)findViewById(R.id.edit_last_name_edittext);
		addrText = (EditText)findViewById(R.id.edit_address_edittext);
		phoneText = (EditText)findViewById(R.id.edit_phone_edittext);
		nicknameText = (EditText)findViewById(R.id.edit_nickname_text);
		// The email is display-only here: editUserInfo never reads emailText, so accUpdate does
		// not receive it.
		emailText = (TextView)findViewById(R.id.edit_email_edittext);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Runs on every resume, not only after onCreate. When the response succeeds, the fields
		// are overwritten with the server values, so the email shows up after the user returns
		// from BindEmailActivity.
		apiHttp.accGetInfo(queryInfoHandler);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.edit_user_info_age_text:
			showDatePicker();
			break;
		case R.id.edit_user_info_btn:
			editUserInfo();
			break;
		case R.id.edit_user_logout_btn:
			apiHttp.accLogout(logoutHandler);
			break;
		case R.id.topbar_back_btn:
			ActivityManager.getInstance().popActivity(this);
			break;
		default:
			break;
		
		}
		
	}
	/**
	 * 修改用户信息
	 */
	private void editUserInfo(){
		String nickname = nicknameText.getText().toString();
		String firstName = firstNameText.getText().toString();
		String lastName = lastNameText.getText().toString();
		String birth = birthText.getText().toString();
		String phone = phoneText.getText().toString();
		String addr = addrText.getText().toString();
		// Read only at save time; the int is sent to accUpdate as a string through String.valueOf.
		int sex = checkBox.getCheckedSex();
		// Checks run in field order: nickname, first name, last name, birthday, phone, address.
		// Only the first empty field gets the toast and focus, and no request is sent; for
		// example, with nickname filled and first name empty, focus goes to firstNameText.
		if(TextUtils.isEmpty(nickname)){
			AndroidUtils.CustIdToast(context, R.string.field_required);
			AndroidUtils.setFocused(nicknameText);
		}else if(TextUtils.isEmpty(firstName)){
			AndroidUtils.CustIdToast(context, R.string.field_required);
			AndroidUtils.setFocused(firstNameText);
		}else if(TextUtils.isEmpty(lastName)){
			AndroidUtils.CustIdToast(context, R.string.field_required);
			AndroidUtils.setFocused(lastNameText);
		}else if(TextUtils.isEmpty(birth)){
			AndroidUtils.CustIdToast(context, R.string.field_required);
			AndroidUtils.setFocused(birthText);
			// birthText is a TextView that only the picker or setUserInfoView fills, so an empty
			// birthday also opens the picker.
			showDatePicker();
		}else if(TextUtils.isEmpty(phone)){
			AndroidUtils.CustIdToast(context, R.string.field_required);
			AndroidUtils.setFocused(phoneText);
		}else if(TextUtils.isEmpty(addr)){
			AndroidUtils.CustIdToast(context, R.string.field_required);
			AndroidUtils.setFocused(addrText);
		}else{
			// Values are passed by position in this order: first, last, sex, phone, birth,
			// address, nickname.
			apiHttp.accUpdate(editHandler, firstName, lastName, String.valueOf(sex), phone, birth, addr,nickname);
		}
	}
	
	/**
	 * 显示日期选择
	 */
	private void showDatePicker() {
		// The popup and its wheel are built once and reused on later calls.
		if(datePop == null){
			initDatePop();
		}
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard using the window token of the view that currently has focus, so
		// the popup is shown with the keyboard closed.
		if (imm.isActive()) {
			Logs.v("---输入法打开---");
			imm.hideSoftInputFromWindow(((Activity) context)
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} 
		// Shown at the bottom of the window; birthText only supplies the window to attach to.
		datePop.showAtLocation(birthText, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * 初始化日期选择器
	 */
	private void initDatePop() {
		View dateView = LayoutInflater.from(this).inflate(
				R.layout.datepicker_pop_layout, null);
		TextView cancleBtn = (TextView) dateView
				.findViewById(R.id.date_picker_cancel);
		TextView confirmBtn = (TextView) dateView
				.findViewById(R.id.date_picker_complete);
		// The true argument makes the popup focusable. Together with setOutsideTouchable and the
		// non-null ColorDrawable background, this lets a tap outside dismiss it.
		datePop = new PopupWindow(dateView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		datePop.setOutsideTouchable(true);
		datePop.setBackgroundDrawable(new ColorDrawable());
		datePop.setAnimationStyle(R.style.pop_slide_from_bottom_style);
		wheelMain = new WheelMain(dateView);
		wheelMain.initDateTimePicker();
		wheelMain.setVisitemCount(7);
		wheelMain.setTextSize(36);
		cancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (datePop != null && datePop.isShowing()) {
					datePop.dismiss();
				}
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (datePop != null && datePop.isShowing()) {
					// The wheel's time string becomes the birthday text, which editUserInfo later
					// sends as birth. Nothing is written unless the popup is showing.
					birthText.setText(wheelMain.getTime());
					datePop.dismiss();
				}
			}
		});

	}
	
	/**
	 * 选择性别的回调函数
	 */
	@Override
	public void onSexCheckChange(int sex) {
		
		// Only logs; the chosen sex is read later through getCheckedSex.
		Logs.v("====sex====="+sex);
	}
	
	/**
	 * 获取用户信息回调
	 */
	private TextHttpResponseHandler queryInfoHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int arg0, Header[] arg1, String arg2) {
			
			apiHttp.dismissDialog();
			
			JSONObject json = JSON.parseObject(arg2);
			// The response is JSON with a "code" string; only ErrorType.API_SUCCESS leads to
			// parsing "data" as a UserModel.
			if(json.getString("code").equals(ErrorType.API_SUCCESS)){
				UserModel model = JSONObject.parseObject(json.getString("data"), UserModel.class);
				setUserInfoView(model);
				
			}else{
				AndroidUtils.CustToast(context, ErrorType.getErrorMsg(json.getString("code"), context));
				
			}
			// Cleared after any parsed response, including error codes, so the empty-email
			// redirect is only checked on the first response. A network failure leaves the flag
			// true.
			isFirstLoad = false;//第一次加载完用户信息
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, String arg2,
				Throwable arg3) {
			apiHttp.dismissDialog();
			AndroidUtils.CustIdToast(context, R.string.net_work_error);
		}
		
		@Override
		public void onStart() {
			
			apiHttp.showDialog();
		}
	};
	
	/**
	 * 更新用户信息回调
	 */
	private TextHttpResponseHandler editHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int arg0, Header[] arg1, String arg2) {
			
			apiHttp.dismissDialog();
			
			JSONObject json = JSON.parseObject(arg2);
			if(json.getString("code").equals(ErrorType.API_SUCCESS)){
				AndroidUtils.CustIdToast(context, R.string.operation_success);
				// A successful save toasts and then pops this activity, returning to the previous
				// screen.
				ActivityManager.getInstance().popActivity((Activity)context);
			}else{
				AndroidUtils.CustToast(context, ErrorType.getErrorMsg(json.getString("code"), context));
				
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, String arg2,
				Throwable arg3) {
			apiHttp.dismissDialog();
			AndroidUtils.CustIdToast(context, R.string.net_work_error);
		}
		
		@Override
		public void onStart() {
			
			apiHttp.showDialog();
		}
	};
	/**
	 * 退出登录回调
	 */
	private TextHttpResponseHandler logoutHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int arg0, Header[] arg1, String arg2) {
			
			apiHttp.dismissDialog();
			
			JSONObject json = JSON.parseObject(arg2);
			if(json.getString("code").equals(ErrorType.API_SUCCESS)){
				AndroidUtils.CustIdToast(context, R.string.operation_success);
				// The login flag is written false before all activities are popped, so the stored
				// state already shows logged-out when the stack empties.
				AndroidUtils.saveBooleanByKey(context, Constant.LOGIN_STATE, false);
				ActivityManager.getInstance().popAllActivity();
			}else{
				AndroidUtils.CustToast(context, ErrorType.getErrorMsg(json.getString("code"), context));
				
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, String arg2,
				Throwable arg3) {
			apiHttp.dismissDialog();
			AndroidUtils.ToastMsg(context, R.string.net_work_error);
		}
		
		@Override
		public void onStart() {
			
			apiHttp.showDialog();
		}
	};
	
	private void setUserInfoView(UserModel model){
		// A null model leaves every field unchanged.
		if(model != null){
			nicknameText.setText(model.getNickname());
			firstNameText.setText(model.getFirst_name());
			lastNameText.setText(model.getLast_name());
			checkBox.setCheckedSex(model.getSex());
			birthText.setText(model.getBirthday());
			phoneText.setText(model.getTel());
			addrText.setText(model.getAddress());
			emailText.setText(model.getEmail());
			//如果是第一次加载用户信息，且邮箱为空，则跳转到绑定邮箱界面
			
			if(isFirstLoad){
				// Runs only while isFirstLoad is still true, which here means inside the first
				// successful response.
				if(TextUtils.isEmpty(model.getEmail())){
					Utilis.goToActivity(context, BindEmailActivity.class);
				}
			}
		}
	}
}
