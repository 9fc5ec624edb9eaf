/*
 * Shows a keyword search screen: on opening it loads a grid of hot search words from the server
 * and lists the locally stored search history, and while the user types it fetches keyword
 * suggestions into a second list. The text watcher switches between the hot/history panel and the
 * suggestion panel depending on whether the trimmed input is empty. Each path that starts a search
 * (keyboard search action, tapping a hot word, a history entry or a suggestion) checks
 * isClickAllowed() and then opens MFXSearch_DataListActivity with the keyword and the ic_id
 * received in the launching intent. The loading dialog is shown just before the hot-word request,
 * and that request's branches dismiss it.
 */
package com.velvoza.dalu.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.database.MySQLLite;
import com.velvoza.dalu.db.DatabaseHelper;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.SearchModel;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.Utility;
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
import java.util.ArrayList;

/**
 * 关键词搜索页
 */
public class MFXSearch_Activity extends Base_SwipeBackActivity implements OnClickListener {
	/**
	 * Tag passed to the analytics page start and end calls in onResume and onPause.
	 */
	private final String mPageName = "MFXSearch_Activity";
	private GridView gv_hot;
	private DatabaseHelper helper;
	private TextView tv_cancle, tv_delete;	private View tv_hostory;
	private MyHistAdapter histadapter;
	private MyAdapter adapter;
	/**
	 * History strings read from MySQLLite, or an empty list if reading throws; MyHistAdapter and
	 * the delete button both work on this same list.
	 */
	private ArrayList<String> search_history;
	private EditText et_search;
	/**
	 * Hot words as split from the server's data string, each still wrapped in its quote marks;
	 * null until a response with content arrives, which makes MyAdapter report zero items.
	 */
	private String[] hotstring;
	private MyDialog myDialog = null;
	/**
	 * Created during field initialization on the UI thread, so runnables posted to it from the
	 * HTTP callbacks run on that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Re-read from spUtil before each request and sent as the X-API-KEY header.
	 */
	private String X_API_KEY;
	private ListView lv_hostory, lv_search;
	private LinearLayout ll_search_plane, ll_hot_plane;
	private SearchAdapter searchAdapter;
	/**
	 * Action codes for softinput: OPENSOFTINPUT shows the keyboard, and any other value hides it.
	 */
	private final int OPENSOFTINPUT = 1, CLOSESOFTINPUT = 0;
	InputMethodManager imm;
	MySQLLite mySQLLite;
	/**
	 * Initial backing list of searchAdapter; later suggestion results replace the adapter's
	 * reference rather than filling this list.
	 */
	ArrayList<SearchModel> mysearchList = new ArrayList<SearchModel>();
	public int page_no = 1;// 起始的页码
	public String page_num = "8";// 每页显示的条数
	public int page_total = -1;// 页码总数
	/**
	 * City name sent with suggestion requests; recomputed on every getBussinessList call.
	 */
	String city = "";
	/**
	 * Read from the launching intent in initView and forwarded unchanged to every search result
	 * screen.
	 */
	private String ic_id = "0";

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_keyword_search);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

	@Override
	public void initView() {

		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		ic_id = getIntent().getStringExtra("ic_id");
		mySQLLite = new MySQLLite(this);
		// If reading history throws, an empty list keeps the adapter and the visibility checks
		// below working.
		try {
			search_history = mySQLLite.getFxHistList();
		} catch (Exception e) {
			search_history = new ArrayList<String>();
		}
		ll_search_plane = (LinearLayout) findViewById(R.id.ll_search_plane);
		// The suggestion panel starts hidden; the text watcher shows it once the input has
		// non-blank text.
		ll_search_plane.setVisibility(View.GONE);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		tv_hostory = findViewById(R.id.tv_hostory);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		gv_hot = (GridView) findViewById(R.id.gv_hot);
		ll_hot_plane = (LinearLayout) findViewById(R.id.ll_hot_plane);
		lv_search = (ListView) findViewById(R.id.lv_search);
		ll_hot_plane.setVisibility(View.VISIBLE);
		searchAdapter = new SearchAdapter();
		searchAdapter.setData(mysearchList);
		lv_search.setAdapter(searchAdapter);
		this.imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		adapter = new MyAdapter();
		gv_hot.setAdapter(adapter);
		et_search = (EditText) findViewById(R.id.et_search);
		lv_hostory = (ListView) findViewById(R.id.lv_hostory);
		histadapter = new MyHistAdapter();
		lv_hostory.setAdapter(histadapter);
		// The history list height is recomputed here and again after the history is cleared.
		Utility.setListViewHeightBasedOnChildren(lv_hostory, 0);
		softinput(et_search, OPENSOFTINPUT);
		// The dialog goes up before gethotList, and each branch of that call (success, error
		// toasts, failure, no network) dismisses it.
		myDialog.dialogShow();
		gethotList();

		// Header and clear button are hidden when history is null or empty, so they appear only
		// with at least one stored entry.
		if (search_history == null) {
			tv_hostory.setVisibility(View.GONE);
			tv_delete.setVisibility(View.GONE);
		} else if (search_history.size() == 0) {
			tv_hostory.setVisibility(View.GONE);
			tv_delete.setVisibility(View.GONE);
		} else {
			tv_hostory.setVisibility(View.VISIBLE);
			tv_delete.setVisibility(View.VISIBLE);
		}
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	public void onDestroy() {
		// Dismissed before super.onDestroy so the dialog does not outlive the activity's window.
		myDialog.dialogDismiss();
		super.onDestroy();
	}

	@Override
	public void initLinstener() {
		// Touching the field asks for the keyboard again; returning false lets the EditText still
		// handle the touch itself (focus, cursor placement).
		et_search.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				softinput(et_search, OPENSOFTINPUT);
				return false;
			}
		});
		et_search.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean ret = false;
				// Only the keyboard's search action is handled, and it returns true to consume
				// that action even when the guard blocks or the input is blank; other actions
				// return false.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// A search starts only when isClickAllowed() returns true. The other click
					// handlers use the same guard.
					if (isClickAllowed()) {
						// Input that is blank after trimming shows a toast instead of searching,
						// while the untrimmed text is what gets passed as keyword.
						if (!et_search.getText().toString().trim().equals("")) {
							Intent intent = new Intent(MFXSearch_Activity.this, MFXSearch_DataListActivity.class);
							intent.putExtra("keyword", et_search.getText().toString());
							intent.putExtra("ic_id", ic_id);
							startActivity(intent);
						} else {
							CustomToast.ImageToast(MFXSearch_Activity.this, "您还没有输入搜索关键词", Toast.LENGTH_SHORT);
						}
					}
					ret = true;
				}
				return ret;
			}
		});
		tv_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_hostory.setVisibility(View.GONE);
				tv_delete.setVisibility(View.GONE);
				// Clears both the stored table and the in-memory list; removeAll with the list
				// itself empties it, and the adapter refresh plus height recompute collapse the
				// history list.
				mySQLLite.deleteSearchALL();
				search_history.removeAll(search_history);
				histadapter.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(lv_hostory, 0);
			}
		});
		tv_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses the loading dialog before finishing, in case the hot-word request is
				// still pending.
				myDialog.dialogDismiss();
				finish();
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The cursor goes to the end of the text.
				et_search.setSelection(s.length());
				Log.i("s.length()===", s.toString().trim().length() + "");
				// Each change to non-blank text sends a new suggestion request, e.g. typing "cat"
				// letter by letter sends three, and getBussinessList drops replies for text no
				// longer in the field.
				if (s.toString().trim().length() <= 0) {
					ll_hot_plane.setVisibility(View.VISIBLE);
					ll_search_plane.setVisibility(View.GONE);
				} else {
					ll_hot_plane.setVisibility(View.GONE);
					ll_search_plane.setVisibility(View.VISIBLE);
					getBussinessList();
				}

			}
		});
	}

	protected void onRestart() {
		super.onRestart();
	}

	// 获取热搜词
	public void gethotList() {
		// Without network no request is sent; the dialog is dismissed and a long toast shown.
		if (NetUtil.hasNetwork(mContext)) {
			X_API_KEY = spUtil.getOneyKey();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			String cityid = "";
			// A stored search city id takes precedence over the located city id; the chosen id
			// goes into the city_id query parameter.
			if (!spUtil.getSearch_cityid().equals("")) {
				cityid = spUtil.getSearch_cityid();
			} else {
				cityid = spUtil.getLocalCityId();
			}
			// Zero cache expiry and zero cache size keep xUtils from answering from its HTTP
			// cache, so each call reaches the server.
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
			http.send(HttpRequest.HttpMethod.GET, HttpConstant.HOST_SET_HOT_SRCH + "?city_id=" + cityid, params, new RequestCallBack<String>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// A reply is used only if it is non-empty, starts with '{', has status true
					// and a non-empty data string; each failing check dismisses the dialog and
					// shows an error toast.
					if (responseInfo.result.length() > 0) {
						if (responseInfo.result.toString().substring(0, 1).equals("{")) {
							Log.i("responseInfo.result", responseInfo.result);
							JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
							if (jsonObj.getBoolean("status")) {
								String data = jsonObj.getString("data");
								Log.i("data===", data);
								if (!data.equals("")) {
									// data holds JSON array text; stripping brackets and splitting
									// on commas leaves each word quoted, e.g. ["tea","cake"]
									// becomes "tea" and "cake" with quote marks, which MyAdapter
									// removes when displaying.
									String temp = data.replace("[", "").replace("]", "");
									Log.i("temp", temp + "temp");
									// If nothing remains after stripping, hotstring keeps its
									// previous value (null on first load) and the grid stays
									// empty, but the dialog is still dismissed below.
									if (!temp.equals(""))
										hotstring = temp.split(",");
									// After 500 ms the dialog is dismissed and, when words exist,
									// the grid is refreshed and its height recomputed from the
									// word count.
									handler.postDelayed(new Runnable() {

										@Override
										public void run() {
											myDialog.dialogDismiss();
											if (hotstring != null) {
												adapter.notifyDataSetChanged();
												Utility.setGridViewHeightBasedOnChildren1(gv_hot, 15, hotstring.length);
											}
										}
									}, 500);
								} else {
									myDialog.dialogDismiss();
									CustomToast.ImageToast(MFXSearch_Activity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
								}
							} else {
								myDialog.dialogDismiss();
								CustomToast.ImageToast(MFXSearch_Activity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
							}
						} else {
							myDialog.dialogDismiss();
							CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
						}

					} else {
						myDialog.dialogDismiss();
						CustomToast.ImageToast(MFXSearch_Activity.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Log.e("HOST_SET_HOT_SRCH===", error.getExceptionCode() + "");
					Log.e("HOST_SET_HOT_SRCH", msg);
					myDialog.dialogDismiss();
					CustomToast.ImageToast(MFXSearch_Activity.this, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
				}
			});
		} else {
			myDialog.dialogDismiss();
			CustomToast.ImageToast(this, "网络异常请重试", Toast.LENGTH_LONG);
		}
	}

	/**
	 * Any action other than OPENSOFTINPUT hides the keyboard using the field's window token.
	 */
	private void softinput(EditText editText, int action) {
		if (action == OPENSOFTINPUT) {
			this.imm.showSoftInput(editText, 0);
		} else {
			this.imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/**
	 * 获取关键词联想列表
	 */
	public void getBussinessList() {
		Log.e("getBussinessList===", "getBussinessList");
		X_API_KEY = spUtil.getOneyKey();
		// Unlike gethotList, this method does nothing when there is no network: no toast and no
		// dialog change.
		if (NetUtil.hasNetwork(this)) {
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			// A stored search city is used unless it equals "全国", which sends an empty city;
			// without a search city the located city is used only when a phone value is stored,
			// otherwise city is empty.
			if (!spUtil.getSearch_city().equals("")) {
				if (spUtil.getSearch_city().equals("全国")) {
					city = "";
				} else {
					city = spUtil.getSearch_city();
				}

			}
			else {
				if (!spUtil.getPhone().equals("")) {
					city = spUtil.getLocalCity();
				} else {
					city = "";
				}
			}
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
			// wd snapshots the trimmed query at send time; the same trimmed text is URL-encoded
			// into the wd parameter.
			final String wd = et_search.getText().toString().trim();
			Log.i("wd====", et_search.getText().toString().trim());
			http.send(HttpRequest.HttpMethod.GET, HttpConstant.HOST_MER__RELATE_SRCH + "?city=" + city + "&wd="
					+ URLEncoder.encode(et_search.getText().toString().trim()), params, new RequestCallBack<String>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if (responseInfo.result.length() > 0) {
						Log.i("responseInfo.result", responseInfo.result);
						try {
							if (responseInfo.result.toString().substring(0, 1).equals("{")) {
								JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
								if (jsonObj.getBoolean("status")) {
									String data = jsonObj.getString("data");
									if (!data.equals("")) {
										final ArrayList<SearchModel> list = SearchModel.getsearchList(data);
										// The posted runnable drops the result if the field's
										// trimmed text changed since sending, so a slow reply for
										// "ca" cannot overwrite the suggestions for "cat".
										handler.postDelayed(new Runnable() {
											@Override
											public void run() {
												if (!wd.equals(et_search.getText().toString().trim())) {
													return;
												}
												// Replaces the adapter's list reference with the
												// parsed list.
												searchAdapter.setData(list);
												searchAdapter.notifyDataSetChanged();
											}
										}, 100);
									} else {
										myDialog.dialogDismiss();
										CustomToast.ImageToast(MFXSearch_Activity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
									}
								}
							} else {
								CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
							}
						} catch (NetRequestException e) {
							// A NetRequestException from parsing dismisses the dialog and is
							// reported through its error object's print method.
							myDialog.dialogDismiss();
							e.getError().print(MFXSearch_Activity.this);
						}
					} else {
						myDialog.dialogDismiss();
						CustomToast.ImageToast(MFXSearch_Activity.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
					}
				}

				// Failure shows the generic exception_hint string; the suggestion list keeps its
				// previous rows.
				@Override
				public void onFailure(HttpException error, String msg) {
					Log.e("error.getExceptionCode()===", error.getExceptionCode() + "");
					Log.e(msg, msg);
					CustomToast.ImageToast(MFXSearch_Activity.this, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();

	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Count follows hotstring, so it stays zero until the first hot-word response fills
			// it.
			return (hotstring != null) ? hotstring.length : 0;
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
			// A new row is inflated on each call; convertView is not reused.
			View view = getLayoutInflater().inflate(R.layout.item_text, null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_item);
			RelativeLayout rl_textkuang = (RelativeLayout) view.findViewById(R.id.rl_textkuang);
			rl_textkuang.setPadding(10, 10, 10, 10);
			rl_textkuang.setBackgroundResource(R.drawable.money_kuang01);
			// substring(1, length - 1) strips the quote marks left around each word by the split
			// in gethotList, so a quoted tea is shown as tea.
			tv_name.setText(hotstring[position].substring(1, hotstring[position].length() - 1));
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isClickAllowed()) {
						Intent intent = new Intent(MFXSearch_Activity.this, MFXSearch_DataListActivity.class);
						// Putting the word into the field first makes the intent's keyword read
						// back the displayed word; setText also fires the text watcher, which
						// requests suggestions for it.
						et_search.setText(hotstring[position].substring(1, hotstring[position].length() - 1));
						intent.putExtra("keyword", et_search.getText().toString());
						intent.putExtra("ic_id", ic_id);
						startActivity(intent);
					}
				}
			});
			return view;
		}
	}

	private class MyHistAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Null-safe count over the history list shared with initView and the delete button.
			return (search_history != null) ? search_history.size() : 0;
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
			View view = getLayoutInflater().inflate(R.layout.item_text, null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_item);
			RelativeLayout rl_textkuang = (RelativeLayout) view.findViewById(R.id.rl_textkuang);
			rl_textkuang.setPadding(10, 10, 10, 10);
			// History rows are left-aligned and vertically centered, whereas hot-word rows get a
			// bordered background instead.
			rl_textkuang.setGravity(Gravity.LEFT | Gravity.CENTER);
			tv_name.setText(search_history.get(position));
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isClickAllowed()) {
						Intent intent = new Intent(MFXSearch_Activity.this, MFXSearch_DataListActivity.class);
						et_search.setText(search_history.get(position));
						intent.putExtra("keyword", et_search.getText().toString());
						intent.putExtra("ic_id", ic_id);
						startActivity(intent);
					}
				}
			});
			return view;
		}
	}

	private class SearchAdapter extends BaseAdapter {
		/**
		 * Starts empty and is replaced through setData; initView passes mysearchList.
		 */
		ArrayList<SearchModel> list = new ArrayList<SearchModel>();

		public void setData(ArrayList<SearchModel> arrayList) {
			this.list = arrayList;
		}

		@Override
		public int getCount() {
			// With no suggestions the count is 1, giving a single fallback row that offers
			// searching the typed text itself.
			return (list.size() > 0) ? list.size() : 1;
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
			View view = getLayoutInflater().inflate(R.layout.item_searchmodel, null);
			TextView tv_keyword = (TextView) view.findViewById(R.id.tv_keyword);
			TextView tv_number = (TextView) view.findViewById(R.id.tv_number);
			// Example: with an empty list and input " tea ", the only row reads 搜索"tea" with a
			// right-arrow drawable; with results, each row shows its word and the end drawable is
			// cleared.
			if (list.size() > 0) {
				tv_keyword.setText(list.get(position).getWord());
				tv_number.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
			} else {
				tv_keyword.setText("搜索\"" + et_search.getText().toString().trim() + "\"");
				Drawable drawable = getResources().getDrawable(R.drawable.map_arror_right);
				tv_number.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
			}

			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isClickAllowed()) {
						try {
							Intent intent = new Intent(MFXSearch_Activity.this, MFXSearch_DataListActivity.class);
							// For a real suggestion its word is copied into the field first; for
							// the fallback row the field's current text is sent untrimmed.
							if (list.size() > 0) {
								et_search.setText(list.get(position).getWord());
							}
							intent.putExtra("keyword", et_search.getText().toString());
							intent.putExtra("ic_id", ic_id);
							startActivity(intent);
						} catch (Exception e) {

						}
					}
				}
			});
			return view;
		}
	}

}
