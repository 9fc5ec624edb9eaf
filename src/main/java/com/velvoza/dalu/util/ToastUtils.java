/*
 * Shows a short, centered Toast whose view is inflated from a custom layout with the message
 * placed in its text field.
 */
package com.velvoza.dalu.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velvoza.dalu.R;

public class ToastUtils 
{

	public static void toast(Context mContext,String msg)
	{
		 // Inflated with a null parent, so the layout's root layout parameters are not applied.
		 View view = LayoutInflater.from(mContext).inflate(R.layout.userdefinedtoast, null);  
		 TextView txtView_Context=(TextView)view.findViewById(R.id.txt_context);
		 txtView_Context.setText(msg);
		 Toast toast=new Toast(mContext);
		 //设置土司的显示位置  
		 toast.setGravity(Gravity.CENTER, 0, 0);  
		 //设置土司显示的时长  
		 toast.setDuration(Toast.LENGTH_SHORT);  
		 //设置土司显示的试图  
		 toast.setView(view);  
		 //显示土司  
		 toast.show(); 
	}
}
