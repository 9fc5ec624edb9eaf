package com.velvoza.dalu.ui;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.photopicker.model.ImageBean;
import com.velvoza.dalu.photopicker.ui.PhotoWallActivity;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.HeaderLayout;
import com.velvoza.dalu.view.MyDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 纠纷举证：为 dispute_id 的纠纷补充文字和图片，成功后以 13056 返回纠纷详情
 */
public class MProof_Activity6 extends Base_SwipeBackActivity implements View.OnClickListener {

	private final String mPageName = "MProof_Activity6";
	private MyDialog myDialog = null;
	protected SharePreferenceUtil spUtil;
	private String X_API_KEY;
	/** 纠纷详情等待的结果码 **/
	private static final int REFRESH_DATA2 = 13056;
	private static final int CHOICE_PHOTO = 71;
	EditText et_proof_content;
	LinearLayout ll_proof_photos;
	Button btn_proof_photo, btn_proof_submit;
	String dispute_id = "";
	ArrayList<String> photos = new ArrayList<String>();

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_proof6);
	}

	@Override
	public void initView() {
		spUtil = mApplication.getSpUtil();
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("举证",
				R.drawable.setting_style_topback, new OnLeftButtonClickListener() {
					@Override
					public void onClick() {
						AnimFinsh();
					}
				});
		dispute_id = getIntent().getStringExtra("dispute_id");
		et_proof_content = (EditText) findViewById(R.id.et_proof_content);
		ll_proof_photos = (LinearLayout) findViewById(R.id.ll_proof_photos);
		btn_proof_photo = (Button) findViewById(R.id.btn_proof_photo);
		btn_proof_submit = (Button) findViewById(R.id.btn_proof_submit);
	}

	@Override
	public void initLinstener() {
		btn_proof_photo.setOnClickListener(this);
		btn_proof_submit.setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CHOICE_PHOTO && resultCode == RESULT_OK && data != null) {
			List<ImageBean> list = (List<ImageBean>) data.getSerializableExtra("choose");
			for (ImageBean bean : list) {
				photos.add(bean.getImageUri());
				View item = getLayoutInflater().inflate(R.layout.item_image_pic, ll_proof_photos, false);
				ll_proof_photos.addView(item);
				mImageLoader.displayImage(bean.getImageUri(), (ImageView) item.findViewById(R.id.xunmi_logo), options);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_proof_photo:
			if (isFastDoubleClick()) {
				Intent intent = new Intent(this, PhotoWallActivity.class);
				intent.putExtra("limit", 9 - photos.size());
				startActivityForResult(intent, CHOICE_PHOTO);
			}
			break;
		case R.id.btn_proof_submit:
			if (isFastDoubleClick()) {
				if (et_proof_content.getText().toString().trim().equals("") && photos.size() == 0) {
					CustomToast.ImageToast(mContext, "请填写举证内容或添加图片", 0);
				} else {
					myDialog.dialogShow();
					putProof();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交举证：文字和图片
	 */
	private void putProof() {
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(mContext)) {
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));
			params.addBodyParameter("dispute_id", dispute_id);
			params.addBodyParameter("text", et_proof_content.getText().toString().trim());
			for (int i = 0; i < photos.size(); i++) {
				params.addBodyParameter("images[" + i + "]", new File(Uri.parse(photos.get(i)).getPath()));
			}
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			http.send(HttpRequest.HttpMethod.POST, HttpConstant.SELL_DISPUTE_PROOF, params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.i("responseInfo.result", responseInfo.result);
							myDialog.dialogDismiss();
							if (responseInfo.result.length() > 0
									&& responseInfo.result.substring(0, 1).equals("{")) {
								JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
								CustomToast.ImageToast(mContext, jsonObj.getString("msg"), 0);
								if (jsonObj.getBoolean("status")) {
									setResult(REFRESH_DATA2);
									mContext.finish();
								}
							} else {
								CustomToast.ImageToast(mContext, "返回数据出错，请重试", 0);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							myDialog.dialogDismiss();
							CustomToast.ImageToast(mContext, getString(R.string.exception_hint), 0);
						}
					});
		} else {
			myDialog.dialogDismiss();
			CustomToast.ImageToast(mContext, "网络异常", 1);
		}
	}

	@Override
	public void onDestroy() {
		myDialog.dialogDismiss();
		super.onDestroy();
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
}
