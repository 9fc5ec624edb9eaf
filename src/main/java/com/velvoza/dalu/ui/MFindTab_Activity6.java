/*
 * Builds a discovery screen from five server requests: a banner image, a top-three earnings
 * ranking, a top-three merchant rebate ranking, two recommended questions, and merchant contact
 * details. initView fires all five requests in parallel over xUtils HttpUtils. Each success
 * callback parses the body with fastjson, replaces one list field, then posts to the main-thread
 * Handler to rebuild that section's LinearLayout. A pull-to-refresh re-issues four of the
 * requests; contact details are only fetched once. A single loading dialog is shown in initView
 * and dismissed by whichever callback runs first.
 */
package com.velvoza.dalu.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.BaseActivity;
import com.velvoza.dalu.database.MySQLLite;
import com.velvoza.dalu.db.DatabaseHelper;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.Banner;
import com.velvoza.dalu.model.BaseData;
import com.velvoza.dalu.model.Bussiness;
import com.velvoza.dalu.model.Income;
import com.velvoza.dalu.model.Question;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.MyDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.MalformedURLException;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Serves as the click listener only for the banner image and the question button; the ranking rows
 * and the "see all" rows get their own anonymous listeners.
 */
public class MFindTab_Activity6 extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Filled from server replies: tv_laoke and tv_yifayongjin from the earnings reply, tv_shangjia
	 * from the merchant reply, and the other four from the contact-data reply.
	 */
	private TextView tv_phone,tv_youxiang,tv_address,tv_pingtai,tv_laoke,tv_shangjia,tv_yifayongjin;
	/**
	 * Containers that setZQyongjin, setSJyongjin and setQuestion empty and rebuild on every
	 * successful reply.
	 */
	private LinearLayout ll_zq_yongjinpaihang, ll_ff_yongjinpaihang, ll_laokewenti;
	private ImageView iv_image_find;
	private Button btn_tiwen;
	/**
	 * The three ranking and question lists are overwritten by network callbacks and read on the
	 * main thread by the matching set* method.
	 */
	private ArrayList<Income> incomelist = new ArrayList<Income>();// 佣金排行
	private ArrayList<Bussiness> busslist = new ArrayList<Bussiness>();// 返反排行
	private ArrayList<Question> queslist = new ArrayList<Question>();
	/**
	 * Shared by all requests; it is shown once, and each dismissal path in the callbacks may close
	 * it, so the first reply to finish hides it.
	 */
	private MyDialog myDialog = null;
	private Context context;// 上下文
	/**
	 * Defaults are replaced in initView by the screen width and a height derived from it, both in
	 * pixels.
	 */
	private int width =100;
	private int height = 100;
	/**
	 * Only element 0 is ever used, both for the banner image and for its click target.
	 */
	private ArrayList<Banner> bannerlist = new ArrayList<Banner>();

	/**
	 * Created as the activity is constructed on the main thread, so posted runnables touch views
	 * on the UI thread.
	 */
	private Handler handler = new Handler();

	private DatabaseHelper helper;

	protected SharePreferenceUtil spUtil;
	/**
	 * Re-read from preferences before most requests; getBase_data_FromServer uses the value read
	 * in initView.
	 */
	private String X_API_KEY;



	@Override
	public void loadLayout() {
		// Must run before initView, because every findViewById there needs this layout set.
		setContentView(R.layout.activity_find);
		// Kept for the inflater and for the views created in the set* builders.
		context = this;
	}

	@Override
	public void initView() {
		helper = new DatabaseHelper(this);
		spUtil=mApplication.getSpUtil();
		// First read of the key; the contact-data request sent at the end of initView reuses this
		// value.
		X_API_KEY =spUtil.getOneyKey();
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_youxiang = (TextView) findViewById(R.id.tv_youxiang);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_pingtai = (TextView) findViewById(R.id.tv_pingtai);
		tv_laoke = (TextView) findViewById(R.id.tv_laoke);
		tv_shangjia = (TextView) findViewById(R.id.tv_shangjia);
		tv_yifayongjin = (TextView) findViewById(R.id.tv_yifayongjin);
		iv_image_find = (ImageView) findViewById(R.id.iv_image_find);
		iv_image_find.setOnClickListener(this);// 广告图
		ll_zq_yongjinpaihang = (LinearLayout) findViewById(R.id.ll_fx_01);// 注册用户佣金排行
		ll_ff_yongjinpaihang = (LinearLayout) findViewById(R.id.ll_fx_02);// 抵返商家排行
		ll_laokewenti = (LinearLayout) findViewById(R.id.ll_fx_03);// 提问

		btn_tiwen = (Button) findViewById(R.id.btn_tiwen);// 提问按钮
		btn_tiwen.setOnClickListener(this);
		// Screen metrics give the banner size: on a 1080 px wide screen height is 1080*426/1080 =
		// 426; on 720 px it is 306720/1080 = 284, with integer division.
		DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric); 
        width = metric.widthPixels;
		// Multiplying before dividing matters: width * (426/1080) would be 0 in integer
		// arithmetic.
		height = width * 426/1080;
		mySQLLite =new MySQLLite(this);
		mPullRefreshScrollView=(PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview01);
		// Each refresh re-issues four requests; every callback calls onRefreshComplete, so the
		// header closes when the first one returns.
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>(){


			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

				if(NetUtil.hasNetwork(mContext)){
					getBanner_FromServer();
					getIncomeFromServer();

					getBusinessIncomeFromServer();

					getQuesFromServer();
				}else{
					// Without a network no request runs, so the refresh state is ended here after
					// a 500 ms delay and a toast is shown.
					mPullRefreshScrollView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPullRefreshScrollView.onRefreshComplete();
						}
					}, 500);
					CustomToast.ImageToast(mContext, "没有检测到网络，请检查你的网络设置", Toast.LENGTH_SHORT);
				}
			}
		});
		// Refresh is only allowed by pulling down from the top.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		// Shown before the requests start so it covers the screen until a callback dismisses it.
		myDialog.dialogShow();
		// The five requests run concurrently and their replies can arrive in any order; each
		// section renders independently of the others.
		getIncomeFromServer();
		getBanner_FromServer();
		getBusinessIncomeFromServer();
		getQuesFromServer();
		// Unlike the other four, this request is not guarded by a network check.
		getBase_data_FromServer();
	}

	/**
	 * Declared mid-class but assigned in initView and read by the refresh listener and the request
	 * callbacks.
	 */
	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;
	MySQLLite mySQLLite;

	@Override
	public void initLinstener() {

	}

	/**
	 * 界面监听
	 **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_image_find:
			try {
				// Taps before any banner has loaded do nothing; any exception from parsing the
				// banner's parameters is printed and ignored.
				if(bannerlist.size()>0)
					goToActivity(bannerlist.get(0).getAct_type(),bannerlist.get(0).getAct_params());
			}catch (Exception e){
				e.printStackTrace();
			}
			break;
		case R.id.btn_tiwen:
			// An empty stored phone counts as not logged in and opens the login screen instead of
			// the question screen.
			if(spUtil.getPhone().equals("")){
				this.startActivity(new Intent(this,MLogin_Activity.class));
			}else{
				startAnimActivity(MQuestion_Activity6.class);
			}
			break;
		}
	}
	/*
	跳转
	 */
	private void goToActivity(String type,String params){
		// Chooses the target screen from the banner's act_type: "0" opens the web guide, "2" a
		// merchant, "3" a merchant's goods. "1" and unknown values do nothing; a null type throws
		// NullPointerException, which onClick's catch prints.
		switch (type){
			case "0":
				toGuideActivity(params);
				break;
			case "1":
				break;
			case "2":
				toBussiness(params);
				break;
			case "3":
				toMGoodDetail(params);
				break;
		}
	}
	private void toMGoodDetail(String params){
		// The params string is a JSON object; mer_id is sent on as the shop_id extra and goods_id
		// unchanged.
		JSONObject jsonObj = JSONObject.parseObject(params);
		String mer_id = jsonObj.getString("mer_id");
		String goods_id = jsonObj.getString("goods_id");
		Intent intent = new Intent(this, MBussinessDetail_Activity.class);
		intent.putExtra("shop_id", mer_id);
		intent.putExtra("goods_id", goods_id);
		startActivity(intent);
	}
	/**
	 * Opens the same detail screen as toMGoodDetail, but with no goods_id extra.
	 */
	private void toBussiness(String params){
		JSONObject jsonObj = JSONObject.parseObject(params);
		String mer_id = jsonObj.getString("mer_id");
		Intent intent = new Intent(this, MBussinessDetail_Activity.class);
		intent.putExtra("shop_id", mer_id);
		startActivity(intent);
	}
	/**
	 * Passes the JSON's url and title to the guide screen.
	 */
	private void toGuideActivity(String params){
		JSONObject jsonObj = JSONObject.parseObject(params);
		String url = jsonObj.getString("url");
		String title = jsonObj.getString("title");
		Intent intent = new Intent(this, Guide_Activity.class);
		intent.putExtra("title", title);
		intent.putExtra("url",url);
		startActivity(intent);
	}
	/**
	 * 注册用户返佣排行
	 */
	public void setZQyongjin() {
		try {
			// Made visible here because the section is only filled once data has arrived.
			ll_zq_yongjinpaihang.setVisibility(LinearLayout.VISIBLE);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Clearing first keeps a refresh from appending a second copy of every row.
			ll_zq_yongjinpaihang.removeAllViews();
			// An empty list shows the no-data placeholder in place of rows and the "see all" link.
			if (incomelist.size() != 0) {
				// Up to three rows are built, never more than the list holds. Any exception inside is
				// caught and printed by the outer catch, leaving whatever rows were already added.
				for (int i = 0; i < 3 && i < incomelist.size(); i++) {
					// Inflated with no parent, so the row takes params1 (full width, wrap height)
					// when added.
					View convertView = inflater.inflate(R.layout.item_find_yongjin, null);
					ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
					TextView tv_icon = (TextView) convertView.findViewById(R.id.tv_icon);
					TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					TextView tv_money = (TextView) convertView.findViewById(R.id.tv_money);
					ImageView iconimage=(ImageView)convertView.findViewById(R.id.iv_productlist_discount);
					tv_name.setText(incomelist.get(i).getNick_name());
					mImageLoader.displayImage(incomelist.get(i).getHeadimgurl(), iconimage, options);
					//设置两个参数的两位小数点保留
					tv_money.setText("￥" + (new DecimalFormat("##0.00").format(Float.valueOf(incomelist.get(i).getTotal_in()))));
					ll_zq_yongjinpaihang.addView(convertView, params1);
					// A divider image follows every row, including the last before the "see all"
					// link.
					ImageView imageView = new ImageView(context);	                    imageView.setBackgroundResource(R.drawable.home_line_h);					ll_zq_yongjinpaihang.addView(imageView);
					// The first three ranks get medal images and the text rank is hidden; the loop
					// never reaches a fourth.
					if (i == 0) {
						iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.paiming01));						iv_icon.setVisibility(View.VISIBLE);						tv_icon.setVisibility(View.GONE);
					}else if (i == 1){
						iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.paiming02));
						iv_icon.setVisibility(View.VISIBLE);
						tv_icon.setVisibility(View.GONE);	            			
	            	}else if (i == 2){
	            		iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.paiming03));
						iv_icon.setVisibility(View.VISIBLE);
						tv_icon.setVisibility(View.GONE);	            			
	            	}
				}
				TextView textView = new TextView(this);
				// The "see all" row is width-100 wide plus 50 px margins on each side, so it spans
				// the screen: on 1080 px it is 980 px wide and 100 px high.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width-100, 100);
				params.leftMargin = 50;
				params.rightMargin= 50;
				textView.setLayoutParams(params);
				textView.setTextColor(getResources().getColor(R.color.text_light_gray));
				textView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				textView.setText("查看全部");
				textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.ic_right), null);
				textView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The screen opens only when isClickAllowed() returns true.
						if (isClickAllowed()) {
							startAnimActivity(Infomation_Activity.class);
						}
					}
				});
				ll_zq_yongjinpaihang.addView(textView);
			}else{
				// Placeholder with an image above its text, added with full-width params.
				TextView null_data=new TextView(context);
				null_data.setCompoundDrawablesRelativeWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.null_data), null, null);
				null_data.setText("暂无数据");
				null_data.setTextColor(getResources().getColor(R.color.text_teshulight_gray));
				null_data.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				null_data.setPadding(0, 0, 0, 20);
		        ll_zq_yongjinpaihang.addView(null_data,params1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 商家返泛排行
	 */
	public void setSJyongjin() {
		try {
			ll_ff_yongjinpaihang.setVisibility(LinearLayout.VISIBLE);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			ll_ff_yongjinpaihang.removeAllViews();
			// Same structure as setZQyongjin, with merchant name, logo and total rebate, and rows
			// that open the merchant.
			if (busslist.size() != 0) {
				for (int i = 0; i < 3 && i < busslist.size(); i++) {
					View convertView = inflater.inflate(R.layout.item_find_yongjin, null);

					TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					TextView tv_money = (TextView) convertView.findViewById(R.id.tv_money);
					ImageView iconimage=(ImageView)convertView.findViewById(R.id.iv_productlist_discount);
					ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
					TextView tv_icon = (TextView) convertView.findViewById(R.id.tv_icon);
					tv_name.setText(busslist.get(i).getMer_name());

					mImageLoader.displayImage(busslist.get(i).getLogo(), iconimage, options);
					//设置两个参数的两位小数点保留
					tv_money.setText("￥" + (new DecimalFormat("##0.00").format(Float.valueOf(busslist.get(i).getTotal_rebate()))));
					ll_ff_yongjinpaihang.addView(convertView, params1);
					// Copied to a final local so the listener can use it. The listener reads
					// busslist when clicked, so after a refresh it takes the merchant at that
					// index in the new list.
					final int pos=i;
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MFindTab_Activity6.this, MBussinessDetail_Activity.class);
							intent.putExtra("shop_id", busslist.get(pos).getMer_id());
							startActivity(intent);
						}
					});
					ImageView imageView = new ImageView(context);
	            	imageView.setBackgroundResource(R.drawable.home_line_h);
	            	ll_ff_yongjinpaihang.addView(imageView);
	            	if (i == 0) {
	            		iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.paiming01));
						iv_icon.setVisibility(View.VISIBLE);
						tv_icon.setVisibility(View.GONE);
	            	}else if (i == 1){
	            		iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.paiming02));
						iv_icon.setVisibility(View.VISIBLE);
						tv_icon.setVisibility(View.GONE);	            			
	            	}else if (i == 2){
	            		iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.paiming03));
						iv_icon.setVisibility(View.VISIBLE);
						tv_icon.setVisibility(View.GONE);	            			
	            	}
				}
				TextView textView = new TextView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width-100, 100);
				params.leftMargin = 50;
				params.rightMargin= 50;
				textView.setLayoutParams(params);
				textView.setTextColor(getResources().getColor(R.color.text_light_gray));
				textView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				textView.setText("查看全部");
				textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.ic_right), null);
				textView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (isClickAllowed()) {
							// Opens the full merchant ranking.
							startAnimActivity(MBusinessRank_Activty6.class);
						}
					}
				});
				ll_ff_yongjinpaihang.addView(textView);
			}else{
				TextView null_data=new TextView(context);
				null_data.setCompoundDrawablesRelativeWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.null_data), null, null);
				null_data.setText("暂无数据");
				null_data.setTextColor(getResources().getColor(R.color.text_teshulight_gray));
				null_data.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				null_data.setPadding(0, 0, 0, 20);
		        ll_ff_yongjinpaihang.addView(null_data,params1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 老客问题
	 */
	@SuppressWarnings("deprecation")
	public void setQuestion() {
		try {
			ll_laokewenti.setVisibility(LinearLayout.VISIBLE);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			ll_laokewenti.removeAllViews();
			if (queslist.size() != 0) {
				// Shows at most two question/answer pairs, matching limit=2 in the request; unlike
				// the rankings, there are no rank icons.
				for(int i=0;i<2 && i<queslist.size();i++){
					View convertView = inflater.inflate(R.layout.item_question, null);
					TextView tv_question = (TextView) convertView.findViewById(R.id.tv_question);			
					TextView tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);	
					// Question and answer are prefixed "Q:" and "A:"; a null getter result would
					// show as the text "null".
					tv_question.setText("Q:"+queslist.get(i).getQuestion());
					tv_answer.setText("A:"+queslist.get(i).getAnswer());
					ll_laokewenti.addView(convertView, params1);
					ImageView imageView = new ImageView(context);
					imageView.setBackgroundResource(R.drawable.home_line_h);
					ll_laokewenti.addView(imageView);
				}
				TextView textView = new TextView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width-100, 100);
				params.leftMargin = 50;
				params.rightMargin= 50;
				textView.setLayoutParams(params);
				textView.setTextColor(getResources().getColor(R.color.text_light_gray));
				textView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				textView.setText("查看全部");
				textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.ic_right), null);
				textView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (isClickAllowed()) {
							// Opens the full question list.
							startAnimActivity(MLKQuestion_Activty6.class);
						}
					}
				});
				ll_laokewenti.addView(textView);
		}else{
			TextView null_data=new TextView(context);
			null_data.setCompoundDrawablesRelativeWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.null_data), null, null);
			null_data.setText("暂无数据");
			null_data.setTextColor(getResources().getColor(R.color.text_teshulight_gray));
			null_data.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			null_data.setPadding(0, 0, 0, 20);
	        ll_laokewenti.addView(null_data,params1);
	        }
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * 获取注册用户排行
	 */
	public void getIncomeFromServer() {
		// Re-read on each call so a key stored after initView is used.
		X_API_KEY =spUtil.getOneyKey();
		// 判断是否有网络
		if (NetUtil.hasNetwork(this)) {
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));
			HttpUtils http = new HttpUtils();
			try {
				// Applies shared request settings to this client; a MalformedURLException is
				// printed and the request is still sent.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			http.send(HttpRequest.HttpMethod.GET, HttpConstant.HOST_INCOME_TOPS, params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					// 下载中
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// The refresh state ends on any successful HTTP reply, before the body is
					// checked.
					mPullRefreshScrollView.onRefreshComplete();
					if (responseInfo.result.length() > 0) {
						Log.i("responseInfo.result", responseInfo.result);
						try {
							// Only a body starting with "{" is parsed; anything else shows a toast
							// and leaves the dialog as it is.
							if (responseInfo.result.toString().substring(0, 1).equals("{")) {
								JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
								final String data=jsonObj.getString("data");
								// A false status shows the server's msg and closes this activity
								// with finish().
								if (jsonObj.getBoolean("status")==true) {
									if(!data.equals("")){
										// The same data string is parsed as the list here, and
										// read as an object below for user_cnt and income_total.
										ArrayList<Income> list = Income.parseJSONArrray(data);
										if(list.size()>0){
											incomelist.addAll(list);
										}
										// Clearing the list with removeAll on itself leaves it
										// holding exactly the new items after the next addAll,
										// whatever the check above added.
										incomelist.removeAll(incomelist);
										incomelist.addAll(list);
										// Rendering is posted to the main thread after 500 ms; set
										// up the counters and dismiss the dialog there.
										handler.postDelayed(new Runnable() {
											
											@Override
											public void run() {
												setZQyongjin();
												tv_laoke.setText(JSONObject.parseObject(data).getString("user_cnt"));
												tv_yifayongjin.setText(JSONObject.parseObject(data).getString("income_total"));

												myDialog.dialogDismiss();
											}
										}, 500);
									}else{
										myDialog.dialogDismiss();
										CustomToast.ImageToast(MFindTab_Activity6.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
									}
								}else{
									myDialog.dialogDismiss();
									CustomToast.ImageToast(MFindTab_Activity6.this, jsonObj.getString("msg"), Toast.LENGTH_LONG);
									finish();
								}
							}else{
								CustomToast.ImageToast(MFindTab_Activity6.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
							}
						} catch (NetRequestException e) {
							myDialog.dialogDismiss();
							e.getError().print(MFindTab_Activity6.this);
						}
					}else{
						myDialog.dialogDismiss();
						CustomToast.ImageToast(MFindTab_Activity6.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// Any transport failure logs the code, closes the dialog and the refresh
					// state, and shows a generic hint.
					Log.e("error.getExceptionCode()===", new StringBuilder(String.valueOf(error.getExceptionCode())).toString());
					Log.e(msg, msg);
					myDialog.dialogDismiss();
					mPullRefreshScrollView.onRefreshComplete();
					CustomToast.ImageToast(MFindTab_Activity6.this, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
				}
			});
		}else{
			// With no network no request is made; only the dialog is closed.
			myDialog.dialogDismiss();
		}
	}
	
	/**
	 * 获取商家返泛排行
	 */
	public void getBusinessIncomeFromServer() {
		X_API_KEY =spUtil.getOneyKey();
		// 判断是否有网络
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
			// Asks for three merchants, the same count setSJyongjin can show.
			http.send(HttpRequest.HttpMethod.GET, HttpConstant.HOST_MER_TOP+"?limit=3", params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					// 下载中
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mPullRefreshScrollView.onRefreshComplete();
					if (responseInfo.result.length() > 0) {
						Log.i("商家返现发放", responseInfo.result);
						try {
							if (responseInfo.result.toString().substring(0, 1).equals("{")) {
								JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
								final String data=jsonObj.getString("data");
								if (jsonObj.getBoolean("status")==true) {
									if(!data.equals("")){
										// Parsed from data, which is read again below as an object
										// for mer_cnt.
										ArrayList<Bussiness> list = Bussiness.getbussinessList(data);
										if(list.size()>0){
											busslist.addAll(list);
										}
										// As in the earnings request, the list ends holding
										// exactly the new items.
										busslist.removeAll(busslist);
										busslist.addAll(list);
										handler.postDelayed(new Runnable() {
											
											@Override
											public void run() {
												setSJyongjin();
												// Merchant count shown in the header counter.
												tv_shangjia.setText(JSONObject.parseObject(data).getString("mer_cnt"));
												myDialog.dialogDismiss();
											}
										}, 500);
									}else{
										myDialog.dialogDismiss();
										CustomToast.ImageToast(MFindTab_Activity6.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
									}
								}else{
									myDialog.dialogDismiss();
									CustomToast.ImageToast(MFindTab_Activity6.this, jsonObj.getString("msg"), Toast.LENGTH_LONG);
									finish();
								}
							}else{
								CustomToast.ImageToast(MFindTab_Activity6.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
							}
						} catch (NetRequestException e) {
							myDialog.dialogDismiss();
							e.getError().print(MFindTab_Activity6.this);
						}
					}else{
						myDialog.dialogDismiss();
						CustomToast.ImageToast(MFindTab_Activity6.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// Same failure handling as the earnings request.
					Log.e("error.getExceptionCode()===", new StringBuilder(String.valueOf(error.getExceptionCode())).toString());
					Log.e(msg, msg);
					myDialog.dialogDismiss();
					mPullRefreshScrollView.onRefreshComplete();
					CustomToast.ImageToast(MFindTab_Activity6.this, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
				}
			});
		}else{
			myDialog.dialogDismiss();
		}
	}

	public void getQuesFromServer() {
		X_API_KEY =spUtil.getOneyKey();
		// 判断是否有网络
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
			// A non-empty search city takes priority; otherwise the locally detected city id is
			// used.
			String cityid="";
			if(!spUtil.getSearch_city().equals("")){
				cityid=spUtil.getSearch_cityid();
			}else{
				cityid=spUtil.getLocalCityId();
			}
			// Asks for two questions, matching what setQuestion renders.
			http.send(HttpRequest.HttpMethod.GET, HttpConstant.HOST_QUESTION_RECOM+"?city_id="+cityid+"&limit=2", params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					// 下载中
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mPullRefreshScrollView.onRefreshComplete();
					if (responseInfo.result.length() > 0) {
						Log.i("商家问题", responseInfo.result);
						try {
							if (responseInfo.result.toString().substring(0, 1).equals("{")) {
								JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
								final String data=jsonObj.getString("data");
								if (jsonObj.getBoolean("status")==true) {
									if(!data.equals("")){
										ArrayList<Question> list = Question.getquestionList(data);
										if(list.size()>0){
											queslist.addAll(list);
										}
										// Clearing then adding leaves only this reply's questions.
										queslist.removeAll(queslist);
										queslist.addAll(list);
										handler.postDelayed(new Runnable() {
											
											@Override
											public void run() {
												setQuestion();
												myDialog.dialogDismiss();
											}
										}, 500);
									}else{
										myDialog.dialogDismiss();
										CustomToast.ImageToast(MFindTab_Activity6.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
									}
								}else{
									myDialog.dialogDismiss();
									CustomToast.ImageToast(MFindTab_Activity6.this, jsonObj.getString("msg"), Toast.LENGTH_LONG);
									finish();
								}
							}else{
								CustomToast.ImageToast(MFindTab_Activity6.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
							}
						} catch (NetRequestException e) {
							myDialog.dialogDismiss();
							e.getError().print(MFindTab_Activity6.this);
						}
					}else{
						myDialog.dialogDismiss();
						CustomToast.ImageToast(MFindTab_Activity6.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// Same failure handling as the other ranking requests.
					Log.e("error.getExceptionCode()===", new StringBuilder(String.valueOf(error.getExceptionCode())).toString());
					Log.e(msg, msg);
					myDialog.dialogDismiss();
					mPullRefreshScrollView.onRefreshComplete();
					CustomToast.ImageToast(MFindTab_Activity6.this, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
				}
			});
		}else{
			myDialog.dialogDismiss();
		}
	}
	
	public void getBanner_FromServer() {
		// 判断是否有网络

		if (NetUtil.hasNetwork(mContext)) {
			X_API_KEY =spUtil.getOneyKey();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			// Same city choice as getQuesFromServer.
			String cityid="";
			if(!spUtil.getSearch_city().equals("")){
				cityid=spUtil.getSearch_cityid();
			}else{
				cityid=spUtil.getLocalCityId();
			}
			// Expiry and cache size are set to zero for this client, so a cached GET reply is not
			// reused for the banner.
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
			http.send(HttpRequest.HttpMethod.GET, HttpConstant.HOST_HOME_BANNER +"?type=3"+ "&city_id=" + cityid, params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					// 下载中
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// Unlike the ranking requests, the dialog is closed at once, before the body
					// is checked.
					myDialog.dialogDismiss();
					if (responseInfo.result.length() > 0) {
						Log.i("responseInfo.result=====", responseInfo.result);
						try {
							if (responseInfo.result.toString().substring(0, 1).equals("{")) {
								JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
								// A false status does nothing here: no toast, no finish, and the
								// refresh state is not ended.
								if (jsonObj.getBoolean("status") == true) {
									String data = jsonObj.getString("data");
									if (!data.equals("")) {
										final ArrayList<Banner> list = Banner.parseJSONArrray(data);
										// Banners are replaced before the delayed render, so a
										// click from now on uses the new first banner.
										bannerlist.removeAll(bannerlist);
										bannerlist.addAll(list);
										// The 100 ms post runs on the main thread and ends the
										// refresh state whether or not any banner came back.
										handler.postDelayed(new Runnable() {
											
											@SuppressWarnings("deprecation")
											@Override
											public void run() {
												mPullRefreshScrollView.onRefreshComplete();

												if (list.size() != 0) {
													// Sized to the width and height computed in initView
													// and stretched with FIT_XY, so the image keeps the
													// 1080:426 shape at any screen width.
													iv_image_find.setLayoutParams(new LinearLayout.LayoutParams(width, height));
													iv_image_find.setScaleType(ImageView.ScaleType.FIT_XY);
													Log.i("banner", list.get(0).getUrl());
													// Loads the first banner's img with options1; the
													// logged url is not used for display.
													mImageLoader.displayImage(list.get(0).getImg(), iv_image_find, options1);
												}
											}
										}, 100);
									}else{
										mPullRefreshScrollView.onRefreshComplete();
										CustomToast.ImageToast(MFindTab_Activity6.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
									}
								} 

							}else{
								CustomToast.ImageToast(MFindTab_Activity6.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
							}
						} catch (NetRequestException e) {
							mPullRefreshScrollView.onRefreshComplete();
							e.getError().print(MFindTab_Activity6.this);
						}
					}else{
						mPullRefreshScrollView.onRefreshComplete();
						CustomToast.ImageToast(MFindTab_Activity6.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Log.e("error.getExceptionCode()===", new StringBuilder(String.valueOf(error.getExceptionCode())).toString());
					Log.e(msg, msg);
					// Ends the refresh state after 100 ms, then closes the dialog and shows the
					// generic hint.
					mPullRefreshScrollView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPullRefreshScrollView.onRefreshComplete();
						}
					}, 100);
					myDialog.dialogDismiss();
					CustomToast.ImageToast(MFindTab_Activity6.this, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
				}
			});
		}
	}

	/**
	 * 获取手机和邮箱信息
	 */
	public void getBase_data_FromServer() {
		// Uses the X_API_KEY read in initView, which is not refreshed here.
		RequestParams params = new RequestParams();
		params.addHeader("X-API-KEY", X_API_KEY);
		params.addHeader("APP-VERSION", GetAppVersion.getVersion(this));
		HttpUtils http = new HttpUtils();
		try {
			HttpConstant.getCommonDigest(http);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.GET, HttpConstant.HOST_HOME_BASE_DATA, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// 下载中
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.result.length() > 0) {
					Log.i("responseInfo.result", responseInfo.result);
					// Only object-shaped bodies are handled; a false status or empty data leaves
					// the four fields unchanged and shows nothing.
					if (responseInfo.result.toString().substring(0, 1).equals("{")) {
						JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
						if (jsonObj.getBoolean("status") == true) {
							String data = jsonObj.getString("data");
							if (!data.equals("")) {
								// mer_settled is itself a JSON string; each field below re-parses
								// it to read one key.
								final BaseData baseData = new BaseData();
								baseData.setMer_settled(JSONObject.parseObject(data).getString("mer_settled"));
								
								tv_phone.setText(JSONObject.parseObject(baseData.getMer_settled()).getString("telephone"));
							
								// The listener is attached only after the number is known, so taps
								// before this reply do nothing.
								tv_phone.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// Dials only when the shown number is non-blank and
										// isClickAllowed() returns true.
										if(!tv_phone.getText().toString().trim().equals("")){
											if (isClickAllowed()) {											
												// ACTION_DIAL opens the dialer with the number
												// filled in; the number is rebuilt from the stored
												// JSON rather than from the TextView.
												String tell = "tel:"+JSONObject.parseObject(baseData.getMer_settled()).getString("telephone");
												Intent intentPhone = new Intent();															
												intentPhone.setAction(Intent.ACTION_DIAL);
												intentPhone.setData(Uri.parse(tell));// 设置路径
												startActivity(intentPhone);
												
											}else{
												return;
											}
										}
									}
								});
								// Address, site and email come from the same mer_settled object as
								// the phone.
								tv_address.setText(JSONObject.parseObject(baseData.getMer_settled()).getString("address"));
								tv_pingtai.setText(JSONObject.parseObject(baseData.getMer_settled()).getString("mer_site"));
								tv_youxiang.setText(JSONObject.parseObject(baseData.getMer_settled()).getString("email"));
								
							}
						}

					}else{
						CustomToast.ImageToast(MFindTab_Activity6.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failure is only logged: no toast, and the contact fields keep their layout
				// defaults.
				Log.e("error.getExceptionCode()===getBase_data_FromServer", new StringBuilder(String.valueOf(error.getExceptionCode())).toString());
				Log.e(msg, msg);

			}
		});
	}
}
