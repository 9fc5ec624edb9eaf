/*
 * Shows a scrollable list of parent categories, each as a banner image over a grid of
 * child-category names. The list is filled first from category JSON cached in the local database.
 * It is then reloaded from a GET request on pull-to-refresh, on resume when a preferences flag is
 * set, or at start when the cache yields nothing. Both adapters read the shared mmclassList, and a
 * successful fetch writes the new JSON back to the database and refills that list in place. Grids
 * with more than 8 children start collapsed, and tapping their eighth cell records the group in
 * open_parentid and redraws the list. Picasso loads tagged "Class" are paused while scrolling or
 * paused, and cancelled on destroy.
 */
package com.velvoza.dalu.ui;

import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.BaseActivity;
import com.velvoza.dalu.database.DatabaseUtil;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.CacheBaseData;
import com.velvoza.dalu.model.MClass;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.AnimationUtil;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.Utility;
import com.velvoza.dalu.view.MyDialog;
import com.velvoza.dalu.zxing.codescan.CaptureActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.util.ArrayList;

public class MFX_Class_Activty extends BaseActivity {
	private ImageView iv_saoma;
	private PullToRefreshListView lv_parent;
	LVAdapter lvAdapter;
	GVAdapter gvAdapter;
	private final String mPageName = "MFX_Class_Activty";
	/**
	 * Read by LVAdapter on every getView and getCount; initView replaces it with the parsed cache,
	 * while a successful fetch clears and refills the same instance.
	 */
	private ArrayList<MClass> mmclassList = new ArrayList<MClass>();
	private MyDialog myDialog = null;
	private Handler handler = new Handler();
	private String X_API_KEY;
	/**
	 * Screen width in pixels once initView runs; used as the banner width of every row.
	 */
	private int width = 100;
	private int heightbigimage = 100;
	private int selsectparent = 0;
	private String parent_id = "", parent_name = "";
	private DatabaseUtil mDBUtil;
	/**
	 * Replaced in initView by the first database row; its id selects the row that a successful
	 * fetch overwrites.
	 */
	private CacheBaseData mcaheBaseData = new CacheBaseData();
	/**
	 * Holds the parent id of the group the user last expanded; empty means none, and LVAdapter
	 * compares it with each row's cat_id.
	 */
	String open_parentid = "";

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_fxclass);
	}

	@Override
	public void onBackPressed() {
		// Back does not just finish this screen; it hands the activity to mApplication.shutDown.
		mApplication.shutDown(this);
	}

	@Override
	public void initView() {
		mDBUtil = new DatabaseUtil(this);
		// The cache is read before the list is built, so its categories can feed the first render
		// without any network.
		mcaheBaseData = mDBUtil.queryFirstData();
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		iv_saoma = (ImageView) findViewById(R.id.iv_saoma);
		// Banner height keeps a 1080:336 ratio of the screen width, e.g. 720 px wide gives
		// 720*336/1080 = 224 px, with multiplication done before the integer division.
		heightbigimage = width * 336 / 1080;
		lv_parent = (PullToRefreshListView) findViewById(R.id.lv_parent);
		lvAdapter = new LVAdapter();
		lv_parent.setOverScrollMode(View.OVER_SCROLL_NEVER);
		lv_parent.setAdapter(lvAdapter);
		// Only pull-down is enabled, so the empty onPullUpToRefresh is never the path for
		// reloading.
		lv_parent.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lv_parent
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (NetUtil.hasNetwork(mContext)) {
							getSuoyouhangye();
						} else {
							// Without network the refresh spinner is still closed, posted 100 ms
							// later, and a no-network toast is shown at once.
							lv_parent.postDelayed(new Runnable() {
								@Override
								public void run() {
									lv_parent.onRefreshComplete();
								}
							}, 100);
							CustomToast.ImageToast(mContext, "没有检测到网络，请检查你的网络设置", Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}
				});
		// Any exception while parsing the cached categories leaves an empty list instead of
		// failing the screen.
		try {
			mmclassList = MClass.parseJSONArrray(mcaheBaseData.getCategories());
			lvAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			mmclassList = new ArrayList<MClass>();
		}
		// Only an empty result triggers the blocking dialog and a fetch; cached data otherwise
		// stays shown until a pull or a flagged resume.
		if (mmclassList.size() == 0) {
			myDialog.dialogShow();
			getSuoyouhangye();
		}
		lv_parent.setOnScrollListener( new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(
							final AbsListView view,
							final int scrollState) {
						Picasso picasso = Picasso
								.with(mContext);
						// Image loads resume only when scrolling stops, so rows passed over during
						// a fling do not keep loading banners.
						if (scrollState == SCROLL_STATE_IDLE) {
							picasso.resumeTag("Class");
						} else {
							picasso.pauseTag("Class");
						}
					}

					@Override
					public void onScroll(
							final AbsListView view,
							final int firstVisibleItem,
							final int visibleItemCount,
							final int totalItemCount) {
					}
				});
	}

	@Override
	public void initLinstener() {
		iv_saoma.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The scan screen opens only when isClickAllowed() returns true.
				if (isClickAllowed()) {
					startActivity(new Intent(MFX_Class_Activty.this,
							CaptureActivity.class));
					AnimationUtil.setLayout(R.anim.activity_open01,
							R.anim.activity_close01);
				}
			}
		});
	}

	@Override
	public void onResume() {
		Picasso.with(mContext).resumeTag("Class");
		super.onResume();
			// A set change flag forces a reload on each resume; the flag is not cleared in this
			// method.
			if (spUtil.getaddChanged()) {
				getSuoyouhangye();
			}
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onDestroy() {
		// Pending and running banner loads tagged "Class" are cancelled, and the dialog is
		// dismissed before the activity is torn down.
		Picasso.with(mContext).cancelTag("Class");
		myDialog.dialogDismiss();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		Picasso.with(mContext).pauseTag("Class");
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

	/**
	 * Builds one row per parent category; getItem returns null and ids are simply positions.
	 */
	private class LVAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return (mmclassList == null) ? 0 : mmclassList.size();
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
			// convertView is ignored, so each call inflates a new row with its own GVAdapter
			// reading the current open state.
			View view = getLayoutInflater().inflate(R.layout.item_class01,
					null);
			final ImageView image_parent = (ImageView) view
					.findViewById(R.id.image_parent);
			LinearLayout.LayoutParams paramsbigimage = new LinearLayout.LayoutParams(
					width, heightbigimage);
			image_parent.setLayoutParams(paramsbigimage);
			GridView gv_children = (GridView) view
					.findViewById(R.id.gv_children);
			GVAdapter gvAdapter = new GVAdapter();
			// A blank image string skips the load, leaving the banner as the layout defines it.
			if (!mmclassList.get(position).getImage().toString().trim()
					.equals("")) {
				Picasso.with(mContext)
						.load(mmclassList.get(position).getImage())
						.fit().centerCrop().tag("Class")
						.error(R.drawable.default_pic_detail)
						.into(image_parent);
			}
			gv_children.setAdapter(gvAdapter);

			// Once a row matches open_parentid its model is set open and nothing here sets it back
			// to 0.
			if(open_parentid.equals(mmclassList.get(position).getCat_id())){
				mmclassList.get(position).setOpen(1);
			}
			
			gvAdapter.setListData(
					mmclassList.get(position).getCategories(),
					mmclassList.get(position).getOpen());
			// A closed row with more than 8 children is sized for 8 cells, otherwise for all of
			// them, with 4 passed each time; e.g. 12 children give 8 while closed and 12 once
			// opened.
			if (mmclassList.get(position).getCategories().size() > 8
					&& mmclassList.get(position).getOpen() == 0) {
				Utility.setGridViewHeightBasedOnChildren1(gv_children, 0, 8,
						4);
			} else {
				Utility.setGridViewHeightBasedOnChildren1(gv_children, 0,
						mmclassList.get(position).getCategories().size(), 4);
			}

			// The banner opens the business list for the parent category itself.
			image_parent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MFX_Class_Activty.this,
							MBusinessClassList_Activity.class);
					intent.putExtra("cat_id",
							mmclassList.get(position).getCat_id());
					intent.putExtra("parent_id", mmclassList.get(position)
							.getParent_id());
					intent.putExtra("cat_name", mmclassList.get(position)
							.getCat_name());
					startActivity(intent);
				}
			});
			return view;
		}
	}

	/**
	 * Shows one parent's children; list and open are set by setListData before the grid draws.
	 */
	private class GVAdapter extends BaseAdapter {
		private ArrayList<MClass> list;
		/**
		 * Copy of the parent row's open flag; 0 means the grid is still collapsed.
		 */
		private int open = 0;

		private void setListData(ArrayList<MClass> mlist, int open) {
			list = mlist;
			this.open = open;
		}

		@Override
		public int getCount() {
			return (list == null) ? 0 : list.size();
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
			View view = getLayoutInflater().inflate(R.layout.gv_textview,
					null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_fenlei);
			// In a collapsed group with more than 8 children, the eighth cell expands the group
			if (position == 7 && list.size() > 8 && open == 0) {
				tv_name.setText("全部");
			} else {
				tv_name.setText(list.get(position).getCat_name());
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isClickAllowed()) {
						// Same test as the label: the eighth cell stores its child's parent_id,
						// which must equal the parent row's cat_id for LVAdapter to mark that row
						// open.
						if (position == 7 && list.size() > 8 && open == 0) {
							open_parentid = list.get(position).getParent_id();
							// The whole list is redrawn so the row's grid is rebuilt expanded and
							// resized.
							lvAdapter.notifyDataSetChanged();
						} else {
							Intent intent = new Intent(MFX_Class_Activty.this,
									MBusinessClassList_Activity.class);
							intent.putExtra("cat_id", list.get(position)
									.getCat_id());
							intent.putExtra("parent_id", list.get(position)
									.getParent_id());
							intent.putExtra("cat_name", list.get(position)
									.getCat_name());
							startActivity(intent);
						}
					}
				}
			});
			return view;
		}
	}

	/**
	 * Does nothing without network; otherwise sends the category request and updates the cache,
	 * list, dialog and refresh state from the response.
	 */
	public void getSuoyouhangye() {
		if (NetUtil.hasNetwork(mContext)) {
			X_API_KEY = spUtil.getOneyKey();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			// All three cache settings are zero so repeated requests are not answered from the
			// HTTP cache.
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
			String cityid;
			// A non-empty search city id takes precedence over the local city id.
			if (!spUtil.getSearch_cityid().equals("")) {
				cityid = spUtil.getSearch_cityid();
			} else {
				cityid = spUtil.getLocalCityId();
			}
			http.send(HttpRequest.HttpMethod.GET,
					HttpConstant.HOST_IND_CATS_
							+ HttpConstant.getPhoneInfo(mContext)
							+ "&city_id=" + cityid + "&from=category",
					params, new RequestCallBack<String>() {
						public void onStart() {
						}

						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							// The dialog is dismissed on any successful response, before the body
							// is checked.
							myDialog.dialogDismiss();
							if (responseInfo.result.length() > 0) {
								Log.i("responseInfo.result",
										responseInfo.result);
								try {
									// Only a body starting with "{" is parsed as JSON; anything
									// else gets an error toast.
									if (responseInfo.result.toString()
											.substring(0, 1).equals("{")) {
										JSONObject jsonObj = JSONObject
												.parseObject(responseInfo.result);
										String data = jsonObj.getString("data");
										// Code "0" marks success, and a non-empty data string is
										// needed before anything is stored.
										if (jsonObj.getString("code").equals(
												"0")) {
											if(!data.equals("")){
												// The new JSON is stored before it is parsed, so the
												// database is updated even if parsing then throws.
												mDBUtil.Up_Categories(data, mcaheBaseData.getId());
												ArrayList<MClass> list = MClass
														.parseJSONArrray(data);
												// removeAll on itself empties the list in place,
												// keeping the instance the adapter reads.
												mmclassList
														.removeAll(mmclassList);
												mmclassList.addAll(list);
												lvAdapter.notifyDataSetChanged();
												// The refresh completion runs 100 ms later,
												// together with a second redraw and a second
												// dismiss of the dialog.
												handler.postDelayed(
														new Runnable() {
															public void run() {
																lv_parent
																		.onRefreshComplete();
																lvAdapter
																		.notifyDataSetChanged();
																myDialog
																		.dialogDismiss();
															}
														}, 100);
											}else{
												lv_parent.onRefreshComplete();
												myDialog.dialogDismiss();
												CustomToast
												.ImageToast(
														MFX_Class_Activty.this,
														"返回数据出错，请重试",
														Toast.LENGTH_SHORT);
											}
											
										} else {
											// A non-zero code shows the server's msg and closes
											// this screen.
											lv_parent.onRefreshComplete();
											myDialog.dialogDismiss();
											CustomToast.ImageToast(
													MFX_Class_Activty.this,
													jsonObj.getString("msg"),
													Toast.LENGTH_LONG);
											finish();
										}
									} else {
										lv_parent.onRefreshComplete();
										CustomToast.ImageToast(mContext,
												"返回数据出错，请重试", Toast.LENGTH_SHORT);
									}
								} catch (NetRequestException e) {
									// Parse errors of this type end the refresh and report through
									// the error's own print method.
									lv_parent.onRefreshComplete();
									e.getError().print(
											MFX_Class_Activty.this);
								}
							} else {
								// An empty body ends the refresh and asks the user to retry.
								lv_parent.onRefreshComplete();
								CustomToast.ImageToast(MFX_Class_Activty.this,
										"请求无结果，请重试", Toast.LENGTH_SHORT);
							}

						}

						// Any transport failure dismisses the dialog, ends the refresh and shows
						// the generic exception hint.
						public void onFailure(HttpException error, String msg) {
							Log.e("error.getExceptionCode()===", error.getExceptionCode()+"");
							Log.e(msg, msg);
							myDialog.dialogDismiss();
							lv_parent.onRefreshComplete();
							CustomToast
									.ImageToast(
											MFX_Class_Activty.this,
											getResources().getString(
													R.string.exception_hint), Toast.LENGTH_SHORT);
						}
					});
		}
	}
}
