/*
 * Drives a countdown on one button: each tick disables it and shows the whole seconds left, and
 * finishing re-enables it with a resend label.
 */
package com.velvano.tududu;

import android.os.CountDownTimer;
import android.widget.Button;

public class TimeCount extends CountDownTimer{
	private Button yzm_btn;
	public TimeCount(long millisInFuture,long countDownInterval,Button yzm_btn) {
		super(millisInFuture,countDownInterval);
		this.yzm_btn=yzm_btn;
	}

	@Override
	public void onFinish() //当CountDownTimer结束时，这个函数会被调用
	{
		yzm_btn.setText("重新发送验证码");
		yzm_btn.setClickable(true);
	}

	@Override
	public void onTick(long millisUntilFinished) //当每隔一个countDownInterval会回调一次方法
	{
		yzm_btn.setClickable(false);
		// Integer division truncates, so 59800 ms shows 59.
		yzm_btn.setText(millisUntilFinished /1000+"秒后过期");
	}
}
