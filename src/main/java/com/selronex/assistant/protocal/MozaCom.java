/*
 * Defines the one-byte command codes of the Bluetooth protocol. getComStringByID maps a code to a
 * localized description from string resources, and isLeagleCom decides which codes
 * ProtocolManager.enPackage will frame.
 */
package com.selronex.assistant.protocal;

import android.content.Context;

import com.selronex.assistant.R;

public class MozaCom {
	
	/**
	 * The codes are contiguous from 0x00 to 0x11, which the range test in isLeagleCom depends on.
	 */
	public static final byte BT_NO_CMD 					=0x00;
	public static final byte BT_READ_PARAMS 			=0x01;
	public static final byte BT_WRITE_PARAMS 			=0x02;
	public static final byte BT_BOARD_INFO 				=0x03;	
	public static final byte BT_CALIB_ACC 				=0x04;
	public static final byte BT_CALIB_GYRO 				=0x05;
	public static final byte BT_USE_DEFAULTS 			=0x06;
	public static final byte BT_MOTORS_ON 				=0x07;
	public static final byte BT_MOTORS_OFF 				=0x08;
	public static final byte BT_SELECT_CAMERA 			=0x09;
	public static final byte BT_SELECT_MODE 			=0x0a;
	public static final byte BT_THUM_SPEED 				=0x0b;
	public static final byte BT_FOLLOW_SPEED 			=0x0c;
	public static final byte BT_CONTROL_ANGLE 			=0x0d;
	public static final byte BT_RETURN_CENTER 			=0x0e;
	public static final byte BT_CONFIRM 				=0x0f;
	public static final byte BT_RETURN_PARAMS 			=0x10;
	public static final byte BT_RETURN_BOARD_INFO 		=0x11;
	

	/**
	 * 根据命令字返回对应的操作描述，未单独定义的返回通用描述
	 */
	public static String getComStringByID(Context context,byte cmd) {
		// The generic BT_OPERATE text is the fallback: it is kept for unknown codes and for every
		// case below that breaks without assigning.
		String tempStr=context.getResources().getString(R.string.BT_OPERATE);
		switch (cmd) {
		case BT_NO_CMD:	break;
		case BT_READ_PARAMS:
			tempStr= context.getResources().getString(R.string.BT_READ_PARAMS);
			break;
		case BT_WRITE_PARAMS:
			break;
		case BT_BOARD_INFO:
			tempStr=context.getResources().getString(R.string.BT_BOARD_INFO);
			break;
		case BT_CALIB_ACC:
			tempStr=context.getResources().getString(R.string.BT_CALIB_ACC);
			break;
		case BT_CALIB_GYRO:
			tempStr=context.getResources().getString(R.string.BT_CALIB_GYRO);
			break;
		case BT_USE_DEFAULTS:
			tempStr= context.getResources().getString(R.string.BT_USE_DEFAULTS);
			break;
		case BT_MOTORS_ON:
			tempStr=context.getResources().getString(R.string.BT_MOTORS_ON);
			break;
		case BT_MOTORS_OFF:
			tempStr=context.getResources().getString(R.string.BT_MOTORS_OFF);
			break;
		case BT_SELECT_CAMERA:
			tempStr=context.getResources().getString(R.string.BT_SELECT_CAMERA);
			break;
		case BT_SELECT_MODE:
			tempStr=context.getResources().getString(R.string.BT_SELECT_MODE);
			break;
		case BT_THUM_SPEED:
			break;
		case BT_FOLLOW_SPEED:
			tempStr=context.getResources().getString(R.string.BT_FOLLOW_SPEED);
			break;
		case BT_CONTROL_ANGLE:
			break;
		case BT_RETURN_CENTER:
			tempStr= context.getResources().getString(R.string.BT_RETURN_CENTER);
			break;
		case BT_CONFIRM:
			break;
		case BT_RETURN_PARAMS:
			break;
		case BT_RETURN_BOARD_INFO:
			break;
		default:
			break;
		}
		return tempStr;		
	}

	/**
	 * 判断操作指令是否合法
	 * @param command
	 * @return
	 */
	public static boolean isLeagleCom(byte command){
		// Only 0x00 through 0x0e pass: 0x0f, 0x10 and 0x11 fail the upper bound, and bytes 0x80 to
		// 0xff are negative in Java, so they fail the lower bound.
		if((command>BT_RETURN_CENTER)||(command<BT_NO_CMD)){
			return false;
		}else{
			return true;
		}
	}
}
