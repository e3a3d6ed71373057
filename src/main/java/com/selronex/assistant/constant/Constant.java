/*
 * Shared constant values: a debug flag, the HTTP server base address, and the SharedPreferences
 * file name together with the string keys for stored app values such as versions, profile fields,
 * login state and camera type.
 */
package com.selronex.assistant.constant;

public class Constant {

	
	public static final boolean DEBUG = false;
	
	/** JSON 数据的日期格式 */
	public static final String JSON_STANDARD_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/** http地址 */
	public static final String HOST = "http://203.0.113.10:8001";
	
	public static final String SHAREDPREFERENCES_NAME = "moza";
	public static final String VERSION_CODE = "versionCode";
	public static final String VERSION_NAME = "versionName";
	
	public static final String AGE = "age";
	public static final String SEX = "sex";
	
	/** 用户id*/
	public static final String USER_ID = "userID";
	/** 登录状态*/
	public static final String LOGIN_STATE = "loginState";
	/** 连接相机的类型*/
	public static final String CONNECT_CAMARE_TYPE = "connectCamareType";
}
