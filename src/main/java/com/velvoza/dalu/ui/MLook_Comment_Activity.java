/*
 * Shows one review, picked by the "rate_id" intent extra, and offers a way to report it. initView
 * opens a loading dialog and calls getData, which sends a GET request with the stored API key. Its
 * callback closes the dialog and fills in the reviewer's name, avatar, text, date and score. It
 * also fills a photo grid, and tapping a photo opens the album screen at that photo. The report
 * button opens a popup whose report item sends the user to login when no phone is stored, and
 * otherwise to the report screen with the same rate_id.
 */
package com.velvoza.dalu.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.Utility;
import com.velvoza.dalu.view.MyDialog;
import com.velvoza.dalu.view.SelectReportPopupWindow;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class MLook_Comment_Activity extends Base_SwipeBackActivity {
	private final String mPageName = "MLook_Comment_Activity";
	private String X_API_KEY;
	GridAdapter adapter;
	GridView gv_pl_pic;
	TextView tv_user_name, tv_pl_cont, txt_pl_time;
	ImageView iv_user_roundimg;
	RatingBar ratingbar_total;
	ImageButton btn_jubao2;
	/**
	 * Replaced in initView by the intent extra, which becomes null if the extra is absent; getData
	 * then appends it to the request URL.
	 */
	String rate_id = "";
	private String[] titles;
	private MyDialog myDialog = null;
	/**
	 * Filled only by the success callback and shared by reference with GridAdapter, so the grid
	 * shows whatever this list holds.
	 */
	List<String> mImages = new ArrayList<String>();
	String nick_name="";
	String headimgurl="";
	String desc="";
	float score=0;
	long time=0;
	/**
	 * Passed to each new report popup; the report item sets it to 0, so popups opened later get 0
	 * instead of 1.
	 */
	int status=1;
	@Override
	public void loadLayout() {
		setContentView(R.layout.m_activity_comment_detail);
	}

	@Override
	public void initView() {

		myDialog = new MyDialog(this, R.style.FullHeightDialog);

		iv_user_roundimg = (ImageView) findViewById(R.id.iv_user_roundimg);
		gv_pl_pic = (GridView) findViewById(R.id.gv_pl_pic1);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_pl_cont = (TextView) findViewById(R.id.tv_pl_cont);
		txt_pl_time = (TextView) findViewById(R.id.txt_pl_time);
		ratingbar_total = (RatingBar) findViewById(R.id.ratingbar_total);
		btn_jubao2 = (ImageButton) findViewById(R.id.btn_jubao2);
		
		rate_id = getIntent().getStringExtra("rate_id");
		
		// The dialog stays up until the request ends; both callbacks close it, and onDestroy
		// closes it again in case the screen leaves first.
		myDialog.dialogShow();
		getData();
		
	}

	@Override
	public void onDestroy() {
		myDialog.dialogDismiss();
		super.onDestroy();
	}
	@Override
	public void initLinstener() {
		((LinearLayout) findViewById(R.id.header_layout_leftview))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						AnimFinsh();
					}
				});
		btn_jubao2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh popup is built on each click, so it picks up the current status value.
                menuWindow = new SelectReportPopupWindow(
                        mContext, itemsOnClick,status);
                menuWindow.showAsDropDown(btn_jubao2);
            }
        });
	}

	// 为弹出窗口实现监听类
	private SelectReportPopupWindow menuWindow;
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The popup is closed before any branch runs, including the default one.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_jubao:
				// The status is set before the click throttle check, so it changes even when the
				// click itself is ignored.
				status=0;
				// The action runs only when isClickAllowed() returns true.
				if (isClickAllowed()) {
					// An empty stored phone is taken as not logged in, which sends the user to the
					// login screen instead of the report form.
					if (spUtil.getPhone().equals("")) {
						startAnimActivity(MLogin_Activity.class);
						overridePendingTransition(R.anim.activity_open01,
								R.anim.activity_close01);
					} else {
						Intent intent = new Intent(mContext,
								MComment_Report_Activity.class);
						intent.putExtra("rate_id", rate_id);					
						startActivity(intent);
						
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_to_left);
					}
				}	
				break;

			default:
				break;
			}
		}
	};

	private void getData() {
		X_API_KEY = spUtil.getOneyKey();
		RequestParams params = new RequestParams();
		params.addHeader("X-API-KEY", X_API_KEY);
		HttpUtils http = new HttpUtils();
		try {
			HttpConstant.getCommonDigest(http);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}

		// The rate_id is appended as a query parameter after the device info string.
		http.send(HttpRequest.HttpMethod.GET,HttpConstant.GOODS_COMMENT+HttpConstant.getPhoneInfo(mContext)+"&rate_id="+rate_id,
						params, new RequestCallBack<String>() {
							@Override
							public void onStart() {

							}

							@Override
							public void onLoading(long total, long current, boolean isUploading) {
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								myDialog.dialogDismiss();
								// Only a non-empty body that starts with "{" is parsed; the other
								// cases show a retry toast. A non-zero code leaves the views
								// unfilled with no message.
								if (responseInfo.result.length() > 0) {
									try {
										if (responseInfo.result.toString()
												.substring(0, 1).equals("{")) {
											JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
											if (jsonObj.getIntValue("code") == 0) {
												String data = jsonObj.getString("data");
												if (data != null) {
													final JSONObject js = JSONObject.parseObject(data);
													String pro = js.getString("photos");
													// Empty or "[]" photos skip the grid. A missing
													// photos key makes pro null, so equals throws and
													// the outer catch shows the busy toast.
													if(pro.equals("")||pro.equals("[]")){}else{
														
														// For ["a.jpg","b.jpg"], removing the brackets and
														// splitting on commas gives "\"a.jpg\"" and
														// "\"b.jpg\"", and the loop below cuts the first and
														// last character of each, leaving a.jpg and b.jpg.
														String[] strPro = pro.replace("[", "").replace("]", "").trim().split(",");
														for(int i=0;i<strPro.length;i++){
															strPro[i] = strPro[i].substring(1,strPro[i].length()-1);
														}
														titles = strPro;
														
														for(int i=0;i<titles.length;i++){
															mImages.add(titles[i]);
														}
														GridAdapter gridAdapter = new GridAdapter(mImages);
														gv_pl_pic.setAdapter(gridAdapter);
														Utility.setGridViewHeightBasedOnChildren1(gv_pl_pic,10,mImages.size(),3);
														gv_pl_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

															@Override
															public void onItemClick(
																	AdapterView<?> parent,
																	View view,
																	int position,
																	long id) {
																if (isClickAllowed()) {
																	Intent intent = new Intent(
																			mContext,
																			BusinessAlbum_Activity.class);
																	// The album gets the raw photos JSON string, not the
																	// parsed list, together with the tapped index.
																	intent.putExtra(
																			"adver_imgs",
																			js.getString("photos"));
																	intent.putExtra(
																			"location",
																			position);
																	intent.putExtra(
																			"titles",
																			"评论相册");
																	MLook_Comment_Activity.this
																			.startActivity(intent);
																	mContext.overridePendingTransition(
																			R.anim.in_from_right,
																			R.anim.out_to_left);
																}
															}
														});
													}
													
													
													time = js.getLongValue("created_time");
													SimpleDateFormat format1 = new SimpleDateFormat("MM-dd");
													GregorianCalendar gc = new GregorianCalendar();
													// created_time is in seconds, so it is scaled to
													// milliseconds. For example, 86400 becomes 86400000
													// ms and shows as 01-02 in a UTC zone; the year is
													// not shown.
													gc.setTimeInMillis(time * 1000);
													txt_pl_time.setText(format1.format(gc.getTime()));
													
													nick_name = js.getString("nickname");
													headimgurl = js.getString("headimg");
													// Without an avatar URL the image view keeps its
													// layout default.
													if (headimgurl != null&& !headimgurl.equals("")) {
														mImageLoader.displayImage(headimgurl,iv_user_roundimg, options);
													}
													tv_user_name.setText(nick_name);
													desc = js.getString("fulltxt");
													tv_pl_cont.setText(desc);
													
													// A missing score reads as 0, which shows an empty
													// rating bar.
													score = js.getFloatValue("score");
											        ratingbar_total.setRating(score);
												}else {
													CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);}
											}
										}else {
											CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);}

									} catch (Exception e) {
										CustomToast.ImageToast(mContext, "服务器繁忙，请稍后再试", Toast.LENGTH_SHORT);
										e.printStackTrace();
									}
								} else {
									CustomToast.ImageToast(mContext, "请求无结果，请重试", Toast.LENGTH_SHORT);
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								Log.e("error", msg + error.getExceptionCode());
								myDialog.dialogDismiss();
								CustomToast.ImageToast(mContext, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
							}
						});
	}

	/**
	 * Holds the list it is given rather than a copy, so later changes to mImages reach the grid
	 * after the next refresh.
	 */
	public class GridAdapter extends BaseAdapter {

		List<String> images;

		public GridAdapter(List<String> images) {
			this.images = images;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public String getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// A new row is inflated only when there is no view to recycle; recycled rows reuse the
			// ViewHolder stored in their tag, which avoids another findViewById.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// An empty URL shows a fixed placeholder drawable instead of loading anything.
			if (!getItem(position).equals("")) {
				mImageLoader.displayImage(getItem(position), holder.image, options);
			} else {
				holder.image.setImageResource(R.drawable.home_78);
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

	}

	public void onResume() {
		super.onResume();
		// The page start and end events use the same page name, so each resume is paired with the
		// matching pause.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
}
