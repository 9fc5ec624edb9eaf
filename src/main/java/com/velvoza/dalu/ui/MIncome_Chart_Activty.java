/*
 * Shows two chart fragments as swipeable pages in a ViewPager, with two tab labels and a highlight
 * bar under them that slides along with the swipe. A popup opened from the range label sets
 * date_type to 1, 2 or 3 and then calls refreshUI on both fragments. loadLayout sets the layout,
 * and initView builds the progress dialog, the pager, its adapter and the page listener. Both the
 * back label and onDestroy dismiss that dialog.
 */
package com.velvoza.dalu.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvoza.dalu.R;
import com.velvoza.dalu.base.BaseActivity;
import com.velvoza.dalu.fragment.Income_Chart_FS_Framment_Property;
import com.velvoza.dalu.fragment.Income_Chart_FX_Framment_Property;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.MyDialog;
import com.velvoza.dalu.view.Select_Chart_Status;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MIncome_Chart_Activty extends BaseActivity implements View.OnClickListener {

	private TextView tab_1, tab_2, txt_chart;
	private TextView back;
	private ImageView mTabLine;// ViewPager和此高亮条绑定
	private ViewPager mViewPager;
	DisplayMetrics metrics;
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private FragmentPagerAdapter mAdapter;
	private int screenWidth; // 屏幕宽度
	/**
	 * Changes only in onPageSelected, so during a drag it still holds the page the drag started
	 * from, which onPageScrolled uses to tell the direction.
	 */
	private int currentIndex;// 当前页，默认为0

	protected SharePreferenceUtil spUtil;

	private Income_Chart_FX_Framment_Property fragment01 = new Income_Chart_FX_Framment_Property();
	private Income_Chart_FS_Framment_Property fragment02 = new Income_Chart_FS_Framment_Property();
	public boolean shareTure = false;
	public MyDialog myDialog = null;// 进度条
	public int date_type = 1; // 1：近七天 2：近30天 3：近90天

	private Select_Chart_Status menuWindow; // 弹出框

	// 弹窗的按钮监听
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup closes before the choice is handled. A click on any other id leaves
			// date_type and the label unchanged but still refreshes both fragments.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_01:
				date_type = 1;
				txt_chart.setText("近七天");
				break;
			case R.id.btn_02:
				date_type = 2;
				txt_chart.setText("近30天");
				break;
			case R.id.btn_03:
				date_type = 3;
				txt_chart.setText("近90天");
				break;

			default:
				break;
			}
			// Both fragments are refreshed, not just the page on screen.
			fragment01.refreshUI();
			fragment02.refreshUI();
		}

	};

	@Override
	public void loadLayout() {
		metrics = new DisplayMetrics();
		spUtil = mApplication.getSpUtil();
		setContentView(R.layout.m_activity_income_chart);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initTabLine() {
		mTabLine = (ImageView) findViewById(R.id.id_tab_line_neighborhood);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) mTabLine.getLayoutParams();
		// Two tabs share the width, so the bar is half the screen: on a 1080 px screen it is 540
		// px wide. The screenWidth stored here also drives the bar position while scrolling.
		lp.width = screenWidth / 2;
		mTabLine.setLayoutParams(lp);
		back = (TextView) findViewById(R.id.txt_back);
		back.setOnClickListener(MIncome_Chart_Activty.this);
	}

	@Override
	public void onDestroy() {
		// Dismisses the progress dialog built in initView before the activity goes away.
		myDialog.dialogDismiss();
		super.onDestroy();
	}

	@Override
	public void initView() {
		tab_1 = (TextView) findViewById(R.id.tab1_text);
		tab_2 = (TextView) findViewById(R.id.tab2_text);
		txt_chart = (TextView) findViewById(R.id.txt_chart);
		txt_chart.setOnClickListener(MIncome_Chart_Activty.this);
		tab_1.setOnClickListener(MIncome_Chart_Activty.this);
		tab_2.setOnClickListener(MIncome_Chart_Activty.this);

		myDialog = new MyDialog(MIncome_Chart_Activty.this, R.style.FullHeightDialog);

		mViewPager = (ViewPager) findViewById(R.id.pager);
		// List order fixes the page indices: page 0 is fragment01 and page 1 is fragment02,
		// matching updatePage and the tab click handling.
		mFragments.add(fragment01);
		mFragments.add(fragment02);
		// initTabLine sets screenWidth, which the page listener below needs for the bar offset.
		initTabLine();
		// The adapter hands back the same fragment instances held in the fields, so refreshUI
		// reaches the fragments the pager shows.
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
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				Log.i("positionOffset===", positionOffset + "");
				// position is the page at the left edge of the visible area, so the tab colours
				// follow that page during a drag.
				updatePage(position);
				// When position equals currentIndex, the next page is coming in and the bar moves
				// right from the current tab by offset times half the width: currentIndex 0,
				// offset 0.4 on 1080 px gives 0.4 × 540 + 0 = 216.
				if (currentIndex == position) {
					RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) mTabLine
							.getLayoutParams();
					lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 2) + currentIndex
							* (screenWidth / 2));
					mTabLine.setLayoutParams(lp);
				} else {
					RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) mTabLine
							.getLayoutParams();
					// Otherwise the previous page is coming in and the bar moves left from the
					// current tab: currentIndex 1, position 0, offset 0.7 on 1080 px gives −0.3 ×
					// 540 + 540 = 378.
					lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 2) + currentIndex
							* (screenWidth / 2));
					mTabLine.setLayoutParams(lp);
				}

			}

			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		mViewPager.setCurrentItem(0);
		// Colours the tabs for page 0 right away instead of waiting for a scroll callback.
		updatePage(0);

	}

	private void updatePage(int position) {
		// Positions other than 0 or 1 leave both colours as they are.
		switch (position) {
		case 0:
			tab_1.setTextColor(getResources().getColor(R.color.wite_color));
			tab_2.setTextColor(getResources().getColor(R.color.text_gray_work));
			break;
		case 1:
			tab_1.setTextColor(getResources().getColor(R.color.text_gray_work));
			tab_2.setTextColor(getResources().getColor(R.color.wite_color));
			break;
		}
	}
	
	@Override
	public void initLinstener() {
		
	}

	@Override
	public void onClick(View v) {
		Log.i("onClick", "onClick");
		switch (v.getId()) {

		case R.id.tab1_text:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.tab2_text:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.txt_back:
			myDialog.dialogDismiss();
			this.finish();
			break;
		// A new popup is built on each tap and given the current date_type. Its item clicks go to
		// itemsOnClick.
		case R.id.txt_chart:
			// 实例化Select_Chart_Status
			menuWindow = new Select_Chart_Status(MIncome_Chart_Activty.this, itemsOnClick, date_type);
			// 显示窗口
			menuWindow.showAsDropDown(txt_chart, -105, 0, Gravity.TOP);
			break;
		default:
			break;
		}
	}

}
