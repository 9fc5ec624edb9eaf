/*
 * Shows a small popup with three status buttons and marks the current status in gold. All three
 * buttons report to the one click listener the caller passes in, so the caller tells them apart by
 * the clicked view. A touch released above or below the inner pop_layout closes the popup. Closing
 * it always sets the host activity's window alpha back to 1, fully opaque.
 */
package com.velvoza.dalu.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.velvoza.dalu.R;

public class Select_Chart_Status extends PopupWindow{
    private View mMenuView;
    private Button btnStatus01,btnStatus02,btnStatus03;
    private Activity activity;

    /**
     * Only status values 1, 2 and 3 highlight a button. Any other value, such as 0, leaves all
     * three in their layout colour.
     */
    public Select_Chart_Status(Activity context, View.OnClickListener itemsOnClick,int status) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.view_select_chartstatus, null);
        btnStatus01 = (Button) mMenuView.findViewById(R.id.btn_01);
        btnStatus02 = (Button) mMenuView.findViewById(R.id.btn_02);
        btnStatus03 = (Button) mMenuView.findViewById(R.id.btn_03);
        // 设置按钮监听
        btnStatus01.setOnClickListener(itemsOnClick);
        btnStatus02.setOnClickListener(itemsOnClick);
        btnStatus03.setOnClickListener(itemsOnClick);
        // 高亮当前选中的状态
        if(status==1){
            btnStatus01.setTextColor(context.getResources().getColor(R.color.text_gold));
        }
        if(status==2){
            btnStatus02.setTextColor(context.getResources().getColor(R.color.text_gold));
        }
        if(status==3){
            btnStatus03.setTextColor(context.getResources().getColor(R.color.text_gold));
        }
        // The activity is kept because the dismiss listener reads and writes its window after this
        // constructor has returned.
        activity = context;
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth( WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.PopupAnimation);
        // 实例化一个ColorDrawable
        ColorDrawable dw = new ColorDrawable(activity.getResources().getColor(R.color.transparent));
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //监听关闭事件
        this.setOnDismissListener(new poponDismissListener());
        // 点击弹出内容以外的区域时关闭
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {

                // The bounds of pop_layout and getY are both measured relative to mMenuView. With
                // top 200 and bottom 500, a release at y 120 or 620 dismisses, and a release at
                // 300 does not. The x position is never checked.
                int top = mMenuView.findViewById(R.id.pop_layout).getTop();
                int bottom = mMenuView.findViewById(R.id.pop_layout).getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                    if (y > bottom) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root view, including the ones that do
                // not dismiss.
                return true;
            }
        });

    }


    class  poponDismissListener implements OnDismissListener{

        @Override
        public void onDismiss() {
            // This runs on every dismissal, whether it comes from an outside touch or from a call
            // by the caller.
            WindowManager.LayoutParams params=activity.getWindow().getAttributes();
            params.alpha=1f;
            activity.getWindow().setAttributes(params);
        }
    }
}
