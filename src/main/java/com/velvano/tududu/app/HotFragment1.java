/*
 * Shows a paged ranking list of users loaded from one XML endpoint. onCreateView reads the request
 * code from the arguments and the keystr, phone, imei and stored type from the TududuDate
 * preferences, then requests page 1 behind a progress dialog. A response either carries a status
 * item, whose result text is kept for a toast, or rows of username, total_integral and image that
 * are appended to the list adapter. onLoadMore requests the next page while the nextpage flag from
 * the last response holds, and otherwise shows a toast.
 */
package com.velvano.tududu.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.velvano.tududu.Constant;
import com.velvano.tududu.R;
import com.velvano.tududu.adpater.AppListViewAdapter;
import com.velvano.tududu.adpater.ListviewPHBAdapter;
import com.velvano.tududu.comm.Info;
import com.velvano.tududu.comm.xmlpull.PullHandler;
import com.velvano.tududu.util.AsyncHttpUtil;
import com.velvano.tududu.util.PreferencesHelper;
import com.velvano.tududu.util.XmlCallBack;
import com.velvano.tududu.view.AqProgressDialog;
import com.velvano.tududu.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotFragment1 extends Fragment implements XListView.IXListViewListener {

	private ArrayList<Info> proList;
	private XListView listview;
	private ListviewPHBAdapter mAdapter;
	private getButtonImage buttonimage;
	private LineChart mChart;

	/**
	 * Set by each response. Pages after the first are requested only while it is true.
	 */
	private boolean nextpage;
	private AqProgressDialog dialog;
	private Intent intent;
	View rootView;
	private PreferencesHelper ph;
	/**
	 * 1-based page number sent as pageNum. onLoadMore raises it before a request, and onError
	 * lowers it again after a failure.
	 */
	private int page = 1;
	private List<Map<String, String>> listAddMap2 = new ArrayList<Map<String, String>>();
	private String keystr;
	private String phone;
	/**
	 * Server message from a status response, shown by onLoadMore when no more pages are requested.
	 */
	private String Content;
	private int requst;
	private String url;
	private String type;
	private String pageNum;
	private String imei;
	/**
	 * Made visible when a response's first record has no username.
	 */
	private TextView textview;
	private TextView tv5;
	protected View incomesum;
	protected View accountnum;
	protected View paiweinumber;

	static HotFragment1 newInstance(int requst) {
		HotFragment1 newFragment = new HotFragment1();
		Bundle bundle = new Bundle(); //创建Bundle对象
		bundle.putInt("requst", requst);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	public ListviewPHBAdapter getAppAdapter() {
		return mAdapter;
	}

	public interface getButtonImage {
		public void setBtnImage(AppListViewAdapter adapter);
	}

	public void setbutton(getButtonImage buttonimage) {
		this.buttonimage = buttonimage;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.hotfragment_layout1, container, false);
		textview = (TextView) rootView.findViewById(R.id.textview);
		requst = getArguments().getInt("requst");
		proList = new ArrayList<Info>();
		listview = (XListView) rootView.findViewById(R.id.listview);
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		mAdapter = new ListviewPHBAdapter(rootView.getContext(),
				proList);
		listview.setAdapter(mAdapter);
		intent = new Intent();
		dialog = new AqProgressDialog(rootView.getContext());
		ph = new PreferencesHelper(rootView.getContext(), "TududuDate");
		keystr = ph.getValue("sigen");
		phone = ph.getValue("phone");
		imei = ph.getValue("imei");
		// The stored type is replaced for request codes 10 and 11. Any other code keeps the stored
		// value, while url stays null.
		type = ph.getValue("type");
		pageNum = ph.getValue("pageNum");

		
		switch (requst) {
		case 10:
			url = Constant.paihangbangjilu;
			type = "1";
			break;
		case 11:
			url = Constant.paihangbangjilu;
			type = "2";
			break;
		}

		// Only this first page shows the dialog; onLoadMore passes false.
		getData(url, page, type,true);

		return rootView;
	}

	private void getData(String post_url, final int num, String type, final boolean isdialog) {
		if (isdialog) {
			dialog.show();
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pageNum", num);
		params.put("keystr", keystr);
		params.put("username", phone);
		params.put("imei", imei);
		params.put("type", type);
		AsyncHttpUtil.getInstance().post(post_url, params,
				new XmlCallBack() {

					@Override
					public void onCallBack(String response) {
						super.onCallBack(response);
						Log.d("test", response);
						List<Info> States = PullHandler
								.URLReadXmlByPull(response, new String[] { "status",
										"result" }, "record");
						if (States.get(0).getItem("status") == null) {
							List<Info> proModels = PullHandler
									.URLReadXmlByPull(response, new String[] {
											"username", "total_integral", "image"},
											"record");
							Log.d("proModelsproModels", proModels + "");
							// A first record with no username marks an empty result. The list is
							// left as it is, and no further pages are requested.
							if (proModels.get(0).getItem("username")== null) {
								nextpage = false;
								textview.setVisibility(View.VISIBLE);
							} else if (proModels.get(0).getItem("username")!= null && proModels.size() > 0) {
								nextpage = true;
								proList.addAll(proModels);
								mAdapter.notifyDataSetChanged();
								listview.stopLoadMore();
								// A full page has 20 rows, and fewer means the last page. For
								// example, 13 rows turn nextpage false, so the next pull shows a
								// toast instead of sending a request.
								if (proModels.size()<20 ) {
									nextpage = false;
								}
							}
						} else {
							Content = (String) States.get(0).getItem("result");
							nextpage = false;
						}
						if (isdialog) {
							dialog.dismiss();
						}
						
					}

					@Override
					public void onError(String errorMsg) {
						super.onError(errorMsg);
						page = num - 1; // the failed page is asked for again on the next load-more
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Resets the load-more footer and closes the dialog of a first-page
						// request, whatever the outcome.
						listview.stopLoadMore();
						if (isdialog) {
							dialog.dismiss();
						}

					}

				});

	}

	/**
	 * Left empty because pull-to-refresh is disabled in onCreateView.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// 发送加载数据请求
		listview.stopLoadMore();
		if (nextpage) {
			page++;
			// 加载数据
			getData(url, page, type,false);
		} else {
			// The server's message takes priority. Null or empty Content falls back to the fixed
			// no-more-data text.
			if (Content != null && !Content.equals("")) {
				Toast.makeText(rootView.getContext(), Content, Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(rootView.getContext(), "没有更多数据", Toast.LENGTH_LONG).show();
			}
		}
	}
}
