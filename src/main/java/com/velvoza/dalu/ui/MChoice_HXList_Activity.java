/*
 * Shows a ViewPager backed by a list holding one MyChoice_HXList_Framment_Property2 fragment, with
 * a back button that finishes the activity and analytics calls on pause and resume.
 */
package com.velvoza.dalu.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.fragment.MyChoice_HXList_Framment_Property2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的互选活动
 */
public class MChoice_HXList_Activity extends Base_SwipeBackActivity {

	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private Button btn_hx_back;

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_choice_myhxlist2);
	}

	@Override
	public void initView() {

		mFragments.add(new MyChoice_HXList_Framment_Property2());

		mViewPager = (ViewPager) findViewById(R.id.pager1);
		mViewPager.setAdapter(mAdapter);

		btn_hx_back = (Button) findViewById(R.id.btn_hx_back1);

		// Serves pages straight from mFragments, so the page count is the list size, one here; the
		// adapter is attached to the pager just below, once created.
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
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void initLinstener() {
		// btn_hx_back is looked up in initView, so this listener setup needs initView to have run
		// first or the field would still be null.
		btn_hx_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}

}
