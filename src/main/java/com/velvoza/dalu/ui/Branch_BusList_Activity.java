/*
 * Shows the branch shops that belong to one business, identified by the buss_id extra, in a
 * pull-to-refresh list, and lets the user star or unstar each shop. initView reads the key and id,
 * sizes the banner images, wires the list and makes the first load through getBussinessList. That
 * GET request replaces the contents of myBussinesseslist, which MyAdapter renders row by row.
 * Tapping a row's star calls userJoin or setdelete, and each flips the row's is_star flag once the
 * server answers with code "0". A BranchBusinesEvent with isChange 1 triggers another full reload.
 */
package com.velvoza.dalu.ui;

import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.event.BranchBusinesEvent;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.Bussiness;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.PixelUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.HeaderLayout;
import com.velvoza.dalu.view.MyDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.net.MalformedURLException;
import java.util.ArrayList;

/**
 * Screen layout, header and list set-up happen in initView; the swipe-back base class calls
 * loadLayout, initView and initLinstener, and supplies mImageLoader, the display options, mContext
 * and mApplication.
 */
public class Branch_BusList_Activity extends Base_SwipeBackActivity {
	/**
	 * Read again from spUtil before every request, so a key stored after the screen opened is the
	 * one sent in the X-API-KEY header.
	 */
	private String X_API_KEY;
	/**
	 * Backing list shared by the adapter and all three request callbacks; rows are looked up in it
	 * by position, so an index captured by a click stays valid only until the next reload replaces
	 * the list.
	 */
	ArrayList<Bussiness> myBussinesseslist = new ArrayList<Bussiness>();
	PullToRefreshListView mPullRefreshListView;
	private MyAdapter adapter;
	private Handler handler = new Handler();
	/**
	 * Pixel height of each row's banner image, recomputed from the screen width in initView; the
	 * value 100 only holds until then.
	 */
	private int heightbigimage = 100;
	private int width = 100;
	private MyDialog myDialog = null;
	protected SharePreferenceUtil spUtil;
	/**
	 * Sent as the longitude and latitude query parameters; this class never assigns them, so both
	 * go out as empty values.
	 */
	String longitude = "";
	String latitude = "";
	/**
	 * Branch owner id from the launching intent, appended as the buss_id query parameter of every
	 * list request.
	 */
	String buss_id="";

	@Override
	public void loadLayout() {
		setContentView(R.layout.branch_buslist);
	}

