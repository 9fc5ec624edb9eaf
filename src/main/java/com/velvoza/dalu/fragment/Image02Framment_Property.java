/*
 * Shows the second image group of the host MImage_Activity as a grid of square thumbnails and
 * opens the album screen on a tap. initListView runs after the host activity is created, turns
 * group 1's urls string into the images array, and then sets MyAdapter, which reads that array for
 * every cell. An empty group becomes a zero-length array, so getCount can use images.length
 * directly. Page visibility goes to MobclickAgent from onResume and onPause.
 */
package com.velvoza.dalu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class Image02Framment_Property extends FragmentBase {
	MImage_Activity activity;
	/**
	 * Last tap time for isClickAllowed; it is updated on rejected taps too.
	 */
	private long lastClickTime;
	private final String mPageName = "MImage_Activity";// 友盟统计页面名称，应用名称-页面名称
	private String[] images;// 路径集合
	/**
	 * Static fields shared by every instance and overwritten from mApplication each time
	 * initListView runs.
	 */
	public static ImageLoader mImageLoader;
	public static DisplayImageOptions options;
	private GridView gv_image;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_imagegv, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// init runs only after the host activity is created, so the MImage_Activity cast and its
		// images list are available.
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
		// Expects activity.images to hold at least two groups and group 1's urls to have at least
		// two characters; no size check or catch is made here.
		mImageLoader = mApplication.mImageLoader;
		options = mApplication.options;
		gv_image = (GridView) findViewById(R.id.gv_image);
		// Strips the outer characters and splits on commas, so ["p1","p2"] gives two elements that
		// still carry their wrapping characters.
		images = activity.images.get(1).getUrls()
				.substring(1, activity.images.get(1).getUrls().length() - 1)
				.split(",");
		// For "[]", split returns a single empty string, and it is replaced by an empty array so
		// the grid shows no cells.
		if (images.length == 1 && images[0].length() == 0) {
			images = new String[0];
		}
		Log.i("images=02", activity.images.get(1).getUrls());
		gv_image.setAdapter(new MyAdapter());
	}

	/**
	 * Debounces taps to one per 500 ms gap; taps at 0, 300 and 600 ms pass only the first, because
	 * each call moves lastClickTime forward.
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
			// Every call inflates a fresh cell without reusing convertView.
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.item_image2, null);
			LinearLayout rl_image = (LinearLayout) view
					.findViewById(R.id.rl_image);
			ImageView xunmi_logo = (ImageView) view.findViewById(R.id.image01);
			// Square cells a quarter of screenWidth on each side, for example 180 by 180 for 720.
			rl_image.setLayoutParams(new RelativeLayout.LayoutParams(
					activity.screenWidth / 4, activity.screenWidth / 4));

			// Each element loses its first and last character before loading: "p1" with its
			// wrapping characters becomes p1.
			mImageLoader.displayImage(
					images[position].substring(1,
							images[position].length() - 1), xunmi_logo, options);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					if (isClickAllowed()) {
						Intent intent = new Intent(activity,
								BusinessAlbum_Activity.class);
						// Hands over group 1's raw urls string, not the parsed array, plus the
						// tapped position and a title.
						intent.putExtra("adver_imgs",
								activity.images.get(1).getUrls());
						intent.putExtra("location", position);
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
