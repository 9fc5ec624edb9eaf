/*
 * Lets the user report the comment whose id arrives as the "rate_id" intent extra. initView finds
 * the views and hides the text box. initLinstener makes the six checkboxes act as a single-choice
 * group and shows the text box only while cb_06 is checked; it uses the checkboxes found in
 * initView, so it must run after it. On submit, checkInfo turns the checked box into jubao_type,
 * then report posts the id, type and reason text with an API-key header and closes the screen when
 * the server answers code 0. The progress dialog is shown once validation passes, and is dismissed
 * on every response path and in onDestroy.
 */
package com.velvoza.dalu.ui;

import android.text.Editable;
import android.text.TextWatcher;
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

import java.net.MalformedURLException;

/**
 * Report screen for a single comment: the user picks one of six reasons, and the "other" reason
 * (cb_06) needs free text of at most maxContentLength characters.
 */
public class MComment_Report_Activity extends Base_SwipeBackActivity implements View.OnClickListener {

    /**
     * Before a request goes out, setRight is called on it; when there is no network it gets an
     * empty refresh listener.
     */
    private DataLayout common_data;
    protected SharePreferenceUtil spUtil;
    CheckBox cb_01, cb_02, cb_03, cb_04, cb_05, cb_06;
    EditText et_jubao_content;
    Button btn_tijiao;
    /**
     * Re-read from spUtil in every report call and sent as the X-API-KEY request header.
     */
    private String X_API_KEY;
    /**
     * Name passed to MobclickAgent page start and page end in onResume and onPause.
     */
    private final String mPageName = "MComment_Report_Activity";
    /**
     * Overwritten in initView by getStringExtra, which gives null when the extra is absent; it is
     * posted unchanged as "rate_id".
     */
    String rate_id = "";
    /**
     * Created in initView; shown only after checkInfo passes, then dismissed on success, on
     * failure, when offline, and in onDestroy.
     */
    private MyDialog myDialog = null;
    /**
     * -1 means no reason is chosen, 1 to 5 stand for cb_01 to cb_05, and 0 stands for cb_06. It is
     * posted as the "type" field.
     */
    int jubao_type = -1;
    /**
     * Value of the "fulltxt" field, filled in report from jubao_type.
     */
    String content = "";
    int maxContentLength = 300;

    @Override
    public void loadLayout() {
        setContentView(R.layout.mactivity_comment_report);
    }

    @Override
    public void initView() {
        HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
        common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
        common_actionbar.setTitleAndLeftImageButton("举报",
                R.drawable.setting_style_topback, new OnLeftButtonClickListener() {
                    @Override
                    public void onClick() {
                        AnimFinsh();
                    }
                });
        myDialog = new MyDialog(this, R.style.FullHeightDialog);
        spUtil = mApplication.getSpUtil();
        common_data = (DataLayout) findViewById(R.id.common_actiondata);

        rate_id = getIntent().getStringExtra("rate_id");

        btn_tijiao = (Button) findViewById(R.id.btn_tijiao);
        btn_tijiao.setOnClickListener(this);
        cb_01 = (CheckBox) findViewById(R.id.cb_01);
        cb_02 = (CheckBox) findViewById(R.id.cb_02);
        cb_03 = (CheckBox) findViewById(R.id.cb_03);
        cb_04 = (CheckBox) findViewById(R.id.cb_04);
        cb_05 = (CheckBox) findViewById(R.id.cb_05);
        cb_06 = (CheckBox) findViewById(R.id.cb_06);

        et_jubao_content = (EditText) findViewById(R.id.et_jubao_content);
        // Hidden at start, so free text is only gathered for the cb_06 reason.
        et_jubao_content.setVisibility(View.GONE);
        clickText();
    }

