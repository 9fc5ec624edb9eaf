/*
 * Shows every image group of the host MImage_Activity merged into one thumbnail grid, or a
 * no-images message when there are no groups. initListView joins all groups' urls strings into
 * strimage, strips every bracket, and splits the result into images for MyAdapter. Positions
 * therefore run through group 0 first, then group 1, and so on, and a tap sends the whole merged
 * string and that position to the album screen. Page start and end go to MobclickAgent from
 * onResume and onPause.
 */
package com.velvoza.dalu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvoza.dalu.R;
import com.velvoza.dalu.ui.BusinessAlbum_Activity;
import com.velvoza.dalu.ui.FragmentBase;
import com.velvoza.dalu.ui.MImage_Activity;
import com.velvoza.dalu.view.DataLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class Image04Framment_Property extends FragmentBase {
	MImage_Activity activity;
	/**
	 * Time of the previous tap, updated on every call to isClickAllowed.
	 */
	private long lastClickTime;
	private final String mPageName = "MImage_Activity";// 友盟统计页面名称，应用名称-页面名称
	private String[] images;// 路径集合
	/**
	 * Shared by all instances and reassigned from mApplication each time initListView runs.
	 */
	public static ImageLoader mImageLoader;
	public static DisplayImageOptions options;
	private GridView gv_image;
	DataLayout common_data;
	/**
	 * Merged urls of all groups, built in initListView and later sent unchanged on every tap.
	 */
	String strimage = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_imagegv, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void init() {
		initListView();
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	private void initListView() {
		activity = (MImage_Activity) getActivity();
		mImageLoader = mApplication.mImageLoader;
		options = mApplication.options;
		gv_image = (GridView) findViewById(R.id.gv_image);
		// Message area used only when the host has no image groups.
		common_data = (DataLayout) findViewById(R.id.common_actiondata);
		if (activity.images.size() > 0) {
			// 合并所有分类的图片地址
			for (int i = 0; i < activity.images.size(); i++) {
				// Assigning group 0 outright instead of appending means a second run rebuilds the
				// string rather than adding to the old one.
				if (i == 0) {
					strimage = activity.images.get(0).getUrls();
				} else {
					strimage = strimage + "," + activity.images.get(i).getUrls();
				}
			}
			// Every bracket is removed, not just the outer ones: ["p1","p2"] and ["p3"] join to
			// ["p1","p2"],["p3"] and then split into three elements.
			images = strimage.replace("[", "").replace("]", "").split(",");
			gv_image.setAdapter(new MyAdapter());
		} else {
			// No adapter is set in this branch, so the grid stays empty and only the message
			// appears; the listener's onClick does nothing.
			common_data.setRight();
			common_data.setOnDataerrorClickListener("该商家暂无图片",
					new DataLayout.onDataerrorClickListener() {

						@Override
						public void onClick() {
						}
					});
		}
	}

	/**
	 * Allows one tap per 500 ms gap; taps at 0, 450 and 900 ms pass only the first, since each
	 * rejected tap also moves lastClickTime.
	 */
	public boolean isClickAllowed() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime > 500) {
			lastClickTime = time;
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 商家
	 * 
	 * 
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Covers all merged groups, so position can run beyond the size of any one group.
			return images.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates a new cell for each position, and convertView is not reused.
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.item_image2, null);
			LinearLayout rl_image = (LinearLayout) view
					.findViewById(R.id.rl_image);
			ImageView xunmi_logo = (ImageView) view.findViewById(R.id.image01);
			// Square cells a quarter of screenWidth wide, 270 by 270 on a 1080-wide screen.
			rl_image.setLayoutParams(new RelativeLayout.LayoutParams(
					activity.screenWidth / 4, activity.screenWidth / 4));
			// Elements shorter than two characters would make substring(1, length - 1) throw, so
			// they load an empty string instead; longer ones lose their first and last characters.
			mImageLoader.displayImage(
					images[position].length() > 1 ? images[position].substring(1,
							images[position].length() - 1) : "", xunmi_logo, options);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					if (isClickAllowed()) {
						Intent intent = new Intent(activity,
								BusinessAlbum_Activity.class);
						// The position indexes the merged list, and strimage still carries its
						// brackets when sent.
						intent.putExtra("location", position);
						intent.putExtra("adver_imgs", strimage);
						intent.putExtra("titles", "商家相册");
						startActivity(intent);
						activity.overridePendingTransition(
								R.anim.in_from_right, R.anim.out_to_left);
					}

				}
			});

			return view;

		}
	}
}
