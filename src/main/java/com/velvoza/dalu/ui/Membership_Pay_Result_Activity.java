/*
 * Shows the outcome of a membership top-up payment, using the resultStatus and rech_money values
 * passed in the launching intent. initView reads both, prints the amount, and isPaySucess picks
 * the success or failure image and text. The finish button ends the screen, and onResume and
 * onPause report page start and end to Umeng analytics.
 */
package com.velvoza.dalu.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

public class Membership_Pay_Result_Activity extends Base_SwipeBackActivity
{ 
	private final String mPageName = "Membership_Pay_Result_Activity";
	TextView tv_zf_result;
	Button btn_wc;
	ImageView img_zf_status;
	TextView tv_cz_money;
	/**
	 * Compared against "9000" in isPaySucess; the empty default, or any other value, shows the
	 * failure state.
	 */
	private String resultStatus = "";
	String rech_money = "";
	@Override
	public void loadLayout()
	{
		setContentView(R.layout.membership_result);
	}

	@Override
	public void initView()
	{
		btn_wc = (Button)findViewById(R.id.btn_wc);
		tv_zf_result = (TextView)findViewById(R.id.tv_zf_result);
		img_zf_status = (ImageView)findViewById(R.id.img_zf_status);
		tv_cz_money = (TextView)findViewById(R.id.tv_cz_money) ;
		Intent intent = getIntent();
		try
		{
			// If reading the extras throws, both values fall back to empty strings, so the screen
			// shows "¥" and the failure state.
			resultStatus = intent.getStringExtra("resultStatus");
			rech_money = intent.getStringExtra("rech_money");
		}
		catch (Exception e)
		{
			resultStatus = "";
			rech_money = "";
			e.printStackTrace();
		}
		tv_cz_money.setText("¥"+rech_money);
		isPaySucess();
	}
	private void isPaySucess()
	{
		// Only the exact string "9000" selects the success image and text. Both branches use the
		// same text color.
		if(resultStatus.equals("9000"))
		{
			img_zf_status.setImageDrawable(getResources().getDrawable(R.drawable.zf_success));
			tv_zf_result.setText("充值成功");
			tv_zf_result.setTextColor(getResources().getColor(R.color.text_theme_black));
		
		}
		else
		{
			img_zf_status.setImageDrawable(getResources().getDrawable(R.drawable.zf_fail));
			tv_zf_result.setText("充值失败");
			tv_zf_result.setTextColor(getResources().getColor(R.color.text_theme_black));
		}		
	}
	@Override
	public void initLinstener()
	{
			btn_wc.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					AnimFinsh();
				}
			});
	}


	@Override
	public void onResume()
	{
		super.onResume();
		// Page tracking starts after the base onResume and ends before onPause returns, so each
		// page start is paired with a page end.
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
}
