/*
 * Models an 18-byte settings record that is exchanged as a hex string: four one-byte codes
 * (camera, leng, motor, mode), three minimum and three maximum angles as two-byte values, and two
 * one-byte speeds. setHexStringData parses hex into the fields, the setters edit them, and
 * fileToCommand writes them back in the same order. cloneFile chains fileToCommand into
 * setHexStringData on a new object.
 */
package com.selronex.assistant.protocal;

import android.text.TextUtils;

import com.selronex.assistant.log.Logs;
import com.selronex.assistant.utils.Util;

import java.util.Arrays;

public class MozaFile {
	
	/**
	 * The code constants are two-hex-digit strings so they can be assigned directly to the string
	 * fields and appended by fileToCommand.
	 */
	public static final String LENG_HEAVERY="02";
	public static final String LENG_LIGHT="01";
	public static final String LENG_SUPER_LIGHT="00";
	public static final String MODE_ALL_LOCK="03";
	public static final String MODE_PIT_AND_YAW_FOLLOW="02";
	public static final String MODE_PIT_FOLLOW="01";
	public static final String MODE_YAW_FOLLOW="00";
	public static final String MOTOR_OFF="00";
	public static final String MOTOR_ON="01";
	/**
	 * Layout: 4 code bytes + 3×2 minimum angles + 3×2 maximum angles + 2 speed bytes = 18.
	 */
	public static final int MOZA_BYTE_FILE_LENGTH=18;
	
	/**
	 * The codes default to "00" until a parse or setter changes them.
	 */
	private String camare="00" ;
	private String leng="00" ;
	private String motor="00" ;
	private String mode="00";
	/**
	 * Null until a successful parse or a setter call, and fileToCommand needs both angle arrays.
	 */
	private int[] anglemin;
	private int[] anglemax;
	private int thumbSpeed;
	private int followSpeed;
	
	/**
	 * Raw input of the last non-empty call to setHexStringData; nothing else in the class reads
	 * it.
	 */
	private String hexString;
	
	/**
	 * 排除了校验字节的18字节MozaFile
	 * @param mozaFileHex
	 */
	public MozaFile setHexStringData(String mozaFileHex) {
		// Returns this on success, so calls can be chained, and null for empty input, a wrong byte
		// count or a parse exception.
		MozaFile mozaFile=this;
		if (TextUtils.isEmpty(mozaFileHex)) {
			mozaFile=null;
		} else {
			byte[] source=Util.hexString2ByteArray(mozaFileHex);
			// Stored before validation, so it holds the last input even if it was rejected.
			hexString=mozaFileHex;
			// Exact length only: 17 or 19 bytes give null and leave every field except hexString
			// unchanged.
			if (source.length==MOZA_BYTE_FILE_LENGTH) {
				try {
					int in=0;
					camare=Util.byteArr2HexStr(Util.subBytes(source, in++, 1));
					leng=Util.byteArr2HexStr(Util.subBytes(source, in++, 1));
					motor=Util.byteArr2HexStr(Util.subBytes(source, in++, 1));
					mode=Util.byteArr2HexStr(Util.subBytes(source, in++, 1));
					anglemin=new int[3];
					anglemin[0]=Util.bytes2short(Util.subBytes(source, in,2));in+=2;
					anglemin[1]=Util.bytes2short(Util.subBytes(source, in,2));in+=2;
					anglemin[2]=Util.bytes2short(Util.subBytes(source, in,2));in+=2;
					anglemax=new int[3];
					anglemax[0]=Util.bytes2short(Util.subBytes(source, in,2));in+=2;
					anglemax[1]=Util.bytes2short(Util.subBytes(source, in,2));in+=2;
					anglemax[2]=Util.bytes2short(Util.subBytes(source, in,2));in+=2;
					
					// Speeds come from signed bytes, so 0x90 is stored as -112.
					thumbSpeed=source[in++];
					followSpeed=source[in++];
					
					
				} catch (Exception e) {
					e.printStackTrace();
					mozaFile=null;
				}
			}else{
				mozaFile=null;
			}
		}
		return  mozaFile;
	}
	
	public String getCamare() {
		return camare;
	}

	public void setCamare(String camare) {
		this.camare = camare;
	}

	public String getLeng() {
		return leng;
	}

	public void setLeng(String leng) {
		this.leng = leng;
	}

	public String getMotor() {
		return motor;
	}

	public void setMotor(String motor) {
		this.motor = motor;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public int [] getAnglemin() {
		return anglemin;
	}

	public void setAnglemin(int [] anglemin) {
		this.anglemin = anglemin;
	}

	public int [] getAnglemax() {
		return anglemax;
	}

	public void setAnglemax(int [] anglemax) {
		this.anglemax = anglemax;
	}

	public int getThumbSpeed() {
		return thumbSpeed;
	}

	public void setThumbSpeed(int thumbSpeed) {
		this.thumbSpeed = thumbSpeed;
	}

	public int getFollowSpeed() {
		return followSpeed;
	}

	public void setFollowSpeed(int followSpeed) {
		this.followSpeed = followSpeed;
	}

	@Override
	public String toString() {
		return "MozaFile [camare=" + camare + ", leng=" + leng + ", motor="
				+ motor + ", mode=" + mode + ", anglemin="
				+ Arrays.toString(anglemin) + ", anglemax="
				+ Arrays.toString(anglemax) + ", thumbSpeed=" + thumbSpeed
				+ ", followSpeed=" + followSpeed + "]";
	}

	/**
	 * Emits the fields in the same order setHexStringData reads them; with anglemin or anglemax
	 * null, the exception is caught and an empty string is returned.
	 */
	public String fileToCommand(){
		String tempStr="";
		try {
			StringBuffer  sb= new StringBuffer();
			sb.append(camare);
			sb.append(leng);
			sb.append(motor);
			sb.append(mode);
			/*==========转化为手机端与下位机短命令格式！！！！==========*/
			sb.append(Util.short2reverseHexStr((short)anglemin[0]));
			sb.append(Util.short2reverseHexStr((short)anglemin[1]));
			sb.append(Util.short2reverseHexStr((short)anglemin[2]));

			sb.append(Util.short2reverseHexStr((short)anglemax[0]));
			sb.append(Util.short2reverseHexStr((short)anglemax[1]));
			sb.append(Util.short2reverseHexStr((short)anglemax[2]));
			
			
			//speed
			sb.append(Util.intToHexStr(thumbSpeed));
			sb.append(Util.intToHexStr(followSpeed));
			Logs.v("nima","============="+sb.toString());
			tempStr=sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempStr;
	}
	
	/**
	 * Copies the current fields, setter changes included; while anglemin or anglemax is unset the
	 * clone keeps the default field values.
	 */
	public MozaFile cloneFile(){
		MozaFile mozaFile=new MozaFile();
		// The return value is ignored, so a rejected string still yields a non-null clone.
		mozaFile.setHexStringData(fileToCommand());
		return mozaFile;
	}
	
}
