/*
 * Fills rows built from soft_download_layout1 with the logo, name, reward label and phrase of each
 * Info record. Each row's child views are kept in a ViewHolder stored in its tag, so recycled rows
 * skip the lookups. The add methods edit the list given to the constructor directly, and the view
 * updates only after notifyDataSetChanged, reached through refresh. Two helpers create a file
 * under a download folder on external storage and launch an installed app by package name.
 */
package com.velvano.tududu.adpater;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvano.tududu.R;
import com.velvano.tududu.comm.Info;
import com.velvano.tududu.util.AsyncLoader;
import com.velvano.tududu.view.ScaleImageView;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class AppListViewAdapter2 extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * The caller's list itself, not a copy, so changes made through the add methods show there
	 * too.
	 */
	private List<Info> list;
	private AsyncLoader loader;
	static final int REFRESH = 0;

	public AppListViewAdapter2(Context context, List<Info> list, ListView listview) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		loader = new AsyncLoader(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Info model = list.get(position);
		ViewHolder holder;
		// Only new row views are inflated and looked up; since rows are recycled, each field below
		// is written on every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.soft_download_layout1, null);
			holder = new ViewHolder();

			holder.item_image = (ScaleImageView) convertView.findViewById(R.id.item_image);
			holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
			holder.item_integral = (TextView) convertView.findViewById(R.id.item_integral);
			holder.item_info = (TextView) convertView.findViewById(R.id.item_info);
			holder.image_icon = (ImageView) convertView.findViewById(R.id.image_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.item_image.setImageWidth(72);
		holder.item_image.setImageHeight(72);
		// Values are cast to String by key; integral and label must be non-null, since equals is
		// called on them.
		loader.displayImage((String) model.getItem("logo"), holder.item_image);
		holder.item_name.setText((String) model.getItem("name"));
		final String  integral= (String) model.getItem("integral");
		holder.type= (String) model.getItem("type");
		final String  label= (String) model.getItem("label");
		// Reset to the default colour before the label check so a recycled row loses any colour
		// from the label "2" cases. For example, integral "0" with label "1" still shows "+0元".
		holder.item_integral.setBackgroundColor(Color.parseColor("#FF0000"));
		// Shows "+N元" unless label is "2". Then "交任务", or "已完成" when integral is "0".
		holder.item_integral.setText("+"+integral+"元");
		if(label.equals("2")) {
			holder.item_integral.setText("交任务");
			holder.item_integral.setBackgroundColor(Color.parseColor("#ADD8E6"));
			if(integral.equals("0"))
			{
				holder.item_integral.setText("已完成");
				holder.item_integral.setBackgroundColor(Color.parseColor("#DCDCDC"));
			}
		}

		holder.item_info.setText(""+(String) model.getItem("phrase"));
		return convertView;
	}

	class ViewHolder {
		private ScaleImageView item_image;
		private TextView item_name;
		private TextView item_integral;
		private TextView item_info;
		private ImageView image_icon;
		private String  type;
	}


	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift after addItemTop.
		return position;
	}

	/**
	 * 添加到最后
	 * @param datas
	 */
	public void addItemLast(List<Info> datas) {
		list.addAll(datas);
	}

	/**
	 * 添加到最前
	 * @param datas
	 */
	public void addItemTop(List<Info> datas) {
		// The batch goes to the front in its own order: [a, b] added to [x] gives [a, b, x].
		list.addAll(0, datas);
	}

	public void addAll(List<Info> datas) {
		// After this the list holds exactly the elements of datas.
		list.clear();
		list.addAll(datas);
	}

	/**
	 * Creates folders as needed under external storage root + /anzi/appdownload/ and returns the
	 * File for fileName there. A file that already exists is not overwritten, and an IOException
	 * from the last createNewFile is thrown to the caller.
	 */
	public File createSDFile(String fileName)   throws IOException {
		String  local_file=Environment.getExternalStorageDirectory().getAbsolutePath()+"/anzi/appdownload/";
		File f=new File(local_file);
		if(!f.exists())	f.mkdirs();
		String  local_files=f.getAbsolutePath()+"/"+fileName;
		File file = new File(local_files);
		try {
			if (!file.createNewFile()) {
				System.out.println("File already exists");
			}
		} catch (IOException ex) {
			System.out.println(ex);
		}
		file.createNewFile();
		return file;
	}
	void refresh() {
		this.notifyDataSetChanged();
	}

	public interface HolderClickListener {
		void onHolderClick(Drawable drawable, int[] location);
	}
	/**
	 * Any exception from getting or starting the package's launch intent is swallowed and a "没有安装"
	 * toast is shown.
	 */
	public void startAPP(String appPackageName){
		try{
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(appPackageName);
			context.startActivity(intent);
		}catch(Exception e){
			Toast.makeText(context, "没有安装", Toast.LENGTH_LONG).show();
		}
	}


}
