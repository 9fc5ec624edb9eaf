/*
 * Shows the outcome of a deposit payment from the resultStatus string passed in the launching
 * intent. initView reads it once, and isPaySucess picks the success or failure icon and text. The
 * done button closes the screen, and onResume and onPause report page and time to the analytics
 * agent.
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

/**
 * 支付完成
 */
public class MOrder_PayResult_Activity extends Base_SwipeBackActivity {


	private final String mPageName="MOrder_PayResult_Activity";
	Button btn_wc;
	TextView tv_zf_result;
	ImageView img_zf_status;
	private String resultStatus ="";

	@Override
	public void loadLayout() {
		setContentView(R.layout.order_pay_result);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initView() {

		btn_wc = (Button) findViewById(R.id.btn_wc);
		tv_zf_result = (TextView) findViewById(R.id.tv_zf_result);
		img_zf_status = (ImageView) findViewById(R.id.img_zf_status);

		Intent intent = getIntent();
		try {
			resultStatus = intent.getStringExtra("resultStatus");
		} catch (Exception e) {
			resultStatus="";
			e.printStackTrace();
		}

		isPaySucess();

	}

	private void isPaySucess() {
		// a missing extra leaves resultStatus null and counts as failure
		if ("9000".equals(resultStatus)) {
			img_zf_status.setImageDrawable(getResources().getDrawable(R.drawable.zf_success));
			tv_zf_result.setText("支付订金成功，等待商家响应订单~");
			tv_zf_result.setTextColor(getResources().getColor(R.color.text_theme_black));
		} else {
			img_zf_status.setImageDrawable(getResources().getDrawable(R.drawable.zf_fail));
			tv_zf_result.setText("支付订金失败！");
			tv_zf_result.setTextColor(getResources().getColor(R.color.text_theme_black));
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
		// The page start here and the page end in onPause bracket the time the analytics agent
		// counts for this screen.
		MobclickAgent.onPageStart(mPageName); //统计页面
		MobclickAgent.onResume(mContext);          //统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

}
