/*
 * TextView with an extra Handler whose handleMessage hands every message to the base Handler, and
 * constructors that only forward to TextView.
 */
package com.velvoza.dalu.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyCollectText extends TextView {
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread creating the view, so
	 * construction must happen on a thread that has one.
	 */
	final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				super.handleMessage(msg);
			}
			
		}
	};
	public MyCollectText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

	}
	
	public MyCollectText(Context context, AttributeSet attrs)
	{
		super(context, attrs);		
	}
	
	public MyCollectText(Context context)
	{
		super(context);
		
	}
}
