/*
 * Shows a themed page of shops: it reads an id and a title from the launching intent, sizes a
 * banner to the screen width, shows a progress dialog and fetches the page data with a GET
 * request. When the response is JSON with code "0", the data is parsed into the shared Special
 * field. After a short delay, the banner image is loaded, the grid adapter is refreshed and the
 * grid height is set. The adapter reads its shops from that same field, so the grid shows whatever
 * the field holds when it is refreshed. Tapping a tile opens a shop detail screen for that shop's
 * id.
 */
package com.velvoza.dalu.ui;

import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.Bussiness;
import com.velvoza.dalu.model.Special;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.PixelUtil;
import com.velvoza.dalu.util.Utility;
import com.velvoza.dalu.view.HeaderLayout;
import com.velvoza.dalu.view.MyDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.MalformedURLException;

public class MSpecialActivity extends Base_SwipeBackActivity {

	ImageView bannerImage;
	HeaderLayout common_actionbar;
	private MyDialog myDialog = null; // 进度条
	private String X_API_KEY;
	private String spec_id = "";
	private String spec_name = "";
	private Special mpecial = new Special();
	private MyAdapter adapter;
	private GridView gv_business;
	private Handler handler = new Handler();

	/**
	 * Placeholder width used until initView replaces it with the screen width in pixels; the
	 * banner and the grid tiles are sized from it.
	 */
	private int width = 100;

	@Override
	public void loadLayout() {
		setContentView(R.layout.activity_specialactivity);
	}

	@Override
	public void initView() {

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）

		spec_id = getIntent().getStringExtra("spec_id");
		try {
			// The fallback title is used only if reading the extra throws; a missing extra simply
			// yields null.
			spec_name = getIntent().getStringExtra("spec_name");
		} catch (Exception e) {
			spec_name = "专题详情";
			e.printStackTrace();
		}
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		common_actionbar = (HeaderLayout) this.findViewById(R.id.common_actionbar);

		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton(spec_name, R.drawable.setting_style_topback, new HeaderLayout.onLeftImageButtonClickListener() {

					@Override
					public void onClick() {
						// The dialog is dismissed before finishing so it is not left showing over
						// the closing screen.
						myDialog.dialogDismiss();
						finish();
					}

				});

		// 获取控件
		bannerImage = (ImageView) findViewById(R.id.img_banner);
		bannerImage.setFocusable(true);
		bannerImage.setFocusableInTouchMode(true);
		bannerImage.requestFocus();
		// Keeps the banner at a 1080:306 ratio with integer division, e.g. a width of 720 gives
		// 720*306/1080 = 204 px of height.
		bannerImage.setLayoutParams(new LinearLayout.LayoutParams(width, width * 306 / 1080));
		bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);

		gv_business = (GridView) findViewById(R.id.gv_business);
		adapter = new MyAdapter();
		gv_business.setAdapter(adapter);
		// The dialog is dismissed in onSuccess or onFailure, or at once when there is no network.
		myDialog.dialogShow();

		getSpeInfo_FromServer();

	}

	@Override
	public void initLinstener() {

	}

	/**
	 * Sends a GET with an X-API-KEY header taken from the stored key, and the spec_id is appended
	 * to the URL after the phone info. Cache expiry and cache size are set to 0, so each call goes
	 * to the server instead of reusing a cached reply.
	 */
	public void getSpeInfo_FromServer() {

		if (NetUtil.hasNetwork(mContext)) {
			// 调用网络请求
			X_API_KEY = spUtil.getOneyKey();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			HttpUtils http = new HttpUtils();
			try {
				// If the digest setup fails, the error is only printed and the request is still
				// sent.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
			http.send(HttpRequest.HttpMethod.GET, HttpConstant.SET_SPEC_PAGES_INFO + HttpConstant.getPhoneInfo(mContext) + "&spec_id=" + spec_id, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {

						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							myDialog.dialogDismiss();
							if (responseInfo.result.length() > 0) {
								Log.i("首页专题", responseInfo.result);
								try {
									// Only a body that starts with "{" is parsed; the length check
									// above guarantees substring(0, 1) has a character to read.
									if (responseInfo.result.toString().substring(0, 1).equals("{")) {
										JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
										// Any code other than "0" leaves the page unchanged, and
										// no toast is shown.
										if (jsonObj.getString("code").equals("0")) {
											String data = jsonObj.getString("data");
											if (!data.equals("")) {
												mpecial = Special.parseDetail(data);
												// The handler was created on the main thread, so the
												// banner and grid updates run there, 100 ms after
												// parsing.
												handler.postDelayed(new Runnable() {

													@Override
													public void run() {
														mImageLoader.displayImage(mpecial.getImage(), bannerImage, options1);
														adapter.notifyDataSetChanged();
														// Passes the parsed shop count, so the height
														// matches the data just loaded into the adapter.
														Utility.setGridViewHeightBasedOnChildren1(gv_business, 0, mpecial.getShops().size(), 2);
													}
												}, 100);
											} else {
												CustomToast.ImageToast(MSpecialActivity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
											}

										}
									} else {
										CustomToast.ImageToast(MSpecialActivity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
									}

								} catch (NetRequestException e) {
									e.getError().print(MSpecialActivity.this);
								}

							} else {
								CustomToast.ImageToast(MSpecialActivity.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("error.getExceptionCode()===", "" + error.getExceptionCode());
							Log.e(msg, msg);
							CustomToast.ImageToast(mContext, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
							myDialog.dialogDismiss();
						}

					});
		} else {
			myDialog.dialogDismiss();
			CustomToast.ImageToast(mContext, "没有检测到网络，请检查你的网络设置", Toast.LENGTH_SHORT);
		}
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 while the field is null, for example if parsing produced no object.
			return mpecial == null ? 0 : mpecial.getShops().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			view = getLayoutInflater().inflate(R.layout.item_bussimg, null);
			ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
			TextView tv_busname = (TextView) view.findViewById(R.id.tv_busname);
			TextView tv_catename = (TextView) view.findViewById(R.id.tv_catename);

			tv_busname.setText(mpecial.getShops().get(position).getShop_name());
			tv_catename.setText(mpecial.getShops().get(position).getCat_name());

			// Each tile is a square of half the screen width minus 20 dp; e.g. on a 720 px screen
			// where dp2px(20) is 40, the tile is 360 - 40 = 320 px.
			iv_image.setLayoutParams(new LinearLayout.LayoutParams(width / 2 - PixelUtil.dp2px(20), width / 2 - PixelUtil.dp2px(20)));
			tv_busname.setLayoutParams(new LinearLayout.LayoutParams(width / 2 - PixelUtil.dp2px(20), LinearLayout.LayoutParams.WRAP_CONTENT));
			mImageLoader.displayImage(mpecial.getShops().get(position).getLogo(), iv_image, options1);

			final int index = position;
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// If clicks are not allowed, a no-network toast is shown instead of
					// navigating.
					if (isClickAllowed()) {
						Intent intent = new Intent(MSpecialActivity.this, MBussinessDetail_Activity.class);
						// The shop id is turned into a string by concatenating it with "", and it
						// is read from the current field when the tile is tapped.
						intent.putExtra("shop_id", mpecial.getShops().get(index).getShop_id() + "");
						startActivity(intent);
					} else {
						CustomToast.ImageToast(mContext, "没有检测到网络，请检查你的网络设置", Toast.LENGTH_SHORT);
					}
				}
			});

			return view;
		}

	}
}
