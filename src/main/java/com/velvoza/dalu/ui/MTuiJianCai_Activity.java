/*
 * Shows a shop's recommended dishes in a pull-to-refresh list that is loaded page by page from the
 * server. initView sizes each row from the screen width and reads the shop_id extra. It then wires
 * pull-down (reset offset to 0) and pull-up (keep offset) to getMenusFromServer, shows a loading
 * dialog and requests the first page. Each successful response is parsed into Menu items stored in
 * mListItems, which MyAdapter renders. Offset and the list's pull mode are updated after every
 * page so the next pull fetches what follows. Failures dismiss the dialog and report through a
 * toast or the DataLayout panel.
 */
package com.velvoza.dalu.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.Menu;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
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
import java.util.ArrayList;

/**
 * 推荐菜
 */

public class MTuiJianCai_Activity extends Base_SwipeBackActivity {
	private final String mPageName = "MTuiJianCai_Activity";
	/**
	 * Backing list shared by MyAdapter and the response handler; its size after each load becomes
	 * the next offset.
	 */
	private ArrayList<Menu> mListItems = new ArrayList<Menu>();
	public HeaderLayout common_actionbar;
	PullToRefreshListView mPullRefreshListView;
	public MyAdapter adapter;
	private MyDialog myDialog = null;
	private Handler handler = new Handler();
	DataLayout common_data;// 请求没读去数据点击事件
	private String X_API_KEY; // 登录身份唯一标识符
	protected SharePreferenceUtil spUtil; // SharedPreferences工具类
	private String shop_id;
	/**
	 * offset is the start index of the next page and limit the page size; both are sent as query
	 * parameters in the request URL.
	 */
	private int offset = 0, limit = 15;
	private int width = 100; // 列表项宽度
	private int height = 100; // 列表项高度

	public void loadLayout() {
		setContentView(R.layout.mactivity_tuijancai);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initView() {
		// Rows span the full screen width with a 990:400 height ratio; e.g. a 1080-pixel-wide
		// screen gives 1080 * 400 / 990 = 436 pixels after integer division.
		DisplayMetrics metric = new DisplayMetrics();
		MTuiJianCai_Activity.this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）
		height = width * 400 / 990; // 按 990:400 的比例计算列表项高度

		spUtil = mApplication.getSpUtil();
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("MENU", R.drawable.left_close_icon,
				new OnLeftButtonClickListener() {

					@Override
					public void onClick() {
						AnimFinsh();
						//注意关闭的动画效果，这个时候必须强制使用，否则以切换activity效果出现
						overridePendingTransition(R.anim.activity_open01,  
								R.anim.activity_close01);
					}
				});
		Intent intent = MTuiJianCai_Activity.this.getIntent();
		// shop_id comes from the launching intent and is appended to every request URL.
		shop_id = intent.getStringExtra("shop_id");
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.orderListView);
		// Only pull-down is enabled at first; the success handler switches to BOTH once a full
		// page arrives, so pull-up can load more.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		common_data = (DataLayout) findViewById(R.id.common_actiondata);
		adapter = new MyAdapter();
		mPullRefreshListView.setAdapter(adapter);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新数据加载
				offset = 0;
				// Resetting offset makes the request fetch the first page and makes the success
				// handler replace the list instead of appending to it.
				getMenusFromServer();
			}

