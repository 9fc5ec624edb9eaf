/*
 * Reads device and SIM details from the TelephonyManager fetched in the constructor and from Build
 * constants. getProvidersName and getIMSI both store the subscriber ID in the IMSI field, so if
 * getIMSI's own read throws it returns whatever an earlier call left there, or null.
 */
package com.velvoza.dalu.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class PhoneInfo {

	private Context cxt = null;
	private TelephonyManager telephonyManager = null;

	public PhoneInfo(Context context) {
		this.cxt = context;
		telephonyManager = (TelephonyManager) cxt
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private String IMSI;

	/**
	 * 获取本机的电话号码
	 */
	public String getPhone() {
		// 电话号码
		String NativePhoneNumber = telephonyManager.getLine1Number();
		// getLine1Number can return null, so callers always get a string, possibly empty.
		if (NativePhoneNumber == null) {
			NativePhoneNumber = "";
		}
		return NativePhoneNumber;
	}

	/**
	 * 运营商名称
	 */
	public String getProvidersName() {
		String ProvidersName = "N/A";
		try {
			IMSI = telephonyManager.getSubscriberId();
			// The carrier name is chosen by the subscriber ID's leading five digits; an unmatched
			// prefix, a null ID (which throws here and is caught) or any other exception leaves
			// N/A.
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
				ProvidersName = "中国移动";
			} else if (IMSI.startsWith("46001")) {
				ProvidersName = "中国联通";
			} else if (IMSI.startsWith("46003")) {
				ProvidersName = "中国电信";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ProvidersName;
	}

	/**
	 * 获取手机本机的IMSI
	 */
	public String getIMSI() {

		try {
			IMSI = telephonyManager.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return IMSI;
	}

	/**
	 * 获取手机本机的品牌和设备名
	 */
	public String getBrandAndModel() {
		// Joins the brand with Build.DEVICE, the device code name rather than Build.MODEL.
		return android.os.Build.BRAND + "-" + android.os.Build.DEVICE;
	}

	/**
	 * 获取手机本机的系统版本
	 */
	public String getSystemVersion() {
		// 系统信息
		return "Android" + android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 获取编译系统的用户名
	 */
	public String getOS() {
		return android.os.Build.USER;
	}

	/**
	 * 获取手机本机的制造商
	 */
	public String getPhoneName() {
		return android.os.Build.MANUFACTURER;
	}
	/**
	 * 获取手机本机的设备号
	 */
	public String getIMEI() {
		// Unlike getPhone, a null device ID is passed through unchanged.
		return telephonyManager.getDeviceId();
	}
}
