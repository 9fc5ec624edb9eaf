// Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), which no registry serves.
// There is no WeChat here: isWXAppInstalled() is false unless a test says otherwise. A pay request sent
// anyway is answered as WeChat answers, by starting the app's <package>.wxapi.WXPayEntryActivity, whose
// handleIntent hands a PayResp to its handler: errCode -2, cancelled (unpaid). Only a test may choose
// another errCode.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    private static final String EXTRA_TYPE = "stand_in_wxapi_type";
    private static final String EXTRA_ERR_CODE = "stand_in_wxapi_err_code";
    private static final String EXTRA_PREPAY_ID = "stand_in_wxapi_prepay_id";

    private static volatile boolean installed;
    private static volatile int payErrCode = -2;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /** For tests only: whether WeChat counts as installed (and supporting the API). */
    public static void setWXAppInstalledForTest(boolean isInstalled) {
        installed = isInstalled;
    }

    /** For tests only: the errCode the next pay answers carry (0 paid, -1 failed, -2 cancelled). */
    public static void setPayErrCodeForTest(int errCode) {
        payErrCode = errCode;
    }

    private static final class StandInApi implements IWXAPI {

        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return installed;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return installed;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq)) {
                return false;
            }
            Intent answer = new Intent()
                    .setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(EXTRA_TYPE, req.getType())
                    .putExtra(EXTRA_ERR_CODE, payErrCode)
                    .putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
            try {
                context.startActivity(answer);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != PayReq.TYPE_PAY) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
            resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
            handler.onResp(resp);
            return true;
        }
    }
}
