/*
 * Hashes a string's UTF-8 bytes with MD5 and returns them as hex; any failure, null input
 * included, becomes an IllegalStateException.
 */
package com.selronex.assistant.utils;

import java.security.MessageDigest;

public class MD5Utils {

	/**
	 * 字符串的MD5值，小写十六进制
	 */
	public static String GetMD5Code(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return Util.byteArr2HexStr(md.digest(str.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