	@Override
	public void initView() {
		// Registration is needed for onEventAsync to receive BranchBusinesEvent; onDestroy undoes
		// it.
		EventBus.getDefault().register(this);
		spUtil = mApplication.getSpUtil();

		X_API_KEY = spUtil.getOneyKey();

		try {
			buss_id = getIntent().getStringExtra("buss_id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing buss_id shows an error toast and closes the screen, because every list request
		// depends on it.
		if (buss_id == null) {
			CustomToast.ImageToast(Branch_BusList_Activity.this, "数据异常，请重试",
					Toast.LENGTH_SHORT);
			finish();
		}

		myDialog = new MyDialog(this, R.style.FullHeightDialog);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素
		// Banner height keeps a 1080:400 width-to-height ratio over the screen width minus the
		// 20dp margin; with a 1080px screen and dp2px(20) returning 60, (1020 * 400) / 1080 = 377
		// by integer division.
		heightbigimage = ((width - PixelUtil.dp2px(20)) * 400) / 1080;

		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar
				.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("分店列表",
				R.drawable.setting_style_topback,
				new OnLeftButtonClickListener() {
					@Override
					public void onClick() {
						AnimFinsh();
					}
				});

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.zListView);
		// Only the pull-down gesture is enabled, and it reloads the whole list through
		// getBussinessList.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getBussinessList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getBussinessList();
					}
				});
		adapter = new MyAdapter();
		mPullRefreshListView.setAdapter(adapter);

		// The loading dialog is shown before the first request; the request's success, failure or
		// no-network path dismisses it.
		myDialog.dialogShow();
		getBussinessList();
	}

	@Override
	public void initLinstener() {
	}

	/**
	 * Adapter over myBussinesseslist: the row count equals the list size and the item id is the
	 * position.
	 */
	private class MyAdapter extends BaseAdapter {

		public int getCount() {
			return myBussinesseslist.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds or recycles a row and fills it from the shop at position i. Recycled rows keep
		 * the previous shop's visibility, icons and listeners, so each branch below sets every
		 * field it touches again.
		 */
		public View getView(final int i, View convertView, ViewGroup parent) {

			final Holder holder;
			// A new row is inflated and its child views are cached in a Holder stored as the tag;
			// a recycled row reuses that Holder without calling findViewById again.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_fx,
						null);
				holder = new Holder();
				convertView.setTag(holder);
				holder.iv_fx_img = (ImageView) convertView
						.findViewById(R.id.iv_fx_img);
				holder.tv_fx_bussname = (TextView) convertView
						.findViewById(R.id.tv_fx_bussname_fx);
				holder.tv_fx_describe = (TextView) convertView
						.findViewById(R.id.tv_fx_describe);
				holder.img_good_shop = (ImageView) convertView
						.findViewById(R.id.img_good_shop);

				holder.ratingbar_total = (RatingBar) convertView
						.findViewById(R.id.ratingbar_total);

				holder.tv_huodongshuoming01 = (TextView) convertView
						.findViewById(R.id.tv_huodongshuoming01);
				holder.tv_huodongshuoming02 = (TextView) convertView
						.findViewById(R.id.tv_huodongshuoming02);
				holder.ll_huodongshuoming01 = (LinearLayout) convertView
						.findViewById(R.id.ll_huodongshuoming01);
				holder.ll_huodongshuoming02 = (LinearLayout) convertView
						.findViewById(R.id.ll_huodongshuoming02);

				holder.iv_huodongshuoming01 = (ImageView) convertView
						.findViewById(R.id.iv_huodongshuoming01);
				holder.iv_huodongshuoming02 = (ImageView) convertView
						.findViewById(R.id.iv_huodongshuoming02);

				holder.tv_renjunxiaofei = (TextView) convertView
						.findViewById(R.id.tv_renjunxiaofei);
				holder.tv_address_fx = (TextView) convertView
						.findViewById(R.id.tv_address_fx);

				holder.iv_bigimage = (ImageView) convertView
						.findViewById(R.id.iv_bigimage);
				holder.tv_guanzhu = (TextView) convertView
						.findViewById(R.id.tv_guanzhu);
				holder.tv_juli = (TextView) convertView
						.findViewById(R.id.tv_juli);

				convertView.setTag(holder);

			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.tv_juli.setText(myBussinesseslist.get(i).getDistance_text());

			// Both privilege rows are reset to visible first, so a row recycled from a shop with
			// no privileges does not stay hidden.
			holder.ll_huodongshuoming01.setVisibility(View.VISIBLE);
			holder.ll_huodongshuoming02.setVisibility(View.VISIBLE);

			holder.tv_renjunxiaofei.setText("￥"
					+ myBussinesseslist.get(i).getPer_capita() + "/人");
			holder.ratingbar_total.setRating(myBussinesseslist.get(i)
					.getScore());
			// Shows at most two privileges: 0 hides both rows, 1 fills the first and hides the
			// second, 2 or more fill the first two and ignore the rest.
			if (myBussinesseslist.get(i).getPrivileges().size() == 0) {
				holder.ll_huodongshuoming01.setVisibility(View.GONE);
				holder.ll_huodongshuoming02.setVisibility(View.GONE);
			} else if (myBussinesseslist.get(i).getPrivileges().size() == 1) {
				holder.ll_huodongshuoming01.setVisibility(View.VISIBLE);
				holder.tv_huodongshuoming01.setText(myBussinesseslist.get(i)
						.getPrivileges().get(0).getTitle());
				mImageLoader.displayImage(myBussinesseslist.get(i)
						.getPrivileges().get(0).getIcon(),
						holder.iv_huodongshuoming01, options);
				holder.ll_huodongshuoming02.setVisibility(View.GONE);
			} else {
				holder.ll_huodongshuoming01.setVisibility(View.VISIBLE);
				holder.ll_huodongshuoming02.setVisibility(View.VISIBLE);
				holder.tv_huodongshuoming01.setText(myBussinesseslist.get(i)
						.getPrivileges().get(0).getTitle());
				mImageLoader.displayImage(myBussinesseslist.get(i)
						.getPrivileges().get(0).getIcon(),
						holder.iv_huodongshuoming01, options);
				holder.tv_huodongshuoming02.setText(myBussinesseslist.get(i)
						.getPrivileges().get(1).getTitle());
				mImageLoader.displayImage(myBussinesseslist.get(i)
						.getPrivileges().get(1).getIcon(),
						holder.iv_huodongshuoming02, options);
			}

			// is_star 1 shows the starred icon with "已收藏"; any other value shows the plain icon
			// with "收藏". userJoin and setdelete change this flag after a successful request.
			if (myBussinesseslist.get(i).getIs_star() == 1) {
				holder.tv_guanzhu.setCompoundDrawablesRelativeWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.fx_guanzhued),
						null, null, null);
				holder.tv_guanzhu.setText(" 已收藏");
			} else {
				holder.tv_guanzhu.setCompoundDrawablesRelativeWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.fx_guanzhu),
						null, null, null);
				holder.tv_guanzhu.setText(" 收藏");
			}
			// Fresh layout params give every banner the same computed size, whatever image loads
			// into it.
			RelativeLayout.LayoutParams paramsbigimage = new RelativeLayout.LayoutParams(
					width - PixelUtil.dp2px(20), heightbigimage);
			holder.iv_bigimage.setLayoutParams(paramsbigimage);

			mImageLoader.displayImage(myBussinesseslist.get(i).getBanner(),
					holder.iv_bigimage, option_detail);
			holder.tv_address_fx.setText(" "
					+ myBussinesseslist.get(i).getBizarea_name());
			holder.tv_guanzhu.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// An empty stored phone sends the user to the login screen instead of sending
					// a request; otherwise the current is_star value decides whether to unstar
					// (setdelete) or star (userJoin).
					if (spUtil.getPhone().equals("")) {
						startAnimActivity(MLogin_Activity.class);
						overridePendingTransition(R.anim.activity_open01,
								R.anim.activity_close01);
					} else {
						if (myBussinesseslist.get(i).getIs_star() == 1) {
							setdelete(i);
						} else {
							userJoin(i);
						}
					}
				}
			});

			holder.tv_fx_bussname.setText(myBussinesseslist.get(i)
					.getShop_name());
			holder.tv_fx_describe.setText(myBussinesseslist.get(i)
					.getCat_name());

			holder.tv_fx_describe.setVisibility(View.GONE);
			if (myBussinesseslist.get(i).getPledge_flag() == 1) {
				holder.img_good_shop.setVisibility(View.VISIBLE);
			} else {
				holder.img_good_shop.setVisibility(View.GONE);
			}
			mImageLoader.displayImage(myBussinesseslist.get(i).getLogo(),
					holder.iv_fx_img, options);
			// The position is captured in a final local so the click listener can read the shop id
			// of this row when it is tapped.
			final int position = i;
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The detail screen opens only when isClickAllowed() returns true. The
					// other branch does nothing.
					if (!isClickAllowed()) {
					} else {
						Intent intent = new Intent(Branch_BusList_Activity.this,
								MBussinessDetail_Activity.class);
						intent.putExtra("shop_id",""+ myBussinesseslist.get(position)
								.getShop_id());
						intent.putExtra("from","branchlist");
						startActivity(intent);
					}
				}
			});
			return convertView;
		}

		/**
		 * Cached child views of one row, kept as the row's tag so recycled rows skip the view
		 * lookups.
		 */
		private class Holder {
			ImageView iv_fx_img, img_good_shop, iv_huodongshuoming01,
					iv_huodongshuoming02, iv_bigimage;

			TextView tv_fx_bussname, tv_fx_describe, tv_huodongshuoming01,
					tv_huodongshuoming02, tv_renjunxiaofei, tv_address_fx,
					tv_guanzhu, tv_juli;

			RatingBar ratingbar_total;
			LinearLayout ll_huodongshuoming01, ll_huodongshuoming02;
		}
	}

	/**
	 * Stars the shop at index i with a POST of shop_id and from=branch. On a JSON reply whose code
	 * is "0" it shows the server message and, 100ms later, flips that row's is_star and redraws
	 * the list.
	 */
	private void userJoin(final int i) {
		X_API_KEY = spUtil.getOneyKey();

		if (NetUtil.hasNetwork(mContext)) {
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("shop_id", myBussinesseslist.get(i)
					.getShop_id());
			params.addBodyParameter("from", "branch");
			HttpUtils http = new HttpUtils();
			try {
				// Lets HttpConstant configure the client before sending; a MalformedURLException
				// is only printed, and the request still goes out.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			http.send(HttpRequest.HttpMethod.POST, HttpConstant.MER_USER_JOIN
					+ HttpConstant.getPhoneInfo(mContext), params,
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
							myDialog.dialogDismiss();
							// Checking length first keeps substring(0, 1) from throwing on an
							// empty body. A body that does not start with "{" is reported as a
							// data error without parsing.
							if ((responseInfo.result.length() > 0)) {
								if (responseInfo.result.toString()
										.substring(0, 1).equals("{")) {
									com.alibaba.fastjson.JSONObject jsonObj = JSONObject
											.parseObject(responseInfo.result);
									String status = jsonObj.getString("code");
									String msg = jsonObj.getString("msg");
									// Only code "0" changes the list; any other code leaves the
									// star state unchanged and shows no message.
									if (status.equals("0")) {
										CustomToast.ImageToast(mContext,
												msg.toString(),
												Toast.LENGTH_SHORT);
										// The flag is flipped rather than set to 1, so the adapter
										// redraw after the delay shows the opposite of the state
										// the row had when the reply arrived.
										handler.postDelayed(new Runnable() {
											@Override
											public void run() {
												if (myBussinesseslist.get(i)
														.getIs_star() == 1) {
													myBussinesseslist.get(i)
															.setIs_star(0);
												} else {
													myBussinesseslist.get(i)
															.setIs_star(1);
												}
												adapter.notifyDataSetChanged();
											}
										}, 100);
									}

								} else {
									CustomToast.ImageToast(
											Branch_BusList_Activity.this, "返回数据出错，请重试",
											Toast.LENGTH_SHORT);
								}
							} else {
								CustomToast.ImageToast(mContext, "请求无结果，请重试",
										Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							myDialog.dialogDismiss();
							CustomToast.ImageToast(
									mContext,
									getResources().getString(
											R.string.exception_hint),
									Toast.LENGTH_SHORT);
						}
					});
		} else {
			myDialog.dialogDismiss();
			CustomToast.ImageToast(mContext, "网络异常",
					Toast.LENGTH_LONG);
		}
	}

	/* 取消收藏 */
	public void setdelete(final int i) {
		// Unstars the shop at index i with an HTTP DELETE of shop_id and from=cancel to the
		// shop-user endpoint. The reply is checked in the same way as in userJoin, and on code "0"
		// the row's is_star is flipped after 100ms.
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(this)) {
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("shop_id", myBussinesseslist.get(i).getShop_id());
			params.addBodyParameter("from", "cancel");
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}

			http.send(HttpRequest.HttpMethod.DELETE, HttpConstant.HOST_USER_MER
					+ HttpConstant.getPhoneInfo(mContext), params,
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
							String dataBStr = "";

							if ((responseInfo.result.length() > 0)) {
								Log.i("responseInfo.result", responseInfo.result);
								if (responseInfo.result.toString()
										.substring(0, 1).equals("{")) {
									com.alibaba.fastjson.JSONObject jsonObj = JSONObject
											.parseObject(responseInfo.result);

									dataBStr = jsonObj.getString("code");
									if (dataBStr.equals("0")) {
										CustomToast.ImageToast(
												Branch_BusList_Activity.this,
												jsonObj.getString("msg"),
												Toast.LENGTH_SHORT);
										// Same toggle-and-redraw step as in userJoin, applied once
										// the server confirms the removal.
										handler.postDelayed(new Runnable() {
											@Override
											public void run() {
												if (myBussinesseslist.get(i)
														.getIs_star() == 1) {
													myBussinesseslist.get(i)
															.setIs_star(0);
												} else {
													myBussinesseslist.get(i)
															.setIs_star(1);
												}
												adapter.notifyDataSetChanged();
											}
										}, 100);
									}

								} else {
									CustomToast.ImageToast(
											Branch_BusList_Activity.this, "返回数据出错，请重试",
											Toast.LENGTH_SHORT);
								}

							} else {
								myDialog.dialogDismiss();
								CustomToast.ImageToast(
										Branch_BusList_Activity.this, "请求无结果，请重试",
										Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("error.getExceptionCode()===",
									error.getExceptionCode() + "");
							Log.e(msg, msg);
							myDialog.dialogDismiss();
							CustomToast.ImageToast(
									Branch_BusList_Activity.this,
									getResources().getString(
											R.string.exception_hint),
									Toast.LENGTH_SHORT);
						}
					});
		} else {
			// Without a network the dialog is closed and no request or message follows.
			myDialog.dialogDismiss();
		}
	}

	/* 获得商户列表 */
	public void getBussinessList() {
		// Fetches up to 100 branches of buss_id in one GET (offset 0, limit 100, sort 1) and
		// replaces myBussinesseslist with the result. Every exit path ends the pull-to-refresh
		// animation so the list does not stay in the refreshing state.
		X_API_KEY = spUtil.getOneyKey();

		if (NetUtil.hasNetwork(this)) {
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}

			if (!spUtil.getSearch_cityid().equals("")) {
				spUtil.getSearch_cityid();
			} else {
				spUtil.getLocalCityId();
			}
			// Paging values are written directly into the query string after the phone-info part
			// from HttpConstant; the X-API-KEY header travels in params.
			http.send(
					HttpRequest.HttpMethod.GET,
					HttpConstant.HOST_SHOP_ALL
							+ HttpConstant.getPhoneInfo(mContext)
							+ "&offset=" + 0 + "&limit=" + 100 + "&longitude="
							+ longitude + "&latitude=" + latitude + "&sort="
							+ 1 + "&buss_id=" + buss_id, params,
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
							// The dialog is closed as soon as any reply arrives, before the body
							// is checked.
							myDialog.dialogDismiss();
							if ((responseInfo.result.length() > 0)) {
								Log.i("responseInfo.result", responseInfo.result);
								try {

									if (responseInfo.result.toString()
											.substring(0, 1).equals("{")) {
										com.alibaba.fastjson.JSONObject jsonObj = JSONObject
												.parseObject(responseInfo.result);
										// data holds the JSON array text that
										// Bussiness.cainixihuanList parses; parsing errors from it
										// come back as NetRequestException, caught below.
										String data = jsonObj.getString("data");
										if (jsonObj.getString("code").equals(
												"0")) {
											if (!data.equals("")) {
												ArrayList<Bussiness> list01 = Bussiness
														.cainixihuanList(data);
												Log.i("list01.size()", list01
														.size() + "");

												// After these steps the list holds exactly list01:
												// anything added first is cleared by removeAll on
												// the list itself, then list01 is added again, so an
												// empty result empties the list.
												if (list01.size() > 0) {
													myBussinesseslist
															.addAll(list01);
												}

												myBussinesseslist
														.removeAll(myBussinesseslist);
												myBussinesseslist
														.addAll(list01);
												// The redraw and the end of the refresh animation
												// run 500ms after the data is in place.
												handler.postDelayed(
														new Runnable() {
															@Override
															public void run() {
																adapter.notifyDataSetChanged();
																mPullRefreshListView
																		.onRefreshComplete();
																myDialog.dialogDismiss();
															}
														}, 500);

											} else {
												// Empty data with code "0" is treated as a data
												// error: the refresh animation is ended, the dialog
												// closed and a retry message shown.
												mPullRefreshListView
														.postDelayed(
																new Runnable() {
																	@Override
																	public void run() {
																		mPullRefreshListView
																				.onRefreshComplete();
																	}
																}, 100);
												myDialog.dialogDismiss();
												CustomToast
														.ImageToast(
																Branch_BusList_Activity.this,
																"返回数据出错，请重试",
																Toast.LENGTH_SHORT);
											}
										} else {
											// A non-zero code shows the server's msg and then
											// closes the screen, so a rejected buss_id does not
											// leave an empty list open.
											mPullRefreshListView.postDelayed(
													new Runnable() {
														@Override
														public void run() {
															mPullRefreshListView
																	.onRefreshComplete();
														}
													}, 100);
											myDialog.dialogDismiss();
											CustomToast.ImageToast(
													Branch_BusList_Activity.this,
													jsonObj.getString("msg"),
													Toast.LENGTH_LONG);
											finish();
										}

									} else {
										CustomToast.ImageToast(
												Branch_BusList_Activity.this,
												"返回数据出错，请重试",
												Toast.LENGTH_SHORT);
									}
								} catch (NetRequestException e) {
									// A parse error stops the refresh animation and lets the error
									// object show its own message on this screen.
									mPullRefreshListView.postDelayed(
											new Runnable() {
												@Override
												public void run() {
													mPullRefreshListView
															.onRefreshComplete();
												}
											}, 100);
									myDialog.dialogDismiss();
									e.getError().print(
											Branch_BusList_Activity.this);
								}

							} else {
								myDialog.dialogDismiss();
								mPullRefreshListView.postDelayed(
										new Runnable() {
											@Override
											public void run() {
												mPullRefreshListView
														.onRefreshComplete();
											}
										}, 100);
								CustomToast.ImageToast(
										Branch_BusList_Activity.this, "请求无结果，请重试",
										Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("error.getExceptionCode()===",
									error.getExceptionCode() + "");
							Log.e(msg, msg);
							// On a transport failure the old rows are cleared and the adapter
							// notified, so the screen shows an empty list instead of stale data.
							myBussinesseslist.removeAll(myBussinesseslist);
							adapter.notifyDataSetChanged();
							myDialog.dialogDismiss();
							mPullRefreshListView.postDelayed(new Runnable() {
								@Override
								public void run() {
									mPullRefreshListView.onRefreshComplete();
								}
							}, 100);

							CustomToast
									.ImageToast(
											Branch_BusList_Activity.this,
											getResources().getString(
													R.string.exception_hint),
											Toast.LENGTH_SHORT);
						}
					});
		} else {
			// Without a network the list is cleared and redrawn, the dialog closed and the refresh
			// animation stopped, but no message is shown.
			myDialog.dialogDismiss();
			myBussinesseslist.removeAll(myBussinesseslist);
			mPullRefreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullRefreshListView.onRefreshComplete();
				}
			}, 100);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Cleans up when the screen goes away: it stops event delivery, then runs the base teardown
	 * and clears the image loader's memory and disc caches.
	 */
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();

		mImageLoader.clearMemoryCache();
		mImageLoader.clearDiscCache();
	}

	/**
	 * Delivered by EventBus on a background thread; only isChange 1 leads to a reload.
	 */
	public void onEventAsync(BranchBusinesEvent event) {
		Log.d("busevent", "OnEvent收到了消息：BranchBusinesEvent" + event.getIsChange());
		if (event.getIsChange() == 1) {
			// The handler was created with the activity, so posting to it moves getBussinessList
			// and its list and adapter updates onto the main thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					getBussinessList();
				}
			});
		}
	}

}
