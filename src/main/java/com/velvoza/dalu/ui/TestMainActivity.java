/*
 * Runs a payment page inside a WebView. onCreate reads the source screen and order fields from the
 * intent. It then POSTs to a server URL chosen by fromActivity to get a submit URL and signature
 * data, and loads an auto-submitting HTML form built from them. Tapping the action bar, or the
 * WebView reaching a fixed return URL, does the same close-out: it posts refresh events on
 * EventBus, finishes the activities in SharePreferenceUtil.tempActivity3, and then finishes this
 * one. Other URLs go to CMBKeyboardFunc first. init must run after webview is assigned, because it
 * configures the static field.
 */
package com.velvoza.dalu.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cmb.pb.util.CMBKeyboardFunc;

import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.IA.CustomApplcation;
import com.velvoza.dalu.R;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.event.MembershipEvent;
import com.velvoza.dalu.event.OrderListEvent;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.net.MalformedURLException;

public class TestMainActivity extends Activity {
    /**
     * Static, so it is shared by all instances. onDestroy clears it only when it still points at
     * this instance's view, which keeps a newer instance's view in place.
     */
    private static WebView webview;
    protected SharePreferenceUtil spUtil;
    protected CustomApplcation mApplication;

    /**
     * Filled from the server reply and passed to getHtml as the form action and the hidden field
     * value.
     */
    String submit_url = "";
    String signatures = "";
    String fromAcitivity = "";//区分从哪个activity跳转过来的
    String rech_money = "";
    String trade_id = "";
    String check_code = "";
    String sbuy_id = "";
    RelativeLayout common_actionbar;
    /**
     * Needs setContentView and the webview assignment done first. onCreate calls it in that order.
     */
    public void init(){
        common_actionbar = (RelativeLayout)findViewById(R.id.common_actionbar);
        common_actionbar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // "add_order" or an empty source posts OrderListEvent 1 and 2, and "membership"
                // posts MembershipEvent 1. "recharge" posts no event before closing.
                if (fromAcitivity.equals("add_order") || fromAcitivity.equals("")) {
                    EventBus.getDefault().post(new OrderListEvent(1));
                    EventBus.getDefault().post(new OrderListEvent(2));
                } else if(fromAcitivity.equals("membership")) {
                    EventBus.getDefault().post(new MembershipEvent(1));
                }

                // Finishes each non-null activity in the shared list with the slide animation. The
                // list itself is not cleared here.
                for (int i = 0; i< SharePreferenceUtil.tempActivity3.size();i++){
                    if (SharePreferenceUtil.tempActivity3.get(i) != null){
                        SharePreferenceUtil.tempActivity3.get(i).finish();
                        SharePreferenceUtil.tempActivity3.get(i).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }
               finish();
            }

        });
        WebSettings set = webview.getSettings();
        // JavaScript must be on, because the form built by getHtml submits itself through a script
        // tag.
        set.setJavaScriptEnabled(true);
        set.setSaveFormData(false);
        set.setSavePassword(false);
        set.setSupportZoom(false);// 去掉放大缩小按钮
        webview.setWebViewClient(new WebViewClient() {// 代理页面
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                CMBKeyboardFunc kbFunc = new CMBKeyboardFunc(TestMainActivity.this);
                // The URL is lowercased before the compare, so any letter case of the return URL
                // triggers the close-out.
                if (url.toLowerCase().equals("http://cmbnprm/")) {
                    if (fromAcitivity.equals("add_order") || fromAcitivity.equals("")) {
                        EventBus.getDefault().post(new OrderListEvent(1));
                        EventBus.getDefault().post(new OrderListEvent(2));
                    } else if(fromAcitivity.equals("membership")) {
                        EventBus.getDefault().post(new MembershipEvent(1));
                    }

                    for (int i = 0; i< SharePreferenceUtil.tempActivity3.size();i++){
                        if (SharePreferenceUtil.tempActivity3.get(i) != null){
                            SharePreferenceUtil.tempActivity3.get(i).finish();
                            SharePreferenceUtil.tempActivity3.get(i).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                    }
                    finish();
                }
                // A load that HandleUrlCall claims is consumed. Otherwise the default
                // WebViewClient decision applies. This also runs after finish() on the return URL.
                return kbFunc.HandleUrlCall(webview, url) ? true : super
                        .shouldOverrideUrlLoading(view, url);

            }
        });
    }

    /**
     * Builds a hidden POST form that sends data as jsonRequestData to submit_url and submits it on
     * load. Both values are HTML-escaped, so a quote becomes &quot; and cannot end the attribute
     * early. A null becomes the text "null".
     */
    private String getHtml(String submit_url, String data) {
        return "<form id=\"paysubmit\" name=\"paysubmit\" action=\"" + TextUtils.htmlEncode(String.valueOf(submit_url)) + "\"\n"
                + "      method=\"post\">\n" + "    <input type=\"hidden\" name=\"jsonRequestData\" value='" + TextUtils.htmlEncode(String.valueOf(data)) + "'/>\n"
                + "    <input style=\"display: none\" type=\"submit\" value=\"提交\" />\n" + "</form>\n"
                + "<script>document.forms['paysubmit'].submit();</script>";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testmain);
        webview = (WebView) findViewById(R.id.webview);
        mApplication = CustomApplcation.getInstance();
        spUtil = mApplication.getSpUtil();
        try {
            Intent intent = getIntent();
            fromAcitivity = intent.getStringExtra("fromActivity");
            // Defaulted to "" so the later equals calls cannot throw. An empty value selects
            // CMBPAY_BUY.
            if (fromAcitivity == null) {
                fromAcitivity = "";
            }
            // Absent extras stay null here and are passed to addBodyParameter as they are.
            rech_money = intent.getStringExtra("rech_money");//充值金额
            trade_id = intent.getStringExtra("trade_id");// 订单id
            check_code = intent.getStringExtra("check_code");//会员套餐编号
            sbuy_id = intent.getStringExtra("sbuy_id");//会员套餐id
        } catch (Exception e) {
            fromAcitivity = "";
            rech_money = "";
            trade_id = "";
            check_code = "";
            sbuy_id = "";

            e.printStackTrace();
        }
        init();
        getCmbpayRecharge();
    }

    @Override
    protected void onDestroy() {
        // Compares the view found in this layout with the static field before clearing it, then
        // destroys this instance's own view.
        WebView own = (WebView) findViewById(R.id.webview);
        if (webview == own) {
            webview = null;
        }
        if (own != null) {
            own.destroy();
        }
        super.onDestroy();
    }

    private String X_API_KEY;
    private void getCmbpayRecharge() {
        X_API_KEY = spUtil.getOneyKey();

        // Without a network only a toast is shown. No request is sent, and the WebView stays
        // blank.
        if (NetUtil.hasNetwork(TestMainActivity.this)) {
            RequestParams params = new RequestParams();
            params.addHeader("X-API-KEY", X_API_KEY);
            HttpUtils http = new HttpUtils();

            try {
                HttpConstant.getCommonDigest(http);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // Picks the endpoint and body fields by source screen. Any other fromActivity value
            // leaves url empty, so only the phone-info suffix is used as the address.
            String url = "";
            if (fromAcitivity.equals("recharge")) {
                url = HttpConstant.CMBPAY_RECHARGE;
                params.addBodyParameter("amount", rech_money);
            } else if (fromAcitivity.equals("add_order")) {
                url = HttpConstant.CMBPAY_RES;
                params.addBodyParameter("trade_id", trade_id);
            } else if (fromAcitivity.equals("membership")) {
                url = HttpConstant.CMBPAY_VIP;
                params.addBodyParameter("check_code", check_code);
                params.addBodyParameter("sbuy_id", sbuy_id);
            } else if (fromAcitivity.equals("")) {
                url = HttpConstant.CMBPAY_BUY;
                params.addBodyParameter("trade_id", trade_id);
            }
            http.send(HttpRequest.HttpMethod.POST, url + HttpConstant.getPhoneInfo(this), params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Log.i("responseInfo", responseInfo.result);
                            try {
                                if (responseInfo.result.length() > 0) {
                                    if (responseInfo.result.toString().substring(0, 1).equals("{")) {
                                        JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
                                        // A code of 0 means success. Any other code shows the
                                        // server's msg field as the toast.
                                        if (jsonObj.getIntValue("code") == 0) {
                                            String data = jsonObj.getString("data");
                                            // A missing "data" field throws here, and the catch
                                            // below logs it and shows a toast.
                                            if (!data.equals("")) {
                                                JSONObject js = JSONObject.parseObject(data);
                                                submit_url = js.getString("submit_url");
                                                signatures = js.getString("signatures");
                                                // Once the built page is loaded it submits itself,
                                                // and every later navigation passes through
                                                // shouldOverrideUrlLoading.
                                                webview.loadData(getHtml(submit_url, signatures), "text/html", "utf-8");
                                            } else {
                                                CustomToast.ImageToast(TestMainActivity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                                            }
                                        } else {
                                            CustomToast.ImageToast(TestMainActivity.this, jsonObj.getString("msg"),
                                                    Toast.LENGTH_SHORT);
                                        }
                                    } else {
                                        CustomToast
                                                .ImageToast(TestMainActivity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                                    }
                                } else {
                                    CustomToast.ImageToast(TestMainActivity.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                CustomToast.ImageToast(TestMainActivity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // Only a toast is shown on failure. There is no retry, and the WebView
                            // stays empty.
                            CustomToast.ImageToast(TestMainActivity.this,
                                    getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
                        }

                    });
        } else {
            CustomToast.ImageToast(this,
                    "没有检测到网络，请检查你的网络设置", Toast.LENGTH_SHORT);
        }
    }
}
