package com.velvoza.dalu.ui;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * 发起消费纠纷：针对一张核销单（sell_id、sell_no、mer_id、mer_name），没有时先从核销单列表选择；
 * 填写描述、金额，可附图片。
 */
public class MFX_Dispute_Activity extends Base_SwipeBackActivity implements View.OnClickListener {

	private final String mPageName = "MFX_Dispute_Activity";
	private MyDialog myDialog = null;
	protected SharePreferenceUtil spUtil;
	private String X_API_KEY;
	/** 核销单列表选中后返回的结果码 **/
	private static final int CHOICE_SELL = 70;
	private static final int CHOICE_PHOTO = 71;
	TextView tv_dispute_mer, tv_dispute_sellno;
	EditText et_dispute_desc, et_dispute_amount;
	LinearLayout ll_dispute_photos;
	Button btn_dispute_photo, btn_dispute_submit;
	int sell_id = 0;
	String sell_no = "";
	String mer_id = "";
	String mer_name = "";
	ArrayList<String> photos = new ArrayList<String>();

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_fx_dispute);
	}

	@Override
	public void initView() {
		spUtil = mApplication.getSpUtil();
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("发起纠纷",
				R.drawable.setting_style_topback, new OnLeftButtonClickListener() {
					@Override
					public void onClick() {
						AnimFinsh();
					}
				});
		tv_dispute_mer = (TextView) findViewById(R.id.tv_dispute_mer);
		tv_dispute_sellno = (TextView) findViewById(R.id.tv_dispute_sellno);
		et_dispute_desc = (EditText) findViewById(R.id.et_dispute_desc);
		et_dispute_amount = (EditText) findViewById(R.id.et_dispute_amount);
		ll_dispute_photos = (LinearLayout) findViewById(R.id.ll_dispute_photos);
		btn_dispute_photo = (Button) findViewById(R.id.btn_dispute_photo);
		btn_dispute_submit = (Button) findViewById(R.id.btn_dispute_submit);
		Intent intent = getIntent();
		sell_id = intent.getIntExtra("sell_id", 0);
		if (sell_id == 0) {
			choiceSell();
		} else {
			showSell(intent);
		}
	}

	@Override
	public void initLinstener() {
		tv_dispute_sellno.setOnClickListener(this);
		btn_dispute_photo.setOnClickListener(this);
		btn_dispute_submit.setOnClickListener(this);
	}

	private void choiceSell() {
		startActivityForResult(new Intent(this, MChoice_HXList_Activity.class), CHOICE_SELL);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	private void showSell(Intent intent) {
		sell_id = intent.getIntExtra("sell_id", 0);
		sell_no = intent.getStringExtra("sell_no");
		mer_id = intent.getStringExtra("mer_id");
		mer_name = intent.getStringExtra("mer_name");
		tv_dispute_mer.setText(mer_name);
		tv_dispute_sellno.setText(sell_no);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == CHOICE_SELL && data != null) {
			showSell(data);
		} else if (requestCode == CHOICE_PHOTO && resultCode == RESULT_OK && data != null) {
			List<ImageBean> list = (List<ImageBean>) data.getSerializableExtra("choose");
			for (ImageBean bean : list) {
				photos.add(bean.getImageUri());
				View item = getLayoutInflater().inflate(R.layout.item_image_pic, ll_dispute_photos, false);
				ll_dispute_photos.addView(item);
				mImageLoader.displayImage(bean.getImageUri(), (ImageView) item.findViewById(R.id.xunmi_logo), options);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dispute_sellno:
			if (isFastDoubleClick()) {
				choiceSell();
			}
			break;
		case R.id.btn_dispute_photo:
			if (isFastDoubleClick()) {
				Intent intent = new Intent(this, PhotoWallActivity.class);
				intent.putExtra("limit", 9 - photos.size());
				startActivityForResult(intent, CHOICE_PHOTO);
			}
			break;
		case R.id.btn_dispute_submit:
			if (isFastDoubleClick()) {
				if (sell_id == 0) {
					CustomToast.ImageToast(mContext, "请选择核销单", 0);
				} else if (et_dispute_desc.getText().toString().trim().equals("")) {
					CustomToast.ImageToast(mContext, "请填写纠纷描述", 0);
				} else {
					myDialog.dialogShow();
					putDispute();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交纠纷：核销单、描述、金额和图片
	 */
	private void putDispute() {
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(mContext)) {
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));
			params.addBodyParameter("sell_id", String.valueOf(sell_id));
			params.addBodyParameter("mer_id", mer_id);
			params.addBodyParameter("desc", et_dispute_desc.getText().toString().trim());
			params.addBodyParameter("amount", et_dispute_amount.getText().toString().trim());
			for (int i = 0; i < photos.size(); i++) {
				params.addBodyParameter("images[" + i + "]", new File(Uri.parse(photos.get(i)).getPath()));
			}
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			http.send(HttpRequest.HttpMethod.POST, HttpConstant.SELL_DISPUTE_PUT, params,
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
