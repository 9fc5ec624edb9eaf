/*
 * Loads a paged list of questions from the server and shows them in a pull-to-refresh list.
 * getQuesFromServer sends offset and limit as query values. Pulling down resets offset to 0 so the
 * result replaces the list, while pulling up keeps offset so the next page is appended. The parsed
 * page is applied to queslist, offset and the adapter 500 ms later through the handler. Pull-up is
 * enabled only after a page comes back full, and the ask and my-questions buttons open the login
 * screen while the stored phone is empty.
 */
package com.velvoza.dalu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.BaseActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.Question;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.view.MyDialog;
import com.velvoza.dalu.view.RoundImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;

//用户问题列表
public class MLKQuestion_Activty6 extends BaseActivity implements View.OnClickListener {
	
	PullToRefreshListView mPullRefreshListView;
	private Context context;
	/**
	 * Created with the activity, so the runnable that applies results runs on the same thread that
	 * owns the list views.
	 */
	private Handler handler = new Handler();
	private MyAdapter adapter;
	private String X_API_KEY;//账户身份验证id
	private TextView tv_back;
	private Button btn_tiwen,btn_my_question;
	
	/**
	 * Handed to the adapter after each successful load, so it is the list the rows are drawn from,
	 * in server order.
	 */
	private ArrayList<Question> queslist = new ArrayList<Question>();	//商家问题对象列表
	/**
	 * Number of items already loaded, sent as the offset of the next request. A value of 0 means
	 * the next result replaces the list.
	 */
	private int offset = 0;
	/**
	 * Page size. A page shorter than this is taken as the last one.
	 */
	private int limit = 15;
	private MyDialog myDialog = null;//滚轮
	
	@Override
	public void loadLayout() {
		setContentView(R.layout.activity_mlkquestion);
		context=this;
	}

	@Override
	public void initView() {
		mPullRefreshListView=(PullToRefreshListView) findViewById(R.id.zListView);
		tv_back=(TextView) findViewById(R.id.tv_back);
		btn_my_question=(Button) findViewById(R.id.btn_my_question);
		tv_back.setOnClickListener(this);
		tv_back.setText("用户问题");
		btn_my_question.setOnClickListener(this);
		myDialog = new MyDialog(MLKQuestion_Activty6.this, R.style.FullHeightDialog);
		//pulltorefreshview默认是下拉刷新
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); 
		
