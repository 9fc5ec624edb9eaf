/*
 * Countdown timer that drives a TextView as a payment retry button. On each tick it shows the
 * remaining time as minutes:seconds and keeps the view enabled and focusable; onFinish sets the
 * end text resource and disables it. Colours and backgrounds are applied only when positive
 * resource IDs were given, which happens only through the four-colour constructor, the one
 * constructor that also sets context for the colour lookup.
 */
package com.velvoza.dalu.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.velvoza.dalu.R;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class MyCustomCountTimer extends CountDownTimer {
  public int TIME_COUNT = 30 * 60 * 1000;
  private TextView btn;
  private int type = 0, endStrRid;
  private int normalColor,normalBackgroundBg,timingColor,timeingBackgroundBg;
  
  Context context ;
  public MyCustomCountTimer(long millisInFuture, long countDownInterval, TextView btn, int endStrId) {
    super(millisInFuture, countDownInterval);
    this.btn = btn;
    this.endStrRid = endStrId;
  }

  public MyCustomCountTimer(TextView button, int time) {
	// 计时毫秒
	super(time * 1000, 1000);
	btn =button;
	endStrRid = R.string.txt_getPayCode_validate;
 }
  public MyCustomCountTimer(TextView button, int endStrId, int time) {
	// 计时毫秒
	super(time * 1000, 1000);
	btn =button;
	endStrRid = endStrId;
 }
  public MyCustomCountTimer(Context context, TextView button,  int normColor, int normBackground, int timColor, int timeBackground,int time) {
	this(button, time);
	this.context = context;
	// TIME_COUNT becomes 30 minutes in milliseconds when time is 0, else time in milliseconds; the
	// countdown length itself was already fixed by this(button, time).
	if (time == 0) {
		TIME_COUNT = 30*60*1000;
	} else {
		TIME_COUNT = time *1000;
	}
	normalColor = normColor;
	timingColor = timColor;
	normalBackgroundBg = normBackground;
	timeingBackgroundBg = timeBackground;
  }
  
  @Override
  public void onFinish() {
    // Resource ID 0 means none was given, so the colour and background lookups, which need
    // context, are skipped.
    if(normalColor > 0){
			btn.setTextColor(context.getResources().getColor(normalColor));
			btn.setBackgroundResource(normalBackgroundBg);
		}
    
	    btn.setFocusable(false);
	    btn.setText(endStrRid);
	    btn.setEnabled(false);
    }

  @Override
  public void onTick(long millisUntilFinished) {
	
	if(timingColor > 0){
			btn.setTextColor(context.getResources().getColor(timingColor));
			btn.setBackgroundResource(timeingBackgroundBg);
	}
	btn.setFocusable(true);
    btn.setEnabled(true);
    
	SimpleDateFormat format = new SimpleDateFormat("mm:ss");
	// UTC stops the local offset from shifting the remaining milliseconds, so 125000 shows 02:05;
	// mm wraps past an hour, so 3725000 also shows 02:05.
	format.setTimeZone(TimeZone.getTimeZone("UTC"));
    GregorianCalendar gc=new GregorianCalendar(); 
    gc.setTimeInMillis(millisUntilFinished);
    btn.setText("   重新支付（剩余"+format.format(gc.getTime())+"）");
  }
}