			// Pull-up keeps the current offset, which equals the number of items already held, so
			// the next page is appended after them.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉加载更多数据加载
				getMenusFromServer();
			}

		});
		myDialog.dialogShow(); // 对话框弹出

		// 获取推荐菜列表
		getMenusFromServer();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen with the close animation, then still passes the key to the
		// superclass and returns its result.
		boolean resb = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			MTuiJianCai_Activity.this.finish();
			overridePendingTransition(R.anim.activity_open01,  
					R.anim.activity_close01);
			resb = super.onKeyDown(keyCode, event);
			break;
		default:
			resb = super.onKeyDown(keyCode, event);
		}
		return resb;
	}

	@Override
	public void initLinstener() {
	}

	@Override
	public void onDestroy() {
		// Dismisses the loading dialog before the activity is torn down, in case a request is
		// still pending.
		myDialog.dialogDismiss();
		super.onDestroy();
	}

	/**
	 * ListView的适配器
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The adapter reads mListItems directly, so every change to that list must be followed
			// by notifyDataSetChanged.
			return mListItems.size();
		}

		@Override
		public Menu getItem(int position) {
			return mListItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			try {
				// A fresh row is inflated on every call; convertView is not reused.
				view = mContext.getLayoutInflater().inflate(R.layout.item_tuijiancai, null);

				ImageView iv_productlist_discount = (ImageView) view.findViewById(R.id.iv_cai_pic);
				TextView tv_fx_bussname = (TextView) view.findViewById(R.id.tv_fx_bussname2);

				TextView tv_jine = (TextView) view.findViewById(R.id.tv_jine12);
				RelativeLayout rl_cai = (RelativeLayout) view.findViewById(R.id.rl_cai);
				// The row container takes the width and height computed in initView.
				rl_cai.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

				tv_jine.setText("¥" + mListItems.get(position).getPrice());
				tv_fx_bussname.setText(mListItems.get(position).getMenu_name());

				if (!mListItems.get(position).getImage().equals("")) {
					mImageLoader.displayImage(mListItems.get(position).getImage(), iv_productlist_discount, options1);
				}

				iv_productlist_discount.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!mListItems.get(position).getImage().equals("")) {

							Intent intent = new Intent(MTuiJianCai_Activity.this, BusinessAlbum_Activity.class);
							intent.putExtra("location", position);
							// The album screen receives the row position and this row's single
							// image URL wrapped in single quotes, with a large-image preview
							// title.
							intent.putExtra("adver_imgs", "'" + mListItems.get(position).getImage() + "'");
							intent.putExtra("titles", "大图预览");
							startActivity(intent);
						}
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
				// Any exception while building the row yields an empty TextView, so the list still
				// gets a view for this position.
				view = new TextView(MTuiJianCai_Activity.this);
			}
			return view;
		}

	}

	// 数据获取
	public void getMenusFromServer() {

		// The API key is reread from preferences on every call and sent as the X-API-KEY header.
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(MTuiJianCai_Activity.this)) {
			common_data.setRight();

			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			HttpUtils http = new HttpUtils();
			try {
				// A MalformedURLException here is only logged; the request is still sent.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			// The URL is the dish endpoint plus phone info, offset, limit and shop_id; e.g. after
			// a first page of 15 items, the next pull sends offset=15&limit=15.
			http.send(HttpRequest.HttpMethod.GET, HttpConstant.MER_DISHES + HttpConstant.getPhoneInfo(mContext) + "&offset="
					+ offset + "&limit=" + limit + "&shop_id=" + shop_id, params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if (responseInfo.result.length() > 0) {
						Log.i("responseInfo.resultcai==", responseInfo.result);
						try {

							// Only a body beginning with { is parsed as JSON; anything else gets
							// the retry toast.
							if (responseInfo.result.toString().substring(0, 1).equals("{")) {
								JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
								String data = jsonObj.getString("data");
								// A code of "0" means success; any other code shows the server's
								// msg and closes the screen.
								if (jsonObj.getString("code").equals("0")) {
									if (!data.equals("")) {
										final ArrayList<Menu> list = Menu.parseJSONArrray(data);
										if (list.size() > 0) {
											mListItems.addAll(list);
										}

										// With offset 0 (first load or pull-down) the list is
										// cleared and holds only this page, so the append above
										// only lasts for later pages; e.g. refreshing with 30
										// items loaded leaves just the new 15.
										if (offset == 0) {
											mListItems.removeAll(mListItems);// 必须重新清空、否则会叠加
											mListItems.addAll(list);
										}

										if (mListItems != null) {
											// offset now equals the number of items held, so the
											// next pull-up starts right after them.
											offset = mListItems.size();
										}
										// UI updates run 500 ms later on the main-thread handler:
										// redraw the list, end the refresh gesture, dismiss the
										// dialog.
										handler.postDelayed(new Runnable() {

											@Override
											public void run() {
												adapter.notifyDataSetChanged();
												mPullRefreshListView.onRefreshComplete();
												myDialog.dialogDismiss(); // 对话框取消
												// A page shorter than limit means no more data, so
												// pull-up is turned off; e.g. 15 > 9 sets
												// PULL_FROM_START, while a full page of 15 sets
												// BOTH.
												if (limit > list.size()) {
													mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
												} else {
													mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
												}

												// Both being zero means nothing is loaded at all, so
												// the panel shows the no-recommendation text.
												if (list.size() == 0 && offset == 0) {
													common_data.setOnDataerrorClickListener(
															getString(R.string.no_tuijian),
															new DataLayout.onDataerrorClickListener() {
																@Override
																public void onClick() {
																}
															});
												}
											}

										}, 500);
									} else {
										// An empty data field keeps the current list, ends the
										// refresh and asks the user to retry.
										myDialog.dialogDismiss();
										mPullRefreshListView.onRefreshComplete();
										CustomToast.ImageToast(MTuiJianCai_Activity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
									}
								} else {
									myDialog.dialogDismiss();
									CustomToast.ImageToast(MTuiJianCai_Activity.this, jsonObj.getString("msg"), Toast.LENGTH_LONG);
									finish();
								}
							} else {
								myDialog.dialogDismiss();
								mPullRefreshListView.onRefreshComplete();
								CustomToast.ImageToast(MTuiJianCai_Activity.this.mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
							}

						} catch (NetRequestException e) {
							myDialog.dialogDismiss();
							// A NetRequestException from parsing is reported by its own error
							// object; the refresh gesture is not ended on this path.
							e.getError().print(MTuiJianCai_Activity.this);
						}
					} else {
						myDialog.dialogDismiss();
						CustomToast.ImageToast(MTuiJianCai_Activity.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
					}

				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// msg为服务器返回信息，error.getExceptionCode()为错误码

					Log.e("error.getExceptionCode()===", error.getExceptionCode() + "");
					// On HTTP failure the list is kept, and the panel and toast both show the
					// generic exception hint.
					myDialog.dialogDismiss();
					// 延迟调用列表的onRefreshComplete函数
					mPullRefreshListView.postDelayed(new Runnable() {

						@Override
						public void run() {
							mPullRefreshListView.onRefreshComplete();
						}
					}, 500);
					common_data.setOnDataerrorClickListener(getString(R.string.exception_hint),
							new DataLayout.onDataerrorClickListener() {
								@Override
								public void onClick() {
								}
							});
					CustomToast.ImageToast(MTuiJianCai_Activity.this, getResources().getString(R.string.exception_hint),
							Toast.LENGTH_SHORT);
				}

			});
		} else {
			// Without a network the list is emptied, and the panel's refresh action resets offset
			// to 0 and calls this method again.
			myDialog.dialogDismiss();
			mPullRefreshListView.postDelayed(new Runnable() {

				@Override
				public void run() {
					mPullRefreshListView.onRefreshComplete();
				}
			}, 500);
			mListItems.removeAll(mListItems);
			adapter.notifyDataSetChanged();
			CustomToast.ImageToast(MTuiJianCai_Activity.this, "网络异常", Toast.LENGTH_LONG);
			common_data.setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {
				@Override
				public void onClick() {
					offset = 0;
					getMenusFromServer(); // 获取列表数据
				}
			});
		}
	}

}
