/*
 * Fills a grid with thumbnails from the first image group of the host MImage_Activity and opens
 * the album screen when one is tapped. Once the host activity exists, initListView parses that
 * group's urls string into images, and MyAdapter reads that array to count, size, load and wire
 * each cell. An empty, missing or unparsable group leaves images null, which the adapter reports
 * as zero cells. onResume and onPause report page start and end to MobclickAgent under a page name
 * shared with the other image fragments.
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

public class Image01Framment_Property extends FragmentBase {
	MImage_Activity activity;
	/**
	 * Time of the last tap seen by isClickAllowed, whether it was accepted or not; it starts at 0,
	 * so the first tap passes.
	 */
	private long lastClickTime;
	private final String mPageName = "MImage_Activity";// 友盟统计页面名称，应用名称-页面名称
	private String[] images;// 路径集合
	/**
	 * Static, so all instances share the loader and options last copied from mApplication in
	 * initListView.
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

	/**
	 * Rejects a tap within 500 ms of the previous one but records every tap, so a steady run of
	 * quick taps stays blocked: taps at 0, 400 and 800 ms let only the first through, because each
	 * gap is 400.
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

	private void initListView() {
		activity = (MImage_Activity) getActivity();
		gv_image = (GridView) findViewById(R.id.gv_image);
		mImageLoader = mApplication.mImageLoader;
		options = mApplication.options;
		try {
			// Only group 0 is read. Its urls must have at least two characters, or substring
			// throws and the catch leaves images null.
			if (activity.images.size() > 0) {
				// Drops the outer first and last characters and splits on commas: ["p1","p2"]
				// gives the elements "p1" and "p2", still wrapped, and getView trims them again.
				images = activity.images.get(0)
						.getUrls()
						.substring(1, activity.images.get(0).getUrls().length() - 1)
						.split(",");
				// For "[]" the inner text is empty and split returns one empty element, which is
				// treated as no images.
				if (images.length == 1 && images[0].length() == 0) {
					images = null;
				}
				Log.i("images=01", activity.images.get(0).getUrls());
			} else {
				images = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			images = null;
		}
		// The adapter is set even when images is null, and getCount then returns 0.
		gv_image.setAdapter(new MyAdapter());
	}

	/**
	 * 商家
	 * 
	 * 
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images == null ? 0 : images.length;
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
			// A new cell is inflated on every call, and convertView is not reused.
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.item_image2, null);
			LinearLayout rl_image = (LinearLayout) view
					.findViewById(R.id.rl_image);
			ImageView xunmi_logo = (ImageView) view.findViewById(R.id.image01);
			// Each cell is a square a quarter of the screen wide, for example 270 by 270 when
			// screenWidth is 1080.
			rl_image.setLayoutParams(new RelativeLayout.LayoutParams(
					activity.screenWidth / 4, activity.screenWidth / 4));
			// Loads the element with its first and last characters removed, so each element needs
			// at least two characters for this substring.
			mImageLoader.displayImage(
					images[position].substring(1,
							images[position].length() - 1), xunmi_logo, options);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					// Sends the unparsed urls string of group 0 rather than the trimmed array,
					// along with the tapped position and a title.
					if (isClickAllowed()) {
						Intent intent = new Intent(activity,
								BusinessAlbum_Activity.class);
						intent.putExtra("adver_imgs",
								activity.images.get(0).getUrls());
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
