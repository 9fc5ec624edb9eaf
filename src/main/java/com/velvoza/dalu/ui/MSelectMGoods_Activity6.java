/*
 * Lets the user pick goods of one merchant from a paged pull-to-refresh list and returns the
 * picked thumbnail URLs and goods ids to the caller. initView reads the merchant id and any
 * earlier picks from the launching Intent, then loads page 1. Pulling down reloads page 1, and
 * pulling up fetches the next page while page_total exceeds page_no. Each successful response
 * replaces or extends mgoodsList, re-marks earlier picks by matching goods ids, and refreshes the
 * adapter. Row taps flip each item's selectIndex, and the OK button gathers the rows marked 1 into
 * the result Intent.
 */
package com.velvoza.dalu.ui;

import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.Bussiness;
import com.velvoza.dalu.model.MGoods;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.MyDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.MalformedURLException;
import java.util.ArrayList;

public class MSelectMGoods_Activity6 extends Base_SwipeBackActivity {

	private TextView btn_bus_back;

	private Button btn_ok;

	private GoodsAdapter goodsAdapter;

	private String X_API_KEY;

	/**
	 * Shared list behind GoodsAdapter: the fetch callback fills it, row taps flip each item's
	 * selectIndex between 0 and 1, and the OK handler reads it.
	 */
	private ArrayList<MGoods> mgoodsList = new ArrayList<MGoods>();

	private Handler handler = new Handler();

	private MyDialog myDialog = null;

	PullToRefreshListView mPullRefreshListView;

	DataLayout common_data;

	/**
	 * 1-based number of the page requested next; page_num is the page size placed in the request
	 * URL.
	 */
	public int page_no = 1;
	public String page_num = "8";

	/**
	 * Total page count from the last response. It stays -1 until the first reply arrives, so
	 * pulling up before then never advances the page.
	 */
	public int page_total = -1;
	public String page_numN1 = "8";
	private String mer_id;

	/**
	 * Goods already picked, as passed in by the caller. The re-marking loop walks selectgood_img
	 * by index but reads selectgood_id at the same index, so the two lists must have the same
	 * length.
	 */
	ArrayList<String> selectgood_img = new ArrayList<String>();
	ArrayList<String> selectgood_id = new ArrayList<String>();

