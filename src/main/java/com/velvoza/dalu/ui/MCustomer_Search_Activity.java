/*
 * Loads the user's whole customer list from the server once when the screen opens and keeps it in
 * tempList. It then filters that list on the device whenever the user submits a keyword through
 * the keyboard's search action, the Enter key or the right-hand button. Matches go to MyAdapter.
 * Each row shows the name, the company, a grid of tags built by TagsAdapter, and a photo. Tapping
 * a row opens the detail screen and closes this one. The progress dialog is shown before each
 * search and dismissed on every outcome of both the search and the request.
 */
package com.velvoza.dalu.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.model.Customer;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.MyDialog;
import com.velvoza.dalu.view.RoundImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class MCustomer_Search_Activity extends Base_SwipeBackActivity
{

	private EditText et_search;

	/**
	 * Page name reported to the analytics agent; onResume and onPause pass the same string so page
	 * start and end are paired.
	 */
	private final String mPageName = "MCustomer_Search_Activity";

	protected SharePreferenceUtil spUtil;

	/**
	 * Read from preferences here and read again before each request, so the header always carries
	 * the currently stored key.
	 */
	private String X_API_KEY;

	private RelativeLayout rl_data_plane;

	private TextView tv_cancle;

	private LinearLayout ll_hot_plane;

	DataLayout common_data;

	private MyAdapter adapter;
	/**
	 * Shared progress dialog. Each branch of search() and of the request callbacks dismisses it,
	 * and onDestroy dismisses it as well.
	 */
	private MyDialog myDialog = null;

	private LinearLayout ll_05;

	@Override
	public void loadLayout()
	{
		setContentView(R.layout.mactivity_search);
	}

	@Override
	public void initView()
	{
		spUtil = mApplication.getSpUtil();
		X_API_KEY = spUtil.getOneyKey();
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		ll_05 = (LinearLayout) findViewById(R.id.ll_05);
		ll_05.setVisibility(View.GONE);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.mine_list);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		rl_data_plane = (RelativeLayout) findViewById(R.id.rl_data_plane);
		ll_hot_plane = (LinearLayout) findViewById(R.id.ll_hot_plane);

		// The hot panel is hidden and the data panel shown, so the screen opens straight onto the
		// result list.
		ll_hot_plane.setVisibility(View.GONE);
		rl_data_plane.setVisibility(View.VISIBLE);

		adapter = new MyAdapter();
		// imm must be set before softinput() runs; every call to softinput() comes from listeners
		// that are registered in initLinstener.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setHint("请输入联系人、手机、公司、标签等");
		common_data = (DataLayout) findViewById(R.id.common_actiondata);
		// The adapter starts with an empty list, so nothing is shown until the first search that
		// finds a match.
		mPullRefreshListView.setAdapter(adapter);
		// Pull gestures are off; the list changes only through search().
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		// The request is asynchronous. A search made before onSuccess fills tempList finds it
		// empty and shows the "no friends" toast.
		getMyCustomerFromServer();
	}

	@Override
	public void initLinstener()
	{
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Returning true consumes the search action whether or not the text was blank;
				// other actions fall through to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					if (!et_search.getText().toString().trim().equals(""))
					{
						softinput(et_search, 0);
						myDialog.dialogShow();
						search();
					}
					else
					{
						CustomToast.ImageToast(mContext, "您还没有输入搜索关键词", Toast.LENGTH_SHORT);
					}
					return true;
				}
				return false;
			}
		});
		et_search.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// An Enter key-down event triggers a search. Returning false still lets the EditText
				// handle the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
				{
					if (!et_search.getText().toString().trim().equals(""))
					{
						softinput(et_search, 0);
						myDialog.dialogShow();
						search();
					}
					else
					{
						CustomToast.ImageToast(mContext, "您还没有输入搜索关键词", Toast.LENGTH_SHORT);
					}
				}
				return false;
			}
		});
		// The label set by afterTextChanged decides what this button does. With trimmed text it
		// hides the keyboard and searches; with none it closes the activity. For example, "  "
		// (spaces only) shows the search label, yet a click finishes the screen because the
		// trimmed length is 0.
		tv_cancle.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (isClickAllowed())
				{
					if (et_search.getText().toString().trim().length() > 0)
					{
						softinput(et_search, 0);
						if (!et_search.getText().toString().trim().equals(""))
						{
							myDialog.dialogShow();
							search();
						}
						else
						{
							CustomToast.ImageToast(mContext, "您还没有输入搜索关键词", Toast.LENGTH_SHORT);
						}
					}
					else
					{
						myDialog.dialogDismiss();
						mContext.finish();
					}
				}
			}
		});
		et_search.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Keeps the cursor at the end of the text after every edit.
				et_search.setSelection(s.length());
				// The label check uses the raw length, not the trimmed one. Emptying the field
				// also hides the keyboard.
				if (s.length() == 0)
				{
					softinput(et_search, 0);
					tv_cancle.setText("取消");
				}
				else
				{
					tv_cancle.setText("搜索");
				}
			}
		});
	}

	@Override
	public void onDestroy()
	{
		// The dialog is dismissed before the activity is torn down so it is not left attached to a
		// closing window.
		myDialog.dialogDismiss();
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

	/**
	 * Matching is a case-sensitive substring test over six fields, and one hit in any field is
	 * enough. For example, the word "li" matches a customer whose name_pinyin is "lilei" even when
	 * the name itself does not contain it. A new result list is built on every call.
	 */
	private void search()
	{
		String word = et_search.getText().toString().trim();
		ArrayList<Customer> searchList = new ArrayList<>();
		if (!word.equals(""))
		{
			if (tempList.size() > 0)
			{
				for (int i = 0; i < tempList.size(); i++)
				{
					Customer friend = tempList.get(i);
					if (friend.getName().contains(word) || friend.getName_pinyin().contains(word)
							|| friend.getPhones().contains(word) || friend.getCompany_name().contains(word)
							|| friend.getRemark().contains(word) || friend.getTags().contains(word))
					{
						searchList.add(friend);
					}
				}
				// With zero matches the adapter is not updated, so the results of the previous
				// search stay on screen under the toast.
				if (searchList.size() > 0)
				{
					adapter.setListData(searchList);
					adapter.notifyDataSetChanged();
					myDialog.dialogDismiss();
				}
				else
				{
					myDialog.dialogDismiss();
					CustomToast.ImageToast(mContext, "没有搜索到与" + word + "相关的数据，请重试", Toast.LENGTH_SHORT);
				}
				// Resets the list's refresh state half a second after each filter pass.
				mPullRefreshListView.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						mPullRefreshListView.onRefreshComplete();
					}
				}, 500);
			}
			else
			{
				myDialog.dialogDismiss();
				CustomToast.ImageToast(mContext, "您还没有好友哦", Toast.LENGTH_SHORT);
			}
		}
	}

	PullToRefreshListView mPullRefreshListView;

	@SuppressWarnings("unchecked")
	public void getMyCustomerFromServer()
	{
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(mContext))
		{
			common_data.setRight();
			RequestParams rp = new RequestParams();
			rp.addHeader("X-API-KEY", X_API_KEY);
			rp.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));
			HttpUtils http = new HttpUtils();
			try
			{
				HttpConstant.getCommonDigest(http);
			}
			catch (MalformedURLException e1)
			{
				e1.printStackTrace();
			}
			// An expiry of zero and a cache size of zero keep xUtils from answering this GET from
			// its HTTP cache, so each call reaches the server.
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
			http.send(HttpRequest.HttpMethod.GET, HttpConstant.USER_FRIEND_LIST, rp, new RequestCallBack<String>()
			{
				@Override
				public void onStart()
				{
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading)
				{
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo)
				{
					Log.i("responseInfo.result", responseInfo.result);
					// An empty body shows a toast but leaves the activity open, with tempList
					// unchanged.
					if (responseInfo.result.length() > 0)
					{
						JSONObject obj = JSONObject.parseObject(responseInfo.result);
						String data = obj.getString("data");
						// When status is false the server's msg is shown and the screen closes.
						// When status is true but data is missing, a generic error is shown and
						// the screen also closes.
						if (obj.getBoolean("status"))
						{
							if (data != null)
							{
								JSONObject info = JSONObject.parseObject(data);
								// Replaces the whole cached list with data.list from the response;
								// the @SuppressWarnings on the method covers this cast. The dialog
								// is dismissed, but the result list is not refreshed until a
								// search runs.
								tempList = (ArrayList<Customer>) JSON.parseArray(info.getString("list"), Customer.class);
								myDialog.dialogDismiss();
							}
							else
							{
								myDialog.dialogDismiss();
								CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
								finish();
							}
						}
						else
						{
							myDialog.dialogDismiss();
							CustomToast.ImageToast(MCustomer_Search_Activity.this, obj.getString("msg"), Toast.LENGTH_LONG);
							finish();
						}
					}
					else
					{
						myDialog.dialogDismiss();
						CustomToast.ImageToast(mContext, "请求无结果，请重试", Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg)
				{
					myDialog.dialogDismiss();
					CustomToast.ImageToast(mContext, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
				}
			});
		}
		else
		{
			// Without a network no request is sent, so searches see only the initially empty
			// tempList.
			myDialog.dialogDismiss();
			CustomToast.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);
			common_data.setOnRefreshClickListener(new DataLayout.onRefreshClickListener()
			{
				@Override
				public void onClick()
				{
				}
			});
		}
	}

	private final int OPENSOFTINPUT = 1;
	private final int CLOSESOFTINPUT = 0;
	InputMethodManager imm;

	/**
	 * Only a flag equal to OPENSOFTINPUT shows the keyboard; any other value hides it. Every call
	 * in this class passes 0.
	 */
	private void softinput(EditText edittext, int flag)
	{
		if (flag == OPENSOFTINPUT)
		{
			imm.showSoftInput(edittext, 0);
		}
		else
		{
			imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
		}
	}

	/**
	 * The full list as last received from the server. It starts empty rather than null so search()
	 * can test its size before any response arrives.
	 */
	private ArrayList<Customer> tempList = new ArrayList<Customer>();

	private class MyAdapter extends BaseAdapter
	{
		private ArrayList<Customer> mylist = new ArrayList<>();

		private void setListData(ArrayList<Customer> data)
		{
			// Stores the given list itself; search() creates a new list each time, so no earlier
			// result list is modified.
			mylist = data;
		}

		@Override
		public int getCount()
		{
			return mylist.size();
		}

		@Override
		public Customer getItem(int position)
		{
			return mylist.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent)
		{
			ViewHolder holder;
			if (view == null)
			{
				view = getLayoutInflater().inflate(R.layout.item_customer_search, null);
				holder = new ViewHolder();
				view.setTag(holder);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.tv_danwei = (TextView) view.findViewById(R.id.tv_danwei);
				holder.gv_khbq = (GridView) view.findViewById(R.id.gv_khbq);
				holder.rvPhoto = (RoundImageView) view.findViewById(R.id.iv_icon);

			}
			else
			{
				holder = (ViewHolder) view.getTag();
			}
			final Customer customer = getItem(position);
			holder.tv_name.setText(customer.getName());
			// INVISIBLE rather than GONE keeps the company line's space, so rows with and without
			// a company keep the same layout.
			if (customer.getCompany_name().equals(""))
			{
				holder.tv_danwei.setVisibility(View.INVISIBLE);
			}
			else
			{
				holder.tv_danwei.setVisibility(View.VISIBLE);
			}
			holder.tv_danwei.setText(customer.getCompany_name());
			// Tags are one hyphen-separated string. For example, "a-b-c" becomes three chips,
			// while "a--b" yields an empty middle chip, because split keeps inner empty strings
			// and drops only trailing ones.
			if (!customer.getTags().equals(""))
			{
				holder.gv_khbq.setVisibility(View.VISIBLE);
				List<String> tags = new ArrayList<>();
				String[] temp = customer.getTags().split("-");
				for (int i = 0; i < temp.length; i++)
				{
					tags.add(temp[i]);
				}
				// A new TagsAdapter is set on every bind, so a recycled row never shows the
				// previous customer's tags.
				TagsAdapter tagsAdapter = new TagsAdapter(tags);
				holder.gv_khbq.setAdapter(tagsAdapter);
			}
			else
			{
				holder.gv_khbq.setVisibility(View.GONE);
			}
			// For an empty URL the loader is given an empty URI, so a recycled view drops the
			// previous photo.
			if (!customer.getHeadimgurl().equals(""))
			{
				mImageLoader.displayImage(customer.getHeadimgurl(), holder.rvPhoto, options_customer);
			}
			else
			{
				mImageLoader.displayImage("", holder.rvPhoto, options_customer);
			}
			// The listener is reattached on every bind so it captures this position's customer.
			// The customer is passed as the "ufInfo" extra. This activity then finishes, so going
			// back from the detail screen skips the search screen, and the slide animation plays.
			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (isClickAllowed())
					{
						Intent it = new Intent(mContext, MCustormer_Detail_Activity.class);
						it.putExtra("ufInfo", customer);
						startActivity(it);
						myDialog.dialogDismiss();
						finish();
						mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				}
			});
			return view;
		}

		// 提高listView 效率出来
		private class ViewHolder
		{
			TextView tv_name;
			TextView tv_danwei;
			RoundImageView rvPhoto;
			GridView gv_khbq;
		}
	}

	/**
	 * Binds a fixed list of tag strings, given at construction, into one TextView per grid cell.
	 */
	private class TagsAdapter extends BaseAdapter
	{
		private List<String> tags;

		public TagsAdapter(List<String> tags)
		{
			this.tags = tags;
		}

		@Override
		public int getCount()
		{
			return tags.size();
		}

		@Override
		public String getItem(int position)
		{
			return tags.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			Holder holder;
			if (convertView == null)
			{
				// Views are inflated only when no recycled view is offered; otherwise the holder
				// stored in the tag is reused.
				convertView = getLayoutInflater().inflate(R.layout.item_kh_tag, null);
				holder = new Holder();
				convertView.setTag(holder);
				holder.tv_item_tag = (TextView) convertView.findViewById(R.id.tv_item_tag);
			}
			else
			{
				holder = (Holder) convertView.getTag();
			}
			holder.tv_item_tag.setText(getItem(position));
			return convertView;
		}

		private class Holder
		{
			TextView tv_item_tag;
		}
	}

}
