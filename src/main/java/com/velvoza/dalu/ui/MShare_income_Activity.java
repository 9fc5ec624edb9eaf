/*
 * Shows a titled screen whose only content is an MShare_Income_Framment_Property placed in
 * fl_income. The back button finishes the screen through the base class's animated close.
 */
package com.velvoza.dalu.ui;

import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.fragment.MShare_Income_Framment_Property;
import com.velvoza.dalu.view.HeaderLayout;

/**
 * 分享收入：承载 MShare_Income_Framment_Property
 */
public class MShare_income_Activity extends Base_SwipeBackActivity {

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_income);
	}

	@Override
	public void initView() {
		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("分享收入", R.drawable.setting_style_topback,
				new OnLeftButtonClickListener() {
					@Override
					public void onClick() {
						AnimFinsh();
					}
				});
		// replace puts a new fragment into fl_income on every initView and removes whatever the
		// container held before, including a fragment restored after recreation.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_income, new MShare_Income_Framment_Property()).commit();
	}

	@Override
	public void initLinstener() {
	}
}
