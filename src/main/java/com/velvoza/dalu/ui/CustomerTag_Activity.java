/*
 * Lets the user build a set of customer tags. initView shows a loading dialog and sends a GET
 * request with the API key and app version headers. The reply's "tags" array becomes checked Tag
 * items in TagListView5, and the dialog is dismissed on success or failure. Typed text becomes a
 * chosen tag once it has whitespace around it; it is stored in the static tempTag list and shown
 * in TagListView6. The save button returns result code 800, the back button finishes without a
 * result, and the chosen tags travel only through tempTag.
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
import com.velvoza.dalu.tagview.TagListView5;
import com.velvoza.dalu.tagview.TagListView6;
import com.velvoza.dalu.util.GetAppVersion;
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

public class CustomerTag_Activity extends Base_SwipeBackActivity {

	private TagListView5 mTagListView;
	private TagListView6 tlChoicTag;
	private TextView txt_hint_tag;
	EditText et_content;
	/**
	 * Static, so chosen tags outlive this activity and are shown again by initData in the next
	 * instance; nothing here ever removes entries.
	 */
	public static ArrayList<Tag> tempTag = new ArrayList<Tag>();
	private String[] titles;
	private String X_API_KEY;
	private final String mPageName = "CustomerTag_Activity";
	private final List<Tag> mTags = new ArrayList<Tag>();
	/**
	 * Duplicate flag that is kept between edits; see afterTextChanged.
	 */
	private boolean isHave= false;
	private MyDialog myDialog = null;
	
	@Override
	public void loadLayout() {
		setContentView(R.layout.activity_customer_tag);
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
		myDialog = new MyDialog(this,R.style.FullHeightDialog);
		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_DOUBLE_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("客户标签", R.drawable.setting_style_topback, new OnLeftButtonClickListener() {
			@Override
			public void onClick() {
				if (isClickAllowed()) {
					AnimFinsh();// 销毁现在的activity
					hideInputKeyboard();
				}
			}
		});
		common_actionbar.setTitleAndRightImageButton("客户标签", R.drawable.person_save, new HeaderLayout.onRightImageButtonClickListener() {
            @Override
            public void onClick() {
                if(isClickAllowed()){
                    Intent intent = new Intent();
                    // Only the result code is sent back, because the intent carries no data.
                    setResult(800, intent);
                    AnimFinsh();//销毁现在的activity
                    hideInputKeyboard();
                }
            }
        });
		txt_hint_tag = (TextView)findViewById(R.id.txt_hint_tag1);
		txt_hint_tag.setText(getResources().getString(R.string.tag_hint1));
		tlChoicTag = (TagListView6) findViewById(R.id.tag_view6);
		et_content = (EditText) findViewById(R.id.et_tag_content1);
		mTagListView = (TagListView5) findViewById(R.id.tagview5);
		mTagListView.getEditTextAndTagListView(tlChoicTag,txt_hint_tag);
		tlChoicTag.getEditTextAndTagListView(tlChoicTag,txt_hint_tag);
		myDialog.dialogShow();
		getTags();
		// Runs after the request is started but before its reply, so previously chosen tags appear
		// at once, independent of the network.
		initData();
	}
	private void initData(){
		if (tempTag.size()>0) {
			txt_hint_tag.setText(getResources().getString(R.string.tag_hint2));
			tlChoicTag.setVisibility(View.VISIBLE);
			tlChoicTag.setTags(tempTag);
		}
	}
	
	private void getTags(){
		X_API_KEY = spUtil.getOneyKey();
		// GET请求
		RequestParams params = new RequestParams();
		params.addHeader("X-API-KEY", X_API_KEY);
		params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));
		HttpUtils http = new HttpUtils();
		try {
			// Configures the client before sending; a MalformedURLException here is only logged
			// and the request is still sent.
			HttpConstant.getCommonDigest(http);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.GET, HttpConstant.SET_FRIEND_TAGS,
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
						if (responseInfo.result.length() > 0) {
							try {
								// Only a body starting with "{" is parsed; anything else gets the
								// bad-data toast.
								if (responseInfo.result.toString().substring(0, 1).equals("{")) {
									JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
									String data = jsonObj.getString("data");
									// A false status is ignored without a message. A missing
									// status makes getBoolean return null, whose unboxing throws
									// and lands in the catch below with the busy toast.
									if (jsonObj.getBoolean("status")) {
										if (data != null) {
											JSONObject jsObj = JSONObject.parseObject(data);
											String tags= jsObj.getString("tags");//tags
											// Takes the compact JSON text of the array apart by
											// hand. For example, ["red","vip"] loses its brackets
											// to "red","vip", splits on commas, and each piece
											// loses its first and last character (the quotes),
											// giving red and vip. An empty array becomes an empty
											// string and yields no tags, which avoids calling
											// substring on an empty piece. Titles containing a
											// comma would be split apart.
											tags=tags.replace("[", "").replace("]", "").trim();
											String[] strPro=tags.length()==0 ? new String[0] : tags.split(",");
											// 去掉每个标签两端的引号
											for (int j = 0; j < strPro.length; j++) {
												strPro[j]=strPro[j].substring(1, strPro[j].length()-1);
											}
											titles=strPro;
											// tag内容填充
											for (int i = 0; i < titles.length; i++) {
												Tag tag = new Tag();
												// Ids are the tag's position in the reply.
												tag.setId(i);
												tag.setChecked(true);
												tag.setTitle(titles[i]);
												mTags.add(tag);
											}
											mTagListView.setTags(mTags);
											
										} else {
											CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
										}
									}
								} else {
									CustomToast.ImageToast(CustomerTag_Activity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
								}
							} catch (Exception e) {
								CustomToast.ImageToast(mContext, "服务器繁忙，请稍后再试", Toast.LENGTH_SHORT);
								e.printStackTrace();
							}
						} else {
							CustomToast.ImageToast(mContext, "请求无结果，请重试", Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("error.getExceptionCode()===", error.getExceptionCode()+"");
						myDialog.dialogDismiss();
						CustomToast.ImageToast(mContext, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
					}
				});
	}
	@Override
	public void onDestroy() {
		// Dismissed before super.onDestroy so a loading dialog still showing when the activity
		// closes mid-request is taken down.
		myDialog.dialogDismiss();
		super.onDestroy();
	}
	@Override
	public void initLinstener() {
		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(final Editable s) {
				String str = s.toString();
				// Example: "red " has length 4 but trims to "red" of length 3, so it becomes tag
				// "red". Leading whitespace such as " red" triggers it too, while plain "red"
				// waits for more input.
				String str1 = s.toString().trim();
				// 输入以空白结尾时把内容作为一个标签
				if (str1.length()>0&&str.length()>str1.length()) {
					// The check comes before adding, so the list can reach exactly nine entries:
					// at size 8 the ninth is accepted, and at size 9 the limit toast shows.
					if (tempTag.size()<9) {
						final Tag tag = new Tag();
						tag.setChecked(true);
						tag.setTitle(str1);
						
						// isHave ends true only if some existing title equals the new one; with an
						// empty tempTag the loop does not run and the field keeps its previous
						// value.
						for (int i = 0; i < tempTag.size(); i++) {
							Tag mTag = tempTag.get(i);
							if (mTag.getTitle().equals(str1)) {
								isHave = true;
								break;
							}else{
								isHave = false;
							}
						}
						if (!isHave) {
							// The tag enters tempTag at once, but the views update after 500 ms.
							// More whitespace typed during that delay finds the tag already
							// present and shows the duplicate toast. Clearing s re-enters this
							// listener with empty text, which adds nothing.
							tempTag.add(tag);
							et_content.postDelayed(new Runnable() {
							    public void run() {
							    	txt_hint_tag.setText(getResources().getString(R.string.tag_hint2));
							    	tlChoicTag.setVisibility(View.VISIBLE);
							    	tlChoicTag.setTags(tempTag);
									s.clear();
							    }
							}, 500);
							
						}else {
							CustomToast.ImageToast(mContext, "您已经贴过这个标签了", Toast.LENGTH_SHORT);
						}
						
					}else {
						CustomToast.ImageToast(mContext, "最多贴9个标签哦", Toast.LENGTH_SHORT);
					}
				}
				
			}
		});
		
	}

}