    /**
     * Caps the text box at maxContentLength characters by removing the character just typed
     * whenever the limit is passed.
     */
    private void clickText() {
        et_jubao_content.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Keeps the whole current text so afterTextChanged can measure its length.
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = et_jubao_content.getSelectionStart();
                selectionEnd = et_jubao_content.getSelectionEnd();
                // Example: with 300 characters and the cursor at the end, typing one more gives
                // length 301 and cursor 301, so delete(300, 301) takes the new character back off
                // and leaves 300.
                if (temp.length() > maxContentLength) {
                    s.delete(selectionStart - 1, selectionEnd);
                    // The cursor is saved first because setText moves the selection, and it is
                    // then put back where the user was typing.
                    int tempSelection = selectionStart;
                    // setText fires this watcher again, but the text is now within maxContentLength, so the
                    // branch is not entered a second time.
                    et_jubao_content.setText(s);
                    et_jubao_content.setSelection(tempSelection);
                    CustomToast.ImageToast(mContext, "举报信息最多" + maxContentLength + "字", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Each listener clears the other five boxes when its own box is checked. setChecked on a box
     * already in that state fires no listener, so the chain of calls stops. Unchecking the chosen
     * box leaves none selected, which checkInfo reports.
     */
    @Override
    public void initLinstener() {
        //分类
        cb_01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_01.setChecked(true);
                    cb_02.setChecked(false);
                    cb_03.setChecked(false);
                    cb_04.setChecked(false);
                    cb_05.setChecked(false);
                    cb_06.setChecked(false);
                } else {
                    cb_01.setChecked(false);
                }
            }
        });

