/*
 * Shows the withdrawal record screen: a header with a back button, the cash balance cached in
 * preferences, and a pager that holds one fragment. onResume and onPause report page start and end
 * to the analytics agent under mPageName, together with its resume and pause calls.
 */
package com.velvoza.dalu.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.fragment.AllReadeFramment_Property;
import com.velvoza.dalu.view.HeaderLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:提现记录
 */
public class PresentRecord_Activity extends Base_SwipeBackActivity implements
		View.OnClickListener {
	/**
	 * Used for both the page start and page end calls, so the two always report under the same
	 * name.
	 */
	private final String mPageName = "PresentRecord_Activity";

	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	private TextView tv_money_value;

	@Override
	public void loadLayout() {
		setContentView(R.layout.activity_allread);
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

	@Override
	public void initView() {
		// Layout_actionbar
		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("提现记录",
				R.drawable.setting_style_topback,
				new OnLeftButtonClickListener() {
					@Override
					public void onClick() {
						AnimFinsh();
					}
				});
		tv_money_value = (TextView) findViewById(R.id.tv_money_value);
		// The balance is shown as stored in preferences, prefixed with the yuan sign.
		tv_money_value.setText("￥" + spUtil.getCash());
		mFragments.add(new AllReadeFramment_Property());

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mAdapter);

		// The adapter serves fragments from mFragments, so the fragment list is filled before it
		// is set on the pager; here the count is 1.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}

		};

		mViewPager.setAdapter(mAdapter);

	}

	@Override
	public void initLinstener() {
	}

	@Override
	public void onClick(View v) {

	}

}
