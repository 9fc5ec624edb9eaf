/*
 * Shows the outcome of a payment for one trade and lets the user go on from there. initView reads
 * trade_id, resultStatus and from_page from the launching intent, shows a loading dialog, requests
 * the order detail over HTTP and sets the success or failure image and text. The request callback
 * stores the parsed OrderDetail and posts a message, and the handler turns that message into the
 * paid amount and the shop name. initLinstener reads resultStatus to choose between share and pay
 * again, so it depends on initView having run first. Every response path dismisses the dialog, and
 * onDestroy dismisses it once more.
 */
package com.velvoza.dalu.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.LinkWap;
import com.velvoza.dalu.model.OrderDetail;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.RegularUtil;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.MyDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class MPayResult_Activity extends Base_SwipeBackActivity {

    /**
     * Page name reported to the analytics page start and end calls in onResume and onPause.
     */
    private final String mPageName = "MPayResult_Activity";

    private MyDialog myDialog = null;
    private DataLayout common_data;

    private OrderDetail orderDetail = null;
    Button btn_wc;
    ImageView img_zf_status;
    TextView tv_zf_result;
    private TextView tv_buss_name;
    TextView tv_ckdd;
    TextView tv_fx;
    private TextView tv_fx_va;
    /**
     * X_API_KEY is re-read from stored preferences before the request and sent as the X-API-KEY
     * header; trade_id goes into the request URL and into the extras for the next screens.
     */
    private String X_API_KEY, trade_id = "", resultStatus = "";

    /**
     * Stored link data whose shop URL is the template for the shared text.
     */
    LinkWap linkWap = null;
    /**
     * An empty fromPage makes the handler show the pay amount; any other value makes it show the
     * res amount, and the value is forwarded to the pay-again screen.
     */
    String fromPage = "";

    @Override
    public void loadLayout() {
        setContentView(R.layout.pay_result);
    }

    @Override
    public void onDestroy() {
        // Dismisses the loading dialog in case the activity is destroyed before a request callback
        // has done so.
        myDialog.dialogDismiss();
        super.onDestroy();

    }

    @Override
    public void initView() {
        myDialog = new MyDialog(this, R.style.FullHeightDialog);
        linkWap = spUtil.getLinkWap();
        btn_wc = (Button) findViewById(R.id.btn_wc);
        tv_zf_result = (TextView) findViewById(R.id.tv_zf_result);
        img_zf_status = (ImageView) findViewById(R.id.img_zf_status);
        tv_buss_name = (TextView) findViewById(R.id.tv_buss_name3);
        tv_fx_va = (TextView) findViewById(R.id.tv_fx_va);
        tv_ckdd = (TextView) findViewById(R.id.tv_ckdd);
        tv_fx = (TextView) findViewById(R.id.tv_fx);
        common_data = (DataLayout) findViewById(R.id.common_actiondatahh);

        Intent intent = getIntent();
        try {
            trade_id = intent.getStringExtra("trade_id");
            resultStatus = intent.getStringExtra("resultStatus");
            fromPage = intent.getStringExtra("from_page");
            // A missing from_page extra becomes "" so the later equals("") checks on fromPage have
            // a value to compare.
            if (fromPage == null) {
                fromPage = "";
            }

        } catch (Exception e) {
            // If reading the extras throws, all three fields fall back to empty strings, which
            // later selects the failure display and the pay amount.
            trade_id = "";
            resultStatus = "";
            fromPage = "";
            e.printStackTrace();
        }
        // The dialog covers the screen until a callback dismisses it; the status image and text
        // are set at once from resultStatus and do not wait for the request.
        myDialog.dialogShow();
        initData();
        isPaySucess();
    }

    private void isPaySucess() {

        // Only the exact string "9000" counts as success; any other value, including the empty
        // fallback, shows the failure image and text.
        if (resultStatus.equals("9000")) {
            img_zf_status.setImageDrawable(getResources().getDrawable(R.drawable.zf_success));
            tv_zf_result.setText("支付成功！");
            tv_zf_result.setTextColor(getResources().getColor(R.color.text_theme_black));
        } else {
            img_zf_status.setImageDrawable(getResources().getDrawable(R.drawable.zf_fail));
            tv_zf_result.setText("支付失败！");
            tv_zf_result.setTextColor(getResources().getColor(R.color.text_theme_black));
        }

    }

    private void initData() {

        X_API_KEY = spUtil.getOneyKey();
        if (NetUtil.hasNetwork(mContext)) {
            common_data.setRight();
            RequestParams params = new RequestParams();
            params.addHeader("X-API-KEY", X_API_KEY);

            HttpUtils http = new HttpUtils();

            try {
                // Applies the common digest settings to this HttpUtils; a malformed URL there is
                // only logged, and the request still goes ahead.
                HttpConstant.getCommonDigest(http);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            // Zero cache expiry and zero cache size so the order detail is fetched from the server
            // rather than served from the HttpUtils response cache.
            http.configCurrentHttpCacheExpiry(0);
            http.configDefaultHttpCacheExpiry(0);
            http.configHttpCacheSize(0);
            // The URL is ORDER_DETAIL, then the device query string from getPhoneInfo, then
            // "&trade_id=" with the trade id.
            http.send(HttpRequest.HttpMethod.GET, HttpConstant.ORDER_DETAIL + HttpConstant.getPhoneInfo(mContext) + "&trade_id="
                    + trade_id, params, new RequestCallBack<String>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {

                    Log.i("responseInfo.result", responseInfo.result);

                    // The body must be non-empty, start with "{", carry code 0 and have a data
                    // field. An empty body or a non-JSON body shows a toast, a non-zero code only
                    // dismisses the dialog, and a missing data field shows a toast and finishes
                    // the screen.
                    if (responseInfo.result.length() > 0) {
                        if (responseInfo.result.toString().substring(0, 1).equals("{")) {

                            JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);

                            int code = jsonObj.getIntValue("code");

                            if (code == 0) {
                                String data = jsonObj.getString("data");

                                if (data != null) {
                                    try {
                                        // A parse failure is only logged and orderDetail stays as
                                        // it was (null on first load), so the handler then leaves
                                        // the amount and shop name unfilled.
                                        orderDetail = OrderDetail.parseDetail(data);
                                    } catch (NetRequestException e) {
                                        e.printStackTrace();
                                    }

                                    // The view update goes through the handler with what 22
                                    // instead of being done inside the callback.
                                    Message msg = handler.obtainMessage();
                                    msg.what = 22;
                                    msg.sendToTarget();
                                    myDialog.dialogDismiss();
                                } else {
                                    myDialog.dialogDismiss();
                                    CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                                    finish();

                                }
                            } else {
                                myDialog.dialogDismiss();
                            }

                        } else {
                            myDialog.dialogDismiss();
                            CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                        }

                    } else {
                        myDialog.dialogDismiss();
                        CustomToast.ImageToast(mContext, "请求无结果，请重试", Toast.LENGTH_SHORT);
                    }

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Log.e("error.getExceptionCode()===", error.getExceptionCode() + "");
                    Log.e(msg, msg);
                    myDialog.dialogDismiss();
                    CustomToast.ImageToast(mContext, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);

                }
            });
        } else {
            myDialog.dialogDismiss();
            CustomToast.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);
            common_data.setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {

                @Override
                public void onClick() {
                }
            });
        }

    }

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the
     * activity; only what 22 is handled, and any other value is ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 22:

                    if (orderDetail != null) {
                        String temp = "";
                        // For example, a pay amount of "12.50" parses to 12.5 and is shown as
                        // "实付：¥12.5"; "12.00" is shown as "12".
                        if (fromPage.equals("")) {
                            temp = orderDetail.getPay_amount();
                        } else {
                            temp = orderDetail.getRes_amount();
                        }
                        // There are no required fraction digits, so trailing zeros are dropped and
                        // at most 11 decimals are kept.
                        DecimalFormat decimalFormat = new DecimalFormat("###################.###########");
                        temp = decimalFormat.format(Double.valueOf(temp));
                        tv_fx_va.setText("实付：" + "\u00A5" + temp);
                        tv_buss_name.setText(orderDetail.getShop().getShop_name());

                    }

                    break;

                default:
                    break;
            }
        }

    };

    @Override
    public void initLinstener() {
        tv_ckdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This navigates only when isClickAllowed() returns true. The result screen
                // finishes after starting the detail screen, so Back does not return here.
                if (isClickAllowed()) {

                    Intent intent = new Intent(mContext, MPay_Detail_Activity.class);
                    intent.putExtra("trade_id", trade_id);
                    startActivity(intent);
                    MPayResult_Activity.this.mContext.finish();
                    MPayResult_Activity.this.mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                }

            }
        });
        // The same "9000" check as isPaySucess decides whether this view shares the shop or starts
        // payment again.
        if (resultStatus.equals("9000")) {
            tv_fx.setText("分享");
            tv_fx.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Map<String, String> map = new HashMap<String, String>();
                    // orderDetail is still null if the request has not finished or has failed;
                    // shop_id is then an empty string.
                    map.put("shop_id", orderDetail == null ? "" : orderDetail.getShop_id());

                    // The stored shop URL and a map holding shop_id go to
                    // RegularUtil.renderString, and its result becomes the shared text.
                    String content = RegularUtil.renderString(linkWap.getShop_url(), map);

                    // A plain-text send intent is wrapped in a system chooser, and this screen
                    // finishes right after launching it.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain"); // 纯文本
                    intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                    intent.putExtra(Intent.EXTRA_TEXT, content);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent, "请选择"));
                    MPayResult_Activity.this.mContext.finish();

                }
            });

        } else {
            tv_fx.setText("重新支付");
            tv_fx.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The order screen gets trade_id and gets fromPage under the key "fromPage",
                    // not the "from_page" key this screen reads.
                    Intent intent = new Intent(mContext, MPayOrder_Activty.class);
                    intent.putExtra("trade_id", trade_id);
                    intent.putExtra("fromPage", fromPage);
                    startActivity(intent);
                    MPayResult_Activity.this.mContext.finish();
                    MPayResult_Activity.this.mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });
        }
        btn_wc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The finish button closes the screen through the base class's animated finish.
                AnimFinsh();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // 统计页面
        MobclickAgent.onPageStart(mPageName);
        // 统计时长
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 统计页面
        MobclickAgent.onPageEnd(mPageName);
        // 统计时长
        MobclickAgent.onPause(mContext);
    }

}
