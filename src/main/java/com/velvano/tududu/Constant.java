/*
 * Holds process-wide static state that any class can read and write directly: the server
 * addresses, the login flag, the user's phone and picture, the screen width, the home buttons, a
 * download counter and the upgrade dialog's handler. The address fields have no initialiser of
 * their own. They are all derived from one base by setBase, which first runs from the static block
 * when the class is loaded.
 */
package com.velvano.tududu;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.Button;

/**
 * Shared settings and state. Every address is BASE_URL followed by its own field name; the base
 * is on loopback, port 18080, and setBase moves every address to another base.
 */
public class Constant {

	public static String BASE_URL = "http://127.0.0.1:18080/";

	public static String login_url;
	public static String logingg_url;
	public static String getAdgoods;
	public static String start_url;
	public static String recommend_url;
	public static String recommend_urlone;
	public static String installation;
	public static String souyisou;
	public static String renmaiquan;
	public static String accountlist;
	public static String feedback;
	public static String updateaccount;
	public static String updateaccountsms;
	public static String paihangbangjilu;
	public static String userearningsfigures;
	public static String downloadinfo_url;
	/** 头像上传地址 */
	public static String userIcAddr;
	/** 分享注册链接的前缀 */
	public static String wapurl;

	static {
		// This relies on BASE_URL already holding its value, which it does because static
		// initialisers run in text order and its declaration comes first. Without this call every
		// address field would be null until setBase is called.
		setBase(BASE_URL);
	}

	/**
	 * Starts false on each process start and stays false until some code sets it.
	 */
	public static boolean IsLogin = false;
	public static String phone;
	public static Bitmap userIc;
	/** 屏幕宽度(px)，MyApplication 启动时设置 */
	public static int SCREEN_W;
	/** 首页推荐位的按钮 */
	public static Button[] btn = new Button[2];
	public static int download_count;
	/** 升级对话框的 Handler：what=3 时 arg1 为下载百分比 */
	public static Handler handler;

	public static void setBase(String base) {
		BASE_URL = base;
		login_url = base + "login_url";
		logingg_url = base + "logingg_url";
		getAdgoods = base + "getAdgoods";
		start_url = base + "start_url";
		recommend_url = base + "recommend_url";
		recommend_urlone = base + "recommend_urlone";
		installation = base + "installation";
		souyisou = base + "souyisou";
		renmaiquan = base + "renmaiquan";
		accountlist = base + "accountlist";
		feedback = base + "feedback";
		updateaccount = base + "updateaccount";
		updateaccountsms = base + "updateaccountsms";
		paihangbangjilu = base + "paihangbangjilu";
		userearningsfigures = base + "userearningsfigures";
		downloadinfo_url = base + "downloadinfo_url";
		userIcAddr = base + "userIcAddr";
		wapurl = base + "wapurl";
	}
}
