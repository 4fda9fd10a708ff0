/*
 * Changes the user's payout account, guarded by an SMS verification code. Pressing yzm posts to
 * updateaccountsms and starts a 120-second countdown: a Timer drives MyTimerTask, which sends
 * Messages to handler so the button is updated on the UI thread. A mode-0 reply with status 10006
 * stores code and keyid. Submit posts to updateaccount only when the typed code equals the stored
 * one, and a reply with status 10017 closes the screen.
 */
package com.velvano.tududu.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velvano.tududu.Constant;
import com.velvano.tududu.R;
import com.velvano.tududu.base.BaseFragmentActivity;
import com.velvano.tududu.comm.Info;
import com.velvano.tududu.comm.xmlpull.PullHandler;
import com.velvano.tududu.util.AsyncHttpUtil;
import com.velvano.tududu.util.PreferencesHelper;
import com.velvano.tududu.util.StringUtil;
import com.velvano.tududu.util.XmlCallBack;
import com.velvano.tududu.view.AqProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * appsmanager
 * 
 */
public class AppsManagerActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private Button sumbit, back, btn0, yzm;
	private EditText ed0, ed3;
	/**
	 * code and keyid are replaced only by a mode-0 reply whose status is 10006; until then code
	 * keeps its initial value.
	 */
	private String moblie, code = "0", keyid, keystr, account, accountid, name,
			idcard;
	/**
	 * 0 while idle and 1 while a countdown runs; it stops a second press from starting another
	 * timer and another SMS request.
	 */
	private int countingDown;
	private AqProgressDialog dialog;
	private PreferencesHelper ph;
	public MyTimerTask task;// objects of timer
	public Timer timer;
	public int m_nTime = 120;// 触发按钮显示倒数秒数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apps_manager_layout);
		sumbit = (Button) findViewById(R.id.sumbit);
		sumbit.setOnClickListener(this);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		btn0 = (Button) findViewById(R.id.btn0);
		btn0.setOnClickListener(this);
		yzm = (Button) findViewById(R.id.yzm);
		yzm.setOnClickListener(this);
		ed0 = (EditText) findViewById(R.id.ed0);
		ed3 = (EditText) findViewById(R.id.ed3);
		ph = new PreferencesHelper(AppsManagerActivity.this, "TududuDate");

		moblie = ph.getValue("phone");
		keystr = ph.getValue("sigen");
		name = ph.getValue("name");
		idcard = ph.getValue("idcard");
		account = ph.getValue("account");
		accountid = ph.getValue("accountid");
		ed0.setText(idcard);
		// Consumes key events for Enter so the key has no further effect in this field; editor
		// actions without a KeyEvent return false and get default handling.
		ed0.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
				if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER){
					return true;
				}
				return false;
			}
		});
		ed3.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
				if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER){
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops ticks, and the handler messages they send, after the activity
		// is gone.
		if (timer != null) {
			timer.cancel();
		}
	}


	/**
	 * TimerTask
	 * 
	 */
	private class MyTimerTask extends TimerTask {
		private AppsManagerActivity me;

		public MyTimerTask(AppsManagerActivity activity) {
			me = activity;
		}

		/**
		 * Runs on the Timer's thread once a second. Starting from 120 with no initial delay, the
		 * first tick shows 119 at once, and the tick after the count reaches 0 sends what 2 and
		 * cancels the timer.
		 */
		public void run() {
			Message message = new Message();
			if (me.m_nTime > 0) {
				me.m_nTime--;// 倒计时秒数数字显示自减1
				message.what = 1;// 倒计时进行中
			} else {
				message.what = 2;// 倒计时完毕
				me.timer.cancel();
			}
			// obj carries the remaining seconds, but handleMessage reads m_nTime directly instead.
			message.obj = AppsManagerActivity.this.m_nTime;
			handler.sendMessage(message);
		}
	}

	/**
	 * 异步机制在UI线程修改控件UI
	 */
	Handler handler = new Handler() {
		// Created while the activity is constructed on the main thread, so messages from the timer
		// thread are handled there, where views may be changed.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 倒计时进行中
				yzm.setText("剩余(" + m_nTime + "秒)");
				break;
			case 2:// 倒计时完毕
				yzm.setEnabled(true);
				yzm.setText("获取验证码");
				yzm.setBackgroundResource(R.drawable.zc_yzm_btn1);
				// Resetting to 0 lets the next press of yzm start a new countdown.
				countingDown = 0;
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:
			finish();
			break;
		case R.id.btn0:
			ed0.setText("");
			break;
		case R.id.yzm:
			// A moblie value that fails the phone check gets only a toast, with no timer and no
			// request.
			if (StringUtil.isMobilePhone(moblie)) {

				if (countingDown == 0) {
					countingDown = 1;
					m_nTime = 120;
					timer = new Timer(true);
					task = new MyTimerTask(this);
					timer.schedule(task, 0, 1000);
					yzm.setEnabled(false);
					yzm.setBackgroundResource(R.drawable.zc_yzm_btn2);
					HashMap<String, Object> paramsyzm = new HashMap<String, Object>();
					paramsyzm.put("username", moblie);
					paramsyzm.put("keystr", keystr);
					// Mode 0 tells the callback to parse code and keyid from the reply.
					inityzm(Constant.updateaccountsms, paramsyzm, false, 0);
				}
			} else {
				Toast.makeText(getApplicationContext(), "请输入正确手机号码",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.sumbit:

			// If the typed text does not match code, nothing is sent and no message is shown.
			if (code.equals(ed3.getText().toString())) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("keyid", keyid);
				params.put("keystr", keystr);
				params.put("idcard", ed0.getText().toString());
				params.put("bankname", "支付宝");
				params.put("accountaddress", "");
				params.put("accountid", accountid);
				// Mode 1 parses only status and result, and closes the screen on 10017.
				init(Constant.updateaccount, params, false, 1);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Posts param and handles the reply according to mode; both callers pass isdialog false, so
	 * the progress dialog is not shown.
	 */
	private void init(String post_url, HashMap<String, Object> param,
			final boolean isdialog, final int mode) {
		if (isdialog)
			dialog.show();

		AsyncHttpUtil.getInstance().post(post_url, param, new XmlCallBack() {

			@Override
			public void onCallBack(String response) {
				String Content;
				if (mode == 0) {
					List<Info> info = PullHandler.URLReadXmlByPull(response,
							new String[] { "status", "result", "code", "keyid" },
							"record");
					// Expects the reply to contain at least one record with a status; the result
					// text of that first record is always toasted.
					if (info.get(0).getItem("status").equals("10006")) {
						code = (String) info.get(0).getItem("code");
						keyid = (String) info.get(0).getItem("keyid");
					}
					Content = (String) info.get(0).getItem("result");
				} else {
					List<Info> info = PullHandler.URLReadXmlByPull(response,
							new String[] { "status", "result" },
							"record");
					if (info.get(0).getItem("status").equals("10017")) {
						finish();
					}
					Content = (String) info.get(0).getItem("result");
				}
				Toast.makeText(AppsManagerActivity.this, Content, Toast.LENGTH_SHORT).show();
				if (isdialog)
					dialog.dismiss();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (isdialog)
					dialog.dismiss();
			}

			@Override
			public void onError(String errorMsg) {
				if (AppsManagerActivity.this != null) {
					Toast.makeText(AppsManagerActivity.this, errorMsg, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

	}

	/**
	 * Has the same body as init; this copy is the one called for the SMS request, in mode 0.
	 */
	private void inityzm(String post_url, HashMap<String, Object> param,
			final boolean isdialog, final int mode) {
		if (isdialog)
			dialog.show();

		AsyncHttpUtil.getInstance().post(post_url, param, new XmlCallBack() {

			@Override
			public void onCallBack(String response) {
				String Content;
				if (mode == 0) {
					List<Info> info = PullHandler.URLReadXmlByPull(response,
							new String[] { "status", "result", "code", "keyid" },
							"record");
					if (info.get(0).getItem("status").equals("10006")) {
						code = (String) info.get(0).getItem("code");
						keyid = (String) info.get(0).getItem("keyid");
					}
					Content = (String) info.get(0).getItem("result");
				} else {
					List<Info> info = PullHandler.URLReadXmlByPull(response,
							new String[] { "status", "result" },
							"record");
					if (info.get(0).getItem("status").equals("10017")) {
						finish();
					}
					Content = (String) info.get(0).getItem("result");
				}
				Toast.makeText(AppsManagerActivity.this, Content, Toast.LENGTH_SHORT)
						.show();
				if (isdialog)
					dialog.dismiss();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (isdialog)
					dialog.dismiss();
			}

			@Override
			public void onError(String errorMsg) {
				if (AppsManagerActivity.this != null) {
					Toast.makeText(AppsManagerActivity.this, errorMsg, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

	}

}
