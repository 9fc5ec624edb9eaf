/*
 * Full-screen popup that shows up to four text sections taken from a Privilege, and hides a
 * section when its text is blank after trim(). The popup closes on the close image, or when a
 * touch is released above or below rl_pop_layout. Each dismissal resets the host activity window's
 * alpha to 1 through the inner listener, which reads the activity field. Every Privilege getter
 * used here must return non-null, since trim() is called on its result.
 */
package com.velvoza.dalu.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvoza.dalu.IA.CustomApplcation;
import com.velvoza.dalu.R;
import com.velvoza.dalu.model.Privilege;

public class QuanYi_View extends PopupWindow {
private View mMenuView;
private Activity activity;
protected CustomApplcation mApplication;


@SuppressWarnings("deprecation")
public QuanYi_View(final Activity context,Privilege privilege) {
	super(context);
    LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mMenuView = inflater.inflate(R.layout.zixun_view, null);
    mApplication = CustomApplcation.getInstance();
    
    
	 // Each section has two views: the plain-named one receives the text, and the 01-suffixed one
	 // is only shown or hidden along with it.
	 TextView tv_youhuineirong = (TextView) mMenuView.findViewById(R.id.tv_youhuineirong);
	 TextView tv_shiyongshijian = (TextView) mMenuView.findViewById(R.id.tv_shiyongshijian);
	 TextView tv_shiyongguize = (TextView) mMenuView.findViewById(R.id.tv_shiyongguize);
	 TextView tv_qitashuoming = (TextView) mMenuView.findViewById(R.id.tv_qitashuoming);
	 
	 TextView tv_youhuineirong01 = (TextView) mMenuView.findViewById(R.id.tv_youhuineirong01);
	 TextView tv_shiyongshijian01 = (TextView) mMenuView.findViewById(R.id.tv_shiyongshijian01);
	 TextView tv_shiyongguize01 = (TextView) mMenuView.findViewById(R.id.tv_shiyongguize01);
	 TextView tv_qitashuoming01 = (TextView) mMenuView.findViewById(R.id.tv_qitashuoming01);
	 
	 // A value of "  " trims to "" and hides both views of the section.
	 if(privilege.getOther_desc().trim().equals("")){
		tv_qitashuoming.setVisibility(View.GONE);
		tv_qitashuoming01.setVisibility(View.GONE);
	 } else {
		tv_qitashuoming.setVisibility(View.VISIBLE);
		tv_qitashuoming01.setVisibility(View.VISIBLE);
		tv_qitashuoming.setText(privilege.getOther_desc());
	}
	 
	 if(privilege.getRule_desc().trim().equals("")){
		tv_shiyongguize.setVisibility(View.GONE);
		tv_shiyongguize01.setVisibility(View.GONE);
	}else {
		tv_shiyongguize.setVisibility(View.VISIBLE);
		tv_shiyongguize01.setVisibility(View.VISIBLE);
		tv_shiyongguize.setText(privilege.getRule_desc());
	}
	
	 if(privilege.getTime_desc().trim().equals("")){
		tv_shiyongshijian.setVisibility(View.GONE);
		tv_shiyongshijian01.setVisibility(View.GONE);
	 }else {
		tv_shiyongshijian.setVisibility(View.VISIBLE);
		tv_shiyongshijian01.setVisibility(View.VISIBLE);
		tv_shiyongshijian.setText(privilege.getTime_desc());
	}
	 
	 if(privilege.getDesctxt().trim().equals("")){
		 tv_youhuineirong.setVisibility(View.GONE);
		 tv_youhuineirong01.setVisibility(View.GONE);
	 }else {
		 tv_youhuineirong.setVisibility(View.VISIBLE);
		 tv_youhuineirong01.setVisibility(View.VISIBLE);
		 tv_youhuineirong.setText(privilege.getDesctxt());
	}
	 
	 
	 
	 
    ImageView tv_close = (ImageView) mMenuView.findViewById(R.id.tv_close);
    
    tv_close.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dismiss();
		}
	});
   
    // activity is read by poponDismissListener when the popup closes.
    this.activity=context;
    // These setters run twice, so the later MATCH_PARENT size and focusable true are the ones in
    // effect.
    this.setContentView(mMenuView);
	this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
	this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	this.setFocusable(true);
	this.setContentView(mMenuView);
	this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
	this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
	this.setFocusable(true);
	this.setAnimationStyle(R.style.PopupAnimation);
	ColorDrawable dw = new ColorDrawable(this.activity.getResources().getColor(R.color.color_transparent_bg));
	this.setBackgroundDrawable(dw);
	
	
	this.setOnDismissListener(new poponDismissListener());
	
	// getTop and getBottom are relative to rl_pop_layout's parent, while y is relative to
	// mMenuView, so the test lines up when that parent is mMenuView. Returning true consumes every
	// touch on the root.
	mMenuView.setOnTouchListener(new View.OnTouchListener() {  
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent event) {  
		       int top = mMenuView.findViewById(R.id.rl_pop_layout).getTop();
		       int bottom = mMenuView.findViewById(R.id.rl_pop_layout).getBottom();
		       int y=(int) event.getY();  
		       if(event.getAction()==MotionEvent.ACTION_UP){
		           if(y<top){  
		               dismiss();  
		           }  
		           if(y>bottom){
		        	   dismiss();
		           }
		       }                  
		       return true;  
		     }  
		});

}


/**
 * Inner class, so it can reach activity. On every dismissal it sets the activity window alpha back
 * to fully opaque.
 */
class poponDismissListener implements OnDismissListener
{

	@Override
	public void onDismiss() {
		// The same attributes object is read, changed and written back, so only alpha changes.
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.alpha = 1f;
		activity.getWindow().setAttributes(params);
	}
	
}
}
