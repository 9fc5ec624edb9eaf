/*
 * Shows a list screen as a ViewPager holding one fragment, with a search button and a back button.
 * loadLayout sets the content view, initView finds views and builds the pager adapter, and
 * initLinstener wires the buttons, so initView must run before initLinstener or the buttons are
 * still null.
 */
package com.velvoza.dalu.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.fragment.MyHXList_Framment_Property;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MHXList_Activity extends MXFOrderList_Activity {

	private Button btn_hx_back;
	private ImageButton btn_hx_search2;
	/**
	 * Backs the adapter: getCount returns its size and getItem indexes into it, so one added
	 * fragment gives exactly one page.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_myhxlist);
	}

	@Override
	public void initView() {
		mFragments.add(new MyHXList_Framment_Property());
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mAdapter);
		btn_hx_back = (Button) this.findViewById(R.id.btn_hx_back);
		btn_hx_search2 = (ImageButton) this.findViewById(R.id.btn_hx_search2);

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
		// The adapter is attached here, after it has been built.
		mViewPager.setAdapter(mAdapter);

	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the onResume call so analytics measures only the time this screen is
		// visible.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void initLinstener() {
		btn_hx_search2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The search screen opens only when isClickAllowed returns true.
				if (isClickAllowed()) {
					startAnimActivity(MHXList_Search_Activity.class);
				}
			}
		});
		btn_hx_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

}
