package com.velvoza.dalu.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.MsgManage;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.HeaderLayout;
import com.velvoza.dalu.view.MyDialog;
import com.velvoza.dalu.view.RoundImageView1;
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
 * 消息首页
 */
public class MMsgManage_Activity6 extends Base_SwipeBackActivity {

	public HeaderLayout common_actionbar;
	PullToRefreshListView mPullRefreshListView;
	public MyAdapter adapter;
	//无网络或无数据提示布局
	DataLayout common_data;

	private String X_API_KEY;// 保存填写信息的key值

	protected SharePreferenceUtil spUtil;// 提取设置信息的工具类
	private final String mPageName = "MMsgManage_Activity6";

	private ArrayList<MsgManage> mListItems = new ArrayList<MsgManage>();

	private Handler handler = new Handler();

	private MyDialog myDialog = null;

	private String msg_cnt = "";// 未读消息总数

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_msg_manage);
		// 在acitvity集合中添加当前activity
		SharePreferenceUtil.tempActivity3.add(MMsgManage_Activity6.this);
	}

	@Override
	public void initView() {

		spUtil = mApplication.getSpUtil();

		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("消息",
				R.drawable.setting_style_topback,
				new OnLeftButtonClickListener() {

			@Override
			public void onClick() {
				AnimFinsh();

			}
		});

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.orderListView);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		common_data = (DataLayout) findViewById(R.id.common_actiondata);
		adapter = new MyAdapter();
		mPullRefreshListView.setAdapter(adapter);
		mPullRefreshListView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				getMsgManageFromServer();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 上拉

			}
		});

		myDialog.dialogShow();

		getMsgManageFromServer();
	}

	@Override
	public void initLinstener() {

	}

	public void onResume() {
		super.onResume();
		// 重新加载消息管理数据
		getMsgManageFromServer();

		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	};

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);

	}

	public void onDestroy() {
		myDialog.dialogDismiss();
		super.onDestroy();
	}

	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mListItems.size();
		}

		@Override
		public MsgManage getItem(int position) {
			return mListItems.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			try {
				View itemView = mContext.getLayoutInflater().inflate(
						R.layout.item_msg_manage,
						null);

				RoundImageView1 img1 = (RoundImageView1) itemView
						.findViewById(R.id.iv_hx_roundimg1);
				TextView tv_hx_title2 = (TextView) itemView
						.findViewById(R.id.tv_hx_title2);
				TextView tv_tongzhi = (TextView) itemView
						.findViewById(R.id.tv_tongzhi);
				ImageView img_have_msg = (ImageView) itemView
						.findViewById(R.id.img_have_msg);
				// 设置数据
				final MsgManage msgManage = getItem(position);

				// 数量大于0，显示红色小点
				if (msgManage.getMsg_cnt() > 0) {
					img_have_msg.setVisibility(View.VISIBLE);
				} else {
					img_have_msg.setVisibility(View.GONE);
				}

				if (msgManage.getTop_img().equals("")) {
					img1.setImageResource(R.drawable.person_touxiang);
				} else {
					mImageLoader.displayImage(msgManage.getTop_img(), img1,
							options);
				}
				tv_hx_title2.setText(msgManage.getTop_name());
				tv_tongzhi.setText(msgManage.getLast_msg());
				final int msg_type = msgManage.getMsg_type();
				String unreadMsg = String.valueOf(msgManage.getMsg_cnt());

				if (msg_type == 1) {
					spUtil.setActionUnread(unreadMsg);
				} else if (msg_type == 2) {
					spUtil.setNoticeUnread(unreadMsg);
				} else if (msg_type == 3) {
					spUtil.setOrderUnread(unreadMsg);
				} else if (msg_type == 4) {
					spUtil.setDisputeUnread(unreadMsg);
				}

				itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (isClickAllowed()) {
							Intent intent = null;
							if (msg_type == 1) {
								intent = new Intent(MMsgManage_Activity6.this,
										MMsg_KLActionList_Activity.class);
							} else if (msg_type == 2) {
								intent = new Intent(MMsgManage_Activity6.this,
										Messages_Activity.class);

							} else if (msg_type == 3) {
								intent = new Intent(MMsgManage_Activity6.this,
										MMsg_OrderList_Activity.class);

							} else if (msg_type == 4) {
								intent = new Intent(MMsgManage_Activity6.this,
										MMsg_Dispute_Activity6.class);

							}
							startActivity(intent);
							mContext.overridePendingTransition(
									R.anim.in_from_right,
									R.anim.out_to_left);
						}

					}
				});

				view = itemView;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return view;
		}

	}

	/**
	 * 获取消息管理列表数据
	 */
	public void getMsgManageFromServer() {
		X_API_KEY = spUtil.getOneyKey();

		if (!NetUtil.hasNetwork(this)) {
			myDialog.dialogDismiss();
			mListItems.removeAll(mListItems);
			adapter.notifyDataSetChanged();

			CustomToast.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);
			common_data.setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {

				@Override
				public void onClick() {
					getMsgManageFromServer();
				}
			});
			return;

		}

		common_data.setRight();

		RequestParams params = new RequestParams();
		params.addHeader("X-API-KEY", X_API_KEY);
		params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));

		HttpUtils http = new HttpUtils();
		try {
			HttpConstant.getCommonDigest(http);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}

		http.send(HttpRequest.HttpMethod.GET, HttpConstant.MSG_TOPS, params,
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
					Log.i("responseInfo.result11==",
							responseInfo.result);
					try {
						if (responseInfo.result.toString()
								.substring(0, 1).equals("{")) {
							JSONObject jsonObj = JSONObject
									.parseObject(responseInfo.result);
							String data = jsonObj
									.getString("data");
							if (jsonObj.getBoolean("status")) {
								if (!data.equals("")) {
									JSONObject jsonObj2 = JSONObject
											.parseObject(data);
									msg_cnt = jsonObj2
											.getString("msg_cnt");

									// 保存未读的消息总数
									spUtil.setUnread(msg_cnt);

									ArrayList<MsgManage> list = MsgManage
											.parseJSONArrray(data);

									if (list.size() > 0) {
										mListItems.removeAll(mListItems);
										mListItems.addAll(list);
									}

									handler.postDelayed(
											new Runnable() {
												@Override
												public void run() {
													adapter.notifyDataSetChanged();
													mPullRefreshListView
													.onRefreshComplete();// 刷新完成

													myDialog.dialogDismiss();
												}
											}, 500);

								} else {
									myDialog.dialogDismiss();
									CustomToast
									.ImageToast(
											mContext,
											"返回数据出错，请重试",
											Toast.LENGTH_SHORT);
								}

							} else {
								myDialog.dialogDismiss();
								CustomToast.ImageToast(mContext,
										jsonObj.getString("msg"), Toast.LENGTH_LONG);
								finish();
							}

						} else {
							CustomToast.ImageToast(mContext,
									"返回数据出错，请重试", Toast.LENGTH_SHORT);
						}

					} catch (NetRequestException error1) {
						myDialog.dialogDismiss();
						error1.getError().print(mContext);

					}

				} else {

					myDialog.dialogDismiss();
					CustomToast
					.ImageToast(mContext,
							"请求无结果，请重试", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(HttpException error,
					String msg) {

				Log.e("error.getExceptionCode()===",error.getExceptionCode()+"");

				myDialog.dialogDismiss();
				mPullRefreshListView.postDelayed(
						new Runnable() {
							@Override
							public void run() {
								mPullRefreshListView
								.onRefreshComplete();// 刷新完成
							}
						}, 500);
				// 请求异常
				common_data
				.setOnDataerrorClickListener(
						getString(R.string.exception_hint),
						new DataLayout.onDataerrorClickListener() {
							@Override
							public void onClick() {
							}
						});
				CustomToast
				.ImageToast(
						mContext,
						mContext.getResources()
						.getString(
								R.string.exception_hint),
								Toast.LENGTH_SHORT);
			}
		});
	}
}
