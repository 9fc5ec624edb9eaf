/*
 * Shows the account balance screen: a total amount plus a doughnut chart and a list that break
 * that amount down by source. initView builds the header, sizes the chart and list to sit side by
 * side, shows a loading dialog and calls getProfitData. That method sends a GET with an X-API-KEY
 * header. The reply's "amount" picks between the total and a no-assets text, and its
 * "amount_group" fills mListItems, the chart and the adapter. The recharge and withdraw buttons
 * start their screens with request code DATATAG, so returning from either reloads the data.
 */
package com.velvoza.dalu.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.LinkWap;
import com.velvoza.dalu.model.Profit;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.util.Utils;
import com.velvoza.dalu.view.CustomDialog;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.HeaderLayout;
import com.velvoza.dalu.view.MyDialog;
import com.velvoza.dalu.view.ScrollDisabledListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

/**
 * 快劳动 账户余额
 */
public class MBalance_Activity extends Base_SwipeBackActivity implements
		View.OnClickListener {

	/**
	 * Page name passed to both MobclickAgent.onPageStart and onPageEnd, so the start and end
	 * events for this screen pair up.
	 */
	private final String mPageName = "MBalance_Activity";
	/**
	 * Loading dialog. It is shown before each fetch in initView and onActivityResult and is
	 * dismissed in both network callbacks and in the no-network branch.
	 */
	private MyDialog myDialog = null;

	/**
	 * Status container: getProfitData calls setRight before a request and switches it to an error
	 * message on failure or when the list is empty.
	 */
	DataLayout common_data;

	/**
	 * Re-read from spUtil on every getProfitData call, so a reload after returning from another
	 * screen uses the currently stored key.
	 */
	private String X_API_KEY;

	TextView txt_total_money, txt_003;
	TextView txt_004, tv_wenti;
	ImageView img_lines001;
	Button btn_chongzhi;
	Button btn_withdraw_cash2;
	private GraphicalView mChartView;
	private LinearLayout mLinear;
	/**
	 * Backing store for MyAdapter. It is cleared and refilled only when a non-empty list arrives,
	 * so an empty reply leaves the previous rows on screen.
	 */
	private ArrayList<Profit> mListItems = new ArrayList<Profit>();
	MyAdapter adapter;
	/**
	 * Placeholder value; initView overwrites it with the screen width in pixels before using it.
	 */
	private int width = 100;

	protected SharePreferenceUtil spUtil;
	/**
	 * Read once in initView; the FAQ link click takes its URL from this object.
	 */
	LinkWap linkWap = null;

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_balance);
	}

	@Override
	public void initView() {
		// spUtil must be set before getProfitData runs, because that method reads the API key and
		// the button handlers read the cash-password flag from it.
		spUtil = mApplication.getSpUtil();
		linkWap = spUtil.getLinkWap();

		common_data = (DataLayout) findViewById(R.id.common_actiondata);
		myDialog = new MyDialog(this, R.style.FullHeightDialog);

		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar
				.init(HeaderLayout.HeaderStyle.TITLE_DOUBLE_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("账户",
				R.drawable.setting_style_topback,
				new OnLeftButtonClickListener() {

					@Override
					public void onClick() {
						AnimFinsh();
					}
				});
		common_actionbar.setTitleAndRightImageButton("账户",
				R.drawable.ic_tixian, new HeaderLayout.onRightImageButtonClickListener() {

					@Override
					public void onClick() {
						// Navigation happens only when isClickAllowed() returns true.
						if (isClickAllowed()) {
							startAnimActivity(MProfit_accumulate_Activity.class);
						}
					}
				});

		txt_003 = (TextView) findViewById(R.id.txt_003);
		img_lines001 = (ImageView) findViewById(R.id.img_lines001);
		txt_004 = (TextView) findViewById(R.id.txt_004);
		tv_wenti = (TextView) findViewById(R.id.tv_wenti11);
		txt_total_money = (TextView) findViewById(R.id.txt_002);

		btn_chongzhi = (Button) findViewById(R.id.btn_chongzhi);
		btn_chongzhi.setOnClickListener(this);
		btn_withdraw_cash2 = (Button) findViewById(R.id.btn_withdraw_cash2);
		btn_withdraw_cash2.setOnClickListener(this);
		mLinear = (LinearLayout) findViewById(R.id.chart);
		mLinear.setBackgroundColor(Color.WHITE);
		// px holds 20dp converted to pixels and serves as the margin unit in the width split
		// below.
		px = Utils.dip2px(this, 20);
		DisplayMetrics metric = new DisplayMetrics();
		MBalance_Activity.this.getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		width = metric.widthPixels;
		// Two equal columns after three margins. For example, with a 1080px screen and px = 60, wd
		// = (1080 - 180) / 2 = 450. The chart then gets a 450x450 square and the list a 450px-wide
		// column.
		int wd = (width - px * 3) / 2;
		lv_profit = (ScrollDisabledListView) findViewById(R.id.lv_profit);
		lv_profit.setSelector(new ColorDrawable(Color.TRANSPARENT));
			mLinear.setLayoutParams(new LinearLayout.LayoutParams(wd, wd));
			lv_profit.setLayoutParams(new LinearLayout.LayoutParams(wd,
					ViewGroup.LayoutParams.FILL_PARENT));
		adapter = new MyAdapter();
		lv_profit.setAdapter(adapter);
		// The dialog is shown before the request; getProfitData's callbacks are what dismiss it.
		myDialog.dialogShow();
		getProfitData();
	}

	ScrollDisabledListView lv_profit;
	private Handler handler = new Handler();

	private void getPieChartBuilder(ArrayList<Profit> profit) {
		// The doughnut view is created on the first call. Later calls replace it with a view built
		// from the current dataset and renderer.
		if (mChartView == null) {
			mChartView = ChartFactory.getDoughnutChartView(mContext,
					getMulDataset(profit), getMulRenderer(profit));
			mLinear.addView(mChartView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		} else {
			// The old chart view is removed before the new one is added, so mLinear never holds
			// two charts at once.
			mLinear.removeView(mChartView);
			mChartView = ChartFactory.getDoughnutChartView(mContext,
					getMulDataset(profit), getMulRenderer(profit));
			mLinear.addView(mChartView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			mChartView.repaint();
		}
	}

	/**
	 * @param profit
	 * @return 报表的数据
	 */
	public MultipleCategorySeries getMulDataset(ArrayList<Profit> profit) {
		// The name and value arrays run parallel: slot i of each comes from the same Profit, so
		// slice i matches list row i. An empty list gives empty arrays.
		MultipleCategorySeries series = new MultipleCategorySeries("title");
		String[] name = new String[profit.size()];
		double[] values = new double[profit.size()];

		for (int i = 0; i < profit.size(); i++) {
			name[i] = profit.get(i).getTitle();
			values[i] = profit.get(i).getMoney();
		}
		series.add(name, values);
		return series;
	}

	/**
	 * @param profit
	 * @return 渲染并获取报表设置块
	 */
	public DefaultRenderer getMulRenderer(ArrayList<Profit> profit) {
		// 创建渲染器
		DefaultRenderer renderer = buildCategoryRenderer(profit);
		// 为其设置一些属性
		renderer.setApplyBackgroundColor(false);
		renderer.setBackgroundColor(Color.WHITE);
		renderer.setLabelsColor(Color.BLACK);// 设置标签字体颜色
		renderer.setPanEnabled(false);
		renderer.setZoomEnabled(false);
		renderer.setShowLabels(false);
		renderer.setZoomButtonsVisible(false);
		// The first slice starts at 180 degrees.
		renderer.setStartAngle(180);
		renderer.setDisplayValues(false);// 不显示数值
		renderer.setFitLegend(false);// 图例不自适应大小
		renderer.setLegendHeight(10);
		return renderer;
	}

	/**
	 * Adds one SimpleSeriesRenderer per Profit, in list order, because the chart colors slice i
	 * with renderer i. Indices 0 to 9 get their own color resources, and index 10 and above fall
	 * back to pie_huang1. With 12 items, items 0, 10 and 11 share a color.
	 */
	public DefaultRenderer buildCategoryRenderer(ArrayList<Profit> profit) {
		DefaultRenderer renderer = new DefaultRenderer();
		renderer.setLabelsTextSize(30);
		renderer.setLegendTextSize(25);
		renderer.setMargins(new int[] { 20, 30, 15, 0 });

		for (int i = 0; i < profit.size(); i++) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			if (i == 0) {
				r.setColor(getResources().getColor(R.color.pie_huang1));
			} else if (i == 1) {
				r.setColor(getResources().getColor(R.color.pie_zi1));
			} else if (i == 2) {
				r.setColor(getResources().getColor(R.color.pie_hong1));
			} else if (i == 3) {
				r.setColor(getResources().getColor(R.color.pie_lan1));
			} else if (i == 4) {
				r.setColor(getResources().getColor(R.color.pie_other1));
			} else if (i == 5) {
				r.setColor(getResources().getColor(R.color.pie_other2));
			} else if (i == 6) {
				r.setColor(getResources().getColor(R.color.pie_other3));
			} else if (i == 7) {
				r.setColor(getResources().getColor(R.color.pie_other4));
			} else if (i == 8) {
				r.setColor(getResources().getColor(R.color.pie_other5));
			} else if (i == 9) {
				r.setColor(getResources().getColor(R.color.pie_other6));
			} else {
				r.setColor(getResources().getColor(R.color.pie_huang1));
			}
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	@Override
	public void initLinstener() {
		// Opens Guide_Activity with the FAQ URL from linkWap and a fixed title, passed as the
		// "url" and "title" extras.
		tv_wenti.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isClickAllowed()) {
					Intent intent = new Intent(MBalance_Activity.this,
							Guide_Activity.class);
					intent.putExtra("url", linkWap.getAccknowl_url());
					intent.putExtra("title", "常见问题");
					startActivity(intent);
				}
			}
		});

	};

	@Override
	public void onClick(View v) {
		// Both buttons check getSet_Cash_Pwd(). A value of 0 shows a dialog offering to set the
		// payment password; any other value starts the target screen for result with DATATAG,
		// which triggers a reload in onActivityResult.
		switch (v.getId()) {
		case R.id.btn_chongzhi:
			if (isClickAllowed()) {
				if (spUtil.getSet_Cash_Pwd() == 0) {
					showNoticeDialogNew("您尚未设置支付密码，暂时无法充值");
				} else {
					startActivityForResult(new Intent(mContext,
							MRecharge_Activty.class), DATATAG);
				}
			}
			break;
		case R.id.btn_withdraw_cash2:
			if (isClickAllowed()) {
			if (spUtil.getSet_Cash_Pwd() == 0) {
				showNoticeDialogNew("您尚未设置支付密码，暂时无法提现");
			} else {
				startActivityForResult(new Intent(mContext,
						MWithdrawal_Manage_Activity.class), DATATAG);
			}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * The positive button dismisses the dialog and opens MReset_GetMoneyPassWord; the negative
	 * button only dismisses it.
	 */
	private void showNoticeDialogNew(String msg) {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setPositiveButton("设置",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startAnimActivity(MReset_GetMoneyPassWord.class);
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Set in initView to 20dp in pixels and used only for the column width calculation there.
	 */
	private int px = 0;

	private void getProfitData() {
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(mContext)) {
			// 显示正常布局
			common_data.setRight();

			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			HttpUtils http = new HttpUtils();
			try {
				// Applies HttpConstant's common setup to this HttpUtils instance. A
				// MalformedURLException is only printed, and the request below is still sent.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}

			// The request URL is ACCOUNT_PANEL followed by the device info string from
			// HttpConstant.getPhoneInfo.
			http.send(HttpRequest.HttpMethod.GET, HttpConstant.ACCOUNT_PANEL
					+ (HttpConstant.getPhoneInfo(mContext)), params,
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
							// The dialog is dismissed before any parsing, so every branch below,
							// including the exception handlers, leaves it hidden.
							myDialog.dialogDismiss();
							try {
								// Checks run in sequence: the result is non-empty, it starts with
								// "{", code is 0, and data is non-empty. The first check that
								// fails shows a toast and returns. For example, a body of "[]"
								// fails the "{" check and shows the data-error toast.
								if (responseInfo.result.length() > 0) {
									if ((responseInfo.result.toString())
											.substring(0, 1).equals("{")) {
										com.alibaba.fastjson.JSONObject jsonObj = com.alibaba.fastjson.JSONObject
												.parseObject(responseInfo.result);

										int code = jsonObj.getIntValue("code");
										final String data = jsonObj
												.getString("data");
										if (code == 0) {
											if (data != null && !data.equals("")) {
												com.alibaba.fastjson.JSONObject jsonObj2 = com.alibaba.fastjson.JSONObject
														.parseObject(data);
												String money = jsonObj2
														.getString("amount");
												// Only a missing amount or the exact string "0"
												// switches to the no-assets text. Any other value,
												// including variants like "0.00", is shown as the
												// total.
												if (money == null || money.equals("0")) {
													txt_004.setText("暂无资产");
													txt_total_money
															.setVisibility(View.INVISIBLE);
													txt_003.setVisibility(View.INVISIBLE);
													img_lines001
															.setVisibility(View.GONE);
													txt_004
															.setVisibility(View.VISIBLE);

												} else {
													txt_total_money
															.setVisibility(View.VISIBLE);
													txt_total_money.setText(""
															+ money);
													txt_003.setVisibility(View.VISIBLE);
													img_lines001
															.setVisibility(View.VISIBLE);
													txt_004
															.setVisibility(View.GONE);
												}
												// The profit list is parsed from the data's
												// "amount_group", beside its "amount".
												final ArrayList<Profit> list = Profit
														.parseJSONArrray(jsonObj2.getString("amount_group"));
												if (list != null
														&& list.size() > 0) {
													mListItems
															.removeAll(mListItems);
													mListItems.addAll(list);
													getPieChartBuilder(list);
													adapter.notifyDataSetChanged();
												}
												// After 500 ms, an empty parsed list puts
												// common_data into its error state with the
												// no_shouyi message and a click listener that does
												// nothing. A non-empty list leaves the layout as set
												// by setRight.
												handler.postDelayed(
														new Runnable() {

															@Override
															public void run() {
																if (list.size() == 0) {
																	common_data
																			.setOnDataerrorClickListener(
																					getString(R.string.no_shouyi),
																					new DataLayout.onDataerrorClickListener() {

																						@Override
																						public void onClick() {

																						}
																					});
																}
															}
														}, 500);

												return;
											} else {
												CustomToast.ImageToast(
														mContext,
														"返回数据出错，请重试", Toast.LENGTH_SHORT);
												return;
											}
										} else {
											// A non-zero code shows the server's "msg" text as a
											// long toast and leaves the views unchanged.
											CustomToast.ImageToast(mContext,
													jsonObj.getString("msg"), Toast.LENGTH_LONG);
											return;
										}
									} else {
										CustomToast.ImageToast(mContext,
												"返回数据出错，请重试", Toast.LENGTH_SHORT);
										return;
									}
								} else {
									CustomToast.ImageToast(mContext,
											"请求无结果，请重试", Toast.LENGTH_SHORT);
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								CustomToast.ImageToast(mContext,
										"返回数据出错，请重试", Toast.LENGTH_SHORT);
							} catch (NetRequestException e) {
								e.printStackTrace();
								CustomToast.ImageToast(mContext,
										"返回数据出错，请重试", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A network failure dismisses the dialog, shows the exception hint as
							// a toast and also as common_data's error message, with a click
							// listener that does nothing.
							myDialog.dialogDismiss();
							CustomToast.ImageToast(mContext, mContext
									.getResources().getString(
											R.string.exception_hint), Toast.LENGTH_SHORT);
							common_data.setOnDataerrorClickListener(
									getString(R.string.exception_hint),
									new DataLayout.onDataerrorClickListener() {

										@Override
										public void onClick() {

										}
									});

						}
					});
		} else {
			// With no network, no request is sent and common_data is not switched to an error
			// state; the user only sees the toast.
			myDialog.dialogDismiss();
			CustomToast.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);

		}
	}

	/**
	 * Reads mListItems directly, so the view reflects that list only after notifyDataSetChanged.
	 * getItemId returns the position itself.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return mListItems.size();
		}

		@Override
		public Profit getItem(int position) {

			return mListItems.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Inflates a fresh row on every call and ignores convertView.
			view = mContext.getLayoutInflater().inflate(
					R.layout.item_profit2, null);
			TextView tv_money_from = (TextView) view
					.findViewById(R.id.tv_money_from1);
			TextView tv_money_value = (TextView) view
					.findViewById(R.id.tv_money_value1);
			ImageView img_circle = (ImageView) view
					.findViewById(R.id.img_circle1);
			Profit profit = getItem(position);
			// Formats without grouping separators, with up to 11 fraction digits and trailing
			// zeros dropped. For example, 12.50 shows as "12.5" and 3.0 as "3".
			DecimalFormat decimalFormat = new DecimalFormat(
					"###################.###########");
			tv_money_value.setText(decimalFormat.format(profit.getMoney()));
			tv_money_from.setText(profit.getTitle() + "：");
			// Picks the row's circle by position, the same indexing the chart renderers use.
			// Positions 0 to 9 get circle_style1 to circle_style10, and positions 10 and above
			// fall back to circle_style1.
			if (position == 0) {
				img_circle.setImageResource(R.drawable.circle_style1);
			} else if (position == 1) {
				img_circle.setImageResource(R.drawable.circle_style2);
			} else if (position == 2) {
				img_circle.setImageResource(R.drawable.circle_style3);
			} else if (position == 3) {
				img_circle.setImageResource(R.drawable.circle_style4);
			} else if (position == 4) {
				img_circle.setImageResource(R.drawable.circle_style5);
			} else if (position == 5) {
				img_circle.setImageResource(R.drawable.circle_style6);
			} else if (position == 6) {
				img_circle.setImageResource(R.drawable.circle_style7);
			} else if (position == 7) {
				img_circle.setImageResource(R.drawable.circle_style8);
			} else if (position == 8) {
				img_circle.setImageResource(R.drawable.circle_style9);
			} else if (position == 9) {
				img_circle.setImageResource(R.drawable.circle_style10);
			} else {
				img_circle.setImageResource(R.drawable.circle_style1);
			}
			return view;
		}
	}

	/**
	 * Request code shared by the recharge and withdrawal screens; onActivityResult reloads the
	 * data when it sees this code.
	 */
	public static final int DATATAG = 265;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The reload ignores resultCode, so it also runs when the user backs out of recharge or
		// withdrawal without completing anything.
		switch (requestCode) {
		case DATATAG:
			myDialog.dialogShow();
			getProfitData();
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Records the page start and the activity resume with MobclickAgent; onPause records the
		// matching page end and pause.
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
