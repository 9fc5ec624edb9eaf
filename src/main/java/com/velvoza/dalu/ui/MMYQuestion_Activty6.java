/*
 * Shows a paged, pull-to-refresh list of the user's questions and answers loaded from the server.
 * initView builds the list and adapter, shows a loading dialog and requests the first page through
 * getQuesFromServer. Pulling down resets offset to 0 and reloads; pulling up requests the next
 * page from the current offset. The request callback reads a JSON envelope with status, data and
 * msg, merges each page into queslist, and after a 500 ms delay hands that list to MyAdapter and
 * sets the refresh mode from the page size. Each outcome ends the refresh and dismisses the
 * dialog, and a false status also closes the screen.
 */
package com.velvoza.dalu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.BaseActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.Question;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.DataLayout.onDataerrorClickListener;
import com.velvoza.dalu.view.MyDialog;
import com.velvoza.dalu.view.RoundImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * 我的问题
 */
public class MMYQuestion_Activty6 extends BaseActivity implements OnClickListener {
	private Context context;
	private TextView tv_back;
	private Button btn_my_question,btn_tiwen;
	PullToRefreshListView mPullRefreshListView;
	DataLayout common_data;
	private Handler handler = new Handler();
	private String X_API_KEY;
	private MyAdapter adapter;
	private ArrayList<Question> queslist = new ArrayList<Question>();
	/**
	 * Index of the first item to request; pull-down resets it to 0 and each successful page sets
	 * it to queslist.size().
	 */
	private int offset = 0;
	/**
	 * A page shorter than limit is taken as the last one, which turns pull-up off.
	 */
	private int limit = 15;// 默认为15条
	private MyDialog myDialog = null;
	@Override
	public void loadLayout() {
		setContentView(R.layout.activity_mlkquestion);
		context = this;
	}

