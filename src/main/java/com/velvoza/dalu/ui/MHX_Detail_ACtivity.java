/*
 * Shows one sale record, fetched from the server by the id passed in the launching Intent, and
 * lets the user move on to related screens. initView binds the views, shows a loading dialog and
 * calls initData. initData sends a GET request for the record. A successful reply is parsed and
 * posted to the Handler as message 22, and the Handler fills the views and sets up the comment
 * button. setLinkWap runs only when no LinkWap is stored in spUtil; it fetches the links object
 * and stores it for the tax-help click. The click listeners in initLinstener read the fields that
 * the Handler filled.
 */
package com.velvoza.dalu.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.adapter.GoodsAdapter2;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.model.LinkWap;
import com.velvoza.dalu.model.Verification;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.Utility;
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
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

/**
 * spUtil, mContext, isClickAllowed, AnimFinsh and OnLeftButtonClickListener are not declared in
 * this class, so they come from the superclass chain.
 */
public class MHX_Detail_ACtivity extends Base_SwipeBackActivity {

	/**
	 * Used as the key for both onPageStart and onPageEnd, so the two analytics calls always refer
	 * to the same page.
	 */
	private final String mPageName = "MHX_Detail_ACtivity";
	/**
	 * The Handler fills these from the parsed record; tv_tax and tv_feedback are also click
	 * targets set up in initLinstener.
	 */
	private TextView tv_jrsy, tv_buss_name, tv_sp_count1, tv_jyzhi1,
			tv_cusPhone_value, tv_tran_time, tv_ist_time, tv_hexiao_time,
			tv_tax, tv_feedback;
	/** 赊销单号 */
	private TextView txt_sp_value;
	/**
	 * Declared as a TextView. It shows the customer name, is hidden when the name is empty, and
	 * opens the add-customer screen when clicked.
	 */
	private TextView img_add_customer;
	/**
	 * Shown only when is_pay is 1; its label and click target depend on is_rate.
	 */
	private Button btn_comment;
	private DataLayout common_data;

	ListView lv_hx_counts;

	ImageView iv_degnji, iv_baozhengji;

	/**
	 * Created at the start of initView, then shown before initData runs. Every outcome of the
	 * request dismisses it, and so does onDestroy, which means initView must have run before
	 * either of them.
	 */
	private MyDialog myDialog = null;

	/** 核销单详细 */
	private Verification verificationDet = null;
	/** 连接 */
	LinkWap linkWap = null;

	/**
	 * Read from the "sell_id" extra, defaulting to 0, and appended to the detail URL path: an id
	 * of 57 requests SELL_DETAIL + "/57".
	 */
	private int sellId;
	/**
	 * Re-read from spUtil before each request, so a key stored later is picked up.
	 */
	private String X_API_KEY;

