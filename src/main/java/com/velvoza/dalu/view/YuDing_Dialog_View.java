/*
 * Shows a popup saying the user's VIP membership expired at the given time, with "continue" and
 * "open membership" buttons. Both buttons go to the caller's click listener, and the close icon
 * dismisses the popup directly. The popup fills the screen over a translucent background, and a
 * touch released above or below rl_pop_layout closes it. On every dismissal the host activity's
 * window alpha is reset to 1.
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvoza.dalu.IA.CustomApplcation;
import com.velvoza.dalu.R;
import com.velvoza.dalu.util.DataUtils;

public class YuDing_Dialog_View extends PopupWindow {
    private View mMenuView;
    protected CustomApplcation mApplication;
    private Activity activity;

    public YuDing_Dialog_View(Activity context, Long time, View.OnClickListener itemsOnClick, int type) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.yuding_dialog_view, null);
        mApplication = CustomApplcation.getInstance();
        TextView tv_msg=(TextView) mMenuView.findViewById(R.id.tv_msg);
        // The expiry time is turned into text by DataUtils.changeToS and inserted into a fixed
        // three-line message.
        tv_msg.setText("您的VIP会员已于"+ DataUtils.changeToS(time)+"过期\n预订无法享受20界会员优惠权益\n开通会员即可享受所有权益");
        Button btn_jixu = (Button) mMenuView.findViewById(R.id.btn_jixu);
        Button btn_kaitong = (Button) mMenuView.findViewById(R.id.btn_kaitong);
        ImageView tv_close = (ImageView) mMenuView.findViewById(R.id.tv_close);
        // 设置按钮监听
        btn_jixu.setOnClickListener(itemsOnClick);
        btn_kaitong.setOnClickListener(itemsOnClick);
        // With type 0 only the open-membership button is shown. Any other type shows both buttons.
        if(type==0){
            btn_jixu.setVisibility(View.GONE);
            btn_kaitong.setVisibility(View.VISIBLE);
        }else{
            btn_jixu.setVisibility(View.VISIBLE);
            btn_kaitong.setVisibility(View.VISIBLE);
        }
        // The close icon dismisses the popup without calling the caller's listener, so the caller
        // only hears about it through the dismissal.
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        activity = context;
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);

        this.setContentView(mMenuView);
        // These sizes replace the WRAP_CONTENT values set just above. The popup therefore covers
        // the whole window, and its content sits over the color_transparent_bg drawable.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopupAnimation);
        ColorDrawable dw = new ColorDrawable(
                activity.getResources().getColor(R.color.color_transparent_bg));
        this.setBackgroundDrawable(dw);
        //监听关闭事件
        this.setOnDismissListener(new poponDismissListener());
        // 点击弹出内容以外的区域时关闭
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {

                // The popup fills the screen, so touches outside rl_pop_layout land on mMenuView
                // itself. For example, with the panel spanning y 400 to 900, releasing at y 150
                // closes it, while releasing at 600 is consumed and the popup stays open.
                int top = mMenuView.findViewById(R.id.rl_pop_layout).getTop();
                int bottom = mMenuView.findViewById(R.id.rl_pop_layout).getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                    if (y > bottom) {
                        dismiss();
                    }
                }
                // Every touch is consumed here, so touches that do not dismiss never reach views
                // behind the popup.
                return true;
            }
        });

    }


    class poponDismissListener implements OnDismissListener {

        @Override
        public void onDismiss() {
            // The activity saved in the constructor supplies the window whose alpha is restored.
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 1f;
            activity.getWindow().setAttributes(params);
        }
    }
}
