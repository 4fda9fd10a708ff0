/*
 * Shows the sign-in screen. It loads a banner image. When the stored IsLogin flag is set it goes
 * straight to HomeTabActivity; otherwise it posts the phone number and hashed password to the
 * login endpoint. A successful reply stores the phone, the returned keystr (as "sigen"), IsLogin
 * and picPath_url in the "TududuDate" preferences, which ManagerActivity reads to decide whether
 * the user is signed in. The register and password links open other activities, and Back opens
 * HomeTabActivity instead of leaving.
 */
package com.velvano.tududu.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quasarix.YSdk;
import com.velvano.tududu.Constant;
import com.velvano.tududu.R;
import com.velvano.tududu.base.BaseFragmentActivity;
import com.velvano.tududu.comm.Info;
import com.velvano.tududu.comm.MD5;
import com.velvano.tududu.comm.xmlpull.PullHandler;
import com.velvano.tududu.util.AndroidUtil;
import com.velvano.tududu.util.AsyncHttpUtil;
import com.velvano.tududu.util.AsyncLoader;
import com.velvano.tududu.util.PreferencesHelper;
import com.velvano.tududu.util.XmlCallBack;
import com.velvano.tududu.view.AqProgressDialog;

import java.util.HashMap;
import java.util.List;

/**
 * 登录
 * 
 */
