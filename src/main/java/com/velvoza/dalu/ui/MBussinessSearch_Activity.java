/*
 * Searches the signed-in user's merchant list on a server by keyword and shows the results, page
 * by page, in a pull-to-refresh list. A search starts from the keyboard's search action, the Enter
 * key or the cancel/search text view. Each of these resets page_no to 1, shows the loading dialog
 * and calls getMyBussinessFromServer. That method sends a GET request carrying the page number,
 * page size and encoded keyword, parses the JSON reply, and after a 500 ms delay merges the rows
 * into myBussinesses, which MyAdapter then renders. page_no, page_total and myBussinesses are
 * shared by the listeners, the response callbacks and the adapter. initLinstener relies on the
 * views that initView has already looked up.
 */
package com.velvoza.dalu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.Bussiness;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.DataLayout.onRefreshClickListener;
import com.velvoza.dalu.view.MyDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class MBussinessSearch_Activity extends Base_SwipeBackActivity {
	/**
	 * Passed to the analytics page start and end calls in onResume and onPause so this screen is
	 * tracked under a fixed name.
	 */
	private final String mPageName = "MBussinessSearch_Activity";
	PullToRefreshListView mPullRefreshListView;
	private MyAdapter adapter;
	protected SharePreferenceUtil spUtil;
	private String X_API_KEY;
	private MyDialog myDialog = null;

	InputMethodManager imm;
	/**
	 * Flags for softinput: only OPENSOFTINPUT shows the keyboard, and any other value hides it.
	 */
	private final int OPENSOFTINPUT = 1;
	private final int CLOSESOFTINPUT = 0;
	private TextView tv_cancle;
	private RelativeLayout rl_data_plane;
	private LinearLayout ll_hot_plane, ll_05;
	private EditText et_search;

	private long lastClickTime;

	private ArrayList<Bussiness> myBussinesses = new ArrayList<Bussiness>();
	private TextView tv_delete;

	/**
	 * page_no is the 1-based page last requested. page_num is the page size, sent as a path
	 * segment. page_total stays -1 until the first successful reply, so a pull-up before that
	 * never advances a page.
	 */
	public int page_no = 1;
	public String page_num = "8";
	public int page_total = -1;

	DataLayout common_data;
	/**
	 * Created with the activity, so its runnables run on the thread that built the activity; the
	 * response handler uses it to apply results after a delay.
	 */
	private Handler handler = new Handler();

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_search);
	}

	@Override
	public void onDestroy() {
		myDialog.dialogDismiss();
		super.onDestroy();
	}

	@Override
	public void initView() {
		spUtil = mApplication.getSpUtil();
		// Read once here and read again before every request, so a key changed later in
		// preferences is still picked up.
		X_API_KEY = spUtil.getOneyKey();
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.mine_list);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		rl_data_plane = (RelativeLayout) findViewById(R.id.rl_data_plane);
		ll_hot_plane = (LinearLayout) findViewById(R.id.ll_hot_plane);
		// The hot panel and ll_05 are hidden and the data panel shown, so this screen presents
		// only search results.
		ll_hot_plane.setVisibility(View.GONE);
		ll_05 = (LinearLayout) findViewById(R.id.ll_05);
		ll_05.setVisibility(View.GONE);
		rl_data_plane.setVisibility(View.VISIBLE);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		adapter = new MyAdapter();

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setHint("请输入商家名称");
		common_data = (DataLayout) findViewById(R.id.common_actiondata);
		mPullRefreshListView.setAdapter(adapter);
		// Pulling stays off until a reply reports more pages than the current one.
		mPullRefreshListView.setMode(Mode.DISABLED);
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Going back to page 1 makes the response handler replace the list instead
						// of appending to it.
						page_no = 1;
						myDialog.dialogShow();
						getMyBussinessFromServer();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// For example, with page_total 3 and page_no 2, page 3 is requested. At
						// page_no 3 nothing is sent, and the loading footer is closed by itself
						// after 500 ms.
						if (page_total > page_no) {
							page_no++;// 每上拉一次，页号+1
							myDialog.dialogShow();
							getMyBussinessFromServer();// 获取更多我的商家
						} else {
							mPullRefreshListView
									.postDelayed(new Runnable() {
										@Override
										public void run() {
											mPullRefreshListView
													.onRefreshComplete();
										}
									}, 500);
						}
					}
				});

	}

	/**
	 * @see Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	/**
	 * @see Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

	@Override
	public void initLinstener() {
		et_search.setOnEditorActionListener(new OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Returns true only for the search action, so that action is consumed; other
				// actions fall through to the default handling.
				boolean flag = false;
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					// 点击搜索
					if (!et_search.getText().toString().trim().equals("")) {
						softinput(et_search, CLOSESOFTINPUT);
						page_no = 1;
						myDialog.dialogShow();
						getMyBussinessFromServer();
					} else {
						CustomToast.ImageToast(MBussinessSearch_Activity.this,
								"您还没有输入搜索关键词", Toast.LENGTH_SHORT);
					}
					flag = true;
					break;

				default:
					break;
				}
				return flag;
			}
		});

		et_search.setOnKeyListener(new OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_ENTER:
					// Only the key-down event starts a search, so the matching key-up does not
					// send a second request; the listener returns false either way, so the key is
					// never consumed.
					if (event.getAction() != KeyEvent.ACTION_DOWN) {
						break;
					}
					// 点击搜索
					softinput(et_search, CLOSESOFTINPUT);
					if (!et_search.getText().toString().trim().equals("")) {
						page_no = 1;
						myDialog.dialogShow();
						getMyBussinessFromServer();
					} else {
						CustomToast.ImageToast(MBussinessSearch_Activity.this,
								"您还没有输入搜索关键词", Toast.LENGTH_SHORT);
					}
					break;

				default:
					break;
				}
				return false;
			}
		});
		tv_cancle.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The action runs only when isClickAllowed() returns true.
				if (isClickAllowed()) {
					// With non-blank text this view acts as a search button; with blank text it
					// closes the screen. Its label comes from afterTextChanged, which checks the
					// untrimmed length, so text made only of spaces shows the search label yet
					// closes the screen when clicked.
					if (et_search.getText().toString().trim().length() > 0) {
						softinput(et_search, CLOSESOFTINPUT);
						if (!et_search.getText().toString().trim().equals("")) {
							page_no = 1;
							myDialog.dialogShow();
							getMyBussinessFromServer();
						} else {
							CustomToast.ImageToast(
									MBussinessSearch_Activity.this, "您还没有输入搜索关键词",
									Toast.LENGTH_SHORT);
						}
					} else {
						// 返回
						myDialog.dialogDismiss();
						finish();
					}
				}
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// Keeps the cursor at the end of the text after every edit.
				et_search.setSelection(s.length());
				// Empty text hides the keyboard and labels the button as cancel; any other text
				// labels it as search.
				if (s.length() == 0) {
					softinput(et_search, CLOSESOFTINPUT);
					tv_cancle.setText("取消");
				} else {
					tv_cancle.setText("搜索");
				}
			}
		});

	}

	/**
	 * Renders rows straight from mylist. After the first response, setListData points mylist at
	 * the activity's myBussinesses, so both share one list, and every change must be followed by
	 * notifyDataSetChanged.
	 */
	private class MyAdapter extends BaseAdapter {

		private ArrayList<Bussiness> mylist = new ArrayList<Bussiness>();

		/**
		 * Stores the reference as given, not a copy.
		 */
		private void setListData(ArrayList<Bussiness> list) {
			mylist = list;
		}

		@Override
		public int getCount() {
			Log.i("mylist.size()", mylist.size() + "");
			return mylist.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem always returns null; rows and click handlers read mylist by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled rows are reused and only new ones are inflated, but every child view is
			// looked up again on each call.
			if (convertView == null) {
				convertView = mContext.getLayoutInflater().inflate(
						R.layout.item_bussiness, null);
			}
			ImageView iv_fx01 = (ImageView) convertView
					.findViewById(R.id.iv_fx01);
			ImageView iv_fx02 = (ImageView) convertView
					.findViewById(R.id.iv_fx02);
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
			CheckBox cbDelete = (CheckBox) convertView
					.findViewById(R.id.cb_delete);
			mImageLoader.displayImage(mylist.get(position).getLogo(), iv_fx_img,
					options);
			// A status of "1" picks the filled icon, and any other value picks the _no variant.
			// Both icons are set on every call, so a recycled row never keeps the previous
			// merchant's image.
			if (mylist.get(position).getDeposit_status().equals("1")) {
				iv_fx02.setImageResource(R.drawable.iv_fx_02);
			} else {
				iv_fx02.setImageResource(R.drawable.iv_fx_02_no);
			}
			if (mylist.get(position).getAuth_status().equals("1")) {
				iv_fx01.setImageResource(R.drawable.iv_fx_01);
			} else {
				iv_fx01.setImageResource(R.drawable.iv_fx_01_no);
			}
			// Names longer than 11 characters are cut to their first 11 followed by "..."; for
			// example, a 15-character name shows 11 characters plus the ellipsis.
			if (mylist.get(position).getMer_name().length() > 11) {
				tv_fx_bussname.setText(mylist.get(position).getMer_name()
						.substring(0, 11) + "...");
			} else {
				tv_fx_bussname.setText(mylist.get(position).getMer_name());
			}
			tv_fx_describe.setText(mylist.get(position).getCate_name());
			// The pattern "##0.00" keeps at least one integer digit and two decimals: 5 becomes
			// "+5.00" and 0.5 becomes "+0.50".
			DecimalFormat fnum = new DecimalFormat("##0.00");
			tv_yongjin.setText("+"
					+ fnum.format(mylist.get(position).getRebate_sum()));
			// When the minimum and maximum ratios are equal by equals, one value is shown, such as
			// "5%"; otherwise a range is shown, such as "3%-5%".
			if (mylist.get(position).getRebate_ratio_min()
					.equals(mylist.get(position).getRebate_ratio_max())) {
				tv_buss_yongjin.setText(mylist.get(position)
						.getRebate_ratio_max() + "%");
			} else {
				tv_buss_yongjin.setText(mylist.get(position)
						.getRebate_ratio_min()
						+ "%-"
						+ mylist.get(position).getRebate_ratio_max()
						+ "%");
			}
			// The delete checkbox in the shared row layout is always hidden in this list.
			cbDelete.setVisibility(View.GONE);
			convertView.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// Opens the detail screen for this row's merchant, passing getMer_id under the
					// key "shop_id"; the final position ties each listener to its own row.
					if (isClickAllowed()) {
						Intent intent = new Intent(
								MBussinessSearch_Activity.this,
								MBussinessDetail_Activity.class);
						intent.putExtra("shop_id", mylist.get(position)
								.getMer_id());
						startActivity(intent);
					}
				}
			});
			return convertView;
		}

	}

	/**
	 * 从服务器拿到我的商家列表信息
	 */
	public void getMyBussinessFromServer() {
		X_API_KEY = spUtil.getOneyKey();
		// Without a network no request is sent: the list is cleared, and a refresh click retries
		// from page 1.
		if (NetUtil.hasNetwork(this)) {
			common_data.setRight();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));
			HttpUtils http = new HttpUtils();
			try {
				// A malformed URL while setting up the digest is only printed, and the request is
				// still sent.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			// The URL is HOST_USER_MER_LIST + "/" + page_no + "/" + page_num + "?keyword=" + the
			// encoded, trimmed text. For example, page 2 becomes ".../2/8?keyword=...".
			http.send(HttpRequest.HttpMethod.GET, HttpConstant.HOST_USER_MER_LIST+"/"+page_no+"/"+page_num+"?keyword="+URLEncoder.encode(et_search.getText().toString().trim()), params,
					new RequestCallBack<String>() {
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
							// An empty body shows a "no result" toast and dismisses the dialog.
							if (responseInfo.result.length() > 0) {
								Log.i("responseInfo.result", responseInfo.result);
								try {
									// Only a body starting with "{" is parsed as a JSON object;
									// any other body shows the data-error toast. The length check
									// above guarantees substring(0, 1) has a character to read.
									if (responseInfo.result.toString().substring(0, 1).equals("{")) {
										JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
										String data = jsonObj.getString("data");
										if (jsonObj.getBoolean("status")) {
											// Besides the rows, the data object must carry
											// page_total as a numeric string, which the pull-up
											// check and the mode choice below depend on.
											if (!data.equals("")) {
												page_total = Integer
														.parseInt(jsonObj
																.getJSONObject(
																		"data")
																.getString(
																		"page_total"));
												final ArrayList<Bussiness> list = Bussiness
														.getbussinessList(data);
												boolean result = list.size() > 0;
												// isRefresh is true only for pages after the first
												// that have rows. Page 3 with 8 rows appends them,
												// page 2 with 0 rows adds nothing, and page 1 is
												// handled below by replacing the list.
												final boolean isRefresh = (page_no > 1) & result;
												// The runnable reads page_no when it runs 500 ms
												// later, not when the reply arrived.
												handler.postDelayed(new Runnable() {
									                    @Override
									                    public void run() {
									                    	if (isRefresh) {
									                    		myBussinesses.addAll(list);
									                    	}
									                    	if (page_no == 1) {
									                    		// Removing the list's own elements from itself
									                    		// empties it before page 1 is added.
									                    		myBussinesses.removeAll(myBussinesses);
									                    		myBussinesses.addAll(list);
									                    	}
									                    	Log.i("size", myBussinesses.size()+"");
									                    	adapter.setListData(myBussinesses);
															adapter.notifyDataSetChanged();
															mPullRefreshListView.onRefreshComplete();
															myDialog.dialogDismiss();
															// The mode is recomputed on every reply. With
															// page_total 3, page_no 1 allows pulling from the
															// end; page_no 3 disables pulling.
															if (page_total > page_no) {
																mPullRefreshListView.setMode(Mode.PULL_FROM_END);
															}else{
																mPullRefreshListView.setMode(Mode.DISABLED);
															}
															// An empty first page shows the no-information
															// message; clicking it switches the main screen to
															// tab 2 and closes this one.
															if (list.size() == 0
																	&& page_no == 1) {
																	common_data
																	.setOnDataerrorClickListener(
																			getString(R.string.zanshimeiyouxinxi),
																			new DataLayout.onDataerrorClickListener() {
																				public void onClick() {
																					if (isClickAllowed()) {
																						MainTabActivity.switchTab(2);
																						finish();
																					}
																				}
																			});
																
															}
									                    }
									                },500);
											} else {
												myDialog.dialogDismiss();
												CustomToast.ImageToast(MBussinessSearch_Activity.this,
														"返回数据出错，请重试", Toast.LENGTH_SHORT);
											}
										} else {
											myDialog.dialogDismiss();
											mPullRefreshListView.onRefreshComplete();
											CustomToast.ImageToast(MBussinessSearch_Activity.this,
													"返回数据出错，请重试", Toast.LENGTH_SHORT);
										}
									}else{
										myDialog.dialogDismiss();
										CustomToast.ImageToast(MBussinessSearch_Activity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
									}
								} catch (NetRequestException e) {
									myDialog.dialogDismiss();
									e.getError().print(MBussinessSearch_Activity.this);
								} 
							} else {
								myDialog.dialogDismiss();
								CustomToast.ImageToast(MBussinessSearch_Activity.this,
										"请求无结果，请重试", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("error.getExceptionCode()===",
									error.getExceptionCode() + "");
							Log.e(msg, msg);
							// On any request failure, the list is cleared, the refresh footer is
							// closed after 500 ms, and the exception hint is shown both in the
							// data layout, with a click that does nothing, and as a toast.
							myBussinesses
									.removeAll(myBussinesses);
							adapter.notifyDataSetChanged();
							myDialog.dialogDismiss();
							mPullRefreshListView
									.postDelayed(new Runnable() {
										@Override
										public void run() {
											mPullRefreshListView
													.onRefreshComplete();
										}
									}, 500);
							common_data
									.setOnDataerrorClickListener(
											getResources()
													.getString(
															R.string.exception_hint),
											new DataLayout.onDataerrorClickListener() {

												@Override
												public void onClick() {

												}
											});
							CustomToast.ImageToast(MBussinessSearch_Activity.this,
									getResources()
											.getString(
													R.string.exception_hint),
									Toast.LENGTH_SHORT);
						}
					});

		} else {
			myDialog.dialogDismiss();
			myBussinesses.removeAll(myBussinesses);
			adapter.notifyDataSetChanged();
			// A retry resets to page 1 and requests again without showing the loading dialog.
			common_data.setOnRefreshClickListener(new onRefreshClickListener() {
				public void onClick() {
					page_no=1;
					getMyBussinessFromServer();
				}
			});
		}
	}
	/**
	 * Shows or hides the keyboard for the given field; hiding uses the field's window token.
	 */
	private void softinput(EditText editText, int id) {
		if (id == OPENSOFTINPUT) {
			// 开
			imm.showSoftInput(editText, 0);
		} else {
			// 关闭
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
}
