/*
 * Converts between byte arrays, hex strings and decimal strings, and reads two-byte values stored
 * low byte first. The two-byte readers build a hex string from decimalStr2HexStr pieces and parse
 * it back. Each step therefore works on the two's-complement value of each byte.
 */
package com.selronex.assistant.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class Util {

	/**
	 * 字节流转换成十六进制字符串形式输出
	 * 
	 * @param arrB
	 *            需要转换的byte数组
	 * @return 转换后的Hex字符串
	 * @throws Exception
	 */
	public static String byteArr2HexStr(byte[] arrB) throws Exception {
		int iLen = arrB.length;
		// 每个byte用两个字符才能表示，所以字符串的长度是数组长度的两倍
		StringBuffer sb = new StringBuffer(iLen * 2);
		for (int i = 0; i < iLen; i++) {
			// A negative byte gains 256 once, so -1 becomes 255 and prints as ff, while 5 prints
			// as 05; {5, -1} gives 05ff.
			int intTmp = arrB[i];
			// 把负数转换为正数
			while (intTmp < 0) {
				intTmp = intTmp + 256;
			}
			// 小于0F的数需要在前面补0
			if (intTmp < 16) {
				sb.append("0");
			}
			sb.append(Integer.toString(intTmp, 16));
		}
		return sb.toString();
	}

	public static byte[] hexString2ByteArray(String sdata) {
		byte[] datas;
		if (!TextUtils.isEmpty(sdata)) {
			// The string must have an even length. Each pair of hex digits fills one byte, so ff
			// becomes -1 after the narrowing cast.
			datas = new byte[sdata.length() / 2];
			for (int i = 0; i < sdata.length(); i += 2) {
				datas[i / 2] = (byte) (Short.valueOf(
						sdata.substring(i, i + 2).toString(), 16).shortValue() & 0xff);
			}
		} else {
			datas = null;
		}
		return datas;
	}

	/**
	 * begin + count must not exceed src.length, or the copy throws.
	 */
	public static byte[] subBytes(byte[] src, int begin, int count) {
		byte[] bs = new byte[count];
		for (int i = begin; i < begin + count; i++)
			bs[i - begin] = src[i];
		return bs;
	}

	public static String hexByte2decimalString(byte hexByte) {
		// Yields the signed value in base ten, so the byte 0xff gives -1.
		byte decimal = hexByte;
		return decimal + "";
	}

	/**
	 * 10进制字符串转换成16进制字符串
	 * 
	 * @param decimalStr
	 * @return
	 */
	public static String decimalStr2HexStr(String decimalStr) {
		if (TextUtils.isEmpty(decimalStr)) {
			return "";
		}
		// Accepts only -128 to 127. A negative byte prints as its unsigned pair, so -1 gives ff.
		byte decimal = Byte.valueOf(decimalStr);
		return String.format("%02x", decimal);
	}

	public static String intToHexStr(int num) {
		// Pads to at least two digits, so 10 gives 0a and 256 gives 100.
		return String.format("%02x", num);
	}

	public static String short2reverseHexStr(short degree) {
		// Swaps the two bytes of the four-digit hex, so 0x1234 gives 3412 and -1 gives ffff.
		String shortHex = String.format("%04x", degree);
		String shortHex_reverse = shortHex.substring(2, 4)
				+ shortHex.substring(0, 2);
		return shortHex_reverse;
	}

	/**
	 * @param degree
	 * @return 角度short转为短整型然后按字节对调并相加的值
	 */
	public static int short4twoByteSum(short degree) {
		// For 0x1234 the swapped string 3412 yields 0x34 + 0x12 = 52 + 18 = 70.
		String short2reverseHexStr = short2reverseHexStr(degree);
		Integer valueOf1 = Integer.valueOf(
				short2reverseHexStr.substring(0, 2), 16);
		Integer valueOf2 = Integer.valueOf(
				short2reverseHexStr.substring(2, 4), 16);

		return valueOf1 + valueOf2;
	}

	public static short bytes2short(byte[] bytes) {
		// bytes[1] is the high byte and bytes[0] the low byte. So {0x34, 0x12} gives 0x1234 =
		// 4660, and {-1, -1} gives 65535, which the cast turns into -1.
		String highBit = Util.decimalStr2HexStr(bytes[1] + "");
		String lowBit = Util.decimalStr2HexStr(bytes[0] + "");
		int valueOf = Integer.valueOf(highBit + lowBit, 16);
		short shortData = (short) valueOf;
		return shortData;
	}

	public static int bytes2Int(byte[] bytes) {
		String highBit = Util.decimalStr2HexStr(bytes[1] + "");
		String lowBit = Util.decimalStr2HexStr(bytes[0] + "");
		// Unlike bytes2short, no cast follows, so {-1, -1} stays 65535.
		int valueOf = Integer.valueOf(highBit + lowBit, 16);
		return valueOf;
	}

	/**
	 * 十六进制转化为10进制
	 * 
	 * @param b
	 * @return
	 */
	public String hex2DecimalString(String b) {
		// Parses the hex digits and prints them in base ten, so ff gives 255.
		return Integer.valueOf(b, 16).toString();
	}

	public String getDecimalString(byte bb) {
		return hexByte2decimalString(bb);
	}

	public static SharedPreferences getPreferences(Context context) {
		// Opens the private preferences file named config.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"config", Context.MODE_PRIVATE);
		return sharedPreferences;
	}

}
