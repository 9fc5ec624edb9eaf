/*
 * Lets the user collect personal tags. On start it shows a progress dialog and fetches the
 * account's tag titles with a GET, then shows them in one tag view. Text typed into the edit box
 * becomes tags in the static tempTag list, which a second tag view displays. Because tempTag is
 * static, tags added earlier come back through initData on the next visit. The submit button only
 * sets result code 100 and closes, so a caller that wants the chosen tags reads tempTag.
 */
package com.velvoza.dalu.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.tagview.Tag;
import com.velvoza.dalu.tagview.TagListView;
import com.velvoza.dalu.tagview.TagListView2;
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
import java.util.ArrayList;
import java.util.List;

public class PersonTag_Activity extends Base_SwipeBackActivity {
    /**
     * Key passed to the analytics onPageStart/onPageEnd pair, so both calls must use the same
     * value.
     */
    private final String mPageName = "PersonTag_Activity";
    private TagListView mTagListView;
    /**
     * Tags built from the server reply. Each successful getTags appends without clearing, and
     * getTags runs once per instance from initView.
     */
    private final List<Tag> mTags = new ArrayList<Tag>();
    private String[] titles;
    EditText et_content;
    private TagListView2 tlChoicTag;
    /**
     * Static, so it is shared by every instance and outlives this screen. afterTextChanged keeps
     * it at no more than 9 tags with distinct titles.
     */
    public static ArrayList<Tag> tempTag = new ArrayList<Tag>();
    /**
     * Set by the duplicate scan in afterTextChanged and then read right after it. With an empty
     * tempTag the scan does not run, and the value left from the previous commit is used.
     */
    private boolean isHave = false;

    private String X_API_KEY;
    private MyDialog myDialog = null;
    private TextView txt_hint_tag;

    @Override
    public void loadLayout() {
        setContentView(R.layout.activity_person_tag);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void initView() {
        // Created before getTags is called, because the request callbacks and onDestroy both
        // dismiss it.
        myDialog = new MyDialog(PersonTag_Activity.this,R.style.FullHeightDialog);
        HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
        common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_DOUBLE_IMAGEBUTTON);
        common_actionbar.setTitleAndLeftImageButton("个人标签",
                R.drawable.setting_style_topback, new OnLeftButtonClickListener() {
                    public void onClick() {
                        AnimFinsh();
                        hideInputKeyboard();

                    }
                });
        // The same header gets a second call for the right-hand submit button, and the title is
        // passed again with it.
        common_actionbar.setTitleAndRightImageButton("个人标签",
                R.drawable.fk_submit, new HeaderLayout.onRightImageButtonClickListener() {
                    @Override
                    public void onClick() {
                        // The result is set and the screen closed only when isClickAllowed()
                        // returns true. The result intent carries no extras; the chosen tags stay
                        // in tempTag.
                        if (isClickAllowed()){
                            setResult(100, new Intent());
                            AnimFinsh();
                            hideInputKeyboard();

                        }
                    }
                });
        txt_hint_tag = (TextView) findViewById(R.id.txt_hint_tag);
        txt_hint_tag.setText(getResources().getString(R.string.tag_hint1));
        tlChoicTag = (TagListView2) findViewById(R.id.tag_view);

        et_content = (EditText) findViewById(R.id.et_tag_content);
        mTagListView = (TagListView) findViewById(R.id.tagview);
        // Both tag views get the chosen-tag view and the hint text view, so either one can refer
        // to the chosen list and its hint.
        mTagListView.getEditTextAndTagListView(tlChoicTag,txt_hint_tag);
        tlChoicTag.getEditTextAndTagListView(tlChoicTag,txt_hint_tag);
        // Shown just before the request is sent. The success callback, the failure callback and
        // onDestroy each dismiss it.
        myDialog.dialogShow();
        getTags();

        // Runs right after the request is sent, without waiting for the reply, so tags chosen
        // earlier are shown at once.
        initData();
    }

    private void initData() {
        // With no saved tags the hint stays tag_hint1 and the chosen-tag view keeps its layout
        // visibility.
        if (tempTag.size()>0){
            txt_hint_tag.setText(getResources().getString(R.string.tag_hint2));
            tlChoicTag.setVisibility(View.VISIBLE);
            tlChoicTag.setTags(tempTag);
        }
    }

