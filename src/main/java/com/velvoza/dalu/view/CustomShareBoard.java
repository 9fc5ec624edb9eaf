/*
 * Builds a full-screen share panel with WeChat, WeChat Moments, QQ, Qzone and Sina Weibo buttons,
 * plus a type switch that picks one of two icon sets. For the QQ and WeChat button pairs, the
 * constructor routes clicks to the caller's listener only when NetUtil reports the matching client
 * installed; otherwise a local listener shows a not-installed toast. Sina goes to the caller's
 * listener unconditionally. Tapping share_text, or releasing a touch outside the panel's vertical
 * band, dismisses the board. The dismiss listener restores the host window's alpha to 1.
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

public class CustomShareBoard extends PopupWindow {
	public static final String DESCRIPTOR = "com.umeng.share";

	private Activity activity;

	public CustomShareBoard(Activity context, OnClickListener itemsOnClick,
			int type) {
		super(context);

		final View rootView = LayoutInflater.from(context).inflate(
				R.layout.custom_board, null);

		RadioButton wechat = (RadioButton) rootView.findViewById(R.id.wechat);

		RadioButton wechat_circle = (RadioButton) rootView
				.findViewById(R.id.wechat_circle);

		RadioButton qq = (RadioButton) rootView.findViewById(R.id.qq);

		RadioButton qzone = (RadioButton) rootView.findViewById(R.id.qzone);

		RadioButton sina = (RadioButton) rootView.findViewById(R.id.sina);

		TextView shareText = (TextView) rootView.findViewById(R.id.share_text);
		shareText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		activity = context;

		// The loop runs five times but only indexes 0 to 2 have cases; 3 and 4 fall to default and
		// do nothing. The result is the same as running each case once.
		for (int i = 0; i < 5; i++) {
			switch (i) {

			case 0:// Sina
				
				// Sina gets the caller's listener with no installed-client check, so it never
				// reaches the local toast listener, which has no sina case.
				sina.setOnClickListener(itemsOnClick);

				break;

			case 1:// QQ, Qzone
				// A single QQ check decides both the QQ and the Qzone buttons, and the WeChat
				// check below likewise decides both WeChat and Moments.
				if (NetUtil.isQQClientAvailable(context)) {
					qq.setOnClickListener(itemsOnClick);
					qzone.setOnClickListener(itemsOnClick);
				} else {
					qq.setOnClickListener(myClickListenerOnClick);
					qzone.setOnClickListener(myClickListenerOnClick);
				}

				break;

			case 2:// WEIXIN and WEIXIN_CIRCLE

				if (NetUtil.isWeixinAvilible(context)) {
					wechat.setOnClickListener(itemsOnClick);
					wechat_circle.setOnClickListener(itemsOnClick);
				} else {
					wechat.setOnClickListener(myClickListenerOnClick);
					wechat_circle.setOnClickListener(myClickListenerOnClick);
				}

				break;
			default:

				break;
			}
		}

		// type 1 picks the second icon set for QQ, Qzone and Sina, and any other value picks the
		// first. Either way the WeChat buttons keep whatever icons the layout gives them.
		if (type == 1) {
			qq.setCompoundDrawablesRelativeWithIntrinsicBounds(null, activity
					.getResources().getDrawable(R.drawable.myqq2), null, null);
			qzone.setCompoundDrawablesRelativeWithIntrinsicBounds(null, activity
					.getResources().getDrawable(R.drawable.kongjian2), null,
					null);
			sina.setCompoundDrawablesRelativeWithIntrinsicBounds(null, activity
					.getResources().getDrawable(R.drawable.weibo2), null, null);
		} else {
			qq.setCompoundDrawablesRelativeWithIntrinsicBounds(null, activity
					.getResources().getDrawable(R.drawable.myqq1), null, null);
			qzone.setCompoundDrawablesRelativeWithIntrinsicBounds(null, activity
					.getResources().getDrawable(R.drawable.kongjian1), null,
					null);
			sina.setCompoundDrawablesRelativeWithIntrinsicBounds(null, activity
					.getResources().getDrawable(R.drawable.weibo1), null, null);
		}

		// The later width and height calls override the earlier ones, so the board ends up
		// MATCH_PARENT in both directions and outside taps land on the root view.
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
			// On ACTION_UP, y is compared with rl_pop_layout's top and bottom. For example, with
			// top 350 and bottom 950, a release at 200 or 1000 dismisses and one at 600 does not.
			// Returning true consumes every event.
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

	private OnClickListener myClickListenerOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// 提示未安装对应客户端
			switch (v.getId()) {
			// WeChat and Moments share one message, and QQ and Qzone share another. Any other id,
			// sina included, falls to default and shows nothing.
			case R.id.wechat:
				CustomToast.ImageToast(activity, "您还未安装微信客户端",
						Toast.LENGTH_SHORT);
				break;
			case R.id.wechat_circle:
				CustomToast.ImageToast(activity, "您还未安装微信客户端",
						Toast.LENGTH_SHORT);
				break;
			case R.id.qq:
				CustomToast.ImageToast(activity, "您还未安装QQ客户端",
						Toast.LENGTH_SHORT);
				break;
			case R.id.qzone:
				CustomToast.ImageToast(activity, "您还未安装QQ客户端",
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
			// Runs after every dismissal and sets the host activity window's alpha to 1, so the
			// window is fully opaque again once the board is gone.
			Log.i("销毁");
			WindowManager.LayoutParams params = activity.getWindow()
					.getAttributes();
			params.alpha = 1f;
			activity.getWindow().setAttributes(params);
		}

	}
}
