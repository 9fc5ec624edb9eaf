/*
 * Shows a paginated list of Verification records fetched from a server, with pull-to-refresh, and
 * hands the tapped record back to the host activity. onActivityCreated calls init, which calls
 * initListView: it wires the views, reads mer_id, attaches MyAdapter and the refresh listeners,
 * then shows the dialog and loads page 1 through getHXListFromServer. The request callback parses
 * the JSON, replaces or extends verList, and updates page_total. MyAdapter renders verList.
 * page_no and page_total are shared by the listeners and the callback, and they decide both the
 * URL and whether rows are appended or replaced. Tapping a row sets result 70 on the host activity
 * with that record's ids and finishes it.
 */
package com.velvoza.dalu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.MGoods;
import com.velvoza.dalu.model.Verification;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.ui.FragmentBase;
import com.velvoza.dalu.ui.MChoice_HXList_Activity;
import com.velvoza.dalu.ui.MFX_Dispute_Activity;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.MyDialog;
import com.velvoza.dalu.view.RoundImageView1;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class MyChoice_HXList_Framment_Property2 extends FragmentBase {
	/**
	 * Host activity, assigned in initListView by casting getActivity(), so the host must be an
	 * MChoice_HXList_Activity.
	 */
	MChoice_HXList_Activity activity;
	/**
	 * Page name passed to MobclickAgent in the onResume and onPause pair.
	 */
	private String mPageName = "MyChoice_HXList_Framment_Property2";
	PullToRefreshListView mPullRefreshListView;
	DataLayout common_data;
	private Handler handler = new Handler();
	/**
	 * Current 1-based page. Pull-down resets it to 1 and pull-up increments it; the success
	 * callback uses it to choose between replacing and appending rows.
	 */
	public int page_no = 1;
	/**
	 * Page size, sent as a path segment of the request URL.
	 */
	public String page_num = "8";
	/**
	 * Total pages from the last successful response. It is -1 until then, so a pull-up before the
	 * first load (-1 > 1 is false) only ends the refresh.
	 */
	public int page_total = -1;
	private MyDialog myDialog = null;
	/**
	 * Backing list for MyAdapter. A page-1 response replaces it and later pages are appended; a
	 * failure or no network clears it.
	 */
	private ArrayList<Verification> verList = new ArrayList<Verification>();
	/**
	 * Re-read from preferences before every request and sent as the X-API-KEY header.
	 */
	private String X_API_KEY;

	protected SharePreferenceUtil spUtil;

	private MyAdapter adapter;

	/**
	 * Merchant filter appended as the mer_id query parameter. It stays "" when reading the
	 * activity extras throws.
	 */
	private String mer_id = "";

	private long lastClickTime;

	/**
	 * Debounce for row taps: a tap is allowed only if more than 500 ms have passed since the
	 * previous call. Rejected calls also update lastClickTime, so taps at 0, 1000, 1300 and 1700
	 * ms give allowed, allowed, denied, denied.
	 */
	private boolean isClickAllowed() {
		long time = System.currentTimeMillis();
		boolean allowed = false;
		if (time - lastClickTime > 500) {
			lastClickTime = time;
			allowed = true;
		} else {
			lastClickTime = time;
			allowed = false;
		}
		return allowed;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without attaching it; onActivityCreated runs afterwards, so init
		// can look up its views.
		return inflater.inflate(R.layout.choice_fragment_property4, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here because initListView needs both the host activity and the inflated view.
		init();
	}

	private void init() {
		initListView();
	}

	@Override
	public void onDestroy() {
		// myDialog is created in initListView, which therefore must have run before destruction.
		myDialog.dialogDismiss();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	private void initListView() {

		spUtil = mApplication.getSpUtil();
		X_API_KEY = spUtil.getOneyKey();
		activity = (MChoice_HXList_Activity) getActivity();
		myDialog = new MyDialog(activity, R.style.FullHeightDialog);
		common_data = (DataLayout) findViewById(R.id.common_actiondata4);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.zListView_new);
	
		// Starts with pull-down only; the success callback switches to BOTH while more pages
		// remain.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		try {
			// getExtras() can be null; the resulting exception is caught and mer_id keeps "".
			mer_id = activity.getIntent().getExtras().getString("mer_id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter = new MyAdapter();
		mPullRefreshListView.setAdapter(adapter);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-down always reloads the first page, and the callback then
						// replaces verList instead of appending to it.
						page_no = 1;
						try {
							getHXListFromServer();
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Loads the next page only while pages remain. For example, with
						// page_total 3 and page_no 3 no request is sent, and the refresh indicator
						// is ended 500 ms later.
						if (page_total > page_no) {
							page_no = page_no + 1;
							try {
								getHXListFromServer();
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						} else {
							mPullRefreshListView.postDelayed(new Runnable() {
								@Override
								public void run() {
									mPullRefreshListView.onRefreshComplete();
								}
							}, 500);
						}
					}
				});

		try {
			// The dialog is dismissed by every response path of the request.
			myDialog.dialogShow();
			getHXListFromServer();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		mPullRefreshListView// 添加上拉监听
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// With page_total still -1 this never matches, so the end-of-data toast
						// appears only after the last page has loaded.
						if (page_no == page_total) {
							CustomToast.ImageToast(activity, "数据加载完了哦！", Toast.LENGTH_SHORT);
						}
					}
				});
	}

	private void getHXListFromServer() throws ClientProtocolException,
			IOException {
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(activity)) {
			common_data.setRight();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(activity));
			HttpUtils http = new HttpUtils();
			HttpConstant.getCommonDigest(http);
			// The URL has the form SELL_LIST/page_no/page_num?mer_id=…; for example, page 2 yields
			// SELL_LIST + "/2/8?mer_id=" + mer_id.
			http.send(HttpRequest.HttpMethod.GET,HttpConstant.SELL_LIST+"/"+ page_no + "/"+ page_num + "?mer_id=" + mer_id, params, new RequestCallBack<String>() {

								@Override
								public void onStart() {
								}

								@Override
								public void onLoading(long total, long current,
										boolean isUploading) {

								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									// An empty body goes to the "no result" toast branch; a
									// non-empty body guarantees that substring(0, 1) below has a
									// character to read.
									if (responseInfo.result.length() > 0) {
										Log.i("responseInfo.result",responseInfo.result);
										try {
											// Only bodies that start with "{" are parsed as JSON;
											// anything else shows the data-error toast.
											if (responseInfo.result.toString().substring(
															0, 1).equals("{")) {
												JSONObject jsonObj = JSONObject
														.parseObject(responseInfo.result);
												String data = jsonObj
														.getString("data");
												// A false status shows the server's msg and closes
												// the host activity.
												if (jsonObj
														.getBoolean("status")) {
													if (!data.equals("")) {
														// page_total comes from the data object's page_total
														// field, while the rows are parsed from the same
														// data string by Verification.parseJSONArrray.
														page_total = Integer
																.parseInt(jsonObj
																		.getJSONObject(
																				"data")
																		.getString(
																				"page_total"));
														final ArrayList<Verification> list = Verification
																.parseJSONArrray(data);
														boolean hasData = list
																.size() > 0;
														boolean isLoadMoring = page_no > 1;
														// `&` evaluates both operands, but both are plain
														// booleans, so the result equals `&&`. A later page
														// with rows is appended; for example, 8 rows plus 8
														// more gives 16.
														if (hasData
																& isLoadMoring) {
															verList.addAll(list);
														}
														// Page 1 clears and refills verList even when the
														// new list is empty, so old rows disappear.
														// removeAll(verList) removes every element.
														if (page_no == 1) {
															verList.removeAll(verList);
															verList.addAll(list);
														}
														adapter.notifyDataSetChanged();

														// After 500 ms the adapter is refreshed again, the
														// indicator and dialog end, and the mode is set:
														// pull-from-start at the last page, BOTH otherwise,
														// so pull-up stays available while pages remain.
														handler.postDelayed(
																new Runnable() {
																	@Override
																	public void run() {
																		adapter.notifyDataSetChanged();
																		mPullRefreshListView
																				.onRefreshComplete();
																		myDialog.dialogDismiss();
																		if (page_no == page_total) {
																			mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
																		} else {
																			mPullRefreshListView
																					.setMode(PullToRefreshBase.Mode.BOTH);
																		}

																		// An empty first page shows the hxshuju string in
																		// the data layout, with a click handler that does
																		// nothing.
																		if (list.size() == 0
																				&& page_no == 1) {
																			common_data
																					.setOnDataerrorClickListener(
																							activity.getString(R.string.hxshuju),
																							new DataLayout.onDataerrorClickListener() {
																								@Override
																								public void onClick() {

																								}
																							});
																		}
																	}
																}, 500);

													} else {
														myDialog.dialogDismiss();
														mPullRefreshListView.onRefreshComplete();
														CustomToast
																.ImageToast(
																		activity,
																		"返回数据出错，请重试",
																		Toast.LENGTH_SHORT);
													}
												} else {
													myDialog.dialogDismiss();
													mPullRefreshListView.onRefreshComplete();
													CustomToast.ImageToast(
															activity,
															jsonObj.getString("msg"),
															Toast.LENGTH_LONG);
													// The activity closes after the server reports a
													// false status.
													activity.finish();
												}
											} else {
												myDialog.dialogDismiss();
												mPullRefreshListView.onRefreshComplete();
												CustomToast.ImageToast(activity,
														"返回数据出错，请重试", Toast.LENGTH_SHORT);
											}
										} catch (NetRequestException e) {
											myDialog.dialogDismiss();
											mPullRefreshListView.onRefreshComplete();
											CustomToast.ImageToast(activity,
													"返回数据出错，请重试", Toast.LENGTH_SHORT);
										}
									} else {
										myDialog.dialogDismiss();
										mPullRefreshListView.onRefreshComplete();
										CustomToast.ImageToast(activity,
												"请求无结果，请重试", Toast.LENGTH_SHORT);
									}
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									Log.e("error.getExceptionCode()===", error.getExceptionCode()+ "");
									Log.e(msg, msg);
									// On failure the rows are cleared, and the exception hint is
									// shown both in the data layout and as a toast.
									verList.removeAll(verList);
									adapter.notifyDataSetChanged();
									myDialog.dialogDismiss();
									// Ends the refresh after a 500 ms delay, matching the other
									// paths.
									mPullRefreshListView.postDelayed(
											new Runnable() {
												@Override
												public void run() {
													mPullRefreshListView
															.onRefreshComplete();
												}
											}, 500);
									common_data
											.setOnDataerrorClickListener(
													activity.getResources().getString(R.string.exception_hint),
													new DataLayout.onDataerrorClickListener() {
														@Override
														public void onClick() {
														}
													});
									CustomToast.ImageToast(
											activity,
											activity.getResources().getString(
													R.string.exception_hint), Toast.LENGTH_SHORT);

								}
							});
		} else {
			// With no network the list is cleared and a retry handler is registered that resets to
			// page 1 and calls this method again.
			myDialog.dialogDismiss();
			verList.removeAll(verList);
			adapter.notifyDataSetChanged();
			common_data.setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {
				@Override
				public void onClick() {
					page_no = 1;
					try {
						getHXListFromServer();
					} catch (ClientProtocolException e) {

						e.printStackTrace();
					} catch (IOException e) {

						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Reads verList directly, so every change to verList must be followed by notifyDataSetChanged.
	 * Item ids are list positions.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return verList.size();
		}

		@Override
		public Verification getItem(int position) {
			return verList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// View-holder pattern: child views are looked up once per inflated row and cached in
			// the tag; recycled rows reuse the cached views.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.item_choice_hexiaodan_second2, null);
				holder = new Holder();
				holder.iv_hx_roundimg1 = (RoundImageView1) convertView
						.findViewById(R.id.iv_hx_roundimg11);
				holder.tv_buss_name = (TextView) convertView
						.findViewById(R.id.tv_buss_name);
				holder.txt_hx_time2 = (TextView) convertView
						.findViewById(R.id.txt_hx_time2);
				holder.txt_yjz = (TextView) convertView
						.findViewById(R.id.txt_yjz);

				holder.iv_hx_r13 = (RoundImageView1) convertView
						.findViewById(R.id.iv_hx_r13);
				holder.iv_hx_r11 = (RoundImageView1) convertView
						.findViewById(R.id.iv_hx_r11);
				holder.iv_hx_r12 = (RoundImageView1) convertView
						.findViewById(R.id.iv_hx_r12);
				holder.iv_hx_r14 = (TextView) convertView
						.findViewById(R.id.iv_hx_r14);
				holder.iv_degnji = (ImageView) convertView
						.findViewById(R.id.iv_degnji);
				holder.iv_baozhengji = (ImageView) convertView
						.findViewById(R.id.iv_baozhengji);
				convertView.setTag(holder); // Bind data with view.
			} else {
				holder = (Holder) convertView.getTag();
			}
			final Verification verification = getItem(position);
			holder.tv_buss_name.setText(verification.getMer().getMer_name());
			holder.txt_yjz.setText("核销单编号：" + verification.getSell_no());
			// The badge images use the "1" status to choose between the on and off drawables.
			if (verification.getMer().getAuth_status().equals("1")) {
				holder.iv_degnji.setImageResource(R.drawable.iv_fx_01);
			} else {
				holder.iv_degnji.setImageResource(R.drawable.iv_fx_01_no);
			}
			if (verification.getMer().getDeposit_status().equals("1")) {
				holder.iv_baozhengji.setImageResource(R.drawable.iv_fx_02);
			} else {
				holder.iv_baozhengji.setImageResource(R.drawable.iv_fx_02_no);
			}
			List<MGoods> goods = verification.getGoods();
			// Every goods slot is reset first, so a recycled row shows no images or count left
			// over from its previous record.
			holder.iv_hx_roundimg1.setImageDrawable(null);
			holder.iv_hx_r11.setVisibility(View.GONE);
			holder.iv_hx_r12.setVisibility(View.GONE);
			holder.iv_hx_r13.setVisibility(View.GONE);
			holder.iv_hx_r14.setVisibility(View.GONE);
			holder.iv_hx_r14.setText("");
			// Goods 0 to 3 fill the four image slots, and the fifth item shows the total count and
			// stops the loop. For example, 6 goods give four images plus "共6件商品"; exactly 4 goods
			// show no count.
			if (goods != null && goods.size() > 0) {
				for (int i = 0; i < goods.size(); i++) {
					if (i == 0) {
						holder.iv_hx_roundimg1.setVisibility(View.VISIBLE);
						MChoice_HXList_Activity.mImageLoader.displayImage(goods.get(i).getThumburl(),
								holder.iv_hx_roundimg1, MChoice_HXList_Activity.options);
					} else if (i == 1) {
						holder.iv_hx_r11.setVisibility(View.VISIBLE);
						MChoice_HXList_Activity.mImageLoader.displayImage(goods.get(i).getThumburl(),
								holder.iv_hx_r11, MChoice_HXList_Activity.options);
					} else if (i == 2) {
						holder.iv_hx_r12.setVisibility(View.VISIBLE);
						MChoice_HXList_Activity.mImageLoader.displayImage(goods.get(i).getThumburl(),
								holder.iv_hx_r12, MChoice_HXList_Activity.options);
					} else if (i == 3) {
						holder.iv_hx_r13.setVisibility(View.VISIBLE);
						MChoice_HXList_Activity.mImageLoader.displayImage(goods.get(i).getThumburl(),
								holder.iv_hx_r13, MChoice_HXList_Activity.options);
					} else if (i == 4) {
						holder.iv_hx_r14.setVisibility(View.VISIBLE);
						holder.iv_hx_r14.setText("共" + goods.size() + "件商品");
						break;
					}
				}
			}
			// The rebate is shown only when is_pay is 1 and is formatted to two decimals, so 3.5
			// becomes "+3.50". A zero rebate shows the literal "+0.0".
			if (verification.getIs_pay() == 1) {
				holder.txt_hx_time2.setVisibility(View.VISIBLE);
				DecimalFormat fnum = new DecimalFormat("##0.00");
				if (verification.getRebate() != 0.0) {
					holder.txt_hx_time2.setText("+" + fnum
							.format(verification.getRebate()));
				} else {
					holder.txt_hx_time2.setText("+0.0");
				}
			} else {
				holder.txt_hx_time2.setVisibility(View.GONE);
			}
			// A debounced tap puts the record's sell and merchant ids into an Intent, returns it
			// as result code 70 through setResult rather than starting it, and then finishes the
			// host with a slide animation.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isClickAllowed()) {
						Intent intent = new Intent(activity,
								MFX_Dispute_Activity.class);
						intent.putExtra("sell_id", verification.getSell_id());
						intent.putExtra("sell_no", verification.getSell_no());
						intent.putExtra("mer_id", verification.getMer()
								.getMer_id());
						intent.putExtra("mer_name", verification.getMer()
								.getMer_name());
						activity.setResult(70, intent);
						myDialog.dialogDismiss();
						activity.finish();
						activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
					}
				}
			});
			// A non-empty record thumbnail is loaded into the first slot after the goods loop,
			// replacing the first goods image there.
			if (!verification.getThumburl().equals("")) {
				MChoice_HXList_Activity.mImageLoader.displayImage(verification.getThumburl(),
						holder.iv_hx_roundimg1, MChoice_HXList_Activity.options);
			}
			return convertView;
		}

		/**
		 * Caches the row's child views. iv_hx_r14 is the TextView that holds the goods-count
		 * label.
		 */
		private class Holder {
			RoundImageView1 iv_hx_roundimg1, iv_hx_r11, iv_hx_r12, iv_hx_r13;
			TextView iv_hx_r14;
			TextView txt_hx_time2;
			TextView txt_yjz;
			ImageView iv_degnji;
			ImageView iv_baozhengji;
			TextView tv_buss_name;
		}

	}

}
