/*
 * Reads device and SIM details from TelephonyManager and android.os.Build. The constructor fetches
 * the telephony service once, and each getter then queries it or Build afresh. Missing values
 * become an empty string or "N/A" rather than null in most getters. The IMSI field is shared
 * state: getIMSI and getProvidersName both overwrite it on each call.
 */
package com.velvoza.dalu.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 获取设备信息的工具类
 */
public class PhoneInfo {


    private Context cxt;
    private TelephonyManager telephonyManager;
    /** IMSI  : International Mobile Subscriber Identity */
    private String IMSI;

    public PhoneInfo(Context context) {
        this.cxt = context;
         telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 获取本机号码
     * 这个方法不保证一定能获取到，获取不到时返回空字符串
     */
    public String getPhone() {
        // getLine1Number may return null; that is mapped to an empty string, so callers get a
        // String either way.
        String NativePhoneNumber =telephonyManager.getLine1Number();
        if(NativePhoneNumber==null){
            NativePhoneNumber="";
        }

        return NativePhoneNumber;
    }

    /**
     * 获取运营商
     * @return
     */
    public String getProvidersName() {

        String ProvidersName = "N/A";
        try {

            // A null IMSI makes startsWith throw, as does a SecurityException from
            // getSubscriberId; either lands in the catch and leaves "N/A", which is also the
            // result for prefixes not listed.
            IMSI =telephonyManager.getSubscriberId();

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
     * IMSI   IMSI是国际移动用户识别码的简称(International Mobile Subscriber Identity)
     * MCC+MNC+MIN
     */
    public String getIMSI() {
        try{
            IMSI =telephonyManager.getSubscriberId();
            //如果没有，则返回空
            if (TextUtils.isEmpty(IMSI)){
                IMSI = "";
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return IMSI;
    }

    /**
     * 手机品牌-设备名
     * @return
     */
    public String getBrandAndModel() {

        // Joins Build.BRAND and Build.DEVICE with a hyphen, for example brand "x" and device "y"
        // give "x-y".
        return Build.BRAND + "-" + Build.DEVICE;

    }

    /**
     * 手机系统版本号
     * @return
     */
    public String getSystemVersion() {
        //android 4.4.2  返回Android4.4.2
        return "Android"+ Build.VERSION.RELEASE;
    }

    /**
     * 返回系统编译用户名
     */
    public String getOS() {

        return Build.USER;


    }
    /**
     * 获取手机制造商
     */
    public String getPhoneName() {

        return Build.MANUFACTURER;

    }
    /**
     * 手机IMEI
     * @return
     */
    public String getIMEI() {

        // getDeviceId is called twice; a null or empty id yields an empty string.
        return TextUtils.isEmpty(telephonyManager.getDeviceId())?"":telephonyManager.getDeviceId();
    }




}
