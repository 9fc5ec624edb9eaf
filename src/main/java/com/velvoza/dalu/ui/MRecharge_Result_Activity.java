/*
 * Shows the outcome of a recharge. It reads resultStatus and rech_money from the launching intent,
 * displays the amount after a yen sign, and sets a success or failure icon and text; the finish
 * button closes the screen.
 */
package com.velvoza.dalu.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

public class MRecharge_Result_Activity extends Base_SwipeBackActivity {
	private final String mPageName = "MRecharge_Result_Activity";
	Button btn_wc;
	TextView tv_zf_result, tv_cz_money;
	ImageView img_zf_status;

	// 支付宝支付参数
	private String resultStatus = "";
	private String rech_money = "";

	@Override
	public void loadLayout() {
		setContentView(R.layout.recharge_result);
	}

	@Override
	public void initView() {
		btn_wc = (Button) findViewById(R.id.btn_wc);
		tv_zf_result = (TextView) findViewById(R.id.tv_zf_result);
		img_zf_status = (ImageView) findViewById(R.id.img_zf_status);
		tv_cz_money = (TextView) findViewById(R.id.tv_cz_money);

		Intent intent = getIntent();
		try {
			// A missing extra reads as null, and isPaySucess treats null as a failure.
			resultStatus = intent.getStringExtra("resultStatus");
			rech_money = intent.getStringExtra("rech_money");
		} catch (Exception e) {
			resultStatus = "";
			rech_money = "";
			e.printStackTrace();
		}
		tv_cz_money.setText("¥" + rech_money);
		isPaySucess();
	}

	private void isPaySucess() {
		// Only the exact string "9000" counts as success. Calling equals on the literal keeps a
		// null status safe, and it falls to the failure branch.
		if ("9000".equals(resultStatus)) {
			img_zf_status.setImageDrawable(getResources().getDrawable(
					R.drawable.zf_success));
			tv_zf_result.setText("充值成功");
			tv_zf_result.setTextColor(getResources().getColor(
					R.color.text_theme_black));
		} else {
			img_zf_status.setImageDrawable(getResources().getDrawable(
					R.drawable.zf_fail));
			tv_zf_result.setText("充值失败");
			tv_zf_result.setTextColor(getResources().getColor(
					R.color.text_theme_black));
		}
	}

	@Override
	public void initLinstener() {
		btn_wc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AnimFinsh();
			}
		});
	}

	@Override
	public void onResume() {
	    super.onResume();
	    // Page tracking is paired with onPageEnd in onPause.
	    MobclickAgent.onPageStart(mPageName);
	    MobclickAgent.onResume(mContext);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd(mPageName);
	    MobclickAgent.onPause(mContext);
	}
}
