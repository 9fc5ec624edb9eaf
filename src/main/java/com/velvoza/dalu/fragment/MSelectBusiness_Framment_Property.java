/*
 * Loads a paged list of merchants from the server and shows it in a pull-to-refresh list, then
 * returns the tapped merchant's id and name to the host activity as a result. onActivityCreated
 * calls init, which builds the views, shows a loading dialog and fetches page 1. Pulling down
 * resets to page 1; pulling up asks for the next page only while pages remain. Each response
 * updates the shared page_no, page_total and myBussinesses, and after a 500 ms delay passes the
 * list to the adapter and sets which pull directions are allowed. Failed or offline requests step
 * page_no back and clear the list.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.Bussiness;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.ui.FragmentBase;
import com.velvoza.dalu.ui.MSelect_Business_Activity;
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

import java.net.MalformedURLException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class MSelectBusiness_Framment_Property extends FragmentBase {
	
	/**
	 * Page name passed to MobclickAgent when the page starts in onResume and ends in onPause.
	 */
	private String mPageName = "MSelectBusiness_Framment_Property";
	
	private Handler handler = new Handler();
	private MyAdapter adapter;
	protected SharePreferenceUtil spUtil;// sp工具类
	private String X_API_KEY;// 令牌

	// 分页相关参数
	public int page_no = 1;// 当前页码
	/**
	 * Page size, sent as the last path segment of the list URL.
	 */
	public String page_num = "8";
	/**
	 * Stays -1 until the first successful response. While it is -1, the pull-up test page_total >
	 * page_no is false, so no further page is requested.
	 */
	public int page_total = -1;// 总页数

	MSelect_Business_Activity activity;
	DataLayout common_data;
	PullToRefreshListView mPullRefreshListView;
	private MyDialog myDialog = null;// 自定义对话框
	/**
	 * Merchants gathered across pages. A page 1 response replaces the contents and later pages
	 * append. After the first delayed update the adapter holds this same list object, so changes
	 * here show up on the next notifyDataSetChanged.
	 */
	private ArrayList<Bussiness> myBussinesses = new ArrayList<Bussiness>();
	
	/**
	 * Value of the "from_activity" intent extra, which picks the result code when a row is tapped.
	 */
	String from_page = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.choice_fragment_property4, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		
		try {
			// activity is assigned inside init, so this read must come after it.
			from_page = activity.getIntent().getStringExtra("from_activity");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() {
		initListView();
	}

	@Override
	public void onDestroy() {
		// myDialog is created in initListView, which runs from onActivityCreated.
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

	private long lastClickTime;

	// 距上次点击超过500毫秒时返回true
	private boolean isClickAllowed() {
		// This returns true when more than 500 ms have passed since
		// the previous call, and false for a quick repeat. The first call sees lastClickTime of 0
		// and always returns true.
		long time = System.currentTimeMillis();
		boolean flag;

		if (time - lastClickTime > 500) {
			flag = true;
		} else {
			flag = false;
		}

		lastClickTime = time;

		return flag;
	}

	/**
	 * 初始化
	 */
	private void initListView() {
		// spUtil, the key and activity are set first because getMyBussinessFromServer, called at
		// the end of this method, reads all three.
		spUtil = mApplication.getSpUtil();
		X_API_KEY = spUtil.getOneyKey();
		activity = (MSelect_Business_Activity) getActivity();
		myDialog = new MyDialog(activity, R.style.FullHeightDialog);

		common_data = (DataLayout) findViewById(R.id.common_actiondata4);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.zListView_new);
		// Only pull-down is enabled at first. The success path switches to BOTH once more pages
		// are known to exist.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		adapter = new MyAdapter();
		mPullRefreshListView.setAdapter(adapter);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page_no = 1;// 设置起始页为第一页
						getMyBussinessFromServer();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// For example, with page_total 3 and page_no 2, page 3 is requested. With
						// page_no 3, nothing is fetched and the refresh is only marked complete
						// after 500 ms so the pull indicator closes.
						if (page_total > page_no) {
							page_no++;
							getMyBussinessFromServer();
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
		// The dialog is shown before the first fetch and is dismissed on each result path of that
		// fetch.
		myDialog.dialogShow();// 打开自定义对话框
		getMyBussinessFromServer();

		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (page_no == page_total) {
					CustomToast.ImageToast(activity, "数据加载完了哦！", Toast.LENGTH_SHORT);
				}

			}
		});

	}

	public void getMyBussinessFromServer() {
		// The key is read again on every request, so the value currently stored in preferences is
		// the one sent.
		X_API_KEY = spUtil.getOneyKey();
		
		if (NetUtil.hasNetwork(activity)){
			common_data.setRight();
			
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(activity));
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			// The page number and page size are path segments. For example, page 2 requests
			// HOST_USER_MER_LIST + "/2/8".
			http.send(HttpRequest.HttpMethod.GET,
					HttpConstant.HOST_USER_MER_LIST + "/" + page_no + "/"
							+ page_num, params, new RequestCallBack<String>() {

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
								Log.i("responseInfo.result", responseInfo.result);
								
								try {
									// Only a body that starts with "{" is parsed as JSON. Any
									// other body falls to the error toast below.
									if (responseInfo.result.toString().substring(0, 1).equals("{")) {

										JSONObject jsonObj = JSONObject
												.parseObject(responseInfo.result);
										Boolean status = jsonObj
												.getBoolean("status");

										if (status == true) {

											String data = jsonObj
													.getString("data");// 数据
											if (!data.equals("")) {
												// page_total comes from the "data" object. If it is
												// not a number, parseInt throws a RuntimeException,
												// which the catch below handles with the error
												// toast.
												page_total = Integer.parseInt(jsonObj.getJSONObject("data").getString("page_total"));// 获取返回的总页数
												ArrayList<Bussiness> list = Bussiness.getbussinessList(data);
												// Later pages append their rows. Page 1 instead
												// clears the list and refills it, so pulling down
												// replaces what was shown.
												if ((list.size() > 0) & (page_no > 1)) {
													myBussinesses.addAll(list);
												}

												if (page_no == 1) {
													myBussinesses.removeAll(myBussinesses);
													myBussinesses.addAll(list);
												}
												adapter.notifyDataSetChanged();

												// The list is handed to the adapter and the refresh
												// is finished after a 500 ms delay. Pull-up stays on
												// while page_no is below page_total.
												handler.postDelayed(new Runnable() {

													@Override
													public void run() {
														adapter.setData(myBussinesses);
														adapter.notifyDataSetChanged();// 更新适配器
														mPullRefreshListView.onRefreshComplete();// 设置刷新完成
														myDialog.dialogDismiss();

														if (page_no == page_total) {
															mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
														} else {
															mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
														}

														// An empty first page shows the empty-list message
														// in common_data instead of the list.
														if ((list.size() == 0) & (page_no == 1)) {
															common_data.setOnDataerrorClickListener("暂无商家",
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
												CustomToast.ImageToast(activity,
														"返回数据出错，请重试", Toast.LENGTH_SHORT);
											}
										} else {
											// A false status closes the activity and shows the
											// server's "msg" text.
											myDialog.dialogDismiss();
											activity.finish();
											CustomToast.ImageToast(activity,
													jsonObj.getString("msg"), Toast.LENGTH_LONG);
										}
									} else {
										myDialog.dialogDismiss();
										mPullRefreshListView.onRefreshComplete();
										CustomToast.ImageToast(activity,
												"返回数据出错，请重试", Toast.LENGTH_SHORT);
									}

								} catch (NetRequestException e) {
									// The exception's own error object reports the problem to the
									// activity.
									myDialog.dialogDismiss();
									e.getError().print(activity);
								} catch (RuntimeException e) {
									e.printStackTrace();
									myDialog.dialogDismiss();
									mPullRefreshListView.onRefreshComplete();
									CustomToast.ImageToast(activity,
											"返回数据出错，请重试", Toast.LENGTH_SHORT);
								}
							} else {
								myDialog.dialogDismiss();
								CustomToast.ImageToast(activity, "请求无结果，请重试", Toast.LENGTH_SHORT);
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("error.getExceptionCode()===", error.getExceptionCode()+"");

							Log.e(msg, msg);
							// This undoes the increment made by pull-up, so the next pull-up asks
							// for the same page again. For example, page_no 3 goes back to 2. Page
							// 1 is never stepped below 1.
							if (page_no > 1) {
								page_no--;
							}
							// On failure the shown list is emptied and common_data shows the
							// network error hint.
							myBussinesses.removeAll(myBussinesses);
							adapter.notifyDataSetChanged();
							myDialog.dialogDismiss();
							mPullRefreshListView.postDelayed(new Runnable() {
								@Override
								public void run() {
									mPullRefreshListView.onRefreshComplete();
								}
							}, 500);
							// 网络请求失败
							common_data.setOnDataerrorClickListener(
									activity.getResources().getString(R.string.exception_hint),
									new DataLayout.onDataerrorClickListener() {
										@Override
										public void onClick() {

										}
									});

							CustomToast.ImageToast(activity, activity.getResources().getString(R.string.exception_hint),
									Toast.LENGTH_SHORT);
						}

					});
		}else{
			myDialog.dialogDismiss();
			// Without a network no request is sent. page_no is stepped back just as on failure,
			// and the list is cleared.
			if (page_no > 1) {
				page_no--;
			}
			mPullRefreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullRefreshListView.onRefreshComplete();
				}
			}, 500);
			myBussinesses.removeAll(myBussinesses);
			adapter.notifyDataSetChanged();
			// Tapping refresh in common_data starts over from page 1.
			common_data.setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {

						@Override
						public void onClick() {
							page_no = 1;// 设置起始页为第一页
							getMyBussinessFromServer();
						}
					});
			
		}
		
		
		
	}

	/**
	 * 适配器
	 */
	private class MyAdapter extends BaseAdapter {
		/**
		 * Starts as an empty list until setData replaces it with the caller's list reference.
		 */
		private ArrayList<Bussiness> arrayList = new ArrayList<Bussiness>();

		public void setData(ArrayList<Bussiness> mdatas) {
			this.arrayList = mdatas;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return arrayList == null ? 0 : arrayList.size();
		}

		@Override
		public Bussiness getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A new row view is inflated only when no recycled one is given. Its child views are
			// cached in a Holder tag so later calls skip findViewById.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.item_select_bussiness, null);
				holder = new Holder();
				holder.tv_hx_title = (TextView) convertView
						.findViewById(R.id.tv_hx_title3);
				holder.iv_hx_roundimg = (RoundImageView1) convertView
						.findViewById(R.id.iv_hx_roundimg3);
				holder.tv_jine = (TextView) convertView.findViewById(R.id.tv_jine3);
				holder.txt_comment = (TextView) convertView.findViewById(R.id.txt_comment3);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			final Bussiness bus = getItem(position);

			// For example, a rebate of 12.5 is shown as "+12.50", while a zero rebate is shown as
			// "+0.0".
			DecimalFormat fnum = new DecimalFormat("##0.00"); 
			if (bus.getRebate_sum() != 0) {
				holder.txt_comment.setText("+"+fnum.format(bus.getRebate_sum()));
			} else {
				holder.txt_comment.setText("+0.0");
			}
			

			holder.tv_hx_title.setText(bus.getMer_name());
			holder.tv_jine.setText(bus.getCate_name());
			// The logo is loaded only when its URL is non-empty. Otherwise the view is cleared.
			if (!bus.getLogo().equals("")) {
				MSelect_Business_Activity.mImageLoader.displayImage(bus.getLogo(), holder.iv_hx_roundimg,
						MSelect_Business_Activity.options);
			} else {
				holder.iv_hx_roundimg.setImageDrawable(null);
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps closer than 500 ms to the previous one are ignored.
					if (isClickAllowed()) {
						Intent intent = new Intent();
						intent.putExtra("mer_id", bus.getMer_id());
						intent.putExtra("mer_name", bus.getMer_name());
						// Result code 60 is returned when the screen was opened from
						// "add_dispute", and 24 * 1024 otherwise. Both carry mer_id and mer_name.
						if ("add_dispute".equals(from_page)) {
							activity.setResult(60, intent);
						}else {
							activity.setResult(24 * 1024, intent);
						}
						myDialog.dialogDismiss();
						activity.finish();

						// The slide animation is applied right after finish so it replaces the
						// default exit transition.
						activity.overridePendingTransition(
								R.anim.in_from_left, R.anim.out_to_right);
					}

				}
			});
			return convertView;
		}

		private class Holder {
			TextView tv_hx_title;
			RoundImageView1 iv_hx_roundimg;
			TextView tv_jine;
            TextView txt_comment;
		}
	}

}