	/**
	 * Fetches the link set with the same two headers as the detail request. On a JSON object with
	 * status true and non-empty data, data.links becomes the linkWap field and is saved to spUtil,
	 * so later openings find it cached and skip this call.
	 */
	private void setLinkWap() {
		X_API_KEY = spUtil.getOneyKey();
		RequestParams params = new RequestParams();
		params.addHeader("X-API-KEY", X_API_KEY);
		params.addHeader("APP-VERSION", GetAppVersion.getVersion(this));
		HttpUtils http = new HttpUtils();
		try {
			// The MalformedURLException is caught and logged, and the request below is still sent.
			HttpConstant.getCommonDigest(http);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.GET, HttpConstant.SET_LINKWAP, params,
				new RequestCallBack<String>() {
					String jsonData;

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// An empty reply does nothing here, not even a toast.
							if (responseInfo.result.length() > 0) {

								Log.i("responseInfo.result",
										responseInfo.result);
								// Only a reply whose first character is "{" is parsed; anything
								// else shows the error toast.
								if (responseInfo.result.toString()
										.substring(0, 1).equals("{")) {
									JSONObject jsonObj = JSONObject
											.parseObject(responseInfo.result);
									if (jsonObj.getBoolean("status")) {
										jsonData = jsonObj.getString("data");
										// An empty data string leaves linkWap and the stored value
										// unchanged.
										if (!jsonData.equals("")) {
											String links = JSONObject.parseObject(
													jsonData).getString("links");
											linkWap = JSON.parseObject(links,
													LinkWap.class);
											spUtil.setLinkWap(linkWap);
										}
									}
								} else {
									CustomToast.ImageToast(mContext, "返回数据出错，请重试",
											Toast.LENGTH_SHORT);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed request is only logged; linkWap keeps its previous value.
						Log.e("error.getExceptionCode()===setTips",
								error.getExceptionCode() + "");
						Log.e(msg, msg);

					}
				});

	}

	/** --------------------HTTP------------------------ */
	private void initData() {
		// Requests the record for sellId when a network is available, otherwise dismisses the
		// dialog and shows a toast. Results reach the views only through the Handler.
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(mContext)) {
			common_data.setRight();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));

			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			// Sets the cache expiry and size to zero so reopening the screen fetches fresh data
			// instead of a cached GET response.
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);

			http.send(HttpRequest.HttpMethod.GET, HttpConstant.SELL_DETAIL + "/" + sellId,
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
							Log.i("responseInfo.result", responseInfo.result);
							String jsonData;
							if (responseInfo.result.length() > 0) {
								if (responseInfo.result.toString()
										.substring(0, 1).equals("{")) {

									JSONObject jsonObj = JSONObject
											.parseObject(responseInfo.result);
									if (jsonObj.getBoolean("status")) {
										jsonData = jsonObj.getString("data");
										// Null data dismisses the dialog, shows a toast and closes
										// the screen. A false status or a non-object reply also
										// toasts, but the screen stays open with its layout
										// defaults.
										if (jsonData != null) {

											verificationDet = JSON.parseObject(
													jsonData,
													Verification.class);
											// The record travels as msg.obj with what 22, the only
											// code the Handler acts on.
											Message msg = handler
													.obtainMessage();
											msg.obj = verificationDet;
											msg.what = 22;
											msg.sendToTarget();
											myDialog.dialogDismiss();
										} else {
											myDialog.dialogDismiss();
											CustomToast.ImageToast(mContext,
													"返回数据出错，请重试", Toast.LENGTH_SHORT);
											finish();
										}
									} else {
										myDialog.dialogDismiss();
										CustomToast.ImageToast(mContext,
												"返回数据出错，请重试", Toast.LENGTH_SHORT);
									}
								} else {
									myDialog.dialogDismiss();
									CustomToast.ImageToast(mContext, "返回数据出错，请重试",
											Toast.LENGTH_SHORT);
								}

							} else {
								myDialog.dialogDismiss();
								CustomToast
										.ImageToast(mContext, "请求无结果，请重试", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("error.getExceptionCode()===", error
									.getExceptionCode() + "");
							Log.e(msg, msg);
							myDialog.dialogDismiss();
							CustomToast
									.ImageToast(mContext, getResources()
											.getString(R.string.exception_hint),
											Toast.LENGTH_SHORT);
						}
					});
		} else {
			myDialog.dialogDismiss();
			CustomToast.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);
			// When offline, a refresh listener is attached to common_data; its onClick is empty.
			common_data.setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {

				@Override
				public void onClick() {
				}
			});
		}
	}

	/** listview 配置适配器 */
	GoodsAdapter2 goodsAdapter;

	/**
	 * Renders the record. It reads msg.obj back into verificationDet, and the click listeners rely
	 * on that field.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 22:
				verificationDet = (Verification) msg.obj;
				if (verificationDet != null) {
					int is_pay = verificationDet.getIs_pay();
					// Only is_pay 1 shows the rebate amounts. Any other value hides tv_jyzhi1 and
					// shows the not-yet-paid text.
					switch (is_pay) {
					default:// 商家暂未支付返现
						tv_tax.setVisibility(View.INVISIBLE);
						tv_jrsy.setText("暂未支付返现");
						tv_jyzhi1.setVisibility(View.INVISIBLE);
						tv_sp_count1.setText("共"
								+ verificationDet.getSale_cnt()
								+ "件商品，商家暂未支付返现");
						break;
					case 1:// 已支付

						tv_jyzhi1.setVisibility(View.VISIBLE);
						tv_tax.setVisibility(View.INVISIBLE);

						// The pattern gives two decimals: a rebate of 3.5 shows "3.50" and 12345.6
						// shows "12345.60". A zero rebate takes the else branch and shows "0.0"
						// instead.
						DecimalFormat fnum = new DecimalFormat("##0.00");
						if (!(verificationDet.getRebate() == 0.0)) {
							tv_jrsy.setText(fnum.format(verificationDet
									.getRebate()));

							tv_jyzhi1.setText(fnum.format(verificationDet
									.getRebate()));

						} else {
							tv_jrsy.setText("0.0");
							tv_jyzhi1.setText("0.0");
						}
						tv_sp_count1.setText("共"
								+ verificationDet.getSale_cnt() + "件商品，返现合计：");
						break;
					}

					// Status "1" selects the lit icon; any other value selects the "_no" variant.
					// The deposit icon below follows the same rule.
					if (verificationDet.getMer().getAuth_status().equals("1")) {
						iv_degnji.setImageResource(R.drawable.iv_fx_01);
					} else {
						iv_degnji.setImageResource(R.drawable.iv_fx_01_no);
					}

					if (verificationDet.getMer().getDeposit_status()
							.equals("1")) {
						iv_baozhengji.setImageResource(R.drawable.iv_fx_02);
					} else {
						iv_baozhengji.setImageResource(R.drawable.iv_fx_02_no);
					}

					// The adapter receives is_pay as well as the goods, so its rows can depend on
					// payment state.
					goodsAdapter = new GoodsAdapter2(mContext, verificationDet
							.getGoods(), is_pay);
					lv_hx_counts.setAdapter(goodsAdapter);
					Utility.setListViewHeightBasedOnChildren(lv_hx_counts, 1);// 设置高度
					// An empty merchant name, sell number or phone leaves the layout's text in
					// place rather than blanking it.
					if (!verificationDet.getMer().getMer_name().equals("")) {
						tv_buss_name.setText(verificationDet.getMer()
								.getMer_name());
					}

					if (!verificationDet.getSell_no().equals("")) {
						txt_sp_value.setText(verificationDet.getSell_no());
					}

					if (!verificationDet.getCust_name().equals("")) {
						img_add_customer.setVisibility(View.VISIBLE);
						img_add_customer.setText(verificationDet.getCust_name());
					} else {
						img_add_customer.setVisibility(View.GONE);
					}
					if (!verificationDet.getCust_phone().equals("")) {
						tv_cusPhone_value
								.setText(verificationDet.getCust_phone());
					}
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					GregorianCalendar gc = new GregorianCalendar();
					// The times are multiplied by 1000, so they are treated as seconds (60 becomes
					// 60000 ms). Zero means unset and leaves the field untouched. Formatting uses
					// the device's default time zone.
					if (!(verificationDet.getTran_time() == 0)) {// 交易时间
						gc.setTimeInMillis(verificationDet.getTran_time() * 1000);
						tv_tran_time.setText(format.format(gc.getTime()));
					}

					if (!(verificationDet.getIst_time() == 0)) {
						gc.setTimeInMillis(verificationDet.getIst_time() * 1000);
						tv_ist_time.setText(format.format(gc.getTime()));
					}

					if (!(verificationDet.getSuc_time() == 0)) {
						gc.setTimeInMillis(verificationDet.getSuc_time() * 1000);
						tv_hexiao_time.setText(format.format(gc.getTime()));
					}

					// The comment button appears only for is_pay 1, matching the paid branch
					// above.
					switch (is_pay) {
					default:
						btn_comment.setVisibility(View.GONE);
						break;
					case 1:
						btn_comment.setVisibility(View.VISIBLE);
						int is_rate = verificationDet.getIs_rate();

						// With is_rate 0 the button opens the comment screen with sell_id. Any
						// other value opens the view-comment screen with rate_id.
						switch (is_rate) {
						case 0:

							btn_comment.setText("评论");
							btn_comment
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Navigation runs only when isClickAllowed()
											// returns true, so a click it rejects does nothing.
											if (isClickAllowed()) {
												Intent intent = new Intent(
														MHX_Detail_ACtivity.this,
														MComment_ACtivity.class);
												intent.putExtra(
														"sell_id",
														verificationDet
																.getSell_id());
												startActivity(intent);
												overridePendingTransition(
														R.anim.in_from_right,
														R.anim.out_to_left);
											}
										}
									});
							break;

						default:
							btn_comment.setText("我的评论");
							btn_comment
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											if (isClickAllowed()) {
												// 跳转到查看评论
												Intent intent = new Intent(
														MHX_Detail_ACtivity.this,
														MLook_Comment_Activity.class);
												// Concatenating with "" sends rate_id as a String
												// extra, so a rate_id of 8 arrives as "8".
												intent.putExtra(
														"rate_id", "" +
														verificationDet
																.getRate_id());
												startActivity(intent);
												overridePendingTransition(
														R.anim.in_from_right,
														R.anim.out_to_left);
											}
										}
									});
							break;
						}
						break;
					}

				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivty_hx_detail);
	}

	@Override
	public void onDestroy() {
		// Dismissing here keeps the dialog from outliving the window; myDialog must already have
		// been created in initView.
		myDialog.dialogDismiss();
		super.onDestroy();
	}

	HeaderLayout common_actionbar = null;

	@Override
	public void initView() {// 初始化组件
		// Created first because initData, called below, dismisses it on every path.
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("核销单详情",
				R.drawable.setting_style_topback,
				new OnLeftButtonClickListener() {
					@Override
					public void onClick() {
						AnimFinsh();
					}
				});

		btn_comment = (Button) findViewById(R.id.btn_comment);
		img_add_customer = (TextView) findViewById(R.id.img_add_customer);
		lv_hx_counts = (ListView) findViewById(R.id.lv_hx_counts);

		iv_degnji = (ImageView) findViewById(R.id.iv_degnji);
		iv_baozhengji = (ImageView) findViewById(R.id.iv_baozhengji);

		tv_jrsy = (TextView) findViewById(R.id.tv_jrsy3);
		tv_buss_name = (TextView) findViewById(R.id.tv_buss_name3);

		txt_sp_value = (TextView) findViewById(R.id.txt_sp_value);

		tv_sp_count1 = (TextView) findViewById(R.id.tv_sp_count1);

		tv_jyzhi1 = (TextView) findViewById(R.id.tv_jyzhi1);
		tv_cusPhone_value = (TextView) findViewById(R.id.tv_cusPhone_value);

		tv_tran_time = (TextView) findViewById(R.id.tv_tran_time);

		tv_ist_time = (TextView) findViewById(R.id.tv_ist_time);
		tv_hexiao_time = (TextView) findViewById(R.id.tv_hexiao_time);

		tv_tax = (TextView) findViewById(R.id.tv_tax);
		tv_feedback = (TextView) findViewById(R.id.tv_feedback1);

		common_data = (DataLayout) findViewById(R.id.common_actiondatahh);
		// A missing extra gives 0, and the request then goes to SELL_DETAIL + "/0".
		sellId = getIntent().getIntExtra("sell_id", 0);

		// Shown before initData so the loading state covers the request, which ends by dismissing
		// it.
		myDialog.dialogShow();
		initData();
		// The cached link set is used when present; the network fetch happens only when spUtil
		// returns null.
		linkWap = spUtil.getLinkWap();
		if (linkWap == null) {
			setLinkWap();
		}
	}

	@Override
	public void initLinstener() {

		img_add_customer.setOnClickListener(new View.OnClickListener() { // 添加客户
					@Override
					public void onClick(View v) {

						// The null check makes clicks before the record has loaded do nothing.
						if (isClickAllowed() && verificationDet != null) {
							Intent intent = new Intent(mContext,
									MAdd_Custormer.class);
							intent.putExtra("cus_name",
									verificationDet.getCust_name());
							intent.putExtra("cus_phone",
									verificationDet.getCust_phone());

							startActivity(intent);
							overridePendingTransition(R.anim.in_from_right,
									R.anim.out_to_left);
						}
					}
				});

		// Opens the dispute screen with the sell id, sell number and merchant id and name from the
		// loaded record.
		tv_feedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isClickAllowed() && verificationDet != null) {

					Intent intent = new Intent(mContext,
							MFX_Dispute_Activity.class);
					intent.putExtra("sell_id", verificationDet.getSell_id());
					intent.putExtra("sell_no", verificationDet.getSell_no());
					intent.putExtra("mer_id", verificationDet.getMer()
							.getMer_id());
					intent.putExtra("mer_name", verificationDet.getMer()
							.getMer_name());
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				}
			}
		});

		// Opens the merchant screen, passing the merchant id as "shop_id".
		tv_buss_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isClickAllowed() && verificationDet != null) {
					Intent intent = new Intent(mContext,
							MBussinessDetail_Activity.class);
					intent.putExtra("shop_id", verificationDet.getMer()
							.getMer_id());
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);

				}
			}
		});
		// 关于个税的点击事件
		tv_tax.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The "url" extra is added only when income_tax is non-empty; otherwise the guide
				// screen gets just the title.
				if (isClickAllowed()) {

					Intent intent = new Intent(MHX_Detail_ACtivity.this,
							Guide_Activity.class);
					intent.putExtra("title", "个税说明");
					if (!linkWap.getIncome_tax().equals("")) {
						intent.putExtra("url", linkWap.getIncome_tax());
					}
					startActivity(intent);
					mContext.overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				}
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start is paired with the page end in onPause, both keyed by mPageName.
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
