/*
 * Shows a user's earnings as a seven-day line chart above a paged list of records, both loaded
 * from one XML endpoint. onCreateView takes the request code from the arguments, picks url and
 * type, reads keystr and phone from the TududuDate preferences, and requests page 1 behind a
 * progress dialog. Each response is parsed by PullHandler: a status item means a message, and
 * otherwise the rows are appended to the list and the chart is rebuilt from blocks record1 to
 * record7. onLoadMore asks for the next page only while the nextpage flag set by the last response
 * holds, and page, nextpage and proList are shared between these steps.
 */
package com.velvano.tududu.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;
import com.velvano.tududu.Constant;
import com.velvano.tududu.R;
import com.velvano.tududu.adpater.AppListViewAdapter;
import com.velvano.tududu.adpater.ListviewXZAdapter;
import com.velvano.tududu.comm.Info;
import com.velvano.tududu.comm.xmlpull.PullHandler;
import com.velvano.tududu.util.AsyncHttpUtil;
import com.velvano.tududu.util.PreferencesHelper;
import com.velvano.tududu.util.StringUtil;
import com.velvano.tududu.util.XmlCallBack;
import com.velvano.tududu.view.AqProgressDialog;
import com.velvano.tududu.view.MyMarkerView;
import com.velvano.tududu.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotFragment extends Fragment implements XListView.IXListViewListener {
	/**
	 * The adapter is built over this same list, so calling addAll and then notifyDataSetChanged is
	 * how each new page appears.
	 */
	private ArrayList<Info> proList;
	private XListView listview;
	private ListviewXZAdapter mAdapter;
	/**
	 * Host callback stored through setbutton.
	 */
	private getButtonImage buttonimage;
	private LineChart mChart;
	private AqProgressDialog dialog;
	private Intent intent;

	/**
	 * Set by each response and read by onLoadMore. It starts false, so load-more does nothing
	 * until page 1 has returned rows.
	 */
	private boolean nextpage;
	View rootView;
	private PreferencesHelper ph;
	/**
	 * 1-based page number sent as pageNum. onLoadMore raises it before a request, and onError
	 * lowers it again after a failure.
	 */
	private int page = 1;
	private List<Map<String, String>> listAddMap2 = new ArrayList<Map<String, String>>();
	/**
	 * keystr and phone are read in onCreateView and sent with every request, phone under the name
	 * username.
	 */
	private String keystr;
	private String phone;
	private int requst;
	/**
	 * url and type are chosen once from the request code and reused for every page.
	 */
	private String url;
	private String type;
	/**
	 * integral1 to integral7 and date1 to date7 hold the seven chart points of the latest
	 * successful response, oldest first.
	 */
	private String integral1;
	private String integral2;
	private String integral3;
	private String integral4;
	private String integral5;
	private String integral6;
	private String integral7;
	private String date1;
	private String date2;
	private String date3;
	private String date4;
	private String date5;
	private String date6;
	private String date7;
	/**
	 * Result text of a response that carried a status item.
	 */
	private String Content;

	
	/**
	 * The code goes into the arguments bundle so that onCreateView can read it back, including
	 * after the system recreates the fragment.
	 */
	static HotFragment newInstance(int requst) {
		HotFragment newFragment = new HotFragment();
		Bundle bundle = new Bundle(); //创建Bundle对象
		bundle.putInt("requst", requst);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	public ListviewXZAdapter getAppAdapter() {
		return mAdapter;
	}

	/**
	 * Callback a host can register through setbutton.
	 */
	public interface getButtonImage {
		public void setBtnImage(AppListViewAdapter adapter);
	}

	public void setbutton(getButtonImage buttonimage) {
		this.buttonimage = buttonimage;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(
				R.layout.hotfragment_layout, container, false);
		// getInt returns 0 when the key is absent, and 0 matches no case in the switch below.
		requst = getArguments().getInt("requst");
		proList = new ArrayList<Info>();
		mChart = (LineChart) rootView.findViewById(R.id.chart1);
		listview = (XListView) rootView.findViewById(R.id.listview);
		// Only bottom load-more paging is on. Pull-to-refresh stays off, which fits the empty
		// onRefresh.
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		mAdapter = new ListviewXZAdapter(rootView.getContext(),
				proList);
		listview.setAdapter(mAdapter);
		intent = new Intent();
		dialog = new AqProgressDialog(rootView.getContext());
		ph = new PreferencesHelper(rootView.getContext(), "TududuDate");
		keystr = ph.getValue("sigen");
		phone = ph.getValue("phone");

		
		// Both codes post to the same address and differ only in the type parameter.
		switch (requst) {
		case 10:
			url = Constant.userearningsfigures;
			type = "0";
			break;
		case 11:
			url = Constant.userearningsfigures;
			type = "1";
			break;
		}

		// Only this first page shows the dialog; later pages come from onLoadMore without it. Any
		// code other than 10 or 11 reaches here with url and type still null.
		getData(url, page, type,true);

		return rootView;
	}

	/**
	 * Configures the line chart and fills it with one label per point from xLabels and one value per
	 * point from yValues. It runs again on every successful page and rebuilds the chart each time.
	 */
	private void InitNHLVZheXian(String[] xLabels,String[] yValues) {

		// Looks the chart up again from rootView; it is the same view that onCreateView stored.
		mChart = (LineChart) rootView.findViewById(R.id.chart1);
		// The y axis begins at 0, so days filled with 0.00 sit on the baseline.
		mChart.setStartAtZero(true);
		mChart.setDrawYValues(true);
		mChart.setDrawBorder(true);
		// Only the bottom border is drawn, in the light grey set two lines below.
		mChart.setBorderPositions(new BarLineChartBase.BorderPosition[] { BarLineChartBase.BorderPosition.BOTTOM });
		// A string of spaces keeps the chart's description text blank.
		mChart.setDescription("   ");
		mChart.setBorderColor(Color.rgb(213, 216, 214));
		mChart.setInvertYAxisEnabled(false);
		mChart.setHighlightEnabled(true);
		mChart.setTouchEnabled(true);
		mChart.setDragEnabled(true);
		mChart.setScaleEnabled(true);
		mChart.setPinchZoom(true);
		mChart.setHorizontalFadingEdgeEnabled(true);
		MyMarkerView mv = new MyMarkerView(rootView.getContext(),
				R.layout.custom_marker_view);
		// Shifts the marker left by half its measured width and up by its full height, so it sits
		// centred above the touched point.
		mv.setOffsets(-mv.getMeasuredWidth() / 2, -mv.getMeasuredHeight());
		mChart.setMarkerView(mv);
		mChart.setHighlightIndicatorEnabled(false);
		mChart.setDrawLegend(false);

		XLabels xl = mChart.getXLabels();
		xl.setPosition(XLabels.XLabelPosition.BOTTOM);
		xl.setTextSize(10f);
		xl.setSpaceBetweenLabels(1);
		YLabels yl = mChart.getYLabels();
		yl.setTextSize(10);
		yl.setLabelCount(10);

		// Data is set after the axes are configured and before the animations, so the animations
		// play over the new points.
		setDataNHLVZheXian(xLabels,yValues);

		mChart.animateX(4000);
		mChart.animateY(3000);
		mChart.animateXY(3000, 3000);
		mChart.setScaleMinima(0.5f, 1f);
		Legend l = mChart.getLegend();
		l.setForm(Legend.LegendForm.LINE);
		l.setTextSize(15);
		l.setTextColor(Color.rgb(104, 241, 175));
		l.setFormSize(30f);
		
		// Forces a redraw with the new data and settings.
		mChart.invalidate();
	}

	/**
	 * Labels and values are paired by index, so value i is drawn at label i.
	 */
	private void setDataNHLVZheXian(String[] xLabels,String[] yValues) {

		// Copies the labels one by one into the list type that LineData takes.
		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < xLabels.length; i++) {
			xVals.add(xLabels[i]);
		}

		ArrayList<Entry> yVals = new ArrayList<Entry>();

		// Each value must parse as a float, or parseFloat throws NumberFormatException. For
		// example, the text 12.50 at index 3 becomes Entry(12.5, 3).
		for (int i = 0; i < yValues.length; i++) {
			float val = Float.parseFloat(yValues[i]);
			yVals.add(new Entry(val, i));
		}

		// create a dataset
		LineDataSet set1 = new LineDataSet(yVals, "DataSet Line");
		// Draws a smoothed curve through the points rather than straight segments, with 0.2 as the
		// smoothing strength.
		set1.setDrawCubic(true);
		set1.setCubicIntensity(0.2f);
		set1.setDrawFilled(false);
		set1.setDrawCircles(true);
		set1.setLineWidth(2f);
		set1.setCircleSize(5f);
		set1.setHighLightColor(Color.rgb(244, 117, 117));
		set1.setColor(Color.rgb(104, 241, 175));
		// create a data object with the datasets
		LineData data = new LineData(xVals, set1);
		// set data
		mChart.setData(data);

	}

	/**
	 * num is final so the callbacks know which page they answer. isdialog decides whether the
	 * dialog is shown here and dismissed when the request ends.
	 */
	private void getData(String post_url, final int num, final String type, final boolean isdialog) {
		if (isdialog) {
			dialog.show();
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pageNum", num);
		params.put("type", type);
		params.put("keystr", keystr);
		params.put("username", phone);
		AsyncHttpUtil.getInstance().post(post_url, params,
				new XmlCallBack() {

					@Override
					public void onCallBack(String response) {
						super.onCallBack(response);
						Log.d("test", response);
							// The same response is parsed more than once. This first pass reads
							// only status and result, to tell a message response from a data
							// response.
							List<Info> States = PullHandler
							.URLReadXmlByPull(response, new String[] { "status",
									"result" }, "record");
					// A missing status item means a normal result. A present one means the server
					// sent a message in result instead of data.
					if (States.get(0).getItem("status") == null) {
							
							// These rows feed the list, and their count decides nextpage.
							List<Info> proModels = PullHandler
							.URLReadXmlByPull(response, new String[] { "name",
									"integral", "downloadtime", "state" }, "record");
							
							// Blocks record1 to record7 hold one day each, oldest to newest as
							// they are drawn.
							List<Info> proModels1 = PullHandler
									.URLReadXmlByPull(response, new String[] { "date",
											"integral" }, "record1");
							List<Info> proModels2 = PullHandler
									.URLReadXmlByPull(response, new String[] { "date",
											"integral" }, "record2");
							List<Info> proModels3 = PullHandler
									.URLReadXmlByPull(response, new String[] { "date",
											"integral" }, "record3");
							List<Info> proModels4 = PullHandler
									.URLReadXmlByPull(response, new String[] { "date",
											"integral" }, "record4");
							List<Info> proModels5 = PullHandler
									.URLReadXmlByPull(response, new String[] { "date",
											"integral" }, "record5");
							List<Info> proModels6 = PullHandler
									.URLReadXmlByPull(response, new String[] { "date",
											"integral" }, "record6");
							List<Info> proModels7 = PullHandler
									.URLReadXmlByPull(response, new String[] { "date",
											"integral" }, "record7");
							
							// Joining with an empty string turns a missing item into the text null
							// rather than a null reference, and the checks below replace that text
							// with 0.00.
							date1 = proModels1.get(0).getItem("date")+"";
							date2 = proModels2.get(0).getItem("date")+"";
							date3 = proModels3.get(0).getItem("date")+"";
							date4 = proModels4.get(0).getItem("date")+"";
							date5 = proModels5.get(0).getItem("date")+"";
							date6 = proModels6.get(0).getItem("date")+"";
							date7 = proModels7.get(0).getItem("date")+"";
							
							integral1 = proModels1.get(0).getItem("integral")+"";
							integral2 = proModels2.get(0).getItem("integral")+"";
							integral3 = proModels3.get(0).getItem("integral")+"";
							integral4 = proModels4.get(0).getItem("integral")+"";
							integral5 = proModels5.get(0).getItem("integral")+"";
							integral6 = proModels6.get(0).getItem("integral")+"";
							integral7 = proModels7.get(0).getItem("integral")+"";
							
							if(integral1.equals("null")){
								integral1 = "0.00";
							}
							if(integral2.equals("null")){
								integral2 = "0.00";
							}
							if(integral3.equals("null")){
								integral3 = "0.00";
							}
							if(integral4.equals("null")){
								integral4 = "0.00";
							}
							if(integral5.equals("null")){
								integral5 = "0.00";
							}
							if(integral6.equals("null")){
								integral6 = "0.00";
							}
							if(integral7.equals("null")){
								integral7 = "0.00";
							}
							
							// Each value goes through formatDouble2str before it is parsed for the
							// chart.
							integral1 = StringUtil.formatDouble2str(integral1);
							integral2 = StringUtil.formatDouble2str(integral2);
							integral3 = StringUtil.formatDouble2str(integral3);
							integral4 = StringUtil.formatDouble2str(integral4);
							integral5 = StringUtil.formatDouble2str(integral5);
							integral6 = StringUtil.formatDouble2str(integral6);
							integral7 = StringUtil.formatDouble2str(integral7);
							
							// substring(5) drops the first five characters, so a value shaped
							// yyyy-MM-dd becomes MM-dd.
							String[] xStr = new String[] {date1.substring(5,date1.length()),date2.substring(5,date2.length()),date3.substring(5,date3.length()),date4.substring(5,date4.length()),date5.substring(5,date5.length()),date6.substring(5,date6.length()),date7.substring(5,date7.length())};
							// Values pair with xStr by index: yStr[0] is drawn at xStr[0], the
							// oldest day.
							String[] yStr = new String[] {integral1,integral2,integral3,integral4,integral5,integral6,integral7};
						
							// An empty page only clears nextpage. The list and the chart stay as
							// they were, because the chart is rebuilt only when rows arrive.
							if (proModels.size() > 0) {
								nextpage = true;
								// Rows are added, the adapter is notified, and then the footer's
								// loading state is ended.
								proList.addAll(proModels);
								mAdapter.notifyDataSetChanged();
								listview.stopLoadMore();
								InitNHLVZheXian(xStr, yStr);
							}else {
								nextpage = false;
							}
					} else {
						// With no data on the first page the chart shows seven zero points labelled by getNextDay
						// offsets -7 to -1, oldest first. substring(5,10) keeps the MM-dd part of
						// each date.
						String[] xStr = new String[] {StringUtil.getNextDay(-7).substring(5,10),StringUtil.getNextDay(-6).substring(5,10),StringUtil.getNextDay(-5).substring(5,10),
								StringUtil.getNextDay(-4).substring(5,10),StringUtil.getNextDay(-3).substring(5,10),StringUtil.getNextDay(-2).substring(5,10),StringUtil.getNextDay(-1).substring(5,10)};
						String[] yStr = new String[] {"0.00","0.00","0.00","0.00","0.00","0.00","0.00"};
						if (num == 1) InitNHLVZheXian(xStr,yStr); // a later page past the end keeps the drawn chart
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
		// With page 1 loaded and nextpage true, page becomes 2 and page 2 is requested. If that
		// request fails, onError sets page back to 1, so the next pull asks for page 2 again.
		if (nextpage) {
			page++;
			// 加载数据
			getData(url, page, type,false);
		} 
	}
}
