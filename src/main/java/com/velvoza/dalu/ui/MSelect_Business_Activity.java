/*
 * Hosts a ViewPager whose single page is an MSelectBusiness_Framment_Property fragment, under a
 * header whose back button calls AnimFinsh. onResume and onPause forward to MobclickAgent for
 * analytics session tracking.
 */
package com.velvoza.dalu.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.fragment.MSelectBusiness_Framment_Property;
import com.velvoza.dalu.view.HeaderLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MSelect_Business_Activity extends Base_SwipeBackActivity {

	/**
	 * Pages of the pager; the adapter takes both its count and its items from this list, so one
	 * entry gives one page.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();

	private ViewPager mViewPager;

	private FragmentPagerAdapter mAdapter;

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_select_business);
	}

	@Override
	public void initView() {
		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("选择商家", R.drawable.setting_style_topback, new OnLeftButtonClickListener() {

			@Override
			public void onClick() {
				AnimFinsh();
			}
		});

		mFragments.add(new MSelectBusiness_Framment_Property());

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mAdapter);

		// The adapter asks getItem for a page by position and returns the fragment held in
		// mFragments at that index.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				return mFragments.get(arg0);
			}
		};

		mViewPager.setAdapter(mAdapter);

	}

	@Override
	public void initLinstener() {

	}

	/**
	 * MobclickAgent onPause and onResume are called in pairs with the Activity lifecycle so the
	 * session time is counted.
	 */
	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);

	}
}
