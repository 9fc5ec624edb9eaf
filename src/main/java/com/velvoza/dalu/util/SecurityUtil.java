package com.velvoza.dalu.util;

import java.security.MessageDigest;

/**
 * MD5 摘要（小写十六进制）
 */
public class SecurityUtil {

	public static String Md5(String str) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
