/*
 * Non-cancelable loading dialog whose image background is the frame animation
 * R.anim.animation_list, set to loop. The constructor fills rocketAnimation, and dialogShow and
 * dialogDismiss both rely on it, so each call restarts or stops that same animation. The window
 * background is made transparent so only the inflated content shows.
 */
package com.velvoza.dalu.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvoza.dalu.R;

public class MyDialog extends Dialog {

	AnimationDrawable rocketAnimation;
	public MyDialog(Context context,int theme) {
		super(context,theme);
		View v = LayoutInflater.from(context).inflate(R.layout.dialogview, null);
		LinearLayout layout = (LinearLayout)v.findViewById(R.id.dialog_view);
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		// setBackground exists from API 16; older devices use the deprecated
		// setBackgroundDrawable.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) spaceshipImage.setBackground(context.getResources().getDrawable(R.anim.animation_list));  
		else spaceshipImage.setBackgroundDrawable(context.getResources().getDrawable(R.anim.animation_list)); 
		// 得到加载view的动画资源
		rocketAnimation = (AnimationDrawable)spaceshipImage.getBackground();
		// 为了循环动画  
		rocketAnimation.setOneShot(false);
		
		this.setCancelable(false);
		
		this.setCancelable(false);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
		
		this.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
	}
	
	/**
	 * Dismissing first makes repeated calls re-show the dialog, and stopping a running animation
	 * before start() restarts it.
	 */
	public void dialogShow()
	{
		Log.i("\tthis.dismiss();", "\tthis.dismiss();");
		this.dismiss();
		this.show();
		if (rocketAnimation.isRunning()) {
           // 如果是正在运行的，则停止动画  
			rocketAnimation.stop();  
        }
		// 通过start()方法启动动画  
		rocketAnimation.start();
	}
    
    /**
     * The animation is stopped in both branches, so a hidden dialog never leaves it running.
     */
    public void dialogDismiss()
	{
		if(this.isShowing()){
        	if (rocketAnimation.isRunning()) {
            // 如果是正在运行的，则停止动画  
    			rocketAnimation.stop();  
        	}
    		this.dismiss();
    	}else if (rocketAnimation.isRunning()) {
            // 如果是正在运行的，则停止动画  
				rocketAnimation.stop();  
    	}
	} 
	
}
