/*
 * Registers the app with the WeChat SDK whenever the receiver gets a broadcast.
 */
package com.velvoza.dalu.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 注册微信
 * 
 */
public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      // A null app ID here; the ID is passed to registerApp instead.
      IWXAPI api=WXAPIFactory.createWXAPI(context, null);
      api.registerApp(Constants.APP_ID);
    }

}
