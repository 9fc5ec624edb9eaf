/*
 * Shows one account entry fetched by its id. initView sets up a header whose left button closes
 * the screen, binds the text views, reads the "id" extra, shows a loading dialog and calls
 * getDetailInfo. A successful response is parsed into ProfitAccumulate, and initData fills in the
 * time, signed amount, type, serial and remark. Empty, non-JSON, non-zero-code or data-less
 * responses show a toast and finish the screen; having no network or an HTTP failure shows a toast
 * but keeps the screen open.
 */
package com.velvoza.dalu.ui;

import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.model.ProfitAccumulate;
import com.velvoza.dalu.net.HttpConstant;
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
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class MProfit_Detail_Activity extends Base_SwipeBackActivity {


    private TextView text_cate, tv_shijian_value, tv_leixing_value;
    private TextView txt_money001, txt_liuhao_value, txt_beizhu_value;
	private final String mPageName = "MProfit_Detail_Activity";
	/**
	 * Stays null until a successful response, and initData does nothing while it is null.
	 */
	private ProfitAccumulate profit = null;
	private MyDialog myDialog = null;
	private String X_API_KEY;
	/**
	 * The entry id from the intent, appended to the request URL as "&id=".
	 */
	String id = "";
	

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_profit_detail);
	}


	@Override
	public void initView() {

		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		
		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
        common_actionbar.setTitleAndLeftImageButton("账户明细",
                R.drawable.setting_style_topback,
                new OnLeftButtonClickListener() {

                    @Override
                    public void onClick() {

                        AnimFinsh();
                    }
                });

		text_cate = (TextView) findViewById(R.id.text_cate);
		txt_money001 = (TextView) findViewById(R.id.txt_money001);
		tv_leixing_value = (TextView) findViewById(R.id.tv_leixing_value);
		tv_shijian_value = (TextView) findViewById(R.id.tv_shijian_value);
		txt_liuhao_value = (TextView) findViewById(R.id.txt_liuhao_value);
		txt_beizhu_value = (TextView) findViewById(R.id.txt_beizhu_value);

		id = getIntent().getStringExtra("id");
		myDialog.dialogShow();
		getDetailInfo();

	}

	private void initData() {

		if (profit != null) {

			String pattern = "yyyy-MM-dd HH:mm:ss";
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			GregorianCalendar gc = new GregorianCalendar();
			// created_time is in seconds; multiplying by 1000L gives milliseconds and keeps the
			// product in long arithmetic.
			gc.setTimeInMillis(profit.getCreated_time() * 1000L);
			tv_shijian_value.setText(sdf.format(gc.getTime()));
			// There are no required fraction digits, so 25.50 is shown as "25.5" and 7.0 as "7".
			DecimalFormat decimalFormat = new DecimalFormat("###################.###########");

			// A negative amount is labelled as outgoing and keeps its own minus sign, e.g. -3.2
			// becomes "-3.2"; zero and positive amounts are labelled as incoming with a "+"
			// prefix, e.g. 25.5 becomes "+25.5" and 0 becomes "+0".
			if (profit.getMoney() < 0.0) {
				text_cate.setText("出账金额");
				txt_money001.setText(decimalFormat.format(profit.getMoney()));
			} else {
				text_cate.setText("入账金额");
				txt_money001.setText("+" + decimalFormat.format(profit.getMoney()));
			}
			tv_leixing_value.setText(profit.getTypetxt());
			txt_liuhao_value.setText(profit.getIdc());
			txt_beizhu_value.setText(profit.getRemark());

		}

	}

	private void getDetailInfo() {
		X_API_KEY = spUtil.getOneyKey();
		// With no network no request is sent; the dialog is dismissed and the screen stays open
		// with empty fields.
		if (!NetUtil.hasNetwork(mContext)) {
			myDialog.dialogDismiss();
			CustomToast.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);
			return;
		}

		RequestParams params = new RequestParams();
		params.addHeader("X-API-KEY", X_API_KEY);

		HttpUtils http = new HttpUtils();

		try {
			HttpConstant.getCommonDigest(http);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		// Zero cache expiry and size so the entry is not served from the HttpUtils response cache.
		http.configCurrentHttpCacheExpiry(0);
		http.configDefaultHttpCacheExpiry(0);
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.GET,
				HttpConstant.ACCOUNT_INFO + HttpConstant.getPhoneInfo(mContext) + "&id=" + id,
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						Log.i("responseInfo.result", responseInfo.result);

						if (responseInfo.result.length() > 0) {

							// Only a body starting with "{" is parsed as JSON; anything else shows
							// a toast and closes the screen.
							if (responseInfo.result.toString().substring(0, 1)
									.equals("{")) {

								JSONObject jsonObj = JSONObject
										.parseObject(responseInfo.result);

								int code = jsonObj.getIntValue("code");

								if (code == 0) {
									String data = jsonObj
											.getString("data");

									if (data != null) {
										// The data field is mapped onto ProfitAccumulate and the
										// views are filled inside the callback, before the dialog
										// is dismissed.
										profit = JSON.parseObject(
												data,
												ProfitAccumulate.class);
										initData();
										myDialog.dialogDismiss();
									} else {
										myDialog.dialogDismiss();
										CustomToast
												.ImageToast(mContext,
														"返回数据出错，请重试", Toast.LENGTH_SHORT);
										mContext.finish();

									}
								} else {
									myDialog.dialogDismiss();
									CustomToast.ImageToast(mContext,
											"返回数据出错，请重试", Toast.LENGTH_SHORT);
									// 如果加载数据失败，返回上一界面
									mContext.finish();
								}

							} else {
								myDialog.dialogDismiss();
								CustomToast.ImageToast(mContext, "返回数据出错，请重试",
										Toast.LENGTH_SHORT);
								mContext.finish();
							}

						} else {
							myDialog.dialogDismiss();
							CustomToast.ImageToast(mContext, "请求无结果，请重试", Toast.LENGTH_SHORT);
							mContext.finish();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// An HTTP failure dismisses the dialog and shows a toast but does not
						// finish, so the screen stays open with empty fields.
						myDialog.dialogDismiss();
						CustomToast.ImageToast(
								mContext,
								mContext.getResources().getString(
										R.string.exception_hint), Toast.LENGTH_SHORT);
						
					}
				});
	
	}

	@Override
	public void initLinstener() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// 统计页面
		MobclickAgent.onPageStart(mPageName);
		// 统计时长
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 统计页面
		MobclickAgent.onPageEnd(mPageName);
		// 统计时长
		MobclickAgent.onPause(mContext);
	}

	@Override
	public void onDestroy() {
		// Dismisses the dialog in case the activity is destroyed while the request is still
		// pending.
		myDialog.dialogDismiss();
		super.onDestroy();

	}

}
