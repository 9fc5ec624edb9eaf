/*
 * Lets the user cancel the booking or payment named by the "trade_id" intent extra by choosing one
 * of five reasons, then posts that reason to the server. The five checkboxes act as a
 * single-choice group, and the last one reveals a free-text field capped at num characters. A
 * submit click runs isClickAllowed, then checkInfo, which turns the ticked box into jubao_type;
 * cancelJoin then maps that type to cancel_reason text and sends the POST. On a code 0 reply the
 * activity notifies other screens through EventBus, returns result code 2048 to its caller and
 * closes. initView must assign the view fields before initLinstener runs, because the listeners
 * use them.
 */
package com.velvoza.dalu.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.event.OrderListEvent;
import com.velvoza.dalu.event.TabYuDingEvent;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.HeaderLayout;
import com.velvoza.dalu.view.MyDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.net.MalformedURLException;

/**
 * 选择举报原因，取消预订
 *
 */
public class MCancel_Pay_Activity extends Base_SwipeBackActivity implements
        View.OnClickListener {

    /**
     * Passed to both MobclickAgent.onPageStart and onPageEnd, so the two calls report the same
     * page name.
     */
    private final String mPageName = "MCancel_Pay_Activity";
    Button btn_tijiao;
    CheckBox cb_01;
    CheckBox cb_02;
    CheckBox cb_03;
    CheckBox cb_04;
    CheckBox cb_06;

    EditText et_jubao_content;
    private DataLayout common_data;
    private String X_API_KEY;
    protected SharePreferenceUtil spUtil;
    /**
     * Replaced in initView by the "trade_id" intent extra, which is null if the caller did not
     * supply it.
     */
    String trade_id = "";
    private MyDialog myDialog = null;
    /**
     * Selected reason: -1 means none, 1 to 4 match cb_01 to cb_04, and 0 means cb_06 with free
     * text. checkInfo writes it and cancelJoin reads it.
     */
    int jubao_type = -1;
    /**
     * Sent as cancel_reason: the trimmed typed text for type 0, otherwise a fixed label chosen in
     * cancelJoin.
     */
    String content = "";

    /**
     * Maximum length of the free-text reason, enforced in afterTextChanged and quoted in its
     * toast.
     */
    int num = 300;

    @Override
    public void loadLayout() {
        setContentView(R.layout.mactivity_cancel_pay);
    }

    @Override
    public void initView() {
        HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
        common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
        common_actionbar.setTitleAndLeftImageButton(
                "取消预订",
                R.drawable.setting_style_topback, new OnLeftButtonClickListener() {

                    @Override
                    public void onClick() {
                        AnimFinsh();
                    }
                });

        myDialog = new MyDialog(MCancel_Pay_Activity.this, R.style.FullHeightDialog);
        spUtil = mApplication.getSpUtil();
        common_data = (DataLayout) findViewById(R.id.common_actiondata);
        // Read once here and sent unchanged as the trade_id body field of every cancel request.
        trade_id = getIntent().getStringExtra("trade_id");
        btn_tijiao = (Button) findViewById(R.id.btn_tijiao);
        btn_tijiao.setOnClickListener(this);

        cb_01 = (CheckBox) findViewById(R.id.cb_01);
        cb_02 = (CheckBox) findViewById(R.id.cb_02);
        cb_03 = (CheckBox) findViewById(R.id.cb_03);
        cb_04 = (CheckBox) findViewById(R.id.cb_04);
        cb_06 = (CheckBox) findViewById(R.id.cb_06);
        et_jubao_content = (EditText) findViewById(R.id.et_jubao_content);
        // The text field stays hidden until cb_06 is checked, because only the free-text reason
        // uses it.
        et_jubao_content.setVisibility(View.GONE);

        clickText();
    }

    private void clickText() {
        et_jubao_content.addTextChangedListener(new TextWatcher() {

            // temp holds the text passed to onTextChanged, which runs before afterTextChanged, so
            // the length check sees the updated text.
            private int selectionStart;
            private int selectionEnd;
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cursor positions are read after the edit so the deletion below removes what was
                // just typed at the cursor.
                selectionStart = et_jubao_content.getSelectionStart();
                selectionEnd = et_jubao_content.getSelectionEnd();
                // 曲线救回EditText的最大字数显示
                if (temp.length() > num) {
                    // Removes only the character before the cursor. For example, typing one
                    // character at the end of a 300-character text gives 301 characters, and the
                    // character at index 300 is deleted.
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    et_jubao_content.setText(s);
                    et_jubao_content.setSelection(tempSelection);
                    // The toast text is built from num, so changing num also changes the message.
                    CustomToast.ImageToast(mContext, "取消原因最多" + num + "字", Toast.LENGTH_SHORT);
                }

            }

        });
    }

    @Override
    public void initLinstener() {

        // Each listener unchecks the other four boxes when its own box is checked, so at most one
        // reason is selected. CompoundButton fires a listener only when the state actually
        // changes, so those cascaded unchecks run only the harmless else branches.
        cb_01
                .setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            cb_01.setChecked(true);
                            cb_02.setChecked(false);
                            cb_03.setChecked(false);
                            cb_04.setChecked(false);
                            cb_06.setChecked(false);
                        } else {
                            cb_01.setChecked(false);
                        }

                    }
                });
        cb_02
                .setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            cb_01.setChecked(false);
                            cb_02.setChecked(true);
                            cb_03.setChecked(false);
                            cb_04.setChecked(false);
                            cb_06.setChecked(false);
                        } else {
                            cb_02.setChecked(false);
                        }

                    }
                });
        cb_03
                .setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            cb_01.setChecked(false);
                            cb_02.setChecked(false);
                            cb_03.setChecked(true);
                            cb_04.setChecked(false);
                            cb_06.setChecked(false);
                        } else {
                            cb_03.setChecked(false);
                        }

                    }
                });
        cb_04
                .setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            cb_01.setChecked(false);
                            cb_02.setChecked(false);
                            cb_03.setChecked(false);
                            cb_04.setChecked(true);
                            cb_06.setChecked(false);
                        } else {
                            cb_04.setChecked(false);
                        }

                    }
                });
        cb_06
                .setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Checking the free-text reason shows the input field.
                        if (isChecked) {
                            cb_01.setChecked(false);
                            cb_02.setChecked(false);
                            cb_03.setChecked(false);
                            cb_04.setChecked(false);
                            cb_06.setChecked(true);
                            et_jubao_content.setVisibility(View.VISIBLE);
                        } else {
                            cb_06.setChecked(false);
                            // Unchecking hides the field and clears its text, so choosing this
                            // reason again starts with an empty field.
                            et_jubao_content.setVisibility(View.GONE);
                            et_jubao_content.setText("");
                        }

                    }
                });

    }

    @Override
    public void onDestroy() {
        // Dismisses the progress dialog from onClick before the activity goes away, in case a
        // request is still running.
        myDialog.dialogDismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tijiao:
                // checkInfo runs, and shows its toasts, only when isClickAllowed returns true.
                // The dialog shown here is dismissed by cancelJoin on every path: no network,
                // success or failure.
                if (isClickAllowed() && checkInfo()) {
                    myDialog.dialogShow();
                    cancelJoin();
                }
                break;

            default:

                break;
        }
    }

    private boolean checkInfo() {
        boolean result = false;
        // 每次重新根据当前勾选判断原因
        jubao_type = -1;
        // If several boxes were checked, the last true test would win and cb_06 would take
        // priority; the listeners keep this to one box. For example, with cb_03 checked the type
        // becomes 3.
        if (cb_01.isChecked()) {
            jubao_type = 1;
        }
        if (cb_02.isChecked()) {
            jubao_type = 2;
        }
        if (cb_03.isChecked()) {
            jubao_type = 3;
        }
        if (cb_04.isChecked()) {
            jubao_type = 4;
        }
        if (cb_06.isChecked()) {
            jubao_type = 0;
        }

        // With nothing ticked the method returns false, so onClick neither shows the dialog nor
        // sends a request.
        if (jubao_type == -1) {
            CustomToast.ImageToast(mContext, "请选择您要取消的原因", Toast.LENGTH_SHORT);
        } else {
            // The text is trimmed first, so input made only of spaces counts as blank and is
            // rejected for the free-text reason.
            if (jubao_type == 0
                    && et_jubao_content.getText().toString().trim().equals("")) {
                CustomToast.ImageToast(mContext, "请填写您要取消的原因", Toast.LENGTH_SHORT);
            } else {
                result = true;
            }

        }

        return result;

    }

    //取消订单
    private void cancelJoin() {
        // The API key is read from preferences on every submit and is sent as the X-API-KEY
        // header.
        X_API_KEY = spUtil.getOneyKey();
        // Without a network the request is skipped, and the else branch closes the dialog that
        // onClick opened.
        if (NetUtil.hasNetwork(mContext)) {
            common_data.setRight();
            // Types 1 to 4 send a fixed label as the reason text, so the server receives both the
            // number and readable text.
            if (jubao_type == 0) {
                content = et_jubao_content.getText().toString().trim();
            } else if (jubao_type == 1) {
                content = "金额输入错误";
            } else if (jubao_type == 2) {
                content = "选错商家";
            } else if (jubao_type == 3) {
                content = "改用其他支付方式";
            } else if (jubao_type == 4) {
                content = "改用线下支付";
            }

            RequestParams params = new RequestParams();
            params.addHeader("X-API-KEY", X_API_KEY);
            params.addBodyParameter("trade_id", trade_id);
            // The type goes out as a decimal string, for example "0" for a free-text reason.
            params.addBodyParameter("cancel_type", jubao_type + "");
            params.addBodyParameter("cancel_reason", content);

            HttpUtils http = new HttpUtils();
            try {
                // If this setup throws MalformedURLException, the stack trace is printed and the
                // request is still sent.
                HttpConstant.getCommonDigest(http);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }
            // The URL is the CANCEL_BUY constant followed by the device-info suffix from
            // getPhoneInfo.
            http.send(HttpRequest.HttpMethod.POST, HttpConstant.CANCEL_BUY
                            + HttpConstant.getPhoneInfo(mContext), params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onLoading(long total, long current,
                                              boolean isUploading) {
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Log.i("responseInfo.result", responseInfo.result);
                            // The dialog is closed before the body is checked, so every success
                            // path leaves it closed.
                            myDialog.dialogDismiss();
                            // An empty body shows a "no result, please retry" toast and keeps the
                            // activity open.
                            if (responseInfo.result.length() > 0) {
                                // 以 { 开头才按 JSON 解析，code为0表示成功
                                if (responseInfo.result.toString().substring(0,
                                        1).equals("{")) {
                                    com.alibaba.fastjson.JSONObject jsonObj = com.alibaba.fastjson.JSONObject
                                            .parseObject(responseInfo.result);

                                    // 获取code
                                    int code = jsonObj.getIntValue("code");
                                    String msg = jsonObj.getString("msg");
                                    // Code 0 means the cancellation succeeded; any other code
                                    // shows the server's msg and keeps the page open for another
                                    // try.
                                    if (code == 0) {
                                        // Order lists 1 and 2 and the booking tab receive events
                                        // so their subscribers can refresh after the cancellation.
                                        EventBus.getDefault().post(
                                                new OrderListEvent(1));
                                        EventBus.getDefault().post(
                                                new OrderListEvent(2));
                                        EventBus.getDefault().post(
                                                new TabYuDingEvent(true));
                                        // Result 2048 with an empty Intent is set before finish so
                                        // the calling activity receives it in onActivityResult.
                                        setResult(
                                                2048,
                                                new Intent());
                                        CustomToast.ImageToast(mContext,
                                                msg.toString(), Toast.LENGTH_SHORT);
                                        mContext.finish();
                                    } else {
                                        CustomToast.ImageToast(mContext,
                                                msg.toString(), Toast.LENGTH_SHORT);
                                    }
                                } else {
                                    // 返回数据出错了，请重试
                                    CustomToast.ImageToast(
                                            MCancel_Pay_Activity.this,
                                            "返回数据出错，请重试", Toast.LENGTH_SHORT);
                                }
                            } else {
                                // 请求无结果，请重试
                                CustomToast.ImageToast(mContext,
                                        "请求无结果，请重试", Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // Transport failures close the dialog and show the generic string from
                            // R.string.exception_hint instead of a server message.
                            myDialog.dialogDismiss();
                            CustomToast.ImageToast(mContext, mContext
                                    .getResources().getString(
                                            R.string.exception_hint), Toast.LENGTH_SHORT);
                        }
                    });
        } else {
            myDialog.dialogDismiss();
            CustomToast.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);
        }

    }

    /**
     * 页面统计
     */
    @Override
    public void onResume() {
        super.onResume();
        // Page timing and session tracking start here and are matched by the onPageEnd and onPause
        // calls in onPause.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing begun in onResume, using the same mPageName.
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }

}
