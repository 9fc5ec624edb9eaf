/*
 * Builds a full-screen share panel with WeChat, QQ and Sina Weibo buttons that slides in with the
 * bottom animation. For each button the constructor asks NetUtil whether the matching client app
 * is installed. If it is, clicks go to the caller's listener; if not, they go to a local listener
 * that only shows a not-installed toast. Tapping share_text, or releasing a touch above or below
 * rl_pop_layout, dismisses the panel. Every dismissal restores the host window's alpha to 1.
 */
package com.velvoza.dalu.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velvoza.dalu.R;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.util.NetUtil;
import com.umeng.socialize.utils.Log;

public class CustomSendBoard extends PopupWindow {
	public static final String DESCRIPTOR = "com.umeng.share";

	/**
	 * Set once in the constructor, then read later by the fallback toasts, by the resource lookups
	 * and by the dismiss listener.
	 */
	private Activity activity;

	public CustomSendBoard(Activity context, OnClickListener itemsOnClick) {
		super(context);

		final View rootView = LayoutInflater.from(context).inflate(
				R.layout.custom_board2, null);

		RadioButton wechat = (RadioButton) rootView.findViewById(R.id.wechat1);

		RadioButton qq = (RadioButton) rootView.findViewById(R.id.qq1);

		RadioButton sina = (RadioButton) rootView.findViewById(R.id.sina1);

		TextView shareText = (TextView) rootView.findViewById(R.id.share_text);
		shareText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		activity = context;

		// Each index from 0 to 2 reaches exactly one case, so each of the three buttons receives
		// exactly one listener and default is never reached.
		for (int i = 0; i < 3; i++) {
			switch (i) {

			case 0:// Sina
				if (NetUtil.isSinaAvilible(context)) {
					sina.setOnClickListener(itemsOnClick);
				} else {
					sina.setOnClickListener(myClickListenerOnClick);
				}

				break;

			case 1:// QQ
				if (NetUtil.isQQClientAvailable(context)) {
					qq.setOnClickListener(itemsOnClick);
				} else {
					qq.setOnClickListener(myClickListenerOnClick);
				}

				break;
			case 2:// WEIXIN

				if (NetUtil.isWeixinAvilible(context)) {
					wechat.setOnClickListener(itemsOnClick);
				} else {
					wechat.setOnClickListener(myClickListenerOnClick);
				}
				break;
			default:

				break;
			}
		}

		// These icons go on the top side of each button and replace any top drawable the layout
		// gave it; the start, end and bottom sides are cleared to null.
		wechat.setCompoundDrawablesRelativeWithIntrinsicBounds(null, activity
				.getResources().getDrawable(R.drawable.weixin1), null, null);
		qq.setCompoundDrawablesRelativeWithIntrinsicBounds(null, activity
				.getResources().getDrawable(R.drawable.myqq1), null, null);
		sina.setCompoundDrawablesRelativeWithIntrinsicBounds(null, activity
				.getResources().getDrawable(R.drawable.weibo1), null, null);

		// Width and height are each set twice, and the later calls stand: the popup is
		// MATCH_PARENT in both directions, and the background drawable fills the screen around the
		// panel.
		this.setContentView(rootView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体的View
		this.setContentView(rootView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(activity.getResources().getColor(
				R.color.color_transparent_bg));
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		this.setOnDismissListener(new poponDismissListener());

		rootView.setOnTouchListener(new OnTouchListener() {
			// On ACTION_UP, a release above the panel's top or below its bottom dismisses. For
			// example, with top 400 and bottom 1000, y 100 closes the panel and y 700 does not.
			// Every event is consumed.
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				int top = rootView.findViewById(R.id.rl_pop_layout).getTop();
				int bottom = rootView.findViewById(R.id.rl_pop_layout)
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
		this.setTouchable(true);
	}

	/**
	 * Field initializers run before the constructor body, so this listener is non-null when the
	 * loop assigns it. It reads activity, which is set before any click can arrive.
	 */
	private OnClickListener myClickListenerOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// 提示未安装对应客户端
			switch (v.getId()) {
			// Ids are matched against the three buttons of custom_board2, and each gets its own
			// not-installed message; an unmatched id falls to default and does nothing.
			case R.id.wechat1:
				CustomToast.ImageToast(activity, "您还未安装微信客户端",
						Toast.LENGTH_SHORT);
				break;
			case R.id.qq1:
				CustomToast.ImageToast(activity, "您还未安装QQ客户端",
						Toast.LENGTH_SHORT);
				break;
			case R.id.sina1:
				CustomToast.ImageToast(activity, "您还未安装新浪微博客户端",
						Toast.LENGTH_SHORT);
				break;

			default:
				break;
			}

		}
	};

	// popupwindow 监听消失方法
	class poponDismissListener implements OnDismissListener {

		/**
		 * popupwindow 监听消失方法，监听到消失后设置背景颜色
		 */
		@Override
		public void onDismiss() {
			// Runs after every dismissal and puts the activity window's alpha back to 1, whatever
			// value it held while the panel was open.
			Log.i("销毁");
			WindowManager.LayoutParams params = activity.getWindow()
					.getAttributes();
			params.alpha = 1f;
			activity.getWindow().setAttributes(params);
		}

	}
}
