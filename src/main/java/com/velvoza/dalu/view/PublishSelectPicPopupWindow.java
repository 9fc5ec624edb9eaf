/*
 * Shows a full-screen task popup with the coupon's name and detail image from the given Task, a
 * get button, and a share-done button that appears only for share tasks. The get button's label
 * depends on the task type and on the claimed id cu_id. The caller's listener receives clicks on
 * both buttons. The close icon, or a release above or below pop_layout, dismisses the popup. Once
 * it is built, changeUI relabels the buttons for a new id and setUI sets the title. On dismissal
 * the host window's alpha is reset to 1.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvoza.dalu.R;
import com.velvoza.dalu.model.Task;
import com.velvoza.dalu.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.utils.Log;

public class PublishSelectPicPopupWindow extends PopupWindow {

	private Button btn_get;
	private TextView tv_title;
	private Button btn_shareover;

	private View mMenuView;
	/**
	 * Replaced by the constructor's task, so task must be non-null with a non-null coupon;
	 * changeUI reads its type later.
	 */
	private Task mtask = new Task();
	private ImageLoader mImageLoader;
	private ImageView imageView1;
	private TextView coutitle;

	private ImageView iv_canle;
	private Activity activity;
	/**
	 * 0 means nothing has been claimed; any other value selects the claimed label.
	 */
	private int cu_id = 0;

	@SuppressWarnings("deprecation")
	public PublishSelectPicPopupWindow(Activity context,
			OnClickListener itemsOnClick, Task task, int mcu_id) {
		super(context);
		mImageLoader = ImageUtil.initImageLoader(context, mImageLoader,
				"velvoza");

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.publish_dialog, null);
		mtask = task;
		btn_get = (Button) mMenuView.findViewById(R.id.btn_get);
		tv_title = (TextView) mMenuView.findViewById(R.id.tv_title);
		btn_shareover = (Button) mMenuView.findViewById(R.id.btn_shareover);

		cu_id = mcu_id;
		// Task type 3 shows the share-done button and labels get 点击查看. Other types hide share-done
		// and label get from cu_id: 0 gives 立即领取 and 57 gives 已领取 点击查看.
		if (mtask.getTask_type() == 3) {// 分享
			btn_shareover.setVisibility(View.VISIBLE);
			btn_get.setText("点击查看");
		} else {
			btn_shareover.setVisibility(View.GONE);
			if (cu_id == 0) {
				btn_get.setText("立即领取");
			} else {
				btn_get.setText("已领取 点击查看");
			}

		}

		// 设置按钮监听
		btn_shareover.setOnClickListener(itemsOnClick);

		activity = context;
		imageView1 = (ImageView) mMenuView.findViewById(R.id.imageView1);
		coutitle = (TextView) mMenuView.findViewById(R.id.tv_detail);
		coutitle.setText(mtask.getCoupon().getCou_name());
		// No display options are passed, so the loader's configured defaults apply to this image.
		mImageLoader.displayImage(mtask.getCoupon().getCou_detail_img(),
				imageView1);

		iv_canle = (ImageView) mMenuView.findViewById(R.id.iv_canle);
		iv_canle.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		wm.getDefaultDisplay().getWidth();
		btn_get.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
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
		// 销毁
		this.setOnDismissListener(new poponDismissListener());
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {
			// On ACTION_UP, y is compared with pop_layout's top and bottom. For example, with top
			// 200 and bottom 1100, a release at 50 dismisses and one at 600 does not. Every event
			// is consumed, even when it does not dismiss.
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				int top = mMenuView.findViewById(R.id.pop_layout).getTop();
				int bottom = mMenuView.findViewById(R.id.pop_layout)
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

	/**
	 * Repeats the constructor's labelling rule with a new id, so a caller can reflect a claim
	 * while the popup stays open. The task is not touched, so type 3 still ignores the id.
	 */
	public void changeUI(int mcu_id) {
		cu_id = mcu_id;
		if (mtask.getTask_type() == 3) {// 分享
			btn_shareover.setVisibility(View.VISIBLE);
			btn_get.setText("点击查看");
		} else {
			btn_shareover.setVisibility(View.GONE);
			if (cu_id == 0) {
				btn_get.setText("立即领取");
			} else {
				btn_get.setText("已领取 点击查看");
			}

		}

	}

	/**
	 * Only the title text changes; it stays blank until a caller invokes this after construction.
	 */
	public void setUI(String string) {
		tv_title.setText(string);

	}

	// popupwindow 监听消失方法
	class poponDismissListener implements OnDismissListener {

		/**
		 * popupwindow 监听消失方法，监听到消失后设置背景颜色
		 */
		@Override
		public void onDismiss() {
			// Runs after every dismissal and writes alpha 1 back to the activity window's
			// attributes.
			Log.i("销毁");
			WindowManager.LayoutParams params = activity.getWindow()
					.getAttributes();
			params.alpha = 1f;
			activity.getWindow().setAttributes(params);
		}

	}
}