public class LoginActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private TextView register;// 注册
	private TextView repassword;// 修改密码
	private String username;// 用户名
	private EditText mobile;// 移动电话
	private String password;// 密码
	private EditText pass;// 密码框
	private Intent intent;
	private Button login;// 登录
	private ImageView imageview;// 显示图片
	private String size;
	private String note;
	private String url;
	private PreferencesHelper ph;
	private AsyncLoader loader;// 异步加载图片
	private AqProgressDialog dialog;
	/**
	 * Records from the last banner reply; only the first record's image is displayed.
	 */
	List<Info> banners;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginactivity_layout);
		loader = new AsyncLoader(getApplicationContext());// 异步加载，显示图片
		dialog = new AqProgressDialog(this);
		login = (Button) findViewById(R.id.login);
		login.setOnClickListener(this);
		imageview = (ImageView) findViewById(R.id.imageview);
		register = (TextView) findViewById(R.id.register);
		register.setOnClickListener(this);
		repassword = (TextView) findViewById(R.id.repassword);
		repassword.setOnClickListener(this);
		mobile = (EditText) findViewById(R.id.mobile);
		pass = (EditText) findViewById(R.id.pass);
		// One Intent is shared by the login success path and the register and password links; each
		// use sets its target class first.
		intent = new Intent();
		// ManagerActivity uses the same preference file name, so the login state written here is
		// what that screen checks.
		ph = new PreferencesHelper(this, "TududuDate");
		// The progress dialog is shown only when the user is not logged in, because a logged-in
		// user leaves this screen right away.
		getBanner(Constant.logingg_url, 1, !ph.getValueBoolean("IsLogin", false));
		// A stored IsLogin of true skips the form; the banner request above has already been sent
		// by then.
		if (ph.getValueBoolean("IsLogin", false)) {
			Intent homeIntent = new Intent();
			homeIntent.setClass(getApplicationContext(), HomeTabActivity.class);
			startActivity(homeIntent);
			finish();
		}
		// Any failure while setting up the SDK is swallowed, so the screen still opens.
		try {
			YSdk.getInstance().setChannel("100059");
			YSdk.getInstance().init(this);
		} catch (Exception e) {
		}
	}

	private void getos() {
		ActivityManager am = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo rt = am.getRunningTasks(1).get(0);
		String packname = rt.topActivity.getPackageName();
		Log.d("test", "packname=" + packname);

	}

	/**
	 * 获取banner图片
	 */
	private void getBanner(String post_url, int isInit, boolean isdialog) {
		if (isdialog) {
			dialog.show();
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("showtype", "5");
		params.put("imei", AndroidUtil.getIMEI(LoginActivity.this));
		AsyncHttpUtil.getInstance().post(post_url, params,
				new XmlCallBack() {

					@Override
					public void onCallBack(String response) {
						super.onCallBack(response);
						Log.d("test", response);
						List<Info> States = PullHandler.URLReadXmlByPull(
								response, new String[] { "status", "result" },
								"record");
						// A first record with no status field is read as a banner list. Replies
						// that carry a status, or that have no records at all, leave the image
						// unchanged.
						if (States.size() > 0 && States.get(0).getItem("status") == null) {
							banners = PullHandler
									.URLReadXmlByPull(
											response,
											new String[] { "image", "path" },
											"record");
							if (banners != null && banners.size() > 0) {
								loader.displayImage((String) banners.get(0).getItem("image"),
										imageview);

							}

						}
						// The dialog is dismissed here and again in onFinish, so it closes
						// whichever callback runs.
						if (isdialog) {
							dialog.dismiss();
						}
					}

					@Override
					public void onError(String errorMsg) {
						super.onError(errorMsg);
						Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (isdialog) {
							dialog.dismiss();
						}

					}
				});
	}

	/**
	 * 数据请求网络返回
	 */
	private void init(String post_url, HashMap<String, Object> params,
			boolean isdialog) {
		if (isdialog) {
			dialog.show();
		}

		AsyncHttpUtil.getInstance().post(post_url, params, new XmlCallBack() {
			@Override
			public void onCallBack(String response) {
				List<Info> info = PullHandler.URLReadXmlByPull(response,
						new String[] { "status", "result", "keystr",
								"picPath_url" }, "record");

				// Status 10003 is handled as success and 10002 as wrong credentials. Any other
				// status only closes the dialog.
				if (info.get(0).getItem("status").equals("10003")) {

					ph.setValue("phone", mobile.getText().toString());
					// keystr is saved as "sigen". ManagerActivity sends it back as keystr and
					// treats an empty value as logged out.
					ph.setValue("sigen", (String) info.get(0).getItem("keystr"));
					ph.setValue("IsLogin", true);
					ph.setValue("picPath_url", (String) info.get(0).getItem(
							"picPath_url"));
					Constant.IsLogin = true;
					intent.setClass(getApplicationContext(),
							HomeTabActivity.class);
					startActivity(intent);
					finish();
				} else if (info.get(0).getItem("status").equals("10002")) {
					ph.setValue("IsLogin", false);
					Toast.makeText(LoginActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
				}
				if (isdialog) {
					dialog.dismiss();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (isdialog) {
					dialog.dismiss();
				}
			}

			@Override
			public void onError(String errorMsg) {
				if (LoginActivity.this != null) {
					Toast.makeText(LoginActivity.this, "登陆超时", Toast.LENGTH_SHORT).show();

				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:// 登录
			username = mobile.getText().toString();// 获取手机号
			Constant.phone = username;
			// The typed password is sent only as its MD5 hash.
			password = MD5.getMD5("" + pass.getText().toString());// 获取密码
			if (!username.equals("") && username.length() > 0
					&& !password.equals("") && password.length() > 0) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("username", username);// 手机号
				params.put("keypassword", password);// 密码
				// mac is the MD5 of the phone number followed by the password hash.
				params.put("mac",
						MD5.getMD5(username + password));// 加密验证
				init(Constant.login_url, params, true);
			}
			break;
		case R.id.register:// 注册
			intent.setClass(getApplicationContext(), RegisteredActivity.class);
			startActivity(intent);
			break;
		case R.id.repassword:// 登录密码修改
			intent.setClass(getApplicationContext(), SettingPassword.class);
			startActivity(intent);

			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean tag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back opens HomeTabActivity and closes this screen. The key event is reported as
			// handled.
			Intent intent = new Intent(LoginActivity.this, HomeTabActivity.class);
			startActivity(intent);
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// 搜索键被吞掉
		} else {
			tag = super.onKeyDown(keyCode, event);
		}
		return tag;
	}

}
