/*
 * Shows a merchant's company verification and deposit-guarantee details fetched from the server.
 * initView binds the views, shows a loading dialog and calls getBussinessFromServer, which sends a
 * GET for the mer_id taken from the launching intent. A successful JSON response is parsed into
 * the bussiness field, and half a second later setInitData fills the views on the main thread and
 * closes the dialog. Error paths close the dialog too, most with a toast, and onDestroy and the
 * back button also dismiss it, so initView must run first.
 */
package com.velvoza.dalu.ui;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.Bussiness;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.view.HeaderLayout;
import com.velvoza.dalu.view.MyDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;

public class MRenZhengActivity extends Base_SwipeBackActivity implements View.OnClickListener {
	HeaderLayout common_actionbar;
	
	/**
	 * Passed to MobclickAgent.onPageStart in onResume and onPageEnd in onPause, so both calls must
	 * use the same value to pair up.
	 */
	private final String mPageName = "MRenZhengActivity";
	/**
	 * Null until a response is parsed; setInitData does nothing while it is null.
	 */
	private Bussiness bussiness;
	/**
	 * Becomes the last path segment of the request URL; the empty default is replaced in initView
	 * by the intent extra.
	 */
	private String mer_id = "";
	/**
	 * Created in initView; onDestroy and the back button call dialogDismiss on it, so both depend
	 * on initView having run.
	 */
	private MyDialog myDialog = null;
	/**
	 * Re-read from spUtil on each request and sent as the X-API-KEY header.
	 */
	private String X_API_KEY;
	private TextView tv_qiyequancheng, tv_zhucehao, tv_yingyeqixian,tv_renzhengshuoming;
	private TextView tv_jinyinfanwei, tv_qiyeleixing, tv_chegnliriqi,tv_qiyerenzheng;
	private TextView tv_renzhengshijian,tv_yongjindanbao, tv_zhujie, tv_degnji, tv_yongjshuomign,tv_qiyerenzheng01,tv_yongjindanbao01;
	private TextView tv_yingdao;
	private LinearLayout ll_data02,ll_data01;

