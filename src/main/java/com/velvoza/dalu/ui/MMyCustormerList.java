/*
 * Shows the user's customers from the server, sorted and grouped under uppercase first letters,
 * with a side letter index, a floating letter overlay, multi-select batch deletion and a batch
 * import from the phone's contacts. initView builds the overlay, shows the loading dialog and
 * calls initData, which GETs the list, sorts it with comparator and builds a ListAdapter; that
 * constructor fills the shared alphaIndexer and sections read by LetterListViewListener. A long
 * press on a row toggles the delete flag that getView reads, selections collect in mreadItems, and
 * setdelete sends their uf_id values in one DELETE request. The import path reads contacts with
 * getPerson, posts each new name through saveInfo, and polls with slideRun until every request has
 * answered, then reloads the list when anything was added.
 */
package com.velvoza.dalu.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.model.Customer;
import com.velvoza.dalu.model.Person;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.PingYinUtil;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.MyCustomerListView;
import com.velvoza.dalu.view.MyDialog;
import com.velvoza.dalu.view.RoundImageView;
import com.velvoza.dalu.view.SelectCustomPopupWindow;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The activity is also the scroll listener of the customer list and the click listener for its own
 * header, search and bottom-bar views.
 */
public class MMyCustormerList extends Base_SwipeBackActivity implements
		AbsListView.OnScrollListener, View.OnClickListener {
	/**
	 * Passed as the page name to the analytics page start and end calls in onResume and onPause.
	 */
	private final String mPageName = "MMyCustormerList";

	/**
	 * Inflated in initOverlay and added straight to the WindowManager, so it floats over the whole
	 * screen rather than living in the activity layout.
	 */
	private TextView overlay;// 对话框首字母textview
	private OverlayThread overlayThread; // 显示首字母对话框
	/**
	 * Set true by onScrollStateChanged on a touch scroll or fling, and back to false only by a
	 * touch on the letter index; onScroll updates the overlay only while it is true.
	 */
	private boolean isScroll = false;
	/**
	 * Rebuilt by each ListAdapter constructor; maps a bucket letter such as "A" or "#" to the
	 * position of the first customer in that bucket.
	 */
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置

	private ListView list_view;// listview
	private MyCustomerListView letterListView;
	/**
	 * Sized to the whole list, with a letter only at positions where a new bucket starts; every
	 * other slot stays null.
	 */
	private String[] sections;// 存放存在的汉语拼音首字母
	private Handler handler;
	public static final int REQUEST_CONTACT = 1;
	/**
	 * Set to 1 when a batch import starts and to 0 for a single add, and handed to
	 * SelectCustomPopupWindow when the menu opens.
	 */
	public int status = 0;
	private ListAdapter adapter;
	/**
	 * Replaced on each successful load and shrunk after a successful delete; the adapter, the
	 * selection checks and the import's duplicate check all read it.
	 */
	private List<Customer> customerList = new ArrayList<Customer>();

	private String X_API_KEY;
	private DataLayout common_data;

	private TextView tv_back;// 取消按钮

	/**
	 * Set in initOverlay; onScroll checks it so the overlay is not touched before it has been
	 * created.
	 */
	private boolean mReady = false;

	private RadioButton rb_readed, rb_selectall;
	private ImageButton btn_search;
	private LinearLayout ll_msg;
	private MyDialog myDialog = null;
	/**
	 * Customers picked for batch deletion; contains and remove match entries through
	 * Customer.equals.
	 */
	private ArrayList<Customer> mreadItems = new ArrayList<Customer>();
	public EditText et_search;
	private ImageButton btn_cancel_delete;

	@Override
	public void onDestroy() {
		// The overlay was added to the WindowManager directly, so it has to be removed here by
		// hand before the activity goes away.
		myDialog.dialogDismiss();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
		super.onDestroy();
	};

	@Override
	public void loadLayout() {
		setContentView(R.layout.m_activity_mycustormer);
	}

	@Override
	public void initView() {
		// Created before initOverlay and initData, because initData dismisses this dialog on every
		// path it takes.
		myDialog = new MyDialog(MMyCustormerList.this, R.style.FullHeightDialog);
		common_data = (DataLayout) findViewById(R.id.common_actiondata_customer);

		letterListView = (MyCustomerListView) findViewById(R.id.MyCustomerListView12);
		letterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());
		alphaIndexer = new HashMap<String, Integer>();
		handler = new Handler();
		overlayThread = new OverlayThread();

		ll_msg = (LinearLayout) findViewById(R.id.rl_msg1);
		rb_readed = (RadioButton) findViewById(R.id.radio_button00);
		rb_selectall = (RadioButton) findViewById(R.id.radio_button22);
		rb_readed.setOnClickListener(this);
		rb_selectall.setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_searchs);
		et_search.setOnClickListener(this);
		// Keeps a tap from focusing the field for typing; the tap arrives as a click, which
		// onClick turns into opening the search screen.
		et_search.setFocusableInTouchMode(false);
		btn_cancel_delete = (ImageButton) findViewById(R.id.btn_cancel_delete);
		btn_cancel_delete.setOnClickListener(this);
		btn_search = (ImageButton) findViewById(R.id.btn_search_status1);
		btn_search.setOnClickListener(this);

		tv_back = (TextView) findViewById(R.id.tv_back11);
		tv_back.setOnClickListener(this);
		list_view = (ListView) findViewById(R.id.list_view);
		

		// The overlay and dialog must exist before initData runs, since its callbacks dismiss the
		// dialog and the adapter's scroll handling updates the overlay.
		initOverlay();
		myDialog.dialogShow();
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

	@Override
	public void onResume() {
		// initData also runs here, so the list is fetched again every time the activity resumes.
		initData();
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	/**
	 * 获取数据--初始化数据
	 */
	private void initData() {
		// The key is reread on each call, so a key changed in the stored preferences takes effect
		// on the next request.
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(mContext)) {
			common_data.setRight();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));

			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e2) {
				e2.printStackTrace();
			}
			// Zero cache expiry and zero cache size keep the client from answering this GET from
			// its response cache, so each load reaches the server.
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
			http.send(HttpRequest.HttpMethod.GET, HttpConstant.USER_FRIEND_LIST,
					params, new RequestCallBack<String>() {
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
							// The body must be non-empty and start with "{" before it is parsed as
							// a JSON object; anything else only gets an error toast.
							if (responseInfo.result.length() > 0) {
								if (responseInfo.result.toString()
										.substring(0, 1).equals("{")) {
									JSONObject jsonObj = JSONObject
											.parseObject(responseInfo.result);
									// A false status dismisses the dialog and leaves the current
									// list in place without any toast.
									if (jsonObj.getBoolean("status")) {
										String data = jsonObj
												.getString("data");
										if (data != null) {
											JSONObject data_obj = JSONObject
													.parseObject(data);
											// The customers sit in the "list" array inside the
											// "data" object and are mapped onto Customer fields by
											// fastjson.
											String jsonArray = data_obj
													.getString("list");
											customerList = (ArrayList<Customer>) JSON
													.parseArray(jsonArray,
															Customer.class);
											// comparator compares only bucket letters and
											// Collections.sort is stable, so customers inside one
											// bucket keep the server's order.
											Collections.sort(customerList,
													comparator);		
											// A new adapter is built on every load, and its
											// constructor rebuilds the letter index from the
											// sorted list, so the sort must come first or buckets
											// would not be contiguous.
											adapter = new ListAdapter(
													customerList);
											list_view
													.setOnScrollListener(MMyCustormerList.this);
											adapter.setData(customerList);
											list_view.setAdapter(adapter);
											adapter.notifyDataSetChanged();
											myDialog.dialogDismiss();
										} else {
											myDialog.dialogDismiss();
											CustomToast
													.ImageToast(mContext,
															"返回数据出错，请重试",
															Toast.LENGTH_SHORT);
											// Data missing from a successful response closes the
											// screen after the toast.
											MMyCustormerList.this.finish();
										}
									} else {
										myDialog.dialogDismiss();
									}
								} else {
									myDialog.dialogDismiss();
									CustomToast.ImageToast(mContext, "返回数据出错，请重试",
											Toast.LENGTH_SHORT);
								}
							} else {
								myDialog.dialogDismiss();
								CustomToast.ImageToast(mContext, "请求无结果，请重试",
										Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("error.getExceptionCode()===",
									error.getExceptionCode() + "");
							Log.e(msg, msg);
							myDialog.dialogDismiss();
							CustomToast
									.ImageToast(
											mContext,
											getResources().getString(
													R.string.exception_hint),
											Toast.LENGTH_SHORT);
						}
					});
		} else {
			// Without a network the dialog is closed, a toast is shown and an empty refresh
			// listener is set on the data layout.
			myDialog.dialogDismiss();
			CustomToast.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);
			common_data.setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {

				@Override
				public void onClick() {
				}

			});
		}

	}

	/**
	 * 初始化汉语拼音首字母弹出提示框
	 */
	private void initOverlay() {
		// Marks the overlay as ready; onScroll checks this flag.
		mReady = true;
		overlay = (TextView) LayoutInflater.from(this).inflate(
				R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// Wrap-content application window that is neither focusable nor touchable, so touches pass
		// through to the list beneath; it starts invisible.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	/**
	 * 获取列表的首字母
	 */

	private String getAlpha(String str) {
		// Returns the uppercase first character of the trimmed string when it is an ASCII letter,
		// else "#"; null, empty and blank input also give "#". Example: " zhang" gives "Z", "3d"
		// gives "#".
		String sortStr;
		if (str == null) {
			return "#";
		}

		if (str.equals("")) {
			return "#";
		}

		if (str.trim().length() == 0) {
			return "#";
		}

		char c = str.trim().substring(0, 1).charAt(0);

		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			sortStr = (c + "").toUpperCase();
		} else {
			sortStr = "#";
		}

		return sortStr;
	}

	/**
	 * Reset at the start of each batch import and raised in saveInfo only for confirmed adds;
	 * slideRun shows it in the final toast.
	 */
	int addedCount = 0;
	/**
	 * Orders customers by bucket letter only: the first character of name_pinyin, uppercased when
	 * it is an ASCII letter, else "#". Example: "li" against "an" compares "L" with "A" and is
	 * positive. Since "#" (0x23) sorts below "A" (0x41), customers outside the letter buckets come
	 * first.
	 */
	Comparator comparator = new Comparator<Customer>() {

		@Override
		public int compare(Customer lhs, Customer rhs) {
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			String p1;
			String p2;
			if (lhs.getName_pinyin().equals("")) {
				p1 = "#";
			} else {
				p1 = lhs.getName_pinyin().substring(0, 1);
				if (pattern.matcher(p1 + "").matches()) {
					p1 = (p1 + "").toUpperCase();
				} else {
					p1 = "#";
				}
			}
			if (rhs.getName_pinyin().equals("")) {
				p2 = "#";
			} else {
				p2 = rhs.getName_pinyin().substring(0, 1);
				if (pattern.matcher(p2 + "").matches()) {
					p2 = (p2 + "").toUpperCase();
				} else {
					p2 = "#";
				}
			}
			// Both branches return this same comparison, so customers in one bucket count as
			// equal.
			int flag = (p1+"").compareTo(p2+"");
			if (flag == 0) {
				return (p1+"").compareTo(p2+"");
			} else {
				return flag;
			}
		}
	};

	/**
			 * adapter
			 */

			public class ListAdapter extends BaseAdapter {
				/**
				 * After initData and setdelete this is the same list object as customerList, which
				 * is why getView can index either one with the same position.
				 */
				private List<Customer> list;

				/**
				 * Swaps the backing list without rebuilding alphaIndexer or sections.
				 */
				private void setData(List<Customer> data) {
					this.list = data;
				}

				/**
				 * Walks the list and compares each item's bucket with the previous item's; on a
				 * change it records the position in alphaIndexer and sections. The previous value
				 * for item 0 is " ", which getAlpha never returns, so item 0 always opens a
				 * bucket. Example: buckets #, A, A, B give alphaIndexer {#:0, A:1, B:3} and
				 * sections ["#", "A", null, "B"].
				 */
				public ListAdapter(List<Customer> list) {
					this.list = list;
					alphaIndexer = new HashMap<String, Integer>();
					sections = new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						String currentStr = getAlpha(list.get(i).getName_pinyin());
						String previewStr = (i - 1) >= 0 ? getAlpha(list.get(i - 1)
								.getName_pinyin()) : " ";
						if (!previewStr.equals(currentStr)) {
							String name = getAlpha(list.get(i).getName_pinyin());
							alphaIndexer.put(name, i);
							sections[i] = name;
						}
					}
				}

				@Override
				public int getCount() {
					return list.size();
				}

				@Override
				public Customer getItem(int position) {
					return list.get(position);
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(final int position, View convertView, ViewGroup parent) {
					View view = null;

					// A new row is inflated on every call and convertView is ignored, so each bind
					// creates fresh views and fresh listeners.
					view = mContext.getLayoutInflater().inflate(R.layout.item_customer, null);
					final CheckBox cbDelete = (CheckBox) view.findViewById(R.id.cb_delete1);

					TextView alpha = (TextView) view.findViewById(R.id.alpha);
					TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
					TextView tv_danwei = (TextView) view.findViewById(R.id.tv_danwei);
					GridView gv_khbq = (GridView) view.findViewById(R.id.gv_khbq);

					RoundImageView rvPhoto = (RoundImageView) view
							.findViewById(R.id.iv_icon);

					ImageView iv_kl01 = (ImageView) view.findViewById(R.id.iv_kl01);

					final Customer customer = getItem(position);
					tv_name.setText(customer.getName());

					// The badge image appears for any is_user value other than 0.
					if (customer.getIs_user() == 0) {
						iv_kl01.setVisibility(View.GONE);
					} else {
						iv_kl01.setVisibility(View.VISIBLE);
					}
					// INVISIBLE rather than GONE keeps the company line's space in the row when
					// the company name is empty.
					if (customer.getCompany_name().equals("")) {
						tv_danwei.setVisibility(View.INVISIBLE);
					} else {
						tv_danwei.setVisibility(View.VISIBLE);
					}
					tv_danwei.setText(customer.getCompany_name());

					if (!customer.getTags().equals("")) {// 判断客户标签
						gv_khbq.setVisibility(View.VISIBLE);
						List<String> tags = new ArrayList<String>();

						// Tags come as one string split on "-", so "a-b-c" gives three grid cells.
						String[] temp = customer.getTags().split("-");
						for (int i = 0; i < temp.length; i++) {
							tags.add(temp[i]);
						}
						TagsAdapter tagsAdapter = new TagsAdapter(tags);
						gv_khbq.setAdapter(tagsAdapter);
					} else {
						gv_khbq.setVisibility(View.GONE);
					}

					// 处理拼音首字母的显示
					String currentStr = getAlpha(list.get(position).getName_pinyin());
					// Same rule as the constructor: the letter header shows on row 0 and on any
					// row whose bucket differs from the row above.
					String previewStr = (position - 1) >= 0 ? getAlpha(list.get(
							position - 1).getName_pinyin()) : " ";
					if (position == 0) {
						alpha.setVisibility(View.VISIBLE);
						alpha.setText(currentStr);
					} else {
						if (currentStr.equals(previewStr)) {
							alpha.setVisibility(View.GONE);
						} else {
							alpha.setVisibility(View.VISIBLE);
							alpha.setText(currentStr);
						}
					}

					// 处理头像显示
					if (!customer.getHeadimgurl().equals("")) {

						mImageLoader.displayImage(customer.getHeadimgurl(),
								rvPhoto, options_customer);
					}
					// 处理多选删除
					if (delete) {
						cbDelete.setVisibility(View.VISIBLE);
						if (mreadItems.contains(customerList.get(position))) {
							cbDelete.setChecked(true);
						} else {
							cbDelete.setChecked(false);
						}
					} else {
						cbDelete.setVisibility(View.GONE);
					}

					// The toggle works only when a phone number is stored. Entering delete mode
					// selects the pressed row; leaving it removes all listed customers from the
					// selection. The adapter refresh redraws every row's checkbox, and
					// setVisilityBottomView swaps the header and bottom controls.
					view.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							// 长按切换多选删除状态
							if (!spUtil.getPhone().equals("")) {
								if (delete) {
									delete = false;
									mreadItems.removeAll(customerList);
								} else {
									delete = true;
									mreadItems.add(customerList.get(position));
								}
								adapter.notifyDataSetChanged();
								setVisilityBottomView();
							}
							// Returning false leaves the long press unconsumed, so Android's
							// normal click handling on release can still run.
							return false;
						}
					});

					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// In delete mode a tap flips this row's selection and checkbox, and
							// the contains check keeps a customer from being added twice;
							// otherwise the customer opens in the detail screen.
							if (delete) {
								// 勾选状态通过条目容器获取并操作
								if (cbDelete.isChecked()) {
									mreadItems.remove(customerList
											.get(position));
									cbDelete.setChecked(false);
								} else {
									if (!mreadItems.contains(customerList
											.get(position))) {
										mreadItems
												.add(customerList.get(position));
									}
									cbDelete.setChecked(true);
								}
							} else {
								Intent intent = new Intent(
										MMyCustormerList.this,
										MCustormer_Detail_Activity.class);
								// This putExtra overload takes the Customer object itself, so
								// Customer must be Serializable or Parcelable.
								intent.putExtra("ufInfo", customer);
								startActivity(intent);
								mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
							}
						}
					});

					return view;
				}

			}

			/**
			 * 右侧字母索引触摸监听
			 */

			private class LetterListViewListener implements
					MyCustomerListView.OnTouchingLetterChangedListener {
				@Override
				public void onTouchingLetterChanged(final String s) {
					isScroll = false;
					// Letters with no customers have no entry here and are ignored, so the list
					// does not move for them.
					if (alphaIndexer.get(s) != null) {
						int position = alphaIndexer.get(s);
						list_view.setSelection(position);
						overlay.setText(s);
						overlay.setVisibility(View.VISIBLE);
						// Dropping the pending hide first restarts the one-second timer on every
						// new letter, so the overlay does not vanish part-way through a drag.
						handler.removeCallbacks(overlayThread);
						handler.postDelayed(overlayThread, 1000);
					}
				}
			}

			/**
			 * 隐藏首字母提示框
			 */

			private class OverlayThread implements Runnable {
				/**
				 * Runs on the main-thread handler, not on a thread of its own; it only hides the
				 * overlay.
				 */
				@Override
				public void run() {
					overlay.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
						|| (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)) {
					isScroll = true;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (isScroll && mReady) {
					try {
						// The overlay letter comes from the first visible customer through
						// PingYinUtil, uppercased; an empty name_pinyin shows "#". Any exception
						// in the lookup or conversion is caught and logged so scrolling carries
						// on.
						String Name_pinyin = customerList.get(firstVisibleItem)
								.getName_pinyin();
						if (Name_pinyin.equals("")) {
							Name_pinyin = "#";
						} else {
							Name_pinyin = PingYinUtil.converterToFirstSpell(
									Name_pinyin).substring(0, 1);
						}

						overlay.setText(Name_pinyin.trim().toUpperCase());
						overlay.setVisibility(View.VISIBLE);
						// Each scroll callback pushes the hide back by another second, so the
						// overlay stays up while scrolling goes on.
						handler.removeCallbacks(overlayThread);
						// 延迟一秒后执行，让overlay为不可见
						handler.postDelayed(overlayThread, 1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void initLinstener() {

			}

			@Override
			protected void onStop() {
				super.onStop();
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_back11:
					AnimFinsh();
					break;
				case R.id.btn_search_status1:// 点击弹出更多选项
									// The popup's items are handled by itemsOnClick, and status
									// tells the popup which action was used last.
									menuWindow = new SelectCustomPopupWindow(
											MMyCustormerList.this, itemsOnClick, status);
									// 显示窗口
									// 设置layout在PopupWindow中显示的位置
									menuWindow.showAtLocation(btn_search,
											Gravity.TOP, (int) btn_search.getX(), 0);
					break;
				case R.id.btn_cancel_delete:
					// Leaves delete mode: clears the selection, puts the header controls back and
					// redraws the rows without checkboxes.
					delete = false;
					mreadItems.removeAll(mreadItems);
					setVisilityBottomView();
					adapter.notifyDataSetChanged();
					break;
				case R.id.et_searchs:// 点击搜索框跳转到搜索页面
					startAnimActivity(MCustomer_Search_Activity.class);
					break;
				case R.id.radio_button22:// 点击全选
					// Select all replaces the selection with every loaded customer.
					mreadItems.removeAll(mreadItems);
					mreadItems.addAll(customerList);
					adapter.notifyDataSetChanged();
					break;
				case R.id.radio_button00:// 删除
					// The loading dialog is shown only when there is something to delete;
					// setdelete closes it on every outcome.
					if (mreadItems.size() > 0) {
						myDialog.dialogShow();
						 setdelete();
					} else {
						CustomToast.ImageToast(MMyCustormerList.this,
								"请选择您要删除的客户", Toast.LENGTH_LONG);
					}
					break;
				}
			}

			/**
			 * 设置批量删除
			 */
			public void setdelete() {

				X_API_KEY = spUtil.getOneyKey();
				if (NetUtil.hasNetwork(MMyCustormerList.this)) {
					common_data.setRight();
					RequestParams params = new RequestParams();
					params.addHeader("X-API-KEY", X_API_KEY);
					params.addHeader("APP-VERSION",
							GetAppVersion.getVersion(mContext));
					// Joins the selected uf_id values with commas, so ids 3, 7 and 9 become
					// "3,7,9", sent as one body parameter of the DELETE.
					String uf_ids = "";
					for (int i = 0; i < mreadItems.size(); i++) {
						if (i == 0) {
							uf_ids = mreadItems.get(i).getUf_id() + "";
						} else {
							uf_ids += "," + mreadItems.get(i).getUf_id();
						}
					}
					Log.i("删除uf_ids==", uf_ids);
					params.addBodyParameter("uf_ids", uf_ids);

					HttpUtils http = new HttpUtils();
					try {
						HttpConstant.getCommonDigest(http);
					} catch (MalformedURLException e2) {
						e2.printStackTrace();
					}
					http.send(HttpRequest.HttpMethod.DELETE,
							HttpConstant.USER_FRIEND, params,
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
									if (responseInfo.result.length() > 0) {
										if (responseInfo.result.toString()
												.substring(0, 1).equals("{")) {
											Log.i("responseInfo.result",
													responseInfo.result);
											JSONObject jsonObj = JSONObject
													.parseObject(responseInfo.result);
											// On success the selected customers are removed from
											// customerList and a new adapter is built, so
											// alphaIndexer and sections reflect the removal.
											if (jsonObj.getBoolean("status")) {
												for (int i = 0; i < mreadItems.size(); i++) {
													Log.i("getName", mreadItems
															.get(i).getName());
													customerList
															.remove(mreadItems
																	.get(i));
												}
												adapter = new ListAdapter(customerList);
												list_view.setAdapter(adapter);
												Log.i("本地用户总数",
														customerList.size()
																+ "dddd");
												CustomToast.ImageToast(
														mContext, "删除成功",
														Toast.LENGTH_SHORT);

											} else {
												CustomToast.ImageToast(mContext,
														"删除失败",
														Toast.LENGTH_SHORT);
											}
											// Whatever the status, delete mode ends and the
											// selection is cleared once a JSON response has
											// arrived.
											delete = false;
											mreadItems.removeAll(mreadItems);
											adapter.notifyDataSetChanged();
											setVisilityBottomView();
											myDialog.dialogDismiss();
										} else {
											myDialog.dialogDismiss();
											CustomToast.ImageToast(mContext,
													"返回数据出错，请重试",
													Toast.LENGTH_SHORT);
										}
									} else {
										myDialog.dialogDismiss();
										CustomToast.ImageToast(mContext,
												"请求无结果，请重试",
												Toast.LENGTH_SHORT);
									}

								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									Log.e("error.getExceptionCode()===",
											error.getExceptionCode() + "");
									Log.e(msg, msg);
									myDialog.dialogDismiss();
									CustomToast
											.ImageToast(
													mContext,
													getResources()
															.getString(
																	R.string.exception_hint),
													Toast.LENGTH_SHORT);
								}
							});
				} else {
					// Without a network the dialog is only dismissed; the selection and delete
					// mode stay as they are.
					myDialog.dialogDismiss();
				}
			}

			/**
			 * Read by getView to show checkboxes and by the row click handler to choose between
			 * selecting and opening the detail screen.
			 */
			private boolean delete = false;

			/**
			 * 设置底部按钮显示
			 */
			public void setVisilityBottomView() {
				// Flips based on the bottom bar's current visibility, not on the delete flag, so
				// each change of mode must call this exactly once.
				if (ll_msg.getVisibility() == View.VISIBLE) {
					ll_msg.setVisibility(View.GONE);
					btn_search.setVisibility(View.VISIBLE);
					btn_cancel_delete.setVisibility(View.GONE);
				} else {
					ll_msg.setVisibility(View.VISIBLE);
					btn_search.setVisibility(View.GONE);
					btn_cancel_delete.setVisibility(View.VISIBLE);
				}
				// The text labels under the buttons follow the visibility of the buttons they
				// belong to.
				findViewById(R.id.tv_search_word).setVisibility(btn_search.getVisibility());
				findViewById(R.id.tv_cancel_word).setVisibility(btn_cancel_delete.getVisibility());
			}

			private SelectCustomPopupWindow menuWindow; // 上面的对话框

			// 为弹出窗口实现监听类
			private View.OnClickListener itemsOnClick = new View.OnClickListener() {
				public void onClick(View v) {
					// The popup is closed before either action runs.
					menuWindow.dismiss();
					switch (v.getId()) {
					case R.id.btn_012:// 批量添加
						myDialog.dialogShow();
						status = 1;
						// addedCount counts only imports the server confirmed. It is reset per batch so
						// the final toast reports this batch alone.
						addedCount = 0;
						listP = getPerson();
						if (listP != null) {
							if (listP.size() == 0) {
								myDialog.dialogDismiss();
								CustomToast.ImageToast(mContext,
										"您通讯录暂时没有好友哦",
										Toast.LENGTH_SHORT);
							} else {
								// Counters are reset before polling starts; the poll is posted to
								// the main thread, so its first check runs only after this loop
								// has queued every request.
								mStop = false;
								sameint = 0;
								startSlide();
								for (int i = 0; i < listP.size(); i++) {
									Person p = listP.get(i);
									Customer cust = new Customer();
									String name = "";
									// A blank name stays "", and a trimmed name containing the
									// escaped character sequence is skipped and counted in
									// sameint.
									if (!p.getName().equals("")) {
										if (p.getName().toString().trim()
												.contains("\uD83D\uDE08")) {// 判断是否包含emoji表情
											sameint++;
											continue;
										} else {
											name = p.getName().toString().trim();
										}
									}
									cust.setName(name);
									String temp = "";
									// Joins all numbers with commas, so "111" and "222" give
									// "111,222"; setPhones runs on every pass, so the stored value
									// ends up as the full string.
									if (p.getPhone() != null
											&& p.getPhone().size() > 0) {
										for (int j = 0; j < p.getPhone().size(); j++) {
											if (j != p.getPhone().size() - 1) {
												temp += p.getPhone().get(j) + ",";
											} else {
												temp += p.getPhone().get(j);
											}
											cust.setPhones(temp);
										}
									}
									String Name_pinyin = "";
									// If the conversion fails or yields an empty string, substring
									// throws, and the contact is skipped and counted in sameint.
									try {
										Name_pinyin = PingYinUtil
												.converterToFirstSpell(name);
										Name_pinyin = Name_pinyin.substring(0, 1);
									} catch (Exception e) {
										sameint++;
										Log.i("Name_pinyin异常", "Name_pinyin异常");
										continue;
									}
									cust.setName_pinyin(Name_pinyin);
									boolean isSame = false;
									// A contact whose name exactly matches a loaded customer's is
									// counted in sameint and not posted.
									for (int j = 0; j < customerList.size(); j++) {
										Customer myCus = customerList.get(j);
										if (myCus.getName().equals(name)) {
											isSame = true;
											sameint++;
											Log.i(name + "==", j + "sameint=="
													+ sameint);
											break;
										}
									}								
									if (!isSame) {										
										saveInfo(cust, i);
									}

								}
							}
						} else {
							myDialog.dialogDismiss();
							CustomToast.ImageToast(mContext,
									"您通讯录暂时没有好友哦", Toast.LENGTH_SHORT);
						}
						break;
					case R.id.btn_011:// 单个添加
						// The add screen opens with an empty name and phone.
						status = 0;
						Intent intent = new Intent(mContext,
								MAdd_Custormer.class);
						intent.putExtra("cus_name", "");
						intent.putExtra("cus_phone", "");
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						break;
					default:
						break;
					}
				}
			};
			/**
			 * sameint counts contacts that are skipped without a request, doAdd counts requests
			 * that have finished, and listP holds the contacts read for the current import.
			 */
			private int sameint = 0;
			private int doAdd = 0;
			private Boolean mStop=false;
			List<Person> listP;
			private final Handler slideHandler = new Handler();
			/**
			 * 开启循环
			 */
			public void startSlide() {
				// The first check runs 100 ms later on the main thread.
				slideHandler.postDelayed(slideRun, 100);
			}

			private final Runnable slideRun = new Runnable() {
				@Override
				public void run() {
					// Every 100 ms it checks whether finished requests equal contacts minus
					// skipped ones; for example, 10 contacts with 3 skipped end after 7 answers.
					// It then stops, shows the confirmed count, reloads the list only if something
					// was added, and resets doAdd.
					if (!mStop) {
						Log.i("listP.size()==", listP.size() + "");
						Log.i("sameint==", sameint + "");
						Log.i("doAdd==", doAdd + "");
						if (doAdd == listP.size() - sameint
								|| listP.size() < sameint) {// 结束循环和进度显示
							mStop = true;
							myDialog.dialogDismiss();
							CustomToast.ImageToast(mContext,
									"导入" + addedCount + "个好友",
									Toast.LENGTH_SHORT);
							if (addedCount != 0) {
								initData();
							}
							doAdd = 0;
						} else {
							// 继续循环
							slideHandler.postDelayed(this, 100);
						}
					}
				}
			};

			/**
			 * 添加联系人
			 */
			private void saveInfo(Customer customer, final int i) {

				// Each contact is sent in a POST of its own with only name and phones as body
				// parameters.
				X_API_KEY = spUtil.getOneyKey();
				if (NetUtil.hasNetwork(mContext)) {
					common_data.setRight();
					RequestParams params = new RequestParams();
					params.addHeader("X-API-KEY", X_API_KEY);
					params.addHeader("APP-VERSION",
							GetAppVersion.getVersion(mContext));

					params.addBodyParameter("name", customer.getName());
					params.addBodyParameter("phones", customer.getPhones());

					HttpUtils http = new HttpUtils();
					try {
						HttpConstant.getCommonDigest(http);
					} catch (MalformedURLException e2) {
						e2.printStackTrace();
					}

					http.send(HttpRequest.HttpMethod.POST,
							HttpConstant.USER_FRIEND, params,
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
									// Incremented before the body is checked, so every answer,
									// valid or not, moves the poll toward completion.
									doAdd++;
									if (responseInfo.result.length() > 0) {
										if (responseInfo.result.toString()
												.substring(0, 1).equals("{")) {
											JSONObject jsonObj = JSONObject
													.parseObject(responseInfo.result);
											// addedCount grows only when status is true and a data
											// object is present.
											if (jsonObj.getBoolean("status")) {
												String data = jsonObj
														.getString("data");
												if (data != null) {
													JSONObject data_obj = JSONObject
															.parseObject(data);
													data_obj.getIntValue("uf_id");
													addedCount++;
												}
											}
										} else {
											CustomToast.ImageToast(mContext,
													"返回数据出错，请重试",
													Toast.LENGTH_SHORT);
										}
									} else {
										CustomToast.ImageToast(mContext,
												"保存客户失败，请重试",
												Toast.LENGTH_SHORT);
									}
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {

									// Failures also count as finished so the poll can still end.
									doAdd++;
								}
							});
				} else {
					// Without a network the request counts as finished at once, and the loading
					// dialog is dismissed even though the poll keeps running.
					myDialog.dialogDismiss();
					doAdd++;
					CustomToast.ImageToast(mContext, "网络异常",
							Toast.LENGTH_LONG);
					common_data
							.setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {

								@Override
								public void onClick() {
								}

							});
				}

			}

			/**
			 * 读取手机联系人
			 */
			public List<Person> getPerson() {
				// Reads every ContactsContract.Data row sorted by display name and groups rows
				// into Person objects by contact id through a linear search. Phone rows add their
				// data1 value as a number and name rows set data1 as the name. A contact is
				// created from whichever of its rows comes first, so contacts with only other data
				// kinds still appear, with no phone and no name set.
				List<Person> list = new ArrayList<Person>();
				Uri uri = ContactsContract.Data.CONTENT_URI;
				Cursor cursor = getContentResolver().query(uri, null, null, null,
						"display_name");

				cursor.moveToFirst();

				int Index_CONTACT_ID = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
				int Index_DATA1 = cursor.getColumnIndex("data1");
				int Index_MIMETYPE = cursor.getColumnIndex("mimetype");

				// The loop ends once moveToNext moves the position up to the row count.
				while (cursor.getCount() > cursor.getPosition()) {
					Person temp = null;
					String contactID;
					String data;
					String type;
					contactID = cursor.getString(Index_CONTACT_ID);
					data = cursor.getString(Index_DATA1);
					type = cursor.getString(Index_MIMETYPE);
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getID() != null
								&& list.get(i).getID().equals(contactID)) {
							temp = list.get(i);
							break;
						}
					}
					if (temp == null) {
						temp = new Person();
						temp.setID(contactID);
						list.add(temp);
					}
					if (type.equals("vnd.android.cursor.item/phone_v2")) {
						temp.addPhone(data);
					} else if (type.equals("vnd.android.cursor.item/name")) {
						temp.setName(data);
					}
					cursor.moveToNext();
				}
				cursor.close();
				return list;
			}

			/**
			 * Binds one customer's tags to a grid; unlike ListAdapter it reuses convertView and
			 * keeps the tag TextView in a Holder set as the view's tag.
			 */
			private class TagsAdapter extends BaseAdapter {

				private List<String> tags;

				public TagsAdapter(List<String> tags) {
					this.tags = tags;
				}

				private class Holder {
					TextView tv_item_tag;
				}

				@Override
				public int getCount() {
					return tags.size();
				}

				@Override
				public String getItem(int position) {
					return tags.get(position);
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup prarent) {
					Holder holder;
					if (convertView == null) {
						convertView = getLayoutInflater().inflate(R.layout.item_kh_tag, null);
						holder = new Holder();
						convertView.setTag(holder);
						holder.tv_item_tag = (TextView) convertView.findViewById(R.id.tv_item_tag);
					} else {
						holder = (Holder) convertView.getTag();
					}
					holder.tv_item_tag.setText(getItem(position));
					return convertView;
				}
			}

		}
