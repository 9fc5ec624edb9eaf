/*
 * Displays the outcome of a withdrawal from values passed in the launching intent, and closes when
 * the done button is tapped. initView looks up the views and chooses one of two result texts from
 * the type extra. It then fills in the holder and card name, the account, the amount and an HTML
 * tip, and initLinstener wires the button. Page start and end are reported to the analytics agent
 * on resume and pause.
 */
package com.velvoza.dalu.ui;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

/**提现结果*/
public class MWithdrawal_Result_Activity extends Base_SwipeBackActivity {
	private final String mPageName = "MWithdrawal_Result_Activity";
	Button btn_wc;
	TextView tv_zf_result;
	TextView tv_account03;
	TextView tv_zh;
	TextView tv_zf_je, tv_zf_hint;

	public void loadLayout() {
		setContentView(R.layout.withdrawal_result);
	}

	@Override
	public void initView() {
		btn_wc = (Button) findViewById(R.id.btn_wc);
		tv_zf_result = (TextView) findViewById(R.id.tv_zf_result);
		tv_account03 = (TextView) findViewById(R.id.tv_account03);
		tv_zh = (TextView) findViewById(R.id.tv_zh);
		tv_zf_je = (TextView) findViewById(R.id.tv_zf_je);
		tv_zf_hint = (TextView) findViewById(R.id.tv_zf_hint);
		Intent intent = MWithdrawal_Result_Activity.this.getIntent();
		// All six extras are read as strings; equals is called on type directly, so the caller
		// must always supply it.
		String type = intent.getStringExtra("type");
		String full_name = intent.getStringExtra("full_name");
		String card_account = intent.getStringExtra("card_account");
		String money = intent.getStringExtra("money");
		String tip = intent.getStringExtra("tip");
		String card_name = intent.getStringExtra("card_name");

		// A type of "1" selects the first result message; any other value selects the second.
		if (type.equals("1")) {
			tv_zf_result.setText(getResources().getString(R.string.tixian_result_01));
		} else {
			tv_zf_result.setText(getResources().getString(R.string.tixian_result_02));
		}

		tv_zh.setText(full_name + " " + card_name);
		tv_account03.setText(card_account);
		// The amount is shown as passed, with a currency sign in front; e.g. money "100.00"
		// displays as ¥100.00.
		tv_zf_je.setText("¥" + money);
		// tip is parsed as HTML, so markup in it formats the hint text.
		tv_zf_hint.setText(Html.fromHtml(tip));
	}

	@Override
	public void initLinstener() {
		btn_wc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The screen closes only when isClickAllowed() returns true.
				if (isClickAllowed()) {
					AnimFinsh();
				}
			}
		});
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}
}
