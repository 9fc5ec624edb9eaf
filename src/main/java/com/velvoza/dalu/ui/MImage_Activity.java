/*
 * Shows a merchant's photo albums as up to four swipeable tabs, with a sliding underline under the
 * selected tab. initView reads the merchant id from the intent, sizes the underline for one tab,
 * shows a loading dialog and calls getImage. getImage sends an authenticated GET and, when the
 * JSON reply lists albums, posts a task that picks the fragments and tab labels from the album
 * count. That task then builds the pager adapter and resizes the underline. The shared field size
 * drives both the tab layout and the underline geometry.
 */
package com.velvoza.dalu.ui;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.fragment.Image01Framment_Property;
import com.velvoza.dalu.fragment.Image02Framment_Property;
import com.velvoza.dalu.fragment.Image03Framment_Property;
import com.velvoza.dalu.fragment.Image04Framment_Property;
import com.velvoza.dalu.model.Image;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.view.HeaderLayout;
import com.velvoza.dalu.view.MyDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class MImage_Activity extends Base_SwipeBackActivity implements View.OnClickListener{

	HeaderLayout common_actionbar;
	
	/**
	 * Tab显示内容TextView
	 */
	private TextView tab_1, tab_2, tab_3, tab_4;
	
	/**
	 * Tab的那个引导线
	 */
	private ImageView mTabLine;
	
	/**
	 * Fragment
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	/**
	 * Fixed fragment instances; fragment04 is always the last page (the "全部" tab), while
	 * fragment01 to fragment03 are added only when at least one, two or three albums exist.
	 */
	private Image01Framment_Property fragment01 = new Image01Framment_Property();
	private Image02Framment_Property fragment02 = new Image02Framment_Property();
	private Image03Framment_Property fragment03 = new Image03Framment_Property();
	private Image04Framment_Property fragment04 = new Image04Framment_Property();
	
	/**
	 * ViewPager
	 */
	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	private String X_API_KEY;
	
	/**
	 * 屏幕的宽度
	 */
	public int screenWidth;
	
	/**
	 * 当前选中的Tab页
	 */
	private int currentIndex;
	
	DisplayMetrics metrics;
	
	/**
	 * Created on the main thread, so the tab rebuild posted from the network callback runs there.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Number of visible tabs. It starts at 1, so the underline first spans the whole screen and
	 * the divisions by size never divide by zero. After loading it is the album count plus one,
	 * capped at 4.
	 */
	private int size = 1;
	
	/**
	 * Filled by getImage from the reply's data field; its first three album names label tabs 1 to
	 * 3.
	 */
	public ArrayList<Image> images = new ArrayList<Image>();
	
	/**
	 * Sent as the shop_id query parameter; it comes from the "mer_id" intent extra.
	 */
	private String mer_id = "";
	
	private MyDialog myDialog = null;
	
	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_image);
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
	public void onDestroy() {
		myDialog.dialogDismiss();
		super.onDestroy();
	}
	
	@Override
	public void initView() {
		common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("商家相册", R.drawable.setting_style_topback,  new HeaderLayout.onLeftImageButtonClickListener() {
			@Override
			public void onClick() {
				// The dialog is dismissed before finish so it does not outlive the activity
				// window.
				myDialog.dialogDismiss();
				MImage_Activity.this.finish();
			}
		});
		tab_1 = (TextView) findViewById(R.id.tab1_text);
		tab_2 = (TextView) findViewById(R.id.tab2_text);
		tab_3 = (TextView) findViewById(R.id.tab3_text);
		tab_4 = (TextView) findViewById(R.id.tab4_text);
		myDialog = new MyDialog(this,R.style.FullHeightDialog);
		tab_1.setOnClickListener(this);
		tab_2.setOnClickListener(this);
		tab_3.setOnClickListener(this);
		tab_4.setOnClickListener(this);
		
		mer_id = getIntent().getStringExtra("mer_id");
		// At this point size is 1, so the underline gets the full screen width until the albums
		// arrive.
		initTabLine();
		mViewPager = (ViewPager) findViewById(R.id.pager);
		// mFragments is still empty, so size() - 1 is -1 and position 0 stays 0, highlighting
		// tab_1.
		updatePage(0);
		// Each exit path of getImage, including the no-network return, dismisses this dialog.
		myDialog.dialogShow();
		getImage();
	}
	
	/**
	 * 初始化adapter
	 */
	private void initadatper() {
		// getCount and getItem read mFragments live, so the list must be filled before this
		// adapter is attached.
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
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Records the settled page; onPageScrolled compares against it to tell forward
				// drags from backward ones.
				currentIndex = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
				updatePage(position);

				// When position equals currentIndex the user drags toward the next page, and the
				// line moves right by offset × tab width. Example with screenWidth 1080 and size
				// 4: the tab width is 270, so currentIndex 1 at offset 0.5 gives leftMargin 135 +
				// 270 = 405.
				if (currentIndex == position) {
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLine
							.getLayoutParams();
					// 两个Tab间的距离
					double lineWidth = screenWidth * 1.0 / size;

					lp.leftMargin = (int) (positionOffset * lineWidth + currentIndex
							* (screenWidth / size));

					mTabLine.setLayoutParams(lp);
				} else {
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLine
							.getLayoutParams();
					// 两个Tab间的距离
					double lineWidth = screenWidth * 1.0 / size;

					// A drag back toward the previous page reports the earlier position, so the
					// line moves left from the current tab. Example: size 4, width 1080,
					// currentIndex 1, position 0, offset 0.25 gives -0.75 × 270 + 270 = 67.5,
					// stored as 67.
					lp.leftMargin = (int) (-(1 - positionOffset) * lineWidth + currentIndex
							* (screenWidth / size));

					mTabLine.setLayoutParams(lp);
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		mViewPager.setCurrentItem(0);
	}

	/**
	 * 
	 * @Description (更改字体颜色)
	 * @param position
	 */
	private void updatePage(int position) {
		// The last page is always the "全部" fragment, so it is mapped to tab_4 whatever its index.
		// With two pages, position 1 becomes 3.
		if (position == mFragments.size() - 1) {
			position = 3;
		}
		switch (position) {
		case 0:
			tab_1.setTextColor(getResources().getColor(
					R.color.text_theme_black));
			tab_2.setTextColor(getResources()
					.getColor(R.color.text_light_gray));
			tab_3.setTextColor(getResources()
					.getColor(R.color.text_light_gray));
			tab_4.setTextColor(getResources()
					.getColor(R.color.text_light_gray));
			break;

		case 1:

			tab_1.setTextColor(getResources()
					.getColor(R.color.text_light_gray));
			tab_2.setTextColor(getResources().getColor(
					R.color.text_theme_black));
			tab_3.setTextColor(getResources()
					.getColor(R.color.text_light_gray));
			tab_4.setTextColor(getResources()
					.getColor(R.color.text_light_gray));
			break;
		case 2:

			tab_1.setTextColor(getResources()
					.getColor(R.color.text_light_gray));
			tab_2.setTextColor(getResources()
					.getColor(R.color.text_light_gray));
			tab_3.setTextColor(getResources().getColor(
					R.color.text_theme_black));
			tab_4.setTextColor(getResources()
					.getColor(R.color.text_light_gray));
			break;

		case 3:
			tab_1.setTextColor(getResources()
					.getColor(R.color.text_light_gray));
			tab_2.setTextColor(getResources()
					.getColor(R.color.text_light_gray));
			tab_3.setTextColor(getResources()
					.getColor(R.color.text_light_gray));
			tab_4.setTextColor(getResources().getColor(
					R.color.text_theme_black));
			break;
		}
	}

	/**
	 * 初始化底部的横杠
	 */
	private void initTabLine() {
		mTabLine = (ImageView) findViewById(R.id.id_tab_line_neighborhood);

		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);

		// The full screen width in pixels is the base for every underline width and margin.
		screenWidth = outMetrics.widthPixels;

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLine
				.getLayoutParams();
		// Each tab gets an equal share of the screen; with width 1080 and size 3 the line is 360
		// pixels.
		lp.width = screenWidth / size;
		mTabLine.setLayoutParams(lp);
	}

	@Override
	public void initLinstener() {
		
	}
	
	public void getImage(){
		X_API_KEY = spUtil.getOneyKey();
		// ================检查网络=================
		if (!NetUtil.hasNetwork(this)) {
			myDialog.dialogDismiss();
			return;
		}
		// =================网络可用=====================
		// 请求URL
		RequestParams params = new RequestParams();
		params.addHeader("X-API-KEY", X_API_KEY);
		HttpUtils http = new HttpUtils();
		// A digest setup failure is only printed; the request is still sent.
		try {
			// 加入Digest
			HttpConstant.getCommonDigest(http);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		// The URL is the album host, then the phone info, then &shop_id= followed by mer_id.
		http.send(HttpRequest.HttpMethod.GET, new StringBuilder(String.valueOf(HttpConstant.HOST_MER_PHONOS)).append(HttpConstant.getPhoneInfo(mContext)).append("&shop_id=").append(mer_id).toString(), params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// An empty body gets its own "no result" toast.
				if(responseInfo.result.length()>0){
					Log.i("responseInfo.result", responseInfo.result);
					try {
						// Only a body starting with "{" is parsed as JSON; any other text gets the
						// generic error toast.
						if(responseInfo.result.toString().substring(0, 1).equals("{")){
							JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
							if (jsonObj.getBoolean("status")) {
								String data = jsonObj.getString("data");
								if (!data.equals("")) {
									// Parsed albums are appended, so a second call would add to
									// the albums already held.
									ArrayList<Image> list = Image.getlist(data);
									images.addAll(list);
									// The tab rebuild runs on the main-thread handler 100 ms
									// later, not inside this callback.
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											try {
												// For example, 3 albums give size 4 and 1 album
												// gives size 2. If this throws, the list is reset
												// and only the "全部" page is built.
												size = images.size() + 1;
											} catch (Exception e) {
												images = new ArrayList<Image>();
												size = 1;
											}
											if(size == 1){
												mFragments.add(fragment04);
												tab_4.setText("全部");
												tab_1.setVisibility(View.GONE);
												tab_2.setVisibility(View.GONE);
												tab_3.setVisibility(View.GONE);
											}else if(size == 2){
												mFragments.add(fragment01);
												mFragments.add(fragment04);
												tab_1.setText(images.get(0).getAlbum_name());
												tab_4.setText("全部");
												tab_2.setVisibility(View.GONE);
												tab_3.setVisibility(View.GONE);
											}else if(size == 3){
												tab_1.setText(images.get(0).getAlbum_name());
												tab_2.setText(images.get(1).getAlbum_name());
												tab_4.setText("全部");
												mFragments.add(fragment01);
												mFragments.add(fragment02);
												mFragments.add(fragment04);
												tab_3.setVisibility(View.GONE);
											}else if(size >= 4){
												size = 4;
												tab_1.setText(images.get(0).getAlbum_name());
												tab_2.setText(images.get(1).getAlbum_name());
												tab_3.setText(images.get(2).getAlbum_name());
												tab_4.setText("全部");
												mFragments.add(fragment01);
												mFragments.add(fragment02);
												mFragments.add(fragment03);
												mFragments.add(fragment04);
											}
											// The new adapter is created only in initadatper, so
											// the first pass here attaches whatever mAdapter
											// already holds. initTabLine must run after size is
											// final so the underline width matches the tab count.
											mViewPager.setAdapter(mAdapter);
											initadatper();
											initTabLine();
											myDialog.dialogDismiss();
										}
									}, 100);
								} else {
									myDialog.dialogDismiss();
									CustomToast.ImageToast(MImage_Activity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
								}
							} else {
								myDialog.dialogDismiss();
								CustomToast.ImageToast(MImage_Activity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
							}
						}else {
							myDialog.dialogDismiss();
							CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
						}
					} catch (NetRequestException e) {
						// A NetRequestException raised in the parsing steps of the try block
						// closes the dialog and lets the exception's error object report itself to
						// this activity.
						myDialog.dialogDismiss();
						e.getError().print(MImage_Activity.this);
					} 
				}else{
					myDialog.dialogDismiss();
					CustomToast.ImageToast(MImage_Activity.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// The HTTP exception code and message are logged, then the shared exception hint
				// string is toasted.
				Log.e("error.getExceptionCode()===",error.getExceptionCode()+"");
				Log.e(msg, msg);
				myDialog.dialogDismiss();
				CustomToast.ImageToast(MImage_Activity.this, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * Each tab label selects the pager page with the same index. Tab_4 asks for page 3 even when
	 * fewer pages exist.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab1_text:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.tab2_text:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.tab3_text:
			mViewPager.setCurrentItem(2);
			break;
		case R.id.tab4_text:
			mViewPager.setCurrentItem(3);
			break;
		}
	}
}
