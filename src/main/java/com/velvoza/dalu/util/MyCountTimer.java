/*
 * Counts a code button down second by second. While the timer runs, the button is disabled,
 * recoloured and shows the seconds left; at the end it is re-enabled in its normal colour. The
 * caller must call start().
 */
package com.velvoza.dalu.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：计时中不可点并显示剩余秒数，结束后恢复
 */
public class MyCountTimer extends CountDownTimer {

	private TextView btn;
	private int normalColor, timingColor;

	public MyCountTimer(TextView btn, int normalColor, int timingColor, int seconds) {
		super(seconds * 1000L, 1000);
		this.btn = btn;
		this.normalColor = normalColor;
		this.timingColor = timingColor;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		btn.setEnabled(false);
		btn.setTextColor(timingColor);
		btn.setText(millisUntilFinished / 1000 + "秒后重发");
	}

	@Override
	public void onFinish() {
		btn.setEnabled(true);
		btn.setTextColor(normalColor);
		btn.setText("重新获取");
	}
}
