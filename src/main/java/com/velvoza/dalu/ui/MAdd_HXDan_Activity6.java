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
 * 添加消费单：选择商家、商品，填写消费金额，上传小票，成功后以 REFRESH_DATA2 返回消费单列表
 */
public class MAdd_HXDan_Activity6 extends Base_SwipeBackActivity implements View.OnClickListener {

	private final String mPageName = "MAdd_HXDan_Activity6";
	private MyDialog myDialog = null;
	protected SharePreferenceUtil spUtil;
	private String X_API_KEY;
	/** 消费单列表重新加载的结果码 **/
	private final static int REFRESH_DATA2 = 0x1200;
	/** 选择商家、商品返回的结果码 **/
	private final static int SELECT_BUSINESS = 24 * 1024;
	private final static int SELECT_GOODS = 0x7000;
	private static final int CHOICE_PHOTO = 71;
	TextView tv_tishi, tv_hxdan_mer, tv_hxdan_goods;
	EditText et_hxdan_sales;
	LinearLayout ll_hxdan_photos;
	Button btn_hxdan_photo, btn_hxdan_submit;
	String mer_id = "";
	ArrayList<String> selectgood_id = new ArrayList<String>();
	ArrayList<String> selectgood_img = new ArrayList<String>();
	ArrayList<String> photos = new ArrayList<String>();

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_add_hxdan6);
	}

	@Override
	public void initView() {
		spUtil = mApplication.getSpUtil();
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("添加消费单",
				R.drawable.setting_style_topback, new OnLeftButtonClickListener() {
					@Override
					public void onClick() {
						AnimFinsh();
					}
				});
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		tv_hxdan_mer = (TextView) findViewById(R.id.tv_hxdan_mer);
		tv_hxdan_goods = (TextView) findViewById(R.id.tv_hxdan_goods);
		et_hxdan_sales = (EditText) findViewById(R.id.et_hxdan_sales);
		ll_hxdan_photos = (LinearLayout) findViewById(R.id.ll_hxdan_photos);
		btn_hxdan_photo = (Button) findViewById(R.id.btn_hxdan_photo);
		btn_hxdan_submit = (Button) findViewById(R.id.btn_hxdan_submit);
		tv_tishi.setText(getIntent().getStringExtra("tishiYu"));
	}

	@Override
	public void initLinstener() {
		tv_hxdan_mer.setOnClickListener(this);
		tv_hxdan_goods.setOnClickListener(this);
		btn_hxdan_photo.setOnClickListener(this);
		btn_hxdan_submit.setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		if (resultCode == SELECT_BUSINESS) {
			if (!data.getStringExtra("mer_id").equals(mer_id)) {
				selectgood_id.clear();
				selectgood_img.clear();
				tv_hxdan_goods.setText("");
			}
			mer_id = data.getStringExtra("mer_id");
			tv_hxdan_mer.setText(data.getStringExtra("mer_name"));
		} else if (resultCode == SELECT_GOODS) {
			selectgood_id = data.getStringArrayListExtra("selectgood_id");
			selectgood_img = data.getStringArrayListExtra("selectgood_img");
			tv_hxdan_goods.setText("已选" + selectgood_id.size() + "件商品");
		} else if (requestCode == CHOICE_PHOTO && resultCode == RESULT_OK) {
			List<ImageBean> list = (List<ImageBean>) data.getSerializableExtra("choose");
			for (ImageBean bean : list) {
				photos.add(bean.getImageUri());
				View item = getLayoutInflater().inflate(R.layout.item_image_pic, ll_hxdan_photos, false);
				ll_hxdan_photos.addView(item);
				mImageLoader.displayImage(bean.getImageUri(), (ImageView) item.findViewById(R.id.xunmi_logo), options);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (!isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.tv_hxdan_mer:
			startActivityForResult(new Intent(this, MSelect_Business_Activity.class), SELECT_BUSINESS);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.tv_hxdan_goods:
			if (mer_id.equals("")) {
				CustomToast.ImageToast(mContext, "请先选择商家", 0);
			} else {
				Intent intent = new Intent(this, MSelectMGoods_Activity6.class);
				intent.putExtra("mer_id", mer_id);
				intent.putStringArrayListExtra("selectgood_id", selectgood_id);
				intent.putStringArrayListExtra("selectgood_img", selectgood_img);
				startActivityForResult(intent, SELECT_GOODS);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
		case R.id.btn_hxdan_photo:
			Intent intent = new Intent(this, PhotoWallActivity.class);
			intent.putExtra("limit", 9 - photos.size());
			startActivityForResult(intent, CHOICE_PHOTO);
			break;
		case R.id.btn_hxdan_submit:
			if (mer_id.equals("")) {
				CustomToast.ImageToast(mContext, "请先选择商家", 0);
			} else if (et_hxdan_sales.getText().toString().trim().equals("")) {
				CustomToast.ImageToast(mContext, "请填写消费金额", 0);
			} else {
				myDialog.dialogShow();
				putConsu();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交消费单：商家、商品、金额和小票图片
	 */
	private void putConsu() {
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(mContext)) {
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));
			params.addBodyParameter("mer_id", mer_id);
			StringBuilder goods = new StringBuilder();
			for (String id : selectgood_id) {
				goods.append(goods.length() == 0 ? "" : ",").append(id);
			}
			params.addBodyParameter("goods_ids", goods.toString());
			params.addBodyParameter("sales", et_hxdan_sales.getText().toString().trim());
			for (int i = 0; i < photos.size(); i++) {
				params.addBodyParameter("images[" + i + "]", new File(Uri.parse(photos.get(i)).getPath()));
			}
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			http.send(HttpRequest.HttpMethod.POST, HttpConstant.CONSU_PUT, params,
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
