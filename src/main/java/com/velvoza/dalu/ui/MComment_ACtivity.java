/*
 * Sends a rating and a comment for an order as a POST to RATE_ORDER, with device details added to
 * the URL. The shop and trade ids come from extras, and sell_id is added only when it was passed.
 * On a JSON reply whose code is "0", the screen returns RESULT_OK and closes. Any other code, or a
 * reply that cannot be read, leaves the user on the form with a message.
 */
package com.velvoza.dalu.ui;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.view.HeaderLayout;

/**
 * 点评订单：extras shop_id、trade_id（核销单：sell_id）；提交成功后 setResult(RESULT_OK) 并关闭
 */
public class MComment_ACtivity extends Base_SwipeBackActivity {

	private RatingBar ratingbar_comment;
	private EditText et_comment;
	private Button btn_comment_submit;

	@Override
	public void loadLayout() {
		setContentView(R.layout.activity_mcomment);
	}

	@Override
	public void initView() {
		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("点评", R.drawable.setting_style_topback,
				new OnLeftButtonClickListener() {
					@Override
					public void onClick() {
						AnimFinsh();
					}
				});
		ratingbar_comment = (RatingBar) findViewById(R.id.ratingbar_comment);
		et_comment = (EditText) findViewById(R.id.et_comment);
		btn_comment_submit = (Button) findViewById(R.id.btn_comment_submit);
	}

	@Override
	public void initLinstener() {
		btn_comment_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks repeated taps so the same review is not sent twice.
				if (isClickAllowed()) {
					submit();
				}
			}
		});
	}

	/**
	 * No loading dialog is used here; the button can still be tapped again once isClickAllowed
	 * lets it through.
	 */
	private void submit() {
		if (!NetUtil.hasNetwork(mContext)) {
			CustomToast.ImageToast(mContext, "没有检测到网络，请检查你的网络设置", Toast.LENGTH_SHORT);
			return;
		}
		RequestParams params = new RequestParams();
		params.addHeader("X-API-KEY", spUtil.getOneyKey());
		params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));
		params.addBodyParameter("shop_id", getIntent().getStringExtra("shop_id"));
		params.addBodyParameter("trade_id", getIntent().getStringExtra("trade_id"));
		// Sent only when the extra is present, read as an int and turned into text; for example 12
		// becomes "12".
		if (getIntent().hasExtra("sell_id")) params.addBodyParameter("sell_id", "" + getIntent().getIntExtra("sell_id", 0));
		// The rating is a float, so four stars are sent as "4.0".
		params.addBodyParameter("score", String.valueOf(ratingbar_comment.getRating()));
		params.addBodyParameter("fulltxt", et_comment.getText().toString().trim());
		// Device details are added to the URL rather than sent as headers; unlike the other forms,
		// no X-API-KEY header is set here.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, HttpConstant.RATE_ORDER + HttpConstant.getPhoneInfo(mContext),
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Any problem while reading, such as a body that is not JSON or a missing
						// "code" (which makes equals throw), ends in the generic error message.
						try {
							JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
							CustomToast.ImageToast(mContext, jsonObj.getString("msg"), Toast.LENGTH_SHORT);
							// Only the string "0" counts as success; the caller gets RESULT_OK
							// with no data.
							if (jsonObj.getString("code").equals("0")) {
								setResult(RESULT_OK);
								AnimFinsh();
							}
						} catch (Exception e) {
							CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The failure message is logged, with "" added so a null message prints as
						// "null".
						Log.e("MComment_ACtivity", msg + "");
						CustomToast.ImageToast(mContext, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
					}
				});
	}
}
