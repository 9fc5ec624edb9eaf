/*
 * Shows a full-screen popup that confirms business or product details were copied, or that shows
 * an image for sharing. The constructor inflates one layout with three sections. It reveals one
 * section according to the type string and fills it from the Bussiness, from the info text, or
 * from an image loaded from the info URI. The caller's listener handles only the send button.
 * Cancel, a release above or below the panel, and every other dismissal all end in the dismiss
 * listener, which sets the host activity's window alpha back to 1.
 */
package com.velvoza.dalu.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvoza.dalu.IA.CustomApplcation;
import com.velvoza.dalu.R;
import com.velvoza.dalu.model.Bussiness;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.utils.Log;

public class CopyAndToSendView extends PopupWindow {
	protected CustomApplcation mApplication;
	private Button send;
	private Button cancle;

	private View mMenuView;
	private TextView tv_yewulianxiren;
	private TextView tv_dianhua;
	private TextView tv_weixin;
	private TextView tv_phone;
	private TextView share_text;
	private Activity activity;
	private TextView tv_qq;
	private TextView tv_address;
	/**
	 * These two fields are static, so all instances share them; each construction overwrites them
	 * with the application's current options and loader before type "2" uses them.
	 */
	public static DisplayImageOptions options;// 图片显示模块
	public static ImageLoader mImageLoader;// 图片加载器

	/**
	 * type selects the section. "0" shows business contacts, so bussiness and its introduction
	 * must be non-null. "1" shows the info text. "2" loads an image from info. type itself must be
	 * non-null. Any other value leaves all three sections at their layout visibility and leaves
	 * share_text unchanged.
	 */
	@SuppressWarnings("deprecation")
	public CopyAndToSendView(Activity context, OnClickListener itemsOnClick,
			Bussiness bussiness, String type, String info) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.copysend, null);
		mApplication = CustomApplcation.getInstance();
		options = mApplication.options;
		mImageLoader = mApplication.mImageLoader;
		LinearLayout ll_03=(LinearLayout) mMenuView.findViewById(R.id.ll_03);
		LinearLayout ll_02=(LinearLayout) mMenuView.findViewById(R.id.ll_02);
		LinearLayout ll_01=(LinearLayout) mMenuView.findViewById(R.id.ll_01);
		// Only send is routed to the caller's listener; cancel gets its own local handler below
		// that just dismisses.
		send = (Button) mMenuView.findViewById(R.id.btn_send);
		cancle = (Button) mMenuView.findViewById(R.id.btn_cancle);
		// 设置按钮监听
		send.setOnClickListener(itemsOnClick);
		// 设置当前商家信息内容
		tv_yewulianxiren = (TextView) mMenuView
				.findViewById(R.id.tv_yewulianxiren);
		tv_dianhua = (TextView) mMenuView.findViewById(R.id.tv_dianhua);
		tv_weixin = (TextView) mMenuView.findViewById(R.id.tv_weixin);
		tv_phone = (TextView) mMenuView.findViewById(R.id.tv_phone);
		share_text = (TextView) mMenuView.findViewById(R.id.share_text);
		tv_qq = (TextView) mMenuView.findViewById(R.id.tv_qq);
		tv_address = (TextView) mMenuView.findViewById(R.id.tv_address);
		TextView tv_gooddetail=(TextView) mMenuView.findViewById(R.id.tv_gooddetail);
		ImageView iv_invitefriend_image=(ImageView) mMenuView.findViewById(R.id.iv_invitefriend_image);
	
		if (type.equals("0")) {
			ll_01.setVisibility(View.VISIBLE);
			ll_02.setVisibility(View.GONE);
			ll_03.setVisibility(View.GONE);
			tv_yewulianxiren.setText(bussiness.getIntroduction().getCus_name());
			tv_dianhua.setText(bussiness.getIntroduction().getCus_tel());
			tv_weixin.setText(bussiness.getIntroduction().getCus_wechat());
			tv_phone.setText(bussiness.getIntroduction().getCus_phone());
			tv_qq.setText(bussiness.getIntroduction().getCus_qq());
			tv_address.setText(bussiness.getAddr_detail());
			share_text.setText("已为您复制商家信息");
		}else if (type.equals("1")) {
			ll_01.setVisibility(View.GONE);
			ll_02.setVisibility(View.VISIBLE);
			ll_03.setVisibility(View.GONE);
			tv_gooddetail.setText(info);
			share_text.setText("已为您复制商品信息");
		}else if (type.equals("2")) {
			ll_01.setVisibility(View.GONE);
			ll_02.setVisibility(View.GONE);
			ll_03.setVisibility(View.VISIBLE);
			// Here info is treated as an image URI, and the loader fills the ImageView
			// asynchronously, so the picture may appear after the popup is already showing.
			mImageLoader.displayImage(info, iv_invitefriend_image, options);// 加载图片
			share_text.setText("分享");
		}
		// 取消按钮
		cancle.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		
		
		
		
		// activity must be set before the getColor call below and before any dismiss, because both
		// read it.
		this.activity = context;
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(activity.getResources().getColor(
				R.color.color_transparent_bg));
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 销毁
		this.setOnDismissListener(new poponDismissListener());
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {
			// The root covers the whole screen and this handler returns true, so the root consumes
			// every event it receives. On ACTION_UP it compares y, in the root's coordinates, with
			// rl_pop_layout's top and bottom. With top 300 and bottom 900, a release at 120 or 950
			// dismisses, while one at 500 keeps the popup open. A release beside the panel but
			// inside its vertical band does not dismiss.
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				int top = mMenuView.findViewById(R.id.rl_pop_layout)
						.getTop();
				int bottom = mMenuView.findViewById(R.id.rl_pop_layout)
						.getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top) {
						dismiss();
					}
					if (y > bottom) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

	// popupwindow 监听消失方法
	class poponDismissListener implements OnDismissListener {

		/**
		 * popupwindow 监听消失方法，监听到消失后设置背景颜色
		 */
		@Override
		public void onDismiss() {
			// Runs on every dismissal path and resets the activity window's alpha to 1, fully
			// opaque, so any lower alpha set on that window while the popup was showing does not
			// persist.
			Log.i("销毁");
			WindowManager.LayoutParams params = activity.getWindow()
					.getAttributes();
			params.alpha = 1f;
			activity.getWindow().setAttributes(params);
		}

	}
}
