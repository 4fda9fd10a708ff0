/*
 * Shows a paged list of records from the search endpoint. onResume and onRefresh reset to page 1,
 * clear the list and request again, while onLoadMore asks for the next page only after the
 * previous response added records. getData posts the page number with the stored login values and
 * appends parsed records to proList, which the adapter shares; it also sets the nextpage flag that
 * gates later load-more calls. Requests run only while the stored "sigen" value is non-empty.
 * submitContent reads the static login values, id and dialog, so it depends on an instance having
 * run onCreate and loaded a page.
 */
package com.velvano.tududu.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.velvano.tududu.AppManager;
import com.velvano.tududu.Constant;
import com.velvano.tududu.R;
import com.velvano.tududu.adpater.SoYiSoAdapter;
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

/**
 * Search list screen with pull-to-refresh and load-more. The static fields keep the login values
 * and the first record of the latest page so that the static submitContent can post without an
 * instance.
 */
public class SouYiSou extends BaseFragmentActivity implements XListView.IXListViewListener,DialogUninstall.LeaveMyDialogListener,
View.OnClickListener {
	private Button back;//返回按钮
	private Intent intent;
	private XListView  listview;
	private SoYiSoAdapter mAdapter;
	private ArrayList<Info> proList;
	private DialogUninstall taskDialog;
	private String pageNum,Content,type;
	/**
	 * Static and reassigned in every onCreate, so submitContent shows and dismisses the dialog of the
	 * most recently created instance.
	 */
	private static AqProgressDialog dialog;
	private PreferencesHelper ph;
	/**
	 * Static so submitContent can read them without an instance; all three are read from
	 * preferences in onCreate, and keystr and phone are read again in each onResume.
	 */
	private static String keystr;
	private static String phone;
	private static String imei;
	/**
	 * Starts false, so load-more before any response only shows the no-more-data toast; set true
	 * after a page adds records and false after a response adds none.
	 */
	private boolean nextpage;
	private static String total_integral;
	private static String image;//海报
	private static String id;//productid
	public static String name;//产品名字
	private static String content;//内容
	private static String aid;//购买者id
	List<Info> proModels;
	private ExtDialog extDialog;
	/**
	 * Reset to 1 on resume and refresh, raised by onLoadMore before the request, and lowered again
	 * by onError so that a failed page is asked for again.
	 */
	private int page = 1;//默认页数1
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommendactivity_layout1);
		AppManager.getAppManager().addActivity(this);
		back =  (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		intent=new Intent();
		listview = (XListView) findViewById(R.id.listview);
		proList = new ArrayList<Info>();
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		mAdapter=new SoYiSoAdapter(this, proList, listview);
		listview.setAdapter(mAdapter);
		// Same preference file that YjfkActivity reads its "sigen" token from.
		ph = new PreferencesHelper(this, "TududuDate");
		dialog = new AqProgressDialog(this);
		keystr = ph.getValue("sigen");
		phone = ph.getValue("phone");
		imei= ph.getValue("imei");
		type=ph.getValue("type");
		aid=ph.getValue("type");
		content=ph.getValue("type");
		taskDialog = new DialogUninstall(this, R.style.dialog,this);
	}
	
	//请求列表数据
	private void getData( String post_url, int pagenumber,final boolean isdialog) {
		// pagenumber is sent as pageNum; with isdialog the dialog is shown here and dismissed in
		// both onCallBack and onFinish.
		if (isdialog)
		dialog.show();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pageNum", pagenumber);//上拉刷新页数
		params.put("keystr", keystr);
		params.put("username",phone);
		params.put("imei",imei);
		AsyncHttpUtil.getInstance().post(post_url, params, new XmlCallBack() {

					@Override
					public void onCallBack(String response) {
						super.onCallBack(response);
							Log.d("test", response);
							// The first parse reads only status and result; a page of plain
							// records gives a first record without a status item.
							List<Info> States = PullHandler.URLReadXmlByPull(
									response, new String[] { "status", "result" }, "record");
						// Records are added only when the first parsed record has no status item.
						// Otherwise (10004, or a page with no records) nothing is added and paging ends.
						if(States.size()>0 && States.get(0).getItem("status") == null){
						proModels = PullHandler.URLReadXmlByPull(response, new String[] { 
								"id", "name", "total_integral","image" }, "record");
						// These static fields take the first record of each loaded page.
						// submitContent later sends id as "aid".
						id=(String) proModels.get(0).getItem("id");
						name=(String) proModels.get(0).getItem("name");
						total_integral=(String) proModels.get(0).getItem("total_integral");
						image=(String) proModels.get(0).getItem("image");
						// A non-empty page keeps paging open and appends to the shared proList, so
						// the adapter sees the new rows after notifyDataSetChanged.
						if(proModels.size()>0){
							nextpage = true;
							proList.addAll(proModels);
							mAdapter.notifyDataSetChanged();
							listview.stopLoadMore();
						}else{
							nextpage = false;
						}
						}else{
							nextpage = false;
						}
						if (isdialog)
						dialog.dismiss();
					}

					@Override
					public void onError(String errorMsg) {
						super.onError(errorMsg);
						// Example: loading page 3 fails, page drops back to 2, and the next
						// onLoadMore raises it to 3 and asks for page 3 again.
						page = pagenumber - 1;
						Toast.makeText(
								SouYiSou.this.getApplicationContext(),
								"网络错误", Toast.LENGTH_SHORT)
								.show();
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
						if (isdialog)
						dialog.dismiss();
					}
				});

	}
	
	
	//提交内容
	public static void submitContent( String post_url, int pagenumber,final boolean isdialog) {
		// Posts content and the first record's id as aid together with the static login values;
		// nothing about the outcome reaches the caller, and onError only calls the superclass.
		if (isdialog)
		dialog.show();
		HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("content", content);
			params.put("aid", id);
			params.put("keystr", keystr);
			params.put("username",phone);
			params.put("imei",imei);
		AsyncHttpUtil.getInstance().post(post_url, params, new XmlCallBack() {

					@Override
					public void onCallBack(String response) {
						super.onCallBack(response);
						Log.d("test", response);
						PullHandler.URLReadXmlByPull(response,
								new String[] { "status", "result" }, "record");
						if (isdialog)
						dialog.dismiss();
					}

					@Override
					public void onError(String errorMsg) {
						super.onError(errorMsg);
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
						if (isdialog)
						dialog.dismiss();
					}
				});

	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each return to this screen starts again from page 1 with the token and phone re-read
		// from preferences.
		page = 1;
		keystr = ph.getValue("sigen");
		phone = ph.getValue("phone");
		// The list is cleared before requesting page 1 so that records already shown are not
		// appended a second time.
		if (proList != null && proList.size() > 0) {
			proList.clear();
			mAdapter.notifyDataSetChanged();
		}
		// Without a stored token no request is made, so the list stays empty.
		if ((ph.getValue("sigen") != null)
				&& ph.getValue("sigen").length() > 0) {
			getData(Constant.souyisou, 1, true);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
	}
	@Override
	public void onRefresh() {
		// The pull header is closed at once; loading progress is shown by the dialog that getData
		// opens.
		listview.stopRefresh();
		if ((ph.getValue("sigen") != null)
				&& ph.getValue("sigen").length() > 0) {
			page = 1;
			if (proList != null && proList.size() > 0) {
				proList.clear();
				mAdapter.notifyDataSetChanged();
			}
			getData(Constant.souyisou, 1,true);
		}
	}

	
	@Override
	public void onLoadMore() {
		// The footer is closed at once; a new page, when requested, appends through getData.
		listview.stopLoadMore();
		if(nextpage){
			page = page + 1;
			if ((ph.getValue("sigen") != null) && ph.getValue("sigen").length() > 0) {
				getData(Constant.souyisou, page, true);
			}
		}else{
			Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	@Override
	public void requsetmoney(int money) {
	}
	/*
	 * 点击事件处理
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