	/**
	 * Built when the activity is constructed, on the main thread, so runnables posted from the
	 * network callback run on that thread and may touch views.
	 */
	private Handler handler = new Handler();
	

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_renzheng);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

	@Override
	public void onDestroy() {
		// Closes the loading dialog before the activity is torn down, covering a request still in
		// flight.
		myDialog.dialogDismiss();
		super.onDestroy();
	}
	@Override
	public void initView() {
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("企业认证", R.drawable.setting_style_topback,
				new HeaderLayout.onLeftImageButtonClickListener() {

					@Override
					public void onClick() {
						// Closes the loading dialog before leaving, even if the request has not
						// answered yet.
						myDialog.dialogDismiss();
						finish();
					}
				});
		// Read before the request below, which builds its URL from this value.
		mer_id = getIntent().getStringExtra("mer_id");
		tv_renzhengshuoming = (TextView) findViewById(R.id.tv_renzhengshuoming);
		tv_qiyequancheng = (TextView) findViewById(R.id.tv_qiyequancheng);
		tv_zhucehao = (TextView) findViewById(R.id.tv_zhucehao);
		tv_qiyerenzheng01 = (TextView) findViewById(R.id.tv_qiyerenzheng01);
		tv_qiyerenzheng = (TextView) findViewById(R.id.tv_qiyerenzheng);
		tv_yongjindanbao = (TextView) findViewById(R.id.tv_yongjindanbao);
		tv_yongjindanbao01 = (TextView) findViewById(R.id.tv_yongjindanbao01);
		tv_yingyeqixian = (TextView) findViewById(R.id.tv_yingyeqixian);
		tv_zhujie = (TextView) findViewById(R.id.tv_zhujie);

		tv_jinyinfanwei = (TextView) findViewById(R.id.tv_jinyinfanwei);
		tv_qiyeleixing = (TextView) findViewById(R.id.tv_qiyeleixing);
		tv_chegnliriqi = (TextView) findViewById(R.id.tv_chegnliriqi);
		tv_renzhengshijian = (TextView) findViewById(R.id.tv_renzhengshijian);
		tv_yongjshuomign = (TextView) findViewById(R.id.tv_yongjshuomign);
		tv_degnji = (TextView) findViewById(R.id.tv_degnji);
		tv_yingdao = (TextView) findViewById(R.id.tv_yingdao);
		ll_data02 = (LinearLayout) findViewById(R.id.ll_data02);
		ll_data01 = (LinearLayout) findViewById(R.id.ll_data);
		
		tv_degnji = (TextView) findViewById(R.id.tv_degnji);
		// Starts with the verified icons; setInitData swaps in the "_no" variants when a flag is
		// not "1".
		tv_qiyerenzheng.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.iv_fx_01), null, null, null);
		tv_yongjindanbao.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.iv_fx_02), null, null, null);

		// Shown before the request; each branch of the response handling closes it.
		myDialog.dialogShow();
		getBussinessFromServer();
	}

	@Override
	public void initLinstener() {
	}
	/**
	 * Fills two independent sections from bussiness. For a company_identify of "1", the hint
	 * tv_qiyerenzheng01 is hidden, the label is tinted text_huang01 and ll_data01 is shown with
	 * the company fields. Any other value, such as "0", greys the label and leaves ll_data01 as
	 * the layout set it. equals is called on the getter results, so a null flag throws
	 * NullPointerException.
	 */
	private void setInitData() {
		if (bussiness!=null) {
			
			tv_renzhengshuoming.setText(bussiness.getIdentify_company_desc());
			if (bussiness.getCompany_identify().equals("1")) {
				tv_qiyerenzheng01.setVisibility(View.GONE);
				tv_qiyerenzheng.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.iv_fx_01), null, null, null);
				tv_qiyerenzheng.setTextColor(getResources().getColor(R.color.text_huang01));
				ll_data01.setVisibility(View.VISIBLE);
				
				tv_qiyequancheng.setText(bussiness.getCompany_name());
				tv_zhucehao.setText(bussiness.getCompany_license());
				tv_jinyinfanwei.setText(bussiness.getCompany_scope());
				tv_qiyeleixing.setText(bussiness.getCompany_type());
				tv_yingyeqixian.setText(bussiness.getCompany_expire_date());
				tv_chegnliriqi.setText(bussiness.getCompany_found_date());
				tv_renzhengshijian.setText(bussiness.getCompany_identify_date());
			}else {
				tv_qiyerenzheng01.setVisibility(View.VISIBLE);
				tv_qiyerenzheng.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.iv_fx_01_no), null, null, null);
				tv_qiyerenzheng.setTextColor(getResources().getColor(R.color.text_light_gray));
			}
			// Set whatever the rebate flag is; only the sections below depend on it.
			tv_yongjshuomign.setText(bussiness.getIdentify_rebate_desc());
			// A rebate flag of "1" shows ll_data02 with the deposit level and dispute guide and
			// hides tv_zhujie; any other value shows tv_zhujie and the grey icon instead.
			if (bussiness.getRebate_identify().equals("1")) {
				ll_data02.setVisibility(View.VISIBLE);
				tv_yongjindanbao01.setVisibility(View.GONE);
				tv_yongjindanbao.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.iv_fx_02), null, null, null);
				tv_yongjindanbao.setTextColor(getResources().getColor(R.color.text_lan01));
				tv_zhujie.setVisibility(View.GONE);
				
				tv_degnji.setText(bussiness.getDeposit_level());
				tv_yingdao.setText(bussiness.getDispute_guide_desc());
			}else {
				tv_yongjindanbao01.setVisibility(View.VISIBLE);
				tv_yongjindanbao.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.iv_fx_02_no), null, null, null);
				tv_yongjindanbao.setTextColor(getResources().getColor(R.color.text_light_gray));
				tv_zhujie.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	public void getBussinessFromServer() {
		X_API_KEY = spUtil.getOneyKey();
		// With no network, only the dialog is closed: no request and no toast, so the views keep
		// their layout defaults.
		if (NetUtil.hasNetwork(this)) { // 请求的参数转换为参数包
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION",
					GetAppVersion.getVersion(mContext));
			HttpUtils http = new HttpUtils();
			try {
				// A MalformedURLException here is only printed; the request below is still sent.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			// The URL is HOST_MER_IDENTIFY, a slash, then mer_id; for an id of "42" it ends in
			// "/42".
			http.send(HttpRequest.HttpMethod.GET, HttpConstant.HOST_MER_IDENTIFY +"/" +mer_id, params,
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
							// The length check comes first so that substring(0, 1) below cannot
							// fail on an empty body; an empty body gets the "no result" toast.
							if (responseInfo.result.length()>0) {
								Log.i("responseInfo.result", responseInfo.result);
								try {
									// Only a body starting with "{" is parsed as a JSON object;
									// anything else, such as an HTML error page, gets the error
									// toast.
									if (responseInfo.result.toString().substring(0, 1).equals("{")) {
										JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
										// A false status takes the same error path as a malformed
										// body.
										if(jsonObj.getBoolean("status")){
											String data = jsonObj.getString("data");
											if (!data.equals("")) {
												// parseDetail can throw NetRequestException, which
												// the catch below handles by closing the dialog and
												// letting the error print itself to this activity.
												bussiness = Bussiness.parseDetail(data);
												// The 500 ms delay comes before the views are
												// filled; the dialog stays up until the runnable
												// runs.
												handler.postDelayed(new Runnable() {
															@Override
															public void run() {
																setInitData();
																myDialog.dialogDismiss();
															}
														}, 500);
											}else {
												myDialog.dialogDismiss();
												CustomToast.ImageToast(MRenZhengActivity.this,"返回数据出错，请重试",Toast.LENGTH_SHORT);
											}
										}else {
											myDialog.dialogDismiss();
											CustomToast.ImageToast(MRenZhengActivity.this,"返回数据出错，请重试",Toast.LENGTH_SHORT);
										}
									}else {
										myDialog.dialogDismiss();
										CustomToast.ImageToast(mContext,"返回数据出错，请重试",Toast.LENGTH_SHORT);
									}
								} catch (NetRequestException e) {
									myDialog.dialogDismiss();
									e.getError().print(MRenZhengActivity.this);
								}
							}else {
								myDialog.dialogDismiss();
								CustomToast.ImageToast(MRenZhengActivity.this,
										"请求无结果，请重试",
										Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {

							// Transport failures log the exception code and message, then show the
							// exception_hint string rather than the server's text.
							Log.e("error.getExceptionCode()===",
									error.getExceptionCode() + "");
							Log.e(msg, msg);

							myDialog.dialogDismiss();
							CustomToast.ImageToast(
									MRenZhengActivity.this,
									getResources().getString(
											R.string.exception_hint),
									Toast.LENGTH_SHORT);
						}
					});

		} else {
			myDialog.dialogDismiss();
		}

	}

	/**
	 * Declared for View.OnClickListener, but initLinstener registers no listeners and this does
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
	}

}
