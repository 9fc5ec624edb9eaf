/*
 * Popup with a single report button wired to the caller's click listener, coloured gold when
 * status is 0. Besides that listener, a touch released above or below pop_layout_jubao dismisses
 * it, and each dismissal resets the host activity window alpha to 1 through the inner listener,
 * which reads the activity field.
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
import android.widget.Button;
import android.widget.PopupWindow;

import com.velvoza.dalu.R;

@SuppressWarnings("deprecation")
public class SelectReportPopupWindow extends PopupWindow {
private Button btnReport;
private View mMenuView;
private Activity activity;

public SelectReportPopupWindow(Activity context,View.OnClickListener itemsOnClick,int status) {
	super(context);
    LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mMenuView = inflater.inflate(R.layout.view_select_report, null);
    btnReport = (Button) mMenuView.findViewById(R.id.btn_jubao);
   
    btnReport.setOnClickListener(itemsOnClick);
    
    // Any status other than 0 leaves the button colour as inflated.
    if (status==0) {
    	btnReport.setTextColor(context.getResources().getColor(R.color.text_gold));
	}
    this.activity=context;
    this.setContentView(mMenuView);
	this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
	this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	this.setFocusable(true);
	this.setAnimationStyle(R.style.PopupAnimation);
	// A transparent background keeps the area around the button clear.
	ColorDrawable dw = new ColorDrawable(this.activity.getResources().getColor(R.color.transparent));
	this.setBackgroundDrawable(dw);
	
	
	this.setOnDismissListener(new poponDismissListener());
	
	// The touch is tested against pop_layout_jubao's bounds only on ACTION_UP, and returning true
	// consumes every touch event on the root view.
	mMenuView.setOnTouchListener(new View.OnTouchListener() {  
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent event) {  
		       int top = mMenuView.findViewById(R.id.pop_layout_jubao).getTop();
		       int bottom = mMenuView.findViewById(R.id.pop_layout_jubao).getBottom();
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
		// Only alpha changes in the attributes written back to the window.
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.alpha = 1f;
		activity.getWindow().setAttributes(params);
	}
	
}
}
