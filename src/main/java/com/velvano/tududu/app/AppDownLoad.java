/*
 * Shows a paged list of recommended apps from the server and lets a signed-in user submit a trial
 * task for one of them. Each onResume clears the list and loads page 1 through getData, which uses
 * recommend_url when the "sigen" preference is non-empty and recommend_urlone otherwise;
 * pull-to-refresh and load-more reuse getData, and nextpage decides whether another page is
 * requested. Tapping a row fills and shows a DialogUninstall, whose requsetmoney callback checks
 * the app's process state before posting through submitTask. setappstar runs once at creation and
 * stores update details in preferences, where update() reads them.
 */
package com.velvano.tududu.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.velvano.tududu.AppManager;
import com.velvano.tududu.Constant;
import com.velvano.tududu.MyApplication;
import com.velvano.tududu.R;
import com.velvano.tududu.adpater.AppListViewAdapter;
import com.velvano.tududu.base.BaseFragmentActivity;
import com.velvano.tududu.comm.Info;
import com.velvano.tududu.comm.xmlpull.PullHandler;
import com.velvano.tududu.util.AsyncHttpUtil;
import com.velvano.tududu.util.PreferencesHelper;
import com.velvano.tududu.util.XmlCallBack;
import com.velvano.tududu.view.AqProgressDialog;
import com.velvano.tududu.view.DialogUninstall;
import com.velvano.tududu.view.ExtDialog;
import com.velvano.tududu.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppDownLoad extends BaseFragmentActivity implements
		XListView.IXListViewListener, DialogUninstall.LeaveMyDialogListener,
		View.OnClickListener {

	private XListView listview;
	/**
	 * Holds only the page most recently parsed by getData, while proList accumulates every loaded
	 * page and is the list the adapter renders.
	 */
	List<Info> proModels;
	private ArrayList<Info> proList;
	private AppListViewAdapter mAdapter;
	private DialogUninstall taskDialog;
	private ExtDialog extDialog;
	private AqProgressDialog dialog;
	private PreferencesHelper ph;
	private String keystr, phone, type, Content;
	private Button back;
	/**
	 * 1-based page number; onResume and onRefresh reset it to 1 and onLoadMore increments it
	 * before requesting.
	 */
	private int page = 1;
	/**
	 * True only when the last page returned at least 20 records; onLoadMore checks it before
	 * asking for another page.
	 */
	private boolean nextpage;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appdownload);
		AppManager.getAppManager().addActivity(this);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		intent = new Intent();

		listview = (XListView) findViewById(R.id.listview);
		proList = new ArrayList<Info>();
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A non-empty "sigen" preference is the signed-in test used throughout; ph is
				// assigned later in onCreate, but this listener only runs on a tap after onCreate
				// has finished.
				if (ph.getValue("sigen") != null
						&& ph.getValue("sigen").length() > 0) {
					// Row positions are one ahead of proList indices, so tapping position 1 shows
					// proList.get(0); the same shifted index is what later comes back through
					// requsetmoney.
					taskDialog.setIndex(
							position - 1,
							"" + proList.get(position - 1).getItem("label"),
							"" + proList.get(position - 1).getItem("logo"),
							"" + proList.get(position - 1).getItem("packagename"),
							"" + proList.get(position - 1).getItem("introduce"),
							"" + proList.get(position - 1).getItem("integral"),
							"" + proList.get(position - 1).getItem("name"),
							"" + proList.get(position - 1).getItem("appackage"),
							"" + proList.get(position - 1).getItem("version"));
					taskDialog.show();
				} else {
					// Users who are not signed in are sent to LoginActivity, and this screen is
					// finished rather than kept underneath.
					intent.setClass(getApplicationContext(),
							LoginActivity.class);
					startActivity(intent);
					finish();
				}

			}
		});
		// The adapter receives proList itself, so later addAll and clear calls followed by
		// notifyDataSetChanged are what redraw the rows.
		mAdapter = new AppListViewAdapter(AppDownLoad.this, proList, listview);
		listview.setAdapter(mAdapter);
		ph = new PreferencesHelper(AppDownLoad.this, "TududuDate");

		// keystr and phone are read only here and sent with every request; onResume does not
		// re-read them.
		keystr = ph.getValue("sigen");
		phone = ph.getValue("phone");
		type = ph.getValue("type");
		dialog = new AqProgressDialog(this);
		taskDialog = new DialogUninstall(AppDownLoad.this, R.style.dialog, this);
		setappstar();
	}

	/**
	 * Reads the update details saved by setappstar: type "1" shows a dialog that cannot be
	 * cancelled, type "0" a cancellable one, and any other value shows nothing.
	 */
	private void update() {
		String url = ph.getValue("appdownurl");
		String note = ph.getValue("note");
		String size = ph.getValue("size");
		String type = ph.getValue("type");
		String version = ph.getValue("version");
		if ("1".equals(type)) {
			extDialog = new ExtDialog(this, "文件大小：" + size, note, url, type,
					version);
			extDialog.setCancelable(false);
			extDialog.show();
		} else if ("0".equals(type)) {
			extDialog = new ExtDialog(this, "文件大小：" + size, note, url, type,
					version);
			extDialog.show();
		}

	}

	/**
	 * Returns true only when the first running process whose name starts with packageName is
	 * neither foreground nor visible; it returns false when no process matches or the list is
	 * null. Because this is a prefix match, a process named "com.x:remote" also matches "com.x".
	 */
	public boolean appIsBackgroundRunning(Context ctx, String packageName) {
		boolean flag = false;
		ActivityManager am = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		if (processInfos != null) {
			for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : processInfos) {
				if (runningAppProcessInfo.processName.startsWith(packageName)) {
					// 既不是前台运行进程也不是可见进程
					if (runningAppProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
							&& runningAppProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
						flag = true;
					}
					// Only the first matching process is examined, even if later ones have
					// different importance.
					break;
				}
			}
		}

		return flag;

	}

	/**
	 * position is a proList index. The task is submitted only while the app runs in the
	 * background; otherwise the user is told to open the app first.
	 */
	private void queryAllRunningAppInfo(int position) {
		if (appIsBackgroundRunning(
				AppDownLoad.this.getApplicationContext(),
				"" + proList.get(position).getItem("appackage"))) {
			String vName = "";
			try {
				PackageInfo info = getPackageManager().getPackageInfo(
						"" + proList.get(position).getItem("appackage"), 0);

				// If the package is not installed, vName stays "" and the task is still submitted
				// with an empty version.
				vName = info.versionName;

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// 打开app后执行
			submitTask(Constant.installation,
					"" + proList.get(position).getItem("appackage"), vName, true);
		} else {
			Toast.makeText(getApplicationContext(), "请打开此应用试用,再提交任务", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Posts the task for one package. Any reply closes taskDialog and toasts the server's result,
	 * and status "10015" reloads the list so its contents reflect the submission.
	 */
	private void submitTask(String post_url, String packagename,
			String versionName, final boolean isdialog) {
		if (isdialog)
			dialog.show();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("keystr", keystr);
		params.put("appackage", packagename);
		params.put("appversion", versionName);
		params.put("username", phone);
		AsyncHttpUtil.getInstance().post(post_url, params, new XmlCallBack() {

			@Override
			public void onCallBack(String response) {
				super.onCallBack(response);
				Log.d("test", response);

				List<Info> States = PullHandler.URLReadXmlByPull(response,
						new String[] { "status", "result" },
						"record");
				taskDialog.dismiss();
				if (States != null && States.size() > 0) {

					Toast.makeText(getApplicationContext(),
							(String) States.get(0).getItem("result"),
							Toast.LENGTH_SHORT).show();
					if (States.get(0).getItem("status").equals("10015")) {

						if (ph.getValue("sigen") != null
								&& ph.getValue("sigen").length() > 0) {
							onRefresh();
						} else {
							// onRefresh does nothing when not signed in, so this branch requests
							// page 1 of recommend_urlone directly.
							getData(Constant.recommend_urlone, 1, true);
						}

					}

				}
				if (isdialog)
					dialog.dismiss();
			}

			@Override
			public void onError(String errorMsg) {
				super.onError(errorMsg);
				Toast.makeText(getApplicationContext(), "网络错误",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Stopping both list indicators here also clears any that the refresh or load-more
				// handlers left running.
				listview.stopLoadMore();
				listview.stopRefresh();
				if (isdialog)
					dialog.dismiss();
			}
		});
	}

	private void getData(String post_url, int pageNum, final boolean isdialog) {
		if (isdialog)
			dialog.show();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", "2");
		params.put("pageNum", pageNum);
		params.put("keystr", keystr);
		params.put("username", phone);
		params.put("appackage", "com.velvano.tududu");
		params.put("xml", MyApplication.getInstance().getAppInfo());
		AsyncHttpUtil.getInstance().post(post_url, params, new XmlCallBack() {

			@Override
			public void onCallBack(String response) {
				super.onCallBack(response);
				Log.d("test", response);

				List<Info> States = PullHandler.URLReadXmlByPull(response,
						new String[] { "status", "result" },
						"record");
				// A first record that carries a status marks a message reply rather than a page of
				// apps, so its result text goes into Content and paging stops.
				if (States.isEmpty() || States.get(0).getItem("status") == null) {
					proModels = PullHandler.URLReadXmlByPull(
							response,
							new String[] { "id", "name", "logo",
									"packagename", "downloadnumber",
									"integral", "size", "phrase", "inttype",
									"label", "appackage", "introduce", "type",
									"lab1", "lab2", "lab3", "version" },
							"record");
					// Worked example: a page of 20 records keeps nextpage true; 12 records are
					// added but set it false; 0 records set it false without touching the list.
					if (proModels.size() > 0) {
						nextpage = true;
						proList.addAll(proModels);
						mAdapter.notifyDataSetChanged();
						listview.stopLoadMore();
						if (proModels.size() < 20) {
							nextpage = false;
						}
					} else {
						nextpage = false;
					}
				} else {
					Content = (String) States.get(0).getItem("result");

					nextpage = false;
				}
				if (isdialog)
					dialog.dismiss();
			}

			@Override
			public void onError(String errorMsg) {
				super.onError(errorMsg);
				Toast.makeText(getApplicationContext(), "网络错误",
						Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (isdialog)
					dialog.dismiss();
			}
		});
	}

	protected void onResume() {
		super.onResume();
		// Each return to this screen discards the loaded pages and starts again from page 1, so
		// the list matches the current sign-in state.
		page = 1;
		if (proList != null && proList.size() > 0) {
			proList.clear();
			mAdapter.notifyDataSetChanged();
		}

		if (ph.getValue("sigen") != null && ph.getValue("sigen").length() > 0) {
			getData(Constant.recommend_url, 1, true);
		} else {
			getData(Constant.recommend_urlone, 1, true);
		}

	};

	protected void onRestart() {
		super.onRestart();
	};

	public void onRefresh() {
		// The refresh header stops immediately, before the data arrives; signed-out users get no
		// reload.
		listview.stopRefresh();

		if (ph.getValue("sigen") != null && ph.getValue("sigen").length() > 0) {
			page = 1;
			if (proList != null && proList.size() > 0) {
				proList.clear();
				mAdapter.notifyDataSetChanged();
			}

			getData(Constant.recommend_url, 1, true);
		}
	}

	public void onLoadMore() {
		listview.stopLoadMore();
		if (nextpage) {
			// page advances before the request, e.g. from 1 to 2, and it is not rolled back if the
			// request fails.
			page++;
			if (ph.getValue("sigen") != null
					&& ph.getValue("sigen").length() > 0) {
				getData(Constant.recommend_url, page, true);
			} else {
				getData(Constant.recommend_urlone, page, true);
			}

		} else {
			Toast.makeText(getApplicationContext(), "没有更多数据",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * Called back by DialogUninstall with the shifted index that was passed to setIndex.
	 */
	@Override
	public void requsetmoney(int position) {
		queryAllRunningAppInfo(position);
	}

	/**
	 * Posts with no parameters. Update details are stored only when the first record has a
	 * non-empty note, so a reply without a note leaves the previously saved values in place.
	 */
	private void setappstar() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		AsyncHttpUtil.getInstance().post(Constant.start_url, params,
				new XmlCallBack() {

					@Override
					public void onCallBack(String response) {
						super.onCallBack(response);
						Log.d("test", response);
						List<Info> States = PullHandler
								.URLReadXmlByPull(response, new String[] {
										"note", "url", "size", "type",
										"version" }, "record");
						if (States != null && States.size() > 0) {
							if ((States.get(0).getItem("note")) != null
									&& !"".equals(States.get(0).getItem(
											"note"))) {
								String url = (String) States.get(0).getItem(
										"url");
								String note = (String) States.get(0).getItem(
										"note");
								String size = (String) States.get(0).getItem(
										"size");
								String type = (String) States.get(0).getItem(
										"type");
								String version = (String) States.get(0).getItem(
										"version");
								ph.setValue("appdownurl", url);
								ph.setValue("note", note);
								ph.setValue("size", size);
								ph.setValue("type", type);
								ph.setValue("version", version);
							}
						}
					}

					@Override
					public void onError(String errorMsg) {
						super.onError(errorMsg);
						Toast.makeText(getApplicationContext(), "网络错误！",
								Toast.LENGTH_LONG).show();

					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * The back button hands closing to AppManager, with which onCreate registered this activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			AppManager.getAppManager().finishActivity();
			break;
		default:
			break;
		}

	}

}
