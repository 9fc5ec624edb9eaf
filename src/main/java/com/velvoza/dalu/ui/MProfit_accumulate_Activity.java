/*
 * Shows a titled screen whose only content is an MProfit_Framment_Property placed in fl_profit.
 * The back button finishes the screen through the base class's animated close.
 */
package com.velvoza.dalu.ui;

import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.fragment.MProfit_Framment_Property;
import com.velvoza.dalu.view.HeaderLayout;

/**
 * 账户记录：承载 MProfit_Framment_Property
 */
public class MProfit_accumulate_Activity extends Base_SwipeBackActivity {

	@Override
	public void loadLayout() {
		setContentView(R.layout.activity_profit_accumulate);
	}

	@Override
	public void initView() {
		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("账户记录", R.drawable.setting_style_topback,
				new OnLeftButtonClickListener() {
					@Override
					public void onClick() {
						AnimFinsh();
					}
				});
		// replace puts a new fragment into fl_profit on every initView and removes whatever the
		// container held before, including a fragment restored after recreation.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_profit, new MProfit_Framment_Property()).commit();
	}

	@Override
	public void initLinstener() {
	}
}
