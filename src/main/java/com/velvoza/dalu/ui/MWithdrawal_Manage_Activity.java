/*
 * Offers two withdrawal methods as tappable rows, each opening its own withdrawal form through
 * startAnimActivity. loadLayout also adds the activity to both static activity lists in
 * SharePreferenceUtil. onResume and onPause report page start and end to the analytics agent.
 */
package com.velvoza.dalu.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.HeaderLayout;
import com.umeng.analytics.MobclickAgent;

/**提现方式*/

public class MWithdrawal_Manage_Activity extends Base_SwipeBackActivity {
	private final String mPageName = "MWithdrawal_Manage_Activity";
	RelativeLayout rl_qzfb, rl_qyhk;

	public void loadLayout() {
		setContentView(R.layout.mactivity_withdrawal_manage);
		// The activity joins both lists as soon as its layout is set, before initView runs.
		SharePreferenceUtil.tempActivity2.add(this);
		SharePreferenceUtil.tempActivity.add(this);
	}

	@Override
	public void initView() {
		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("提现", R.drawable.setting_style_topback, new OnLeftButtonClickListener() {

			@Override
			public void onClick() {
				AnimFinsh();
			}
		});
		rl_qzfb = (RelativeLayout) findViewById(R.id.rl_qzfb);
		rl_qyhk = (RelativeLayout) findViewById(R.id.rl_qyhk);
	}

	@Override
	public void initLinstener() {
		// initLinstener needs both rows already looked up in initView; the first opens
		// MWithdrawals_Alipay_Activty and the second MWithdrawals_Bank_Activty.
		rl_qzfb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startAnimActivity(MWithdrawals_Alipay_Activty.class);
			}
		});
		rl_qyhk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startAnimActivity(MWithdrawals_Bank_Activty.class);
			}
		});
	}

	public void onResume() {
		super.onResume();
		// Page tracking is paired under mPageName: it starts on resume and ends on pause.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

}