    /**
     * Sends a GET to ACCOUNT_ALL with the phone-info suffix and the stored key as a header. On
     * success it parses the status, data and tags fields into Tag objects for mTagListView.
     */
    private void getTags() {
        X_API_KEY = spUtil.getOneyKey();
        RequestParams params = new RequestParams();
        params.addHeader("X-API-KEY", X_API_KEY);
        HttpUtils http = new HttpUtils();
        try {
            // Sets up the HttpUtils instance. A MalformedURLException is only printed, and the
            // request is still sent.
            HttpConstant.getCommonDigest(http);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        http.send(HttpRequest.HttpMethod.GET,HttpConstant.ACCOUNT_ALL+ HttpConstant.getPhoneInfo(mContext),
                params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        myDialog.dialogDismiss();
                        // An empty body shows the no-result toast and parses nothing.
                        if (responseInfo.result.length() > 0) {
                            try {
                                // Only a body whose first character is "{" is parsed as JSON. Any
                                // other body shows the data-error toast. When status is false,
                                // nothing is shown.
                                if (responseInfo.result.toString().substring(0, 1).equals("{")){
                                    JSONObject jsonObj = JSONObject
                                            .parseObject(responseInfo.result);
                                    if (jsonObj.getBoolean("status")) {
                                        String data = jsonObj.getString("data");
                                        if (data!=null){
                                            JSONObject object = JSONObject.parseObject(data);

                                            // Example: ["ab","cd"] loses its brackets to give
                                            // "ab","cd", splits into "ab" and "cd", and the loop
                                            // below drops the first and last character to give ab
                                            // and cd. An empty list [] gives no entries.
                                            String tag = object.getString("tags").replace("[","").replace("]","").trim();
                                            String[] strPro = tag.length() == 0 ? new String[0] : tag.split(",");

                                            // strip the surrounding quotes of each entry
                                            for (int i = 0; i < strPro.length; i++) {
                                                // An entry shorter than two characters makes
                                                // substring throw. The catch below then shows the
                                                // server-busy toast, and no tags are added.
                                                strPro[i] = strPro[i].substring(1,strPro[i].length()-1);
                                            }
                                            titles = strPro;

                                            for (int i = 0; i < titles.length; i++) {
                                                Tag tag1 = new Tag();

                                                // Ids are the index positions 0 to n-1, and every
                                                // server tag starts out checked.
                                                tag1.setId(i );
                                                tag1.setChecked(true);
                                                tag1.setTitle(titles[i]);
                                                mTags.add(tag1);
                                            }
                                            mTagListView.setTags(mTags);
                                        }else {
                                            CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                                        }

                                    }
                                }else{
                                    CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                                }
                            } catch (Exception e) {
                                // Catches every failure in parsing, including a missing tags
                                // field, which makes getString return null before replace is
                                // called.
                                CustomToast.ImageToast(mContext, "服务器繁忙，请稍后再试", Toast.LENGTH_SHORT);
                                e.printStackTrace();
                            }

                        } else {
                            CustomToast.ImageToast(mContext, "请求无结果，请重试", Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Logs the library's exception code before the dialog closes and the
                        // generic error hint is shown.
                        Log.e("error.getExceptionCode()===",error.getExceptionCode()+"");
                        myDialog.dialogDismiss();
                        CustomToast.ImageToast(mContext,
                                getResources().getString(R.string.exception_hint),Toast.LENGTH_SHORT);
                    }

                });
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed here as well, because the tag request may still be pending when
        // the screen is destroyed.
        myDialog.dialogDismiss();
        super.onDestroy();
    }
    @Override
    public void initLinstener() {
        // Commits typed text as a tag. No key or button is needed.
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // str keeps the whitespace and string is trimmed. A longer str means whitespace
                // was typed at an edge. Example: "ab " has length 3 and "ab" has length 2, so "ab"
                // is committed.
                String str =  s.toString();
                String string= s.toString().trim();
                // a tag is committed once trailing whitespace is typed after it
                if (string.length()>0){
                    if (str.length()>string.length()){
                        // With 9 tags already present, nothing is added and the limit toast is
                        // shown.
                        if (tempTag.size()<9){
                            Tag tag1 = new Tag();
                            tag1.setChecked(true);
                            tag1.setTitle(string);
                            // Linear scan for an equal title. It stops at the first match, so
                            // isHave ends true only when a match exists.
                            for (int i =0;i<tempTag.size();i++){
                                Tag mTag = tempTag.get(i);

                                if (mTag.getTitle().equals(string)){
                                    isHave = true;
                                    break;
                                }else {
                                    isHave = false;
                                }
                            }
                            if (isHave==false){
                                // The tag enters tempTag at once, but the view refresh and the
                                // clearing of the box wait 500 ms. Another space typed in that
                                // window finds "ab" already present and shows the duplicate toast.
                                tempTag.add(tag1);

                                et_content.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        txt_hint_tag.setText(getResources().getString(R.string.tag_hint2));

                                        tlChoicTag.setVisibility(View.VISIBLE);
                                        tlChoicTag.setTags(tempTag);

                                        // Clearing fires afterTextChanged again with empty text,
                                        // which does nothing because the trimmed string is empty.
                                        s.clear();
                                    }
                                }, 500);

                            }else {
                                CustomToast.ImageToast(mContext, "您已经贴过这个标签了", Toast.LENGTH_SHORT);
                            }

                        }else{
                            CustomToast.ImageToast(mContext, "最多贴9个标签哦", Toast.LENGTH_SHORT);
                        }

                    }
                }
            }
        });
    }
}