		btn_tiwen=(Button) findViewById(R.id.btn_tiwen);
		adapter = new MyAdapter();
		mPullRefreshListView.setAdapter(adapter);
		
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			/**
			 * 下拉刷新
			 */
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// offset is reset only when the network check passes, so a pull-down without
				// network leaves the loaded list and offset untouched.
				if (NetUtil.hasNetwork(mContext)) { 
					offset = 0;
					getQuesFromServer();
				} else {
					// 当没有网络时控件停止刷新，100毫秒后停止刷新动作
					mPullRefreshListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPullRefreshListView.onRefreshComplete();
						}
					}, 100);
					CustomToast.ImageToast(mContext, "没有检测到网络，请检查你的网络设置", Toast.LENGTH_SHORT);
					}
			}
			/**
			 * 上拉加载更多
			 */
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// offset is left as it is, so the request continues after the loaded items: with
				// 15 loaded it asks for offset=15&limit=15.
				getQuesFromServer();
			}
		});
		
		// The first load runs with offset 0 behind the progress dialog, which each response branch
		// below dismisses.
		myDialog.dialogShow();
		getQuesFromServer();
		
		
	}
	
	@Override
	public void initLinstener() {
		btn_tiwen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty stored phone number is treated as not logged in.
				if (spUtil.getPhone().equals("")) {
					startActivity(new Intent(MLKQuestion_Activty6.this, MLogin_Activity.class));
				} else {
					startAnimActivity(MQuestion_Activity6.class);
				}
				
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_back:
			finish();
			break;
			
		case R.id.btn_my_question:
			if (spUtil.getPhone().equals("")) {
				startActivity(new Intent(MLKQuestion_Activty6.this, MLogin_Activity.class));
			} else {
				startAnimActivity(MMYQuestion_Activty6.class);
			}
			break;
		}
	}

	 /**
     * 从服务器获取问题列表
     */
    public void getQuesFromServer() {

        // The key is read again on every call, so a changed key is picked up on the next request.
        X_API_KEY = spUtil.getOneyKey();
        if(NetUtil.hasNetwork(this)){
            RequestParams params = new RequestParams();
            params.addHeader("X-API-KEY",X_API_KEY);
            params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));
            HttpUtils http = new HttpUtils();
            try {
                // A MalformedURLException here is only printed, and the request is still sent.
                HttpConstant.getCommonDigest(http);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            String cityid="";
            if (!spUtil.getSearch_city().equals("")) {
                cityid = spUtil.getSearch_cityid();
            } else {
                cityid = spUtil.getLocalCityId();
            }

            // offset and limit are read when the URL is built. The list, offset and adapter change
            // only later, in the posted runnable.
            http.send(HttpRequest.HttpMethod.GET,HttpConstant.HOST_QUESTION+"?offset="+offset+"&limit="+limit,params, new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                    		// On a transport failure the list keeps its contents and offset. Only
                    		// the refresh, the dialog and a toast are handled.
                    		Log.e("error.getExceptionCode()===", error.getExceptionCode() + "");
                    		Log.e(msg, msg);
                    		myDialog.dialogDismiss();
                    		mPullRefreshListView.onRefreshComplete();
                    		CustomToast.ImageToast(MLKQuestion_Activty6.this, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // The length check also guards the substring call below, which needs
                            // at least one character.
                            if (responseInfo.result.length() > 0) {
                            	Log.i("商家问题", responseInfo.result);
                                try {
                                    // Only a body starting with "{" is parsed as JSON. Anything
                                    // else is reported as bad data.
                                    if(responseInfo.result.toString().substring(0, 1).equals("{")){
                                        JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
                                        String data = jsonObj.getString("data");
                                        // A false status shows the server's msg text and closes
                                        // this screen.
                                        if(jsonObj.getBoolean("status")) {

                                            // An empty data string is treated as an error rather
                                            // than as an empty page.
                                            if (!data.equals("")) {
                                                // If anything in this try block throws
                                                // NetRequestException, the catch below stops the
                                                // refresh, closes the dialog and lets the
                                                // exception's error print itself.
                                                ArrayList<Question> list = Question.getquestionList(data);
                                                // 下拉刷新时替换，上拉加载时追加
                                                // queslist, offset and the adapter are all updated
                                                // 500 ms later through the handler.
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // offset is checked when the runnable runs. A value
                                                        // of 0 means a pull-down or the first load, so the
                                                        // old items are dropped; otherwise the page is
                                                        // appended.
                                                        if(offset == 0){
                                                            queslist.clear();
                                                        }
                                                        queslist.addAll(list);
                                                        // offset then equals the number of loaded items: 15
                                                        // plus a page of 7 gives 22.
                                                        offset = queslist.size();
                                                        mPullRefreshListView.onRefreshComplete();
                                                        // The adapter receives the same list object, so its
                                                        // count and the rows read from queslist stay in
                                                        // step.
                                                        adapter.setDataList(queslist);
                                                        adapter.notifyDataSetChanged();
                                                        
                                                        // A short page means no more data: 7 < 15 turns
                                                        // pull-up off, while a full page of 15 enables both
                                                        // directions.
                                                        if (limit>list.size()) {
                                                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                                        } else {
                                                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                                        }
                                                        mPullRefreshListView.onRefreshComplete();
                                                        myDialog.dialogDismiss();
                                                    }
                                                }, 500);

                                            } else {
                                                mPullRefreshListView.onRefreshComplete();
                                                myDialog.dialogDismiss();
                                                CustomToast.ImageToast(MLKQuestion_Activty6.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                                            }
                                        }else{
                                        	mPullRefreshListView.onRefreshComplete();
                                            myDialog.dialogDismiss();
                                            CustomToast.ImageToast(MLKQuestion_Activty6.this, jsonObj.getString("msg"), Toast.LENGTH_LONG);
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
                                    e.getError().print(MLKQuestion_Activty6.this);
                                }

                            } else {
                                mPullRefreshListView.onRefreshComplete();
                                myDialog.dialogDismiss();
                                CustomToast.ImageToast(MLKQuestion_Activty6.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
                            }
                        }
                    }
            );
        }else {
            // Without network no request is sent. The refresh stops and the dialog closes, with no
            // message shown from here.
            mPullRefreshListView.onRefreshComplete();
            myDialog.dialogDismiss();
        }

    }
	
	/**
	 * Row count comes from the list set by setDataList. Before the first load that list is empty,
	 * so no rows are shown.
	 */
	private class MyAdapter extends BaseAdapter {
		
		private ArrayList<Question> list = new ArrayList<Question>();

		/**
		 * 设置列表数据
		 */
		private void setDataList(ArrayList<Question> queslist) {
			list = queslist;
		}
		
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = MLKQuestion_Activty6.this.getLayoutInflater().inflate(R.layout.item_question2, null);
			TextView tv_question = (TextView) view.findViewById(R.id.tv_question);
			TextView tv_answer = (TextView) view.findViewById(R.id.tv_answer);
			TextView tv_username = (TextView) view.findViewById(R.id.tv_username);
			TextView tv_time=(TextView) view.findViewById(R.id.tv_time);
			// Times are shown as month-day hour:minute, without a year.
			SimpleDateFormat format1 = new SimpleDateFormat("MM-dd HH:mm");
			// 根据时间戳创建一个时间对象
			GregorianCalendar gcS = new GregorianCalendar();
			// created_time is in seconds. Multiplying by 1000L gives milliseconds in long
			// arithmetic: 1500 s becomes 1500000 ms.
			gcS.setTimeInMillis(queslist.get(position).getCreated_time() * 1000L);
			tv_time.setText(format1.format(gcS.getTime()));
			tv_username.setText(queslist.get(position).getNick_name());
			RoundImageView iv_user_roundimg = (RoundImageView) view.findViewById(R.id.iv_user_roundimg);
			mImageLoader.displayImage(queslist.get(position).getHeadimgurl(),iv_user_roundimg,options);
			// Question and answer get "Q:" and "A:" prefixes. Because this is string
			// concatenation, a null value shows as "null" after the prefix.
			tv_question.setText("Q:"+queslist.get(position).getQuestion());
			tv_answer.setText("A:"+queslist.get(position).getAnswer());
			return view;
		}

		
	}
	
}
