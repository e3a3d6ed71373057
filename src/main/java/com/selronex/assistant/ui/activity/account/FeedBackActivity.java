/*
 * Sends user feedback text, with optional contact details, to the server through
 * apiHttp.comAddSuggest. The send button checks that the content is not empty before it calls the
 * API. suggestHandler then shows the loading dialog, closes the screen on success, opens
 * BindEmailActivity for one particular response code, and otherwise shows the mapped error
 * message.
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
import com.selronex.assistant.constant.ErrorType;
import com.selronex.assistant.ui.activity.ActivityManager;
import com.selronex.assistant.ui.activity.BaseActivity;
import com.selronex.assistant.utils.AndroidUtils;
import com.selronex.assistant.utils.Utilis;

import org.apache.http.Header;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener{

	private Context context;
	
	private EditText contentText;
	
	private EditText contactText;
	
	private APIHttp apiHttp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back_lay);
		initView();
	}

	private void initView(){
		context = this;
		TextView title = (TextView)findViewById(R.id.topbar_title);
		title.setText(R.string.feed_back);
		title.setVisibility(View.VISIBLE);
		Button backBtn = (Button) findViewById(R.id.topbar_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		findViewById(R.id.feed_back_btn).setOnClickListener(this);
		apiHttp = new APIHttp(context);
		contentText = (EditText)findViewById(R.id.feed_back_content_edittext);
		contactText = (EditText)findViewById(R.id.feed_back_contact_edittext);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.feed_back_btn:
			feedBack();
			break;
		case R.id.topbar_back_btn:
			ActivityManager.getInstance().popActivity(this);
			break;
		}
		
	}
	/**
	 * 意见反馈
	 */
	private void feedBack(){
		String content = contentText.getText().toString();
		String contact = contactText.getText().toString();
		// Only the content is required; an empty contact string is sent as is.
		if(TextUtils.isEmpty(content)){
			AndroidUtils.CustIdToast(context, R.string.field_required);
			AndroidUtils.setFocused(contentText);
		}else{
			apiHttp.comAddSuggest(suggestHandler, content, contact);
		}
	}
	private TextHttpResponseHandler suggestHandler = new TextHttpResponseHandler() {
		
		@Override
		public void onSuccess(int arg0, Header[] arg1, String arg2) {
			// Pairs with showDialog in onStart, so the dialog closes before the response is
			// handled.
			apiHttp.dismissDialog();
			JSONObject json = JSON.parseObject(arg2);
			// Success shows a toast and closes this activity; the instance is named explicitly
			// because this inside the handler is the anonymous handler.
			if(json.getString("code").equals(ErrorType.API_SUCCESS)){
				AndroidUtils.CustIdToast(context, R.string.operation_success);
				ActivityManager.getInstance().popActivity(FeedBackActivity.this);
			}else if(json.getString("code").equals("40017")){
				Utilis.goToActivity(context, BindEmailActivity.class);
			}else{
				AndroidUtils.CustToast(context, ErrorType.getErrorMsg(json.getString("code"), context));
			}
		}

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
	};
}