        cb_02.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_01.setChecked(false);
                    cb_02.setChecked(true);
                    cb_03.setChecked(false);
                    cb_04.setChecked(false);
                    cb_05.setChecked(false);
                    cb_06.setChecked(false);
                } else {
                    cb_02.setChecked(false);
                }
            }
        });

        cb_03.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_01.setChecked(false);
                    cb_02.setChecked(false);
                    cb_03.setChecked(true);
                    cb_04.setChecked(false);
                    cb_05.setChecked(false);
                    cb_06.setChecked(false);
                } else {
                    cb_03.setChecked(false);
                }
            }
        });

        cb_04.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_01.setChecked(false);
                    cb_02.setChecked(false);
                    cb_03.setChecked(false);
                    cb_04.setChecked(true);
                    cb_05.setChecked(false);
                    cb_06.setChecked(false);
                } else {
                    cb_04.setChecked(false);
                }
            }
        });

        cb_05.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_01.setChecked(false);
                    cb_02.setChecked(false);
                    cb_03.setChecked(false);
                    cb_04.setChecked(false);
                    cb_05.setChecked(true);
                    cb_06.setChecked(false);
                } else {
                    cb_05.setChecked(false);
                }
            }
        });

        cb_06.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_01.setChecked(false);
                    cb_02.setChecked(false);
                    cb_03.setChecked(false);
                    cb_04.setChecked(false);
                    cb_05.setChecked(false);
                    cb_06.setChecked(true);

                    // Only the cb_06 reason shows the free-text box.
                    et_jubao_content.setVisibility(View.VISIBLE);
                } else {
                    cb_06.setChecked(false);

                    et_jubao_content.setVisibility(View.GONE);
                    // Clearing the box here means text typed for cb_06 is not left behind after
                    // switching to another reason.
                    et_jubao_content.setText("");
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        // Dismisses the progress dialog before the activity goes away, in case a request is still
        // pending.
        myDialog.dialogDismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tijiao:
                // Submission goes ahead only when isClickAllowed() returns true.
                if (isClickAllowed()) {
                    if (checkInfo()) {
                        // The dialog is shown before report because each branch of report
                        // dismisses it.
                        myDialog.dialogShow();
                        report();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Derives jubao_type from the checkboxes and checks that a reason is given, showing a toast
     * and returning false if not.
     */
    private boolean checkInfo() {
        boolean checked = false;
        // Reset on each call so a type from an earlier attempt cannot remain after every box is
        // unchecked.
        jubao_type = -1;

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
        if (cb_05.isChecked()) {
            jubao_type = 5;
        }
        if (cb_06.isChecked()) {
            // cb_06 maps to 0, not 6, and marks the free-text reason.
            jubao_type = 0;
        }

        if (jubao_type == -1) {
            CustomToast.ImageToast(mContext, "请选择您要举报的类型", Toast.LENGTH_SHORT);
        } else {
            // Text made only of spaces trims to "" and is refused, so a cb_06 report always
            // carries some non-blank text.
            if (jubao_type == 0 && et_jubao_content.getText().toString().trim().equals("")) {
                CustomToast.ImageToast(mContext, "请填写您要举报的原因", Toast.LENGTH_SHORT);
            } else {
                checked = true;
            }
        }
        return checked;
    }

    /**
     * 举报
     */
    private void report() {
        // Builds the request from jubao_type and sends it when the device has a network.
        X_API_KEY = spUtil.getOneyKey();
        if (NetUtil.hasNetwork(mContext)) {
            common_data.setRight();
            // Type 0 sends the trimmed typed text; types 1 to 5 each send a fixed label.
            if (jubao_type == 0) {
                content = et_jubao_content.getText().toString().trim();
            } else if (jubao_type == 1) {
                content = "骚扰广告";
            } else if (jubao_type == 2) {
                content = "色情政治";
            } else if (jubao_type == 3) {
                content = "违法信息";
            } else if (jubao_type == 4) {
                content = "垃圾信息";
            } else if (jubao_type == 5) {
                content = "虚假信息";
            }

            RequestParams params = new RequestParams();
            params.addHeader("X-API-KEY", X_API_KEY);
            params.addBodyParameter("rate_id", rate_id);
            // Sent as a string, for example "3" for cb_03 or "0" for cb_06.
            params.addBodyParameter("type", jubao_type + "");
            params.addBodyParameter("fulltxt", content);
            HttpUtils http = new HttpUtils();

            try {
                // A MalformedURLException here is only printed, and the request is still sent.
                HttpConstant.getCommonDigest(http);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            // The address is SET_COMMENT_JUBAO with the getPhoneInfo string appended directly
            // after it.
            http.send(HttpRequest.HttpMethod.POST, HttpConstant.SET_COMMENT_JUBAO + HttpConstant.getPhoneInfo(mContext),
                    params, new RequestCallBack<String>() {

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                        }

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            myDialog.dialogDismiss();
                            // An empty body gets a "no result, retry" toast and the screen stays
                            // open.
                            if (responseInfo.result.length() > 0) {
                                // A body is parsed as JSON only when its first character is "{";
                                // any other body gets a data-error toast.
                                if (responseInfo.result.toString().substring(0, 1).equals("{")) {
                                    final JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
                                    final String msg = jsonObj.getString("msg");
                                    // Code 0 shows the server's msg and closes the screen. Any
                                    // other code shows msg and keeps the screen open so the user
                                    // can submit again.
                                    if (jsonObj.getIntValue("code") == 0) {
                                        CustomToast.ImageToast(mContext, msg.toString(), Toast.LENGTH_SHORT);
                                        AnimFinsh();
                                    } else {
                                        CustomToast.ImageToast(mContext, msg.toString(), Toast.LENGTH_SHORT);
                                    }

                                } else {
                                    CustomToast.ImageToast(MComment_Report_Activity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                                }
                            } else {
                                CustomToast.ImageToast(mContext, "请求无结果，请重试", Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String errormsg) {
                            myDialog.dialogDismiss();
                            // A transport failure shows the generic exception_hint string
                            // resource.
                            CustomToast.ImageToast(mContext, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
                        }
                    });
        } else {
            // The dialog opened in onClick is dismissed here because no request is made.
            myDialog.dialogDismiss();
            CustomToast.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);
            // The refresh listener does nothing, so retrying means pressing submit again.
            common_data.setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {
                @Override
                public void onClick() {
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and page end are paired with onPause, so a visit to this screen is measured
        // from resume to pause.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }
}
