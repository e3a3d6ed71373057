/*
 * Maps error codes from the HTTP API to Chinese messages for display. getErrorMsg compares the
 * code against fixed strings in order and returns the first match. Any code not listed falls
 * through to the generic system-error text. Only code 50001 has side effects beyond returning a
 * message: it also changes stored state and navigation.
 */
package com.selronex.assistant.constant;

import android.content.Context;

import com.selronex.assistant.ui.activity.account.LoginActivity;
import com.selronex.assistant.utils.AndroidUtils;
import com.selronex.assistant.utils.Utilis;

public class ErrorType {

	/** API请求成功：0*/
	public static final String API_SUCCESS = "0";
	
	/** 系统错误 */
	public static final String API_SYSTEM_ERROR = "系统错误！";
		
	/**
	 * code转化为错误类型
	 */
   public static String getErrorMsg(String errorCode,Context context){
		// errorCode must not be null, since equals is called on it directly. For example, "40005"
		// returns the user-or-password check message, while "99999" matches nothing and returns
		// the system-error text.
		if(errorCode.equals("40001")){
			return "账号格式非法";
		}
		else if(errorCode.equals("40002")){
			return "账号已存在";
		}
		else if(errorCode.equals("40003")){
			return "账号不存在";
		}
		else if(errorCode.equals("40004")){
		    return "密码格式错误";
	    }
		else if(errorCode.equals("40005")){
		    return "用户或密码验证错误";
	    }
		else if(errorCode.equals("40006")){
		    return "用户未激活";
	    }
		else if(errorCode.equals("40007")){
		    return "用户昵称不合法";
	    }
		else if(errorCode.equals("40008")){
		    return "用户性别错误";
	    }
		else if(errorCode.equals("40009")){
		    return "用户生日错误";
	    }
		else if(errorCode.equals("40010")){
		    return "用户地址错误";
	    }
		else if(errorCode.equals("40011")){
		    return "用户注册验证码错误";
	    }
		else if(errorCode.equals("40012")){
		    return "用户姓氏错误";
	    }
		else if(errorCode.equals("40013")){
		    return "用户名称错误";
	    }
		else if(errorCode.equals("40014")){
		    return "账号类型错误";
	    }
		else if(errorCode.equals("40015")){
		    return "邮箱错误";
	    }
		else if(errorCode.equals("40016")){
		    return "经纬度错误";
	    }
		else if(errorCode.equals("40017")){
		    return "用户未提交邮箱";
	    }
		else if(errorCode.equals("40018")){
		    return "该邮箱已被其他用户使用";
	    }
		else if(errorCode.equals("50001")){
		    // For the not-logged-in code, the saved LOGIN_STATE flag is set to false before
		    // Utilis.goToActivity is given LoginActivity. This happens every time the code is
		    // passed in, using the caller's context.
		    AndroidUtils.saveBooleanByKey(context, Constant.LOGIN_STATE, false);
		    Utilis.goToActivity(context, LoginActivity.class);
		    return "用户未登录"; 
	    }
		else if(errorCode.equals("50002")){
		    return "用户没有权限";
	    }
		else if(errorCode.equals("40101")){
		    return "图片数据错误";
	    }
		else if(errorCode.equals("40102")){
		    return "图片扩展名错误";
	    }
		else if(errorCode.equals("40103")){
		    return "图片大小错误";
	    }
		else if(errorCode.equals("60001")){
		    // The 600xx codes report device-type and camera-type errors; they are separate from
		    // the 400xx account and image codes.
		    return "设备类型错误";
	    }else if(errorCode.equals("60002")){
		    return "相机类型错误";
	    }
		
	   //默认系统错误
	   return "系统错误！";
   }	
}
