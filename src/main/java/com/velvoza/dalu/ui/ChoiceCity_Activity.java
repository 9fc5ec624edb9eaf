/*
 * Lets the user pick a city from a grouped list, with the device's located city shown as the
 * list's first row. At startup the city list is parsed from a cached database row; if that yields
 * nothing, it is fetched from the server, saved back to the cache and shown in a pull-to-refresh
 * list. If no local city id is stored in SharePreferenceUtil, a one-shot AMap location runs. Its
 * result passes through mHandler, which updates locateProcess and asks the server for the matching
 * city id. Picking a city, or the located city, writes the search city name and id to preferences,
 * posts TabHomeEvent(1) and finishes; the handler, the network callbacks and both adapters share
 * locateProcess, spUtil and the adapter.
 */
package com.velvoza.dalu.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.IA.CustomApplcation;
import com.velvoza.dalu.R;
import com.velvoza.dalu.database.DatabaseUtil;
import com.velvoza.dalu.database.MySQLLite;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.event.TabHomeEvent;
import com.velvoza.dalu.model.CacheBaseData;
import com.velvoza.dalu.model.City;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.util.Utility;
import com.velvoza.dalu.util.Utils;
import com.velvoza.dalu.view.MyDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市页面
 */
public class ChoiceCity_Activity extends Activity implements OnScrollListener,
		OnClickListener, AMapLocationListener {

	/**
	 * Only pull-from-start refresh is enabled (see initView), and a pull re-runs
	 * getCityFromServer.
	 */
	private PullToRefreshListView cityListView;
	/**
	 * tv_citylocation is reassigned every time ListAdapter.getView builds row 0, so it always
	 * refers to the most recently built header.
	 */
	private TextView tv_citylocation, tv_close;
	ProgressBar pbLocate;
	/**
	 * Cached base-data row from the local database: its all-city JSON seeds the list, and its id
	 * is the row overwritten after a successful fetch.
	 */
	private CacheBaseData mcaheBaseData = new CacheBaseData();
	/**
	 * Current city groups; after a fetch it is emptied and refilled in place rather than replaced.
	 */
	private ArrayList<City> allCity_lists = new ArrayList<City>();
	/**
	 * Created in initView and used only to post the delayed refreshes that follow successful
	 * network responses.
	 */
	private Handler handler;
	private ListAdapter adapter;
	protected SharePreferenceUtil spUtil;
	protected CustomApplcation mApplication;
	public ImageLoader mImageLoader;
	private MySQLLite mySQLLite;
	/**
	 * Re-read from preferences at the start of each request and sent as the X-API-KEY header.
	 */
	private String X_API_KEY;
	private DatabaseUtil mDBUtil;
	/**
	 * Filled from the stored local city when a local city id already exists at startup.
	 */
	private String currentCity;
	// 定位状态：1正在定位 2定位成功 3定位失败
	private int locateProcess = 1;
	// 加载提示框
	private MyDialog myDialog = null;
	// 高德地图定位包
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;

	/**
	 * Page name passed to MobclickAgent page start and end in onResume and onPause.
	 */
	private final String mPageName = "ChoiceCity_Activity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choicecity_activity);
		initView();
	}

	@Override
	public void onDestroy() {
		// Closes the loading dialog and releases the AMap client before the activity goes away.
		myDialog.dialogDismiss();
		locationClient.onDestroy();
		super.onDestroy();
	}

	/**
	 * 初始化控件
	 */

	public void initView() {
		mApplication = CustomApplcation.getInstance();
		mImageLoader = mApplication.mImageLoader;
		spUtil = mApplication.getSpUtil();
		mDBUtil = new DatabaseUtil(this);
		// Whatever this returns supplies getAllcity() for the parse below.
		mcaheBaseData = mDBUtil.queryFirstData();
		locationClient = new AMapLocationClient(getApplicationContext());
		locationOption = new AMapLocationClientOption();
		// Battery-saving mode is set once; each start call below also switches on single-shot
		// location before applying the option.
		locationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		locationClient.setLocationListener(this);
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		X_API_KEY = spUtil.getOneyKey();
		mySQLLite = new MySQLLite(this);
		cityListView = (PullToRefreshListView) findViewById(R.id.list_view);
		cityListView.setMode(Mode.PULL_FROM_START);
		adapter = new ListAdapter();
		// With a null list getCount returns 1, so only the location header row is shown until
		// cities are loaded.
		adapter.setlist(null);
		cityListView.setAdapter(adapter);
		tv_close = (TextView) findViewById(R.id.tv_close);
		tv_close.setOnClickListener(this);
		cityListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Without a network no request is made: the refresh indicator is closed 100 ms
				// later and a toast is shown.
				if (NetUtil.hasNetwork(ChoiceCity_Activity.this)) {
					getCityFromServer();
				} else {
					cityListView.postDelayed(new Runnable() {

						@Override
						public void run() {
							cityListView.onRefreshComplete();
						}
					}, 100);
					CustomToast.ImageToast(ChoiceCity_Activity.this,
							"没有检测到网络，请检查你的网络设置", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
		try {
			// Any exception while parsing leaves an empty list, which triggers the server fetch
			// below.
			allCity_lists = City.parseJSONArrray(mcaheBaseData.getAllcity());
			adapter.setlist(allCity_lists);
		} catch (Exception e) {
			allCity_lists = new ArrayList<City>();
			e.printStackTrace();
		}
		// Empty data shows the loading dialog; each outcome path in getCityFromServer dismisses it
		// again.
		if (allCity_lists.size() == 0) {
			myDialog.dialogShow();
			getCityFromServer();
		}
		handler = new Handler();
		try {
			allCity_lists = City.parseJSONArrray(mcaheBaseData.getAllcity());
			adapter.setlist(allCity_lists);
		} catch (Exception e) {
			allCity_lists = new ArrayList<City>();
			e.printStackTrace();
		}
		if (allCity_lists.size() == 0) {
			myDialog.dialogShow();
			getCityFromServer();
		}
		// 如果搜索城市Id没有记录而定位城市Id已存，搜索城市默认使用定位城市
		if (spUtil.getSearch_cityid().equals("")
				&& !(spUtil.getLocalCityId().equals(""))) {
			spUtil.setSearch_city(spUtil.getLocalCity());
			spUtil.setSearch_cityid(spUtil.getLocalCityId());
		}
		// With no stored local city id, a single location fix starts and message 0 puts the header
		// into the locating state. Otherwise locateProcess 2 shows the stored local city at once.
		if (spUtil.getLocalCityId().equals("")) {
			locationOption.setOnceLocation(true);
			locationClient.setLocationOption(locationOption);
			locationClient.startLocation();
			mHandler.sendEmptyMessage(0);
		} else {
			currentCity = spUtil.getLocalCity();
			locateProcess = 2;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does nothing but show a toast while no local city id is stored. Unlike the close
		// button, back does not accept a stored search city id.
		boolean isreturn = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (spUtil.getLocalCityId().equals("")) {
				Toast.makeText(ChoiceCity_Activity.this, "您还没有定位成功，请重新定位，或者选择您所在城市",
						Toast.LENGTH_SHORT).show();
			} else {
				isreturn = super.onKeyDown(keyCode, event);
			}
		} else {
			isreturn = super.onKeyDown(keyCode, event);
		}
		return isreturn;
	}

	// 定位状态处理
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			// 正在定位
			case 0:
				locateProcess = 1;
				adapter.notifyDataSetChanged();
				break;
			// 定位结果
			case 1:
				pbLocate.setVisibility(View.GONE);
				// Utils.getLocationStr returns either a city string or the failure text compared
				// on the next line.
				String result = Utils.getLocationStr((AMapLocation) msg.obj);
				if (result.equals("定位失败")) {
					locateProcess = 3;
				} else {
					currentLocateCity = result;
					// The 市 suffix is removed before saving, so a result of 南京市 is stored as 南京.
					// The full result is kept in currentLocateCity and sent to the server.
					spUtil.setLocalCity(result.replace("市", ""));
					locateProcess = 2;
					// Until this request stores a local city id, state 2 with an empty id makes
					// the header show the in-development message.
					getCityIdFromServer(result);
				}
				// The client is stopped after every result, because only a single fix is wanted.
				locationClient.stopLocation();
				adapter.notifyDataSetChanged();
				break;
			// 定位失败
			case 2:
				locateProcess = 3;
				locationClient.stopLocation();
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onLocationChanged(AMapLocation loc) {
		// A null location is ignored, so the header stays in the locating state.
		if (loc != null) {
			// The result is handed to mHandler so that the state and view changes run on the
			// handler's thread. Coordinates are saved only on LOCATION_SUCCESS.
			Message msg = mHandler.obtainMessage();
			msg.obj = loc;
			msg.what = 1;
			mHandler.sendMessage(msg);
			if (loc.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
				spUtil.setLatitude(loc.getLatitude() + "");
				spUtil.setLongitude(loc.getLongitude() + "");
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page and session tracking, paired with the calls in onPause.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);

	}

	/**
	 * Every exit after a choice comes through here: TabHomeEvent(1) is posted on the default
	 * EventBus, the activity finishes, and the custom open and close animations are applied.
	 */
	private void jumpActivity() {
		EventBus.getDefault().post(new TabHomeEvent(1));
		finish();
		overridePendingTransition(R.anim.activity_open01,
				R.anim.activity_close01);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_close:
			// Close is allowed when either a local or a search city id is stored; with neither,
			// only a toast is shown.
			if (spUtil.getLocalCityId().equals("")
					&& spUtil.getSearch_cityid().equals("")) {
				Toast.makeText(ChoiceCity_Activity.this,
						"您还没有定位成功，请重新定位，或者选择您所在城市", Toast.LENGTH_SHORT)
						.show();
			} else {
				jumpActivity();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Row 0 is the location header, and each later row at position p shows group p-1 as its key
	 * plus a grid of that group's cities.
	 */
	public class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<City> list;

		/**
		 * There are two view types: 0 for the header row and 1 for the city-group rows.
		 */
		final int VIEW_TYPE = 2;

		public void setlist(List<City> list) {
			this.inflater = LayoutInflater.from(ChoiceCity_Activity.this);
			this.list = list;
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE;
		}

		@Override
		public int getCount() {
			// The count is one header plus one row per group; for example, 5 groups give 6 rows.
			return list == null ? 1 : list.size() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			// Position 0 maps to type 0 and every other position maps to type 1.
			return position >= 1 ? 1 : position;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			int viewType = getItemViewType(position);
			if (viewType == 0) {
				// The header is inflated fresh on each call and its views are stored in the
				// activity fields, which is where mHandler and the click listener reach pbLocate.
				convertView = inflater.inflate(R.layout.view_citytop, null);
				tv_citylocation = (TextView) convertView
						.findViewById(R.id.tv_citylocation);
				pbLocate = (ProgressBar) convertView
						.findViewById(R.id.pbLocate);
				// 定位
				if (locateProcess == 1) {
					tv_citylocation.setText("正在定位");
					pbLocate.setVisibility(View.VISIBLE);
				} else if (locateProcess == 2) {
					// The location succeeded but the server has not yet supplied, or did not
					// supply, a city id, so the in-development text is shown instead of a name.
					if (spUtil.getLocalCityId().equals("")) {
						tv_citylocation.setText("您当前所在的城市正在开发中，敬请期待");
					} else {
						tv_citylocation.setText(spUtil.getLocalCity());
					}
					pbLocate.setVisibility(View.GONE);
				} else if (locateProcess == 3) {
					tv_citylocation.setText("定位失败，请重试");
					tv_citylocation.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					pbLocate.setVisibility(View.GONE);
				}

				// Tapping the header in state 3 starts a new single fix. Otherwise, with a stored
				// local city id, it copies the local city into the search city and leaves; with no
				// id it does nothing.
				tv_citylocation.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// 如果定位失败则重新定位
						if (locateProcess == 3) {
							pbLocate.setVisibility(View.VISIBLE);
							locationOption.setOnceLocation(true);
							locationClient.setLocationOption(locationOption);
							locationClient.startLocation();
							mHandler.sendEmptyMessage(0);
						} else if (spUtil.getLocalCityId().equals("")) {

						} else {
							spUtil.setSearch_city(spUtil.getLocalCity());
							spUtil.setSearch_cityid(spUtil.getLocalCityId());
							jumpActivity();
						}
					}
				});

			} else {
				// Group rows reuse convertView through the ViewHolder tag; only the header is
				// always inflated anew.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.list_item, null);
					holder = new ViewHolder();
					holder.alpha = (TextView) convertView
							.findViewById(R.id.alpha);
					holder.gvcity = (GridView) convertView
							.findViewById(R.id.gv_city);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.alpha.setText(list.get(position - 1).getKey());
				// A new CityAdapter is created for each bind, and Utility sets the grid's height
				// from this group's city count, so both are recomputed whenever the row is shown.
				holder.gvcity.setAdapter(new CityAdapter(ChoiceCity_Activity.this, list.get(position - 1).getCities()));
				Utility.setGridViewHeightBasedOnChildren1(holder.gvcity, 0, list
						.get(position - 1).getCities().size(), 3);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView alpha;
			GridView gvcity;
		}
	}

	/**
	 * Fills one group's grid. Each cell is a city name, shown in gold when it equals the stored
	 * search city name.
	 */
	class CityAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private List<City> letcity;

		public CityAdapter(Context context, List<City> cities) {
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
			letcity = cities;
		}

		@Override
		public int getCount() {
			// A null city list gives an empty grid.
			return letcity == null ? 0 : letcity.size();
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
			// Each cell is inflated anew on every call; convertView is not reused.
			View view = inflater.inflate(R.layout.item_city, null);
			final TextView city = (TextView) view.findViewById(R.id.city);
			if (spUtil.getSearch_city().equals(letcity.get(position).getArea_name())) {
				city.setTextColor(getResources().getColor(R.color.text_gold));
			}
			city.setText(letcity.get(position).getArea_name());
			city.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cities are compared by name. Picking a different city saves its name and id
					// as the search city and sets the changed flag to true, while picking the
					// current one sets the flag to false; both cases then leave through
					// jumpActivity.
					if (!spUtil.getSearch_city().equals(
							letcity.get(position).getArea_name())) {
						spUtil.setSearch_city(letcity.get(position).getArea_name());
						spUtil.setSearch_cityid(letcity.get(position).getArea_id());
						spUtil.setaddChanged(true);
					} else {
						spUtil.setaddChanged(false);
					}
					jumpActivity();
				}
			});
			return view;
		}
	}

	/**
	 * Holds the full located name set in handler case 1. When it is non-empty, it is resolved to
	 * an id after each successful list fetch.
	 */
	private String currentLocateCity = "";

	/**
	 * 取得所有城市
	 */

	public void getCityFromServer() {
		// The key is read from preferences on every call, before the network check.
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(ChoiceCity_Activity.this)) {
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			HttpUtils http = new HttpUtils();
			try {
				// A MalformedURLException raised while setting up the digest is only logged, and
				// the request is still sent.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			http.send(HttpMethod.GET, HttpConstant.ALLCITY
					+ HttpConstant.getPhoneInfo(ChoiceCity_Activity.this)
					+ "&catformat=dict", params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
				}

				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// Only a non-empty body starting with { is parsed as JSON. Every path that
					// does not update the list closes the refresh indicator and dismisses the
					// dialog, with or without a toast.
					if (responseInfo.result.length() > 0) {
						Log.i("responseInfo.result", responseInfo.result);
						if (responseInfo.result.toString().substring(0, 1)
								.equals("{")) {
							JSONObject jsonObj = JSONObject
									.parseObject(responseInfo.result);
							String data = jsonObj.getString("data");
							try {
								if (jsonObj.getString("code").equals("0")) {
									if (!data.equals("")) {
										// Writes the fetched JSON over the cached row's all-city
										// field, so the next start reads it from the database.
										mDBUtil.Up_Allcity(data,
												mcaheBaseData.getId());
										ArrayList<City> list = City
												.parseJSONArrray(data);
										// Calling removeAll with the list itself empties it in
										// place before the new groups are added.
										allCity_lists.removeAll(allCity_lists);
										allCity_lists.addAll(list);
										adapter.setlist(list);
										// After 500 ms, the located name (if any) is resolved to
										// an id, the refresh indicator closes, the list is redrawn
										// and the dialog is dismissed.
										handler.postDelayed(new Runnable() {
											@Override
											public void run() {
												if (!currentLocateCity
														.equals("")) {
													getCityIdFromServer(currentLocateCity);
												}
												cityListView.onRefreshComplete();
												adapter.notifyDataSetChanged();
												myDialog.dialogDismiss();
											}
										}, 500);
									} else {
										cityListView.onRefreshComplete();
										myDialog.dialogDismiss();
										CustomToast.ImageToast(
												ChoiceCity_Activity.this,
												"返回数据出错，请重试", Toast.LENGTH_SHORT);
									}
								} else {
									// A code other than "0" closes the indicator and dialog
									// without a toast.
									cityListView.onRefreshComplete();
									myDialog.dialogDismiss();
								}
							} catch (Exception e) {
								cityListView.onRefreshComplete();
								myDialog.dialogDismiss();
								e.printStackTrace();
							}
						} else {
							cityListView.onRefreshComplete();
							myDialog.dialogDismiss();
							CustomToast.ImageToast(ChoiceCity_Activity.this,
									"返回数据出错，请重试", Toast.LENGTH_SHORT);
						}
					} else {
						cityListView.onRefreshComplete();
						myDialog.dialogDismiss();
						CustomToast
								.ImageToast(ChoiceCity_Activity.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					cityListView.onRefreshComplete();
					Log.e("error.getExceptionCode()===", error
							.getExceptionCode()
							+ "");
					Log.e(msg, msg);
					myDialog.dialogDismiss();
					CustomToast
							.ImageToast(
									ChoiceCity_Activity.this,
									getResources().getString(
											R.string.exception_hint), Toast.LENGTH_SHORT);
				}
			});
		} else {
			// Without a network, nothing is requested and only the indicator and dialog are
			// closed.
			cityListView.onRefreshComplete();
			myDialog.dialogDismiss();
		}
	}

	/**
	 * 取得某个城市Id ，用的方法是根据定位返回的城市
	 * 
	 * @param cityname
	 */
	public void getCityIdFromServer(String cityname) {
		// Sends the given name to AREA_LOCATION_CITY. On code "0" with data, City.mcity builds a
		// City whose name and id replace the stored local city, and the header is rebuilt 500 ms
		// later.
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(ChoiceCity_Activity.this)) {
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			http.send(HttpMethod.GET,
					HttpConstant.AREA_LOCATION_CITY
							+ HttpConstant
									.getPhoneInfo(ChoiceCity_Activity.this)
							+ "&city_name=" + cityname, params,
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
							if (responseInfo.result.length() > 0) {
								Log.i("responseInfo.result",
										responseInfo.result);
								if (responseInfo.result.toString()
										.substring(0, 1).equals("{")) {
									JSONObject jsonObj = JSONObject
											.parseObject(responseInfo.result);
									String data = jsonObj.getString("data");
									try {
										if (jsonObj.getString("code").equals(
												"0")) {
											if (!data.equals("")) {
												City mcity = City
														.mcity(data);
												// A null City leaves the stored local city
												// unchanged, but the delayed refresh still runs.
												if (mcity != null) {
													spUtil.setLocalCity(mcity
															.getArea_name());
													spUtil.setLocalCityId(mcity
															.getArea_id());
												}
												handler.postDelayed(
														new Runnable() {
															@Override
															public void run() {
																adapter.notifyDataSetChanged();
																myDialog.dialogDismiss();
															}
														}, 500);
											} else {
												myDialog.dialogDismiss();
												CustomToast.ImageToast(
														ChoiceCity_Activity.this,
														"返回数据出错，请重试", Toast.LENGTH_SHORT);
											}
										}
									} catch (Exception e) {
										myDialog.dialogDismiss();
										e.printStackTrace();
									}
								} else {
									// A body that does not start with { only shows a toast here;
									// it neither dismisses the dialog nor changes any state.
									CustomToast.ImageToast(
											ChoiceCity_Activity.this, "返回数据出错，请重试",
											Toast.LENGTH_SHORT);
								}
							} else {
								myDialog.dialogDismiss();
								CustomToast.ImageToast(
										ChoiceCity_Activity.this, "请求无结果，请重试",
										Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("error.getExceptionCode()===", error
									.getExceptionCode()
									+ "");
							Log.e(msg, msg);
							myDialog.dialogDismiss();
							CustomToast
									.ImageToast(
											ChoiceCity_Activity.this,
											getResources().getString(
													R.string.exception_hint), Toast.LENGTH_SHORT);
						}
					});
		} else {
			// Without a network, nothing is requested and only the dialog is dismissed.
			myDialog.dialogDismiss();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

}
