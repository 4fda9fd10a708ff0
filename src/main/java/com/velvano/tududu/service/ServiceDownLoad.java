/*
 * Started service that reports a package to a server when the user is logged in and the start
 * intent carries a PackageName extra. It removes the first eight characters of that extra and
 * looks up the installed version name. It then posts an XML record to Constant.downloadinfo_url
 * with the IMEI, version, stored phone and sigen values. Login state and stored values come from
 * the TududuDate preferences. onBind returns null, so the service cannot be bound.
 */
package com.velvano.tududu.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvano.tududu.Constant;
import com.velvano.tududu.comm.Info;
import com.velvano.tududu.down.Async;
import com.velvano.tududu.util.AsyncHttpUtil;
import com.velvano.tududu.util.AsyncLoader;
import com.velvano.tududu.util.Imei;
import com.velvano.tududu.util.PreferencesHelper;
import com.velvano.tududu.util.XmlCallBack;

import java.util.HashMap;
import java.util.List;

public class ServiceDownLoad extends Service{
	
	private PreferencesHelper ph;
	private static final String TAG = "ServiceDownLoad";
	public static final String ACTION = "com.velvano.tududu.service.ServiceDownLoad";
	private List<Info> info;
	private String urlstr;
	private ImageView image;
	private AsyncLoader loader; 
	private TextView download_text;
	private TextView download_text1;
	Async asyncTask;
	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG,"Service onBind");
		// A null binder gives bind clients no interface, so the service is only driven through
		// start requests.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
	}
	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(TAG,"Service onStart");
		ph = new PreferencesHelper(this, "TududuDate");
		boolean IsLogin=ph.getValueBoolean("IsLogin", false);
		new Imei();
		String id=null;
		String phone=null;
		String sigen=null;
		String PackageName=null;
		String imeiString=null;
		String PackageName_deal=null;
		String version=null;
		// A sticky restart brings no intent, so there is no package to report.
		if(IsLogin && intent != null && intent.getStringExtra("PackageName") != null){
			id=ph.getValue("id");
			phone=ph.getValue("phone");
			sigen=ph.getValue("sigen");
			PackageName=intent.getStringExtra("PackageName");
			imeiString=Imei.getIMEI(this);
			// substring(8) keeps everything after the first eight characters; a 20-character extra
			// leaves its last 12. A shorter extra throws StringIndexOutOfBoundsException.
			PackageName_deal=PackageName.substring(8, PackageName.length());
			// If the package is not installed, the exception is caught and version stays null. It
			// is then concatenated as the text "null".
			try {
				PackageManager pm=getPackageManager();  
				PackageInfo pi=pm.getPackageInfo(PackageName.substring(8, PackageName.length()), 0);
				version=pi.versionName;
			} catch (Exception e) {
				e.printStackTrace();
			}	
			Log.i("LoginInfo",id);
			Log.i("LoginInfo",phone);
			Log.i("LoginInfo",PackageName);
			Log.i("LoginInfo",PackageName_deal);
			Log.i("LoginInfo",imeiString);
			Log.i("LoginInfo",""+version);
			// The stored phone value goes into the system element.
			String DownLoadInfo="<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<RootNode><record>"+"<imei>"
					+ imeiString+"</imei>"
					+ "<version>"+version+"</version>"
					+ "<system>"+phone+"</system>"
					+ "<sigen>"+sigen+"</sigen>"
					+ "<packageName>"+PackageName_deal+"</packageName>"
					+ "</record></RootNode>";
			// The post is asynchronous. onStart returns before any response arrives.
			getData(Constant.downloadinfo_url, 
					DownLoadInfo);
		}
		super.onStart(intent, startId);
	}
	/**
	 * Sends the XML as a single form parameter named xml. Each callback only defers to
	 * XmlCallBack's own handler.
	 */
	private void getData(String post_url,String xml) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("xml", xml);
		AsyncHttpUtil.getInstance().post(post_url, params, new XmlCallBack() {
			@Override
			public void onCallBack(String response) {
				super.onCallBack(response);
			}
			@Override
			public void onError(String errorMsg) {
				super.onError(errorMsg);
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG,"Service onStartCommand");
		// The default implementation calls onStart and returns a sticky result, so the system may
		// restart the service with a null intent.
		return super.onStartCommand(intent, flags, startId);
	}
	
	
}
