/*
 * Shows the first-run introduction as full-size images in a ViewPager, with the start button
 * visible only on the last page. Pressing the button clears the first-launch flag in stored
 * settings, starts MainTabActivity and finishes this screen.
 */
package com.velvoza.dalu.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.velvoza.dalu.IA.CustomApplcation;
import com.velvoza.dalu.R;

/**
 * 首次启动的欢迎页：几页介绍图，最后一页的按钮清除首次启动标记并进入首页
 */
public class WelcomeActivity extends Activity {

	/**
	 * This array sets the page count and order, and its last index decides when the button
	 * appears.
	 */
	private static final int[] PAGES = { R.drawable.welcome_01, R.drawable.welcome_02, R.drawable.welcome_03 };
	private Button btn_welcome_start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		ViewPager viewPager = (ViewPager) findViewById(R.id.vp_welcome);
		btn_welcome_start = (Button) findViewById(R.id.btn_welcome_start);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is a plain ImageView built on demand and removed in destroyItem, so
				// isViewFromObject can compare the view itself.
				ImageView iv = new ImageView(WelcomeActivity.this);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setImageResource(PAGES[position]);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				btn_welcome_start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		// Hidden at the start because onPageSelected does not fire for the first page shown.
		btn_welcome_start.setVisibility(View.GONE);
		btn_welcome_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomApplcation.getInstance().getSpUtil().setFristComing(false);
				startActivity(new Intent(WelcomeActivity.this, MainTabActivity.class));
				// Finishing means back from MainTabActivity does not return to this screen.
				finish();
			}
		});
	}
}
