/*
 * Shows one download row. It finds the shared Async task for its URL in AppConstants.mapTask,
 * fills in the name and logo from the task's data map, and lets the user pause or resume that
 * task. Progress is polled from the fileDownloading table once a second through a Handler. Polling
 * stops when the view is detached and restarts when it is attached again.
 */
package com.velvano.tududu.down;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvano.tududu.R;
import com.velvano.tududu.util.AsyncLoader;
import com.velvano.tududu.view.ScaleImageView;

import java.util.HashMap;

public class DownloadItemView extends RelativeLayout implements View.OnClickListener {

	private Context context;
	private String urlString;
	
	private ScaleImageView image;
	private TextView tvName;
	private TextView tvProgress;
	private ProgressBar pbPercent;
	
	private Button btnPause;//暂停按钮
	private Button btnResume;//继续按钮
	
	private HashMap<String, String> dataMap = null;
	
	private DBHelper dbHelper;
	
	private AsyncLoader loader;
	
	private Handler handler;//主线程Handler，为了更新进度条的表现
	
	
	/**
	 * The position argument is not stored. The Handler binds to the thread that builds the view,
	 * and runnable updates widgets from there.
	 */
	public DownloadItemView(Context context, String url , int position) {
		super(context);
		this.context = context;
		this.urlString = url;
		dbHelper = new DBHelper(context);		
		handler = new Handler();
		loader = new AsyncLoader(context);
		initView();
	}
	
	private void initView(){
		LinearLayout itemLayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.download_list_item, null);
		addView(itemLayout);
		
		image = (ScaleImageView)itemLayout.findViewById(R.id.image);
		tvName = (TextView)itemLayout.findViewById(R.id.tvSoftwareName);
		tvProgress = (TextView)itemLayout.findViewById(R.id.tvProgress);
		pbPercent = (ProgressBar)itemLayout.findViewById(R.id.pbPercent);
		
		btnPause = (Button)itemLayout.findViewById(R.id.btnPause);
		btnPause.setOnClickListener(this);
		btnResume = (Button)itemLayout.findViewById(R.id.btnResume);
		btnResume.setOnClickListener(this);
		
		// dataMap stays null unless a task is found, and the name and logo lookups below
		// dereference it.
		boolean isPause = false;
		// A task for urlString must exist before this view is built.
		if(AppConstants.mapTask.containsKey(urlString)){
			Async task = AppConstants.mapTask.get(urlString);
			dataMap = task.getDataMap();
			isPause = task.isPaused();
		}
		
		if(isPause){
			btnPause.setVisibility(View.INVISIBLE);
			btnResume.setVisibility(View.VISIBLE);
		}
		
		// name and logourl come from the task's data map. Its url and name entries later select
		// the database row.
		tvName.setText(dataMap.get("name"));
		loader.displayImage(dataMap.get("logourl"),image);
		
		// The first poll runs one second after construction.
		handler.postDelayed(runnable, 1000);
	}
	
	/**
	 * Reads this download's row on each tick and then reposts itself. With no matching row, both
	 * values become 100 and the bar shows 100%.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			String downloadBytes = "";
			String totalBytes = "";
			// Every tick opens and closes a readable database on the handler's thread.
			SQLiteDatabase reader = dbHelper.getReadableDatabase();
			String sql = "SELECT downloadBytes, totalBytes FROM fileDownloading WHERE downloadUrl=? AND name=?";
			Cursor cursor = reader.rawQuery(sql, new String[]{dataMap.get("url"), dataMap.get("name")});
			int count = cursor.getCount();
			if(count>0){
				// If several rows match, the last one read supplies the values.
				for(;cursor.moveToNext();){
					downloadBytes = cursor.getString(0);
					totalBytes = cursor.getString(1);
				}
			}
			cursor.close();
			reader.close();
			if(count < 1){
				downloadBytes = "100";
				totalBytes = "100";
			}
			// For example, 512000 of 1024000 bytes gives 0.5 * 100 = 50. A totalBytes of 0 makes
			// the division Infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
			int percent = (int)(Double.parseDouble(downloadBytes)/Double.parseDouble(totalBytes)*100);
			pbPercent.setProgress(percent);
			tvProgress.setText(percent+"%");
			
			// Reposting makes the runnable repeat every second until removeCallbacks cancels it.
			handler.postDelayed(runnable, 1000);
		}
	};

	/** A row put back on the screen polls again. */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first keeps the post from initView and this one from running as two parallel
		// chains.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 1000);
	}

	/** A row taken off the screen stops polling, so it no longer holds its context. */
	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(runnable);
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPause:
			pauseDownload();
			break;
		case R.id.btnResume:
			resumeDownload();
		default:
			break;
		}
	}

	/**
	 * 暂停下载
	 */
	private void pauseDownload() {
		btnPause.setVisibility(View.INVISIBLE);
		btnResume.setVisibility(View.VISIBLE);
		
		// The buttons swap even when no task is registered. The task is only paused when one
		// exists for this URL.
		if(AppConstants.mapTask.containsKey(urlString)){
			Async task = AppConstants.mapTask.get(urlString);
			if(task!=null){
				task.pause();
			}
		}
		
	}
	
	/**
	 * 继续下载
	 */
	private void resumeDownload() {
		btnPause.setVisibility(View.VISIBLE);
		btnResume.setVisibility(View.INVISIBLE);
		
		if(AppConstants.mapTask.containsKey(urlString)){
			Async task = AppConstants.mapTask.get(urlString);
			task.getDataMap();
			task.getContext();
			if(task!=null){
				// continued() is the task's resume call, matching pause() above.
				task.continued();
			}
		}
	}
	
	
}
