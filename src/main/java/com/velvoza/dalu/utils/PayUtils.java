package com.velvoza.dalu.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velvoza.dalu.bean.AlipayData;
import com.velvoza.dalu.bean.WXPay;

/**
 * Starts a payment: Alipay on a worker thread (its result string comes back to the handler as
 * Message.obj), WeChat by a PayReq sent through the WeChat API (its result comes to WXPayEntryActivity).
 */
public class PayUtils {
    public static final int SDK_PAY_FLAG = 200;

    public static void alipay(final Activity activity, final Handler handler, final AlipayData data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask task = new PayTask(activity);
                String result = task.pay(data.getSignatures(), true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }

    public static void wechatPay(Activity activity, WXPay pay) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, pay.getAppid());
        api.registerApp(pay.getAppid());
        PayReq req = new PayReq();
        req.appId = pay.getAppid();
        req.partnerId = pay.getPartnerid();
        req.prepayId = pay.getPrepayid();
        req.packageValue = pay.getPackageValue();
        req.nonceStr = pay.getNoncestr();
        req.timeStamp = pay.getTimestamp();
        req.sign = pay.getSign();
        api.sendReq(req);
    }
}
