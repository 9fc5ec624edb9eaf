/*
 * Shows one merchant's goods as a pull-to-refresh list, with a horizontal strip of goods groups
 * above it for filtering. initView reads mer_id and Deposit_status from the launching Intent,
 * shows a loading dialog and starts two GET requests. One request fills groupsList for the strip
 * and the other fills mgoodsList one page at a time. Tapping a group resets page_no to 1 and
 * reloads; pulling down reloads page 1, and pulling up asks for the next page while page_no is
 * below the page_total from the last response. Both callbacks post adapter refreshes through the
 * shared Handler after a short delay, then end the refresh animation and dismiss the dialog.
 */
package com.velvoza.dalu.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.MGoods;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.DataLayout.onDataerrorClickListener;
import com.velvoza.dalu.view.DataLayout.onRefreshClickListener;
import com.velvoza.dalu.view.HorizontalListView;
import com.velvoza.dalu.view.MyDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.util.ArrayList;

public class MGoodsList_Activity extends Base_SwipeBackActivity {
	private TextView btn_bus_back;
	private ViewGroup view;
	private HorizontalListView ll_groups;
	private final String mPageName = "MGoodsList_Activity";
	private String X_API_KEY;
	/**
	 * Groups from the groups request, appended once. MyAdapter puts an extra "all" entry at row 0,
	 * so strip row n maps to groupsList.get(n - 1).
	 */
	private ArrayList<MGoods> groupsList = new ArrayList<MGoods>();
	/**
	 * Goods currently shown by GoodsAdapter. A response for page 1 replaces the contents, and a
	 * non-empty response for a later page is appended.
	 */
	private ArrayList<MGoods> mgoodsList = new ArrayList<MGoods>();
	private MyAdapter adapter;
	private GoodsAdapter goodsAdapter;
	PullToRefreshListView mPullRefreshListView;
	private MyDialog myDialog = null;
	ImageButton btn_bus_add;
	private Handler handler = new Handler();
	/**
	 * Replaced with the screen width in pixels in initView.
	 */
	private int width = 100;
	/**
	 * group_id "0" stands for every group. It is sent as a query parameter and compared in
	 * MyAdapter to highlight the selected strip entry.
	 */
	private String group_id = "0", mer_id;
	DataLayout common_data;
	/**
	 * page_no is 1-based. page_num is the page size written into the URL. page_total stays -1
	 * until the first successful goods response, so a pull-up before then never requests another
	 * page.
	 */
	public int page_no = 1;
	public String page_num = "8";
	public int page_total = -1;
	public String page_numN1 = "8";

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_goods_list);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page timing is paired by mPageName: onPageStart here and onPageEnd in onPause.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

	/**
	 * Deposit_status "1" makes each goods row show its rebate percentage. initView overwrites it
	 * with the Intent extra of the same name.
	 */
	private String Deposit_status = "1";

	@SuppressWarnings("deprecation")
	@Override
	public void initView() {
		adapter = new MyAdapter();
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		btn_bus_add = (ImageButton) findViewById(R.id.btn_bus_add);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.zListView);
		goodsAdapter = new GoodsAdapter();
		mPullRefreshListView.setAdapter(goodsAdapter);
		common_data = (DataLayout) findViewById(R.id.common_actiondata);
		// The display metrics supply the pixel width that is stored in width.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		btn_bus_back = (TextView) findViewById(R.id.btn_bus_back);
		ll_groups = (HorizontalListView) findViewById(R.id.ll_groups);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_groups.getLayoutParams();
		ll_groups.setAdapter(adapter);
		Intent intent = getIntent();
		// Both extras are required by later code: mer_id goes into every request URL and
		// Deposit_status is compared in GoodsAdapter.
		mer_id = intent.getStringExtra("mer_id");
		Deposit_status = intent.getStringExtra("Deposit_status");
		// The dialog is shown before both requests start. The groups callback dismisses it at once
		// on success, and the goods callback dismisses it again when its own result arrives.
		myDialog.dialogShow();
		getGoodsGroupslist();
		getGoodsFromServer();
		// Only pull-down is enabled at first. After a successful response, the goods callback
		// switches to BOTH unless the last page has been loaded.
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新
						page_no = 1;
						getGoodsFromServer();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉加载
						if (page_total > page_no) {
							page_no++;
							getGoodsFromServer();
						} else {
							mPullRefreshListView.postDelayed(new Runnable() {
								public void run() {
									mPullRefreshListView.onRefreshComplete();
								}
							}, 500);
						}
					}
				});
		mPullRefreshListView
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Shows the end-of-data toast only when the current page equals the
						// reported total.
						if (page_no == page_total) {
							CustomToast.ImageToast(mContext, "数据加载完了哦！", Toast.LENGTH_SHORT);
						}
					}
				});
	}

	@Override
	public void initLinstener() {
		ll_groups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 is the "all" entry. For example, position 2 selects groupsList.get(1).
				if (position != 0) {
					group_id = groupsList.get(position - 1).getGroup_id();
				} else {
					group_id = "0";
				}
				page_no = 1;
				// Redraws the strip so the yellow highlight moves to the newly chosen group before
				// the goods reload.
				adapter.notifyDataSetChanged();
				myDialog.dialogShow();
				getGoodsFromServer();
			}
		});
		btn_bus_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before finish so it does not outlive the closing
				// activity.
				myDialog.dialogDismiss();
				finish();
			}
		});
		btn_bus_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The merchant id is passed on so the next screen works on the same merchant.
				if(isClickAllowed()){
				Intent intent = new Intent(MGoodsList_Activity.this,
						MConfirm_AddFX_Activity.class);
				intent.putExtra("mer_id", mer_id);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				}
			}
		});
	}

	// 返回商家商品列表
	public void getGoodsFromServer() {
		// The API key is read again on each call, so a key stored after the screen opened is still
		// used.
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(MGoodsList_Activity.this)) {
			common_data.setRight();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION",
					GetAppVersion.getVersion(mContext));

			Log.i("group_id", group_id + "");
			Log.i("page_no", page_no + "");

			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			// Example URL for page 2 with size 8 and every group:
			// HOST_GOODS_LIST/2/8?mer_id=<mer_id>&group_id=0.
			http.send(
					HttpMethod.GET,
					HttpConstant.HOST_GOODS_LIST + "/" + page_no + "/"
							+ page_num + "?mer_id=" + mer_id + "&group_id="
							+ group_id, params, new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (responseInfo.result.length() > 0) {
								Log.i("responseInfo.result",
										responseInfo.result);
								try {
									// Only a body starting with "{" is parsed as a JSON object.
									// Any other non-empty body takes the error-toast branch.
									if (responseInfo.result.toString()
											.substring(0, 1).equals("{")) {
										JSONObject jsonObj = JSONObject
												.parseObject(responseInfo.result);
										if (jsonObj.getBoolean("status")) {
											String data = jsonObj
													.getString("data");
											if (!data.equals("")) {
												// The total page count is read from the page_total
												// string inside the data object, and it drives the
												// paging decisions above and below.
												page_total = Integer
														.parseInt(jsonObj
																.getJSONObject(
																		"data")
																.getString(
																		"page_total"));
												final ArrayList<MGoods> list = MGoods
														.getlist(data);
												// An empty later page leaves the list unchanged.
												// Page 1 clears the list and then refills it, so
												// switching groups never mixes goods from two
												// groups.
												if (list.size() > 0 && page_no > 1) {
													mgoodsList.addAll(list);
												}
												if (page_no == 1) {
													mgoodsList
															.removeAll(mgoodsList);
													mgoodsList.addAll(list);
												}
												// The UI update runs through the Handler after 500
												// ms. The Handler was created with the activity on
												// the main thread, so the adapter and list are
												// touched there.
												handler.postDelayed(
														new Runnable() {
															public void run() {
																goodsAdapter
																		.notifyDataSetChanged();
																mPullRefreshListView
																		.onRefreshComplete();
																myDialog.dialogDismiss();
																// On the last page, pull-up is turned off so the
																// list stops offering further loads.
																if (page_no == page_total) {
																	mPullRefreshListView
																			.setMode(Mode.PULL_FROM_START);
																} else {
																	mPullRefreshListView
																			.setMode(Mode.BOTH);
																}
																// An empty first page puts a message in common_data.
																// The message is the resource string for "all" and a
																// group-specific text for any other group. The click
																// listener does nothing.
																if (list.size() == 0
																		&& page_no == 1) {
																	getString(R.string.meiyoushangp);
																	String str = "";
																	if (group_id
																			.equals("0")) {
																		str = getString(R.string.meiyoushangp);
																	} else {
																		str = "该分类暂无商品";
																	}
																	common_data
																			.setOnDataerrorClickListener(
																					str,
																					new onDataerrorClickListener() {
																						@Override
																						public void onClick() {
																						}
																					});
																}
															}
														}, 500);
											} else {
												// The status was true but data was empty, so the
												// spinner is stopped and an error toast is shown.
												// The current list is left as it is.
												mPullRefreshListView
														.postDelayed(
																new Runnable() {
																	public void run() {
																		mPullRefreshListView
																				.onRefreshComplete();
																	}
																}, 100);
												myDialog.dialogDismiss();
												CustomToast.ImageToast(
														MGoodsList_Activity.this,
														"返回数据出错，请重试", Toast.LENGTH_SHORT);
											}
										} else {
											mPullRefreshListView.postDelayed(new Runnable() {
												public void run() {
													mPullRefreshListView.onRefreshComplete();
												}
											}, 100);
											myDialog.dialogDismiss();
											CustomToast.ImageToast(MGoodsList_Activity.this,
													"返回数据出错，请重试", Toast.LENGTH_SHORT);
										}
									} else {
										mPullRefreshListView.postDelayed(new Runnable() {
											public void run() {
												mPullRefreshListView.onRefreshComplete();
											}
										}, 100);
										myDialog.dialogDismiss();
										CustomToast.ImageToast(mContext,
												"返回数据出错，请重试", Toast.LENGTH_SHORT);
									}
								} catch (NetRequestException e) {
									mPullRefreshListView.postDelayed(
											new Runnable() {
												public void run() {
													mPullRefreshListView
															.onRefreshComplete();
												}
											}, 100);
									myDialog.dialogDismiss();
									e.getError().print(
											MGoodsList_Activity.this);
								}
							} else {
								mPullRefreshListView.postDelayed(new Runnable() {
									public void run() {
										mPullRefreshListView
												.onRefreshComplete();
									}
								}, 100);
								myDialog.dialogDismiss();
								CustomToast.ImageToast(
										MGoodsList_Activity.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("error.getExceptionCode()===",
									error.getExceptionCode() + "");
							Log.e(msg, msg);
							// On a transport failure the list is emptied, so goods from an earlier
							// page or group stay hidden. The exception hint is then shown both in
							// common_data and as a toast.
							mgoodsList.removeAll(mgoodsList);
							goodsAdapter.notifyDataSetChanged();
							myDialog.dialogDismiss();
							mPullRefreshListView.postDelayed(new Runnable() {
								public void run() {
									mPullRefreshListView.onRefreshComplete();
								}
							}, 500);
							common_data
									.setOnDataerrorClickListener(
											getResources().getString(
													R.string.exception_hint),
											new onDataerrorClickListener() {
												@Override
												public void onClick() {
												}
											});
							CustomToast.ImageToast(MGoodsList_Activity.this,
									getResources().getString(
											R.string.exception_hint), Toast.LENGTH_SHORT);
						}
					});
		} else {
			myDialog.dialogDismiss();
			mPullRefreshListView.postDelayed(new Runnable() {
				public void run() {
					mPullRefreshListView.onRefreshComplete();
				}
			}, 100);
			mgoodsList.removeAll(mgoodsList);
			goodsAdapter.notifyDataSetChanged();
			common_data.setOnRefreshClickListener(new onRefreshClickListener() {
				@Override
				public void onClick() {
					page_no = 1;
					getGoodsFromServer();
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		// Dismisses the dialog so it does not stay attached to a window that is being destroyed.
		myDialog.dialogDismiss();
		super.onDestroy();
	}

	// 获取商家商品页面分类
	public void getGoodsGroupslist() {
		if (NetUtil.hasNetwork(mContext)) {
			X_API_KEY = spUtil.getOneyKey();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION",
					GetAppVersion.getVersion(mContext));
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			// Cache expiry and size are set to zero on this HttpUtils instance so the groups come
			// from the server each time.
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
			http.send(HttpMethod.GET, HttpConstant.HOST_GOODS_GOODS_GROUPS
					+ "/" + mer_id, params, new RequestCallBack<String>() {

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
						Log.i("responseInfo.result", responseInfo.result);
						try {
							if (responseInfo.result.toString().substring(0, 1)
									.equals("{")) {
								JSONObject jsonObj = JSONObject
										.parseObject(responseInfo.result);
								if (jsonObj.getBoolean("status")) {
									String data = jsonObj.getString("data");
									Log.i("data===", data);
									if (!data.equals("")) {

										final ArrayList<MGoods> list = MGoods.getlist(data);
										if (list.size() > 0) {
											// Appends to groupsList and does not clear it first.
											// This relies on the single call from initView.
											groupsList.addAll(list);

										}
										handler.postDelayed(new Runnable() {
											public void run() {
												adapter.notifyDataSetChanged();
												mPullRefreshListView
														.onRefreshComplete();
												myDialog.dialogDismiss();
											}
										}, 500);
									} else {
										myDialog.dialogDismiss();
										CustomToast.ImageToast(
												MGoodsList_Activity.this,
												"返回数据出错，请重试", Toast.LENGTH_SHORT);
									}
								}
							} else {
								CustomToast.ImageToast(mContext, "返回数据出错，请重试",
										Toast.LENGTH_SHORT);
							}
						} catch (NetRequestException e) {
							// A parse failure only stops the spinner and closes the dialog. No
							// message is shown and the strip keeps only the "all" entry.
							mPullRefreshListView.onRefreshComplete();
							myDialog.dialogDismiss();
						}
					} else {
						CustomToast.ImageToast(MGoodsList_Activity.this,
								"请求无结果，请重试", Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Log.e("error.getExceptionCode()===",
							error.getExceptionCode() + "");
					Log.e(msg, msg);
					myDialog.dialogDismiss();
					CustomToast.ImageToast(MGoodsList_Activity.this,
							getResources().getString(R.string.exception_hint),
							Toast.LENGTH_SHORT);
				}
			});
		} else {
			myDialog.dialogDismiss();
			CustomToast.ImageToast(this, "网络异常请重试", Toast.LENGTH_LONG);
		}
	}

	/**
	 * Backs the group strip: the count is groupsList.size() + 1 for the leading "all" entry.
	 * getItem and getItemId both return the position.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return groupsList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A fresh row is inflated on every call and not reused. Each row starts in its default
			// look, and only the entry that matches group_id gets the yellow text and the
			// indicator.
			View view = getLayoutInflater().inflate(R.layout.item_text2, null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_item);
			LinearLayout rl_textkuang = (LinearLayout) view
					.findViewById(R.id.rl_textkuang);
			ImageView iv_selecton = (ImageView) view
					.findViewById(R.id.iv_selecton);
			if (position == 0) {
				tv_name.setText("全部");
				if (group_id.equals("0")) {
					tv_name.setTextColor(getResources().getColor(
							R.color.text_color_yellow));
					iv_selecton.setVisibility(View.VISIBLE);
				}
			} else {
				tv_name.setText(groupsList.get(position - 1).getName());
				if (groupsList.get(position - 1).getGroup_id()
						.equals(group_id)) {
					tv_name.setTextColor(getResources().getColor(
							R.color.text_color_yellow));
					iv_selecton.setVisibility(View.VISIBLE);
				}
			}

			// The padding values are raw pixels, not density-independent units.
			rl_textkuang.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			rl_textkuang.setPadding(30, 10, 30, 10);

			return view;
		}
	}

	/**
	 * Backs the goods list and reuses convertView. getItem returns null, so every lookup goes
	 * through mgoodsList by position.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_goods, null);
			}
			ImageView iv_fx_img = (ImageView) convertView
					.findViewById(R.id.iv_productlist_discount);
			TextView tv_fx_bussname = (TextView) convertView
					.findViewById(R.id.tv_fx_bussname);
			TextView tv_fx_describe = (TextView) convertView
					.findViewById(R.id.tv_buss_category);
			TextView tv_buss_yongjin = (TextView) convertView
					.findViewById(R.id.tv_buss_yongjin);
			TextView tv_yongjin = (TextView) convertView
					.findViewById(R.id.tv_jine);
			TextView tv_danshu = (TextView) convertView
					.findViewById(R.id.tv_danshu);
			mImageLoader.displayImage(mgoodsList.get(position).getThumburl(),
					iv_fx_img, options);
			tv_fx_bussname.setText(mgoodsList.get(position).getGoods_name());
			tv_fx_describe.setText("原价："+mgoodsList.get(position).getPrice());
			// The strike-through flag is OR-ed into the existing paint flags, so the original
			// price always appears crossed out, including in reused rows.
			tv_fx_describe.getPaint().setFlags(
					tv_fx_describe.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			tv_buss_yongjin
					.setText(mgoodsList.get(position).getPrice_disct());
			tv_danshu.setText("交易："+mgoodsList.get(position).getSales_cnt() + "单");
			// The rebate view is made INVISIBLE rather than GONE, so it keeps its space and the
			// row layout stays the same in both cases.
			if (Deposit_status.equals("1")){
				tv_yongjin.setVisibility(View.VISIBLE);
				tv_yongjin.setText("返现："+mgoodsList.get(position).getRebate_ratio()+ "%");
			}else{
				tv_yongjin.setVisibility(View.INVISIBLE);
			}
			// A new listener is set on each bind, so the captured position always matches the
			// goods item now shown in the reused row.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The detail screen opens only when isClickAllowed() returns true.
					if (isClickAllowed()) {
						Intent intent = new Intent(MGoodsList_Activity.this,
								MGoods_Detail_ACtivity.class);
						// The detail screen receives both the goods id and the merchant id.
						intent.putExtra("goods_id",
								mgoodsList.get(position).getGoods_id());
						intent.putExtra("mer_id", mer_id);

						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_to_left);
					}
				}
			});
			return convertView;
		}

	}
}