	@Override
	public void initView() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.zListView);
		tv_back = (TextView) findViewById(R.id.tv_back);
		btn_my_question=(Button) findViewById(R.id.btn_my_question);
		btn_my_question.setVisibility(View.GONE);
		tv_back.setOnClickListener(this);
		btn_my_question.setOnClickListener(this);
		btn_tiwen=(Button) findViewById(R.id.btn_tiwen);
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		// 设置mode
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		common_data= (DataLayout) findViewById(R.id.common_actiondata);
		adapter = new MyAdapter();
		mPullRefreshListView.setAdapter(adapter);

		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Without a network nothing is requested: the refresh header is closed 100 ms
				// later and a toast reports the missing connection.
				if(NetUtil.hasNetwork(mContext)){
				offset = 0;
				getQuesFromServer();
				}else{
				mPullRefreshListView.postDelayed(new Runnable(){
				@Override
				public void run() {
						mPullRefreshListView.onRefreshComplete();
					}
				}, 100);
				CustomToast.ImageToast(mContext, "没有检测到网络，请检查你的网络设置", Toast.LENGTH_SHORT);
				}
 			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Keeps offset as the last success left it, so after 15 loaded items this asks for
				// offset=15&limit=15.
				getQuesFromServer();
			}
		});

		// Each branch of the request callback dismisses this dialog, and so does the no-network
		// branch of getQuesFromServer.
		myDialog.dialogShow();
		getQuesFromServer();
	}

	public void initLinstener() {
		// An empty phone value in spUtil is treated as not logged in, so the user goes to the
		// login screen instead of the ask screen.
		btn_tiwen.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(spUtil.getPhone().equals("")){
					startActivity(new Intent(MMYQuestion_Activty6.this,MLogin_Activity.class));
				}else{
                startAnimActivity(MQuestion_Activity6.class);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back view is handled here; the ask button gets its own listener in
		// initLinstener.
		switch (v.getId()) {
		case R.id.tv_back:
			this.finish();
			break;
		}
	}

	public void getQuesFromServer() {
		// The key is read again on every request, so a key stored after login is used on the next
		// load.
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(this)) {
			common_data.setRight();
		RequestParams params = new RequestParams();
		params.addHeader("X-API-KEY", X_API_KEY);
		params.addHeader("APP-VERSION", GetAppVersion
				.getVersion(mContext));

		HttpUtils http = new HttpUtils();
		try {
			HttpConstant.getCommonDigest(http);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		String cityid = "";
		if (!spUtil.getSearch_city().equals("")) {
			cityid = spUtil.getSearch_cityid();
		} else {
			cityid = spUtil.getLocalCityId();
		}

		// Paging goes in the query string; for example, offset 30 with limit 15 requests
		// HOST_QUESTION_MY?offset=30&limit=15.
		http.send(HttpMethod.GET, HttpConstant.HOST_QUESTION_MY + "?offset="
				+ offset + "&limit=" + limit, params, new RequestCallBack<String>() {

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
					Log.i("商家问题", responseInfo.result);					
					 try {
						// Only a body whose first character is "{" is parsed as JSON; any other
						// body gets the generic error toast.
						if(responseInfo.result.toString().substring(0,1).equals("{")){
						JSONObject jsonObj =JSONObject.parseObject(responseInfo.result);
						String data = jsonObj.getString("data");
						if (jsonObj.getBoolean("status")) {
							if (!data.equals("")) {
								// A NetRequestException on this parse path is caught below and
								// reported through its error object.
								final ArrayList<Question> list = Question.getquestionList(data);
								// A first-page request (offset 0) replaces the list; later pages are
								// appended, and offset becomes the loaded item count.
								if (offset == 0) {
									queslist.clear();
								}
								if (list.size() > 0) {
									queslist.addAll(list);
								}
								offset = queslist.size();
								// Once setDataList has run, the adapter's list is the same object
								// as queslist, so this notify shows new rows at once; on the first
								// load the adapter keeps its own empty list until the delayed
								// setDataList.
								adapter.notifyDataSetChanged();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										mPullRefreshListView.onRefreshComplete();
										adapter.setDataList(queslist);
										adapter.notifyDataSetChanged();
										// With limit 15, a page of 9 leaves only pull-down, while
										// a full page of 15 enables BOTH so pull-up can fetch
										// more; a final page of exactly 15 therefore leaves
										// pull-up on, and the next request returns an empty page.
										if (limit > list.size()) {
											mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
										} else {
											mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
										}
										mPullRefreshListView.onRefreshComplete();
										myDialog.dialogDismiss();
										// offset was set to the loaded item count above, so this is
										// true only when nothing is loaded at all, and the
										// empty placeholder is shown.
										if(offset==0&&list.size()==0){
										 common_data.setOnDataerrorClickListener("暂无数据", new onDataerrorClickListener() {
												@Override
												public void onClick() {
												}
											});
										}
									}
								}, 500);
							} else {
								mPullRefreshListView.onRefreshComplete();	
								myDialog.dialogDismiss();
								CustomToast.ImageToast(MMYQuestion_Activty6.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
							}
						} else {
							mPullRefreshListView.onRefreshComplete();	
							myDialog.dialogDismiss();
							CustomToast.ImageToast(MMYQuestion_Activty6.this, jsonObj.getString("msg"),Toast.LENGTH_LONG);
							// A false status shows the server's msg and closes this screen.
							finish();
						}
						}else{
							mPullRefreshListView.onRefreshComplete();
							myDialog.dialogDismiss();
							CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
						}	
					} catch (NetRequestException e) {
						mPullRefreshListView.onRefreshComplete();
						myDialog.dialogDismiss();
						e.getError().print(MMYQuestion_Activty6.this);
					} 
				}else{
					mPullRefreshListView.onRefreshComplete();	
					myDialog.dialogDismiss();
					CustomToast.ImageToast(MMYQuestion_Activty6.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Network or HTTP failure: the code is logged, the dialog and refresh are closed,
				// and a generic hint from resources is shown.
				Log.e("error.getExceptionCode()===", error.getExceptionCode()+"");
				Log.e(msg, msg);
				myDialog.dialogDismiss();
				mPullRefreshListView.onRefreshComplete();
				CustomToast.ImageToast(MMYQuestion_Activty6.this, getResources().getString(R.string.exception_hint),
						Toast.LENGTH_SHORT);
			}
		});	
		}else{
			// No request is sent without a network, so only the dialog and refresh header are
			// closed here.
			mPullRefreshListView.onRefreshComplete();	
			myDialog.dialogDismiss();
		}
	}

	/**
	 * getCount uses the adapter's own list, but getView reads rows from the activity's queslist;
	 * the two agree because setDataList is passed queslist itself.
	 */
	private class MyAdapter extends BaseAdapter {
		private ArrayList<Question> list = new ArrayList<Question>();

		private void setDataList(ArrayList<Question> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns no item, so a row's data can only be found by its position in queslist.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call; convertView is not reused.
			convertView = getLayoutInflater().inflate(R.layout.item_question2, null);

			TextView tv_question = (TextView) convertView.findViewById(R.id.tv_question);
			TextView tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
			TextView tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			SimpleDateFormat format1 = new SimpleDateFormat(
					"MM-dd HH:mm");
			GregorianCalendar gcS = new GregorianCalendar();
			// created_time is in seconds and is multiplied by 1000L as a long to get milliseconds,
			// so 1500 becomes 1,500,000; it is then shown as month-day hour:minute in the default
			// time zone.
			gcS.setTimeInMillis(queslist.get(position).getCreated_time() * 1000L);
			tv_time.setText(format1.format(gcS.getTime()));
			tv_username.setText(queslist.get(position).getNick_name());
			RoundImageView iv_user_roundimg=(RoundImageView) convertView.findViewById(R.id.iv_user_roundimg);
			mImageLoader.displayImage(queslist.get(position).getHeadimgurl(),iv_user_roundimg, MMYQuestion_Activty6.this.options);
			tv_question.setText("Q:" + queslist.get(position).getQuestion());
			tv_answer.setText("A:" + queslist.get(position).getAnswer());
			return convertView;
		}

	}
}