	Bussiness mer = null;

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_selectgoods);

	}

	@Override
	public void initView() {

		btn_ok = (Button) findViewById(R.id.btn_ok);

		// 初始化dialog
		myDialog = new MyDialog(this, R.style.FullHeightDialog);

		common_data = (DataLayout) findViewById(R.id.common_actiondata);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.zListView);
		goodsAdapter = new GoodsAdapter();
		mPullRefreshListView.setAdapter(goodsAdapter);
		// 初始化view

		common_data = (DataLayout) findViewById(R.id.common_actiondata);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		btn_bus_back = (TextView) findViewById(R.id.btn_bus_back);

		// Merchant whose goods are listed; it goes into the request query string as-is.
		mer_id = getIntent().getStringExtra("mer_id");

		// Earlier picks let a reopened screen show those goods as already checked.
		try {
			// 得到传递进来的。
			selectgood_img = getIntent().getStringArrayListExtra("selectgood_img");
			selectgood_id = getIntent().getStringArrayListExtra("selectgood_id");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An Intent without the extras gives null lists; empty lists keep the later size() calls
		// working.
		if (selectgood_img == null) {
			selectgood_img = new ArrayList<String>();
			selectgood_id = new ArrayList<String>();
		}

		// Starts in pull-down-only mode; the response handler switches to BOTH while more pages
		// remain.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				// 刷新
				page_no = 1;
				getGoodsFromServer();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Example: with page_total 3 and page_no 2, this loads page 3. At page_no 3
				// nothing is fetched, and the refresh header is just closed after 500 ms so it
				// does not keep spinning.
				if (page_total > page_no) {

					page_no++;
					getGoodsFromServer();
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

		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Shows the end-of-data toast only once the last page has been loaded.
				if (page_no == page_total) {
					CustomToast.ImageToast(mContext, "数据加载完了哦！", Toast.LENGTH_SHORT);
				}
			}
		});

		// getGoodsFromServer dismisses this dialog in its success, error and no-network paths.
		myDialog.dialogShow();
		getGoodsFromServer();

	}

	@Override
	public void initLinstener() {

		btn_bus_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myDialog.dialogDismiss();
				finish();
			}
		});

		// Collects checked rows in list order; for example, checked rows 0 and 2 give [thumb0,
		// thumb2] and [id0, id2]. Only goods in the loaded pages are returned, so an earlier pick
		// whose goods were never loaded is not carried over.
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ArrayList<String> selectgood_img1 = new ArrayList<String>();
				ArrayList<String> selectgood_id1 = new ArrayList<String>();

				for (int i = 0; i < mgoodsList.size(); i++) {

					if (mgoodsList.get(i).getSelectIndex() == 1) {

						selectgood_img1.add(mgoodsList.get(i).getThumburl());

						selectgood_id1.add(mgoodsList.get(i).getGoods_id());
					}
				}

				// With nothing checked, the screen stays open and shows a toast.
				if (selectgood_img1.size() > 0) {

					Intent intent = new Intent();
					intent.putStringArrayListExtra("selectgood_img", selectgood_img1);
					intent.putStringArrayListExtra("selectgood_id", selectgood_id1);
					// The caller receives 0x7000 as the result code, together with the two
					// parallel lists.
					setResult(0x7000, intent);
					finish();

				} else {
					CustomToast.ImageToast(MSelectMGoods_Activity6.this, "您还未选择商品", Toast.LENGTH_SHORT);
				}

			}
		});

	}

	/**
	 * Fetches page page_no of the merchant's goods and merges it into mgoodsList, so callers set
	 * page_no first. The API key is read again on every call. Without a network, it clears the
	 * list and wires the data layout's refresh action to reload page 1.
	 */
	public void getGoodsFromServer() {

		X_API_KEY = spUtil.getOneyKey();

		if (NetUtil.hasNetwork(this)) {

			common_data.setRight();

			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));

			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			// The URL has the form HOST_GOODS_LIST/page_no/page_num?mer_id=..&group_id=0; for
			// example, the second page of 8 ends in "/2/8?mer_id=..&group_id=0".
			http.send(HttpRequest.HttpMethod.GET, HttpConstant.HOST_GOODS_LIST + "/" + page_no + "/" + page_num + "?mer_id=" + mer_id + "&group_id=" + 0,
					params, new RequestCallBack<String>() {

						@Override
						public void onStart() {

						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							// An empty body skips parsing and shows only a retry toast.
							if (responseInfo.result.length() > 0) {

								// 服务器发送的回馈
								Log.i("responseInfo.result_selectgoods", responseInfo.result);
								try {
									// Only a body starting with "{" is parsed as JSON. Anything
									// else ends the loading and shows the error toast.
									if (responseInfo.result.toString().substring(0, 1).equals("{")) {

										JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);

										if (jsonObj.getBoolean("status")) {

											String data = jsonObj.getString("data");
											// An empty "data" string counts as a bad response.
											// Otherwise "data" is read as an object holding
											// page_total and mer, and MGoods.getlist parses the
											// goods from the same string.
											if (!data.equals("")) {

												// page_total decides whether pulling up loads more
												// and which refresh mode the list ends in.
												page_total = Integer.parseInt(jsonObj.getJSONObject("data").getString("page_total"));

												mer = JSON.parseObject(jsonObj.getJSONObject("data").getString("mer"), Bussiness.class);

												ArrayList<MGoods> list = MGoods.getlist(data);
												boolean hasItems = list.size() > 0;
												boolean laterPage = page_no > 1;
												// 当新数据有时，而且是第二页那么将新的数据添加进去
												if (hasItems & laterPage) {
													mgoodsList.addAll(list);
												}

												// Page 1 replaces the whole list, both on first load
												// and on pull-down. Later pages only append, and an
												// empty later page changes nothing.
												if (page_no == 1) {
													mgoodsList.removeAll(mgoodsList);
													mgoodsList.addAll(list);
												}

												// The adapter, refresh header, dialog and mode are
												// updated in a Runnable posted on handler 500 ms
												// later.
												handler.postDelayed(new Runnable() {

													@Override
													public void run() {

														// Re-checks earlier picks by goods id on every load,
														// so a passed-in pick that the user unchecked is
														// checked again after any reload. The inner break
														// stops at the first match, so a later duplicate
														// goods id stays unchecked.
														if (selectgood_img.size() > 0 && mgoodsList.size() > 0) {

															for (int i = 0; i < selectgood_img.size(); i++) {

																for (int j = 0; j < mgoodsList.size(); j++) {

																	if (mgoodsList.get(j).getGoods_id().equals(selectgood_id.get(i))) {

																		mgoodsList.get(j).setSelectIndex(1);
																		break;
																	}
																}
															}
														}

														goodsAdapter.notifyDataSetChanged();
														mPullRefreshListView.onRefreshComplete();
														myDialog.dialogDismiss();

														// On the last page only pull-down remains, and
														// otherwise pull-up is enabled too; for example,
														// page_total 1 keeps PULL_FROM_START.
														if (page_no == page_total) {

															mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
														} else {

															mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
														}

														// An empty first page puts the no-goods message on
														// the data layout; its click handler does nothing.
														if (list.size() == 0) {

															if (page_no == 1) {

																common_data.setOnDataerrorClickListener(getString(R.string.meiyoushangp),
																		new DataLayout.onDataerrorClickListener() {

																			@Override
																			public void onClick() {
																			}
																		});
															}
														}
													}
												}, 500);

											} else {
												myDialog.dialogDismiss();
												CustomToast.ImageToast(MSelectMGoods_Activity6.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
											}
										} else {
											// A false status closes both the dialog and the
											// refresh header before the retry toast.
											myDialog.dialogDismiss();
											mPullRefreshListView.onRefreshComplete();
											CustomToast.ImageToast(MSelectMGoods_Activity6.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
										}

									} else {
										myDialog.dialogDismiss();
										mPullRefreshListView.onRefreshComplete();
										CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
									}
								} catch (NetRequestException e) {

									// A NetRequestException is reported through its error object's
									// print method.
									myDialog.dialogDismiss();
									e.getError().print(MSelectMGoods_Activity6.this);
								}

							} else {

								myDialog.dialogDismiss();
								CustomToast.ImageToast(MSelectMGoods_Activity6.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
							}
						}

						// A failed request clears the list and closes the dialog. It closes the
						// refresh header after 500 ms and shows the exception hint both on the
						// data layout and as a toast.
						@Override
						public void onFailure(HttpException error, String msg) {

							// 网络异常地方处理
							Log.e("error.getExceptionCode()===", error.getExceptionCode() + "");
							Log.e(msg, msg);
							mgoodsList.removeAll(mgoodsList);
							goodsAdapter.notifyDataSetChanged();

							myDialog.dialogDismiss();

							mPullRefreshListView.postDelayed(new Runnable() {
								@Override
								public void run() {
									mPullRefreshListView.onRefreshComplete();
								}
							}, 500);

							common_data.setOnDataerrorClickListener(getResources().getString(R.string.exception_hint),
									new DataLayout.onDataerrorClickListener() {

										@Override
										public void onClick() {
										}
									});

							CustomToast.ImageToast(MSelectMGoods_Activity6.this, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);

						}
					});

		} else {

			myDialog.dialogDismiss();
			mgoodsList.removeAll(mgoodsList);
			goodsAdapter.notifyDataSetChanged();
			mPullRefreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullRefreshListView.onRefreshComplete();
				}
			}, 500);
			// Retry from the data layout always restarts at page 1.
			common_data.setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {

				@Override
				public void onClick() {
					page_no = 1;
					getGoodsFromServer();
				}
			});

		}
	}

	/**
	 * Reads mgoodsList directly; item ids are the row positions.
	 */
	private class GoodsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mgoodsList.size();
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

			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_goods2, null);
			}

			final ImageView cb_check = (ImageView) convertView.findViewById(R.id.cb_delete);

			ImageView iv_fx_img = (ImageView) convertView.findViewById(R.id.iv_productlist_discount);

			TextView tv_fx_bussname = (TextView) convertView.findViewById(R.id.tv_fx_bussname);

			TextView tv_buss_yongjin = (TextView) convertView.findViewById(R.id.tv_buss_yongjin);

			TextView tv_yongjin = (TextView) convertView.findViewById(R.id.tv_jine);

			mImageLoader.displayImage(mgoodsList.get(position).getThumburl(), iv_fx_img, options);
			tv_fx_bussname.setText(mgoodsList.get(position).getGoods_name());
			tv_buss_yongjin.setText(mgoodsList.get(position).getPrice_disct());

			Log.i("mer123", mer + "");

			// The rebate ratio is shown only when the merchant's deposit_status is "1". Otherwise
			// it is INVISIBLE, keeping its space. While mer is null, the view keeps whatever
			// visibility it had.
			if (mer != null) {
				if (mer.getDeposit_status().equals("1")) {
					tv_yongjin.setText("返现：" + mgoodsList.get(position).getRebate_ratio() + "%");
					tv_yongjin.setVisibility(View.VISIBLE);
				} else {
					tv_yongjin.setVisibility(View.INVISIBLE);
				}
			}

			if (mgoodsList.get(position).getSelectIndex() == 1) {

				cb_check.setImageDrawable(getResources().getDrawable(R.drawable.plugin_camera_choosed));
			} else {
				cb_check.setImageDrawable(getResources().getDrawable(R.drawable.plugin_camera_no_choice));

			}

			// A tap toggles selectIndex and swaps the check image in place without
			// notifyDataSetChanged. The listener is replaced on each bind, so a recycled row acts
			// on its current position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (mgoodsList.get(position).getSelectIndex() == 1) {
						cb_check.setImageDrawable(getResources().getDrawable(R.drawable.plugin_camera_no_choice));
						mgoodsList.get(position).setSelectIndex(0);

					} else {
						cb_check.setImageDrawable(getResources().getDrawable(R.drawable.plugin_camera_choosed));
						mgoodsList.get(position).setSelectIndex(1);

					}
				}
			});
			return convertView;
		}
	}
}
