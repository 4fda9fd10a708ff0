/*
 * Binds a list of Info records to rows of soft_download_layout, reusing each inflated row through
 * a ViewHolder kept in its tag. For each position getView reads string values by key from the
 * record and hands the logo to an AsyncLoader. It picks the type icon, reward text and badge
 * visibility from those same strings. The add methods change the list given to the constructor,
 * and the view only redraws after notifyDataSetChanged, which refresh calls.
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

public class AppListViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Held by reference, so the caller's list and this adapter's rows are the same data.
	 */
	private List<Info> list;
	private AsyncLoader loader;
	static final int REFRESH = 0;

	public AppListViewAdapter(Context context, List<Info> list, ListView listview) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		loader = new AsyncLoader(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Info model = list.get(position);
		ViewHolder holder;
		// A row is inflated and its children looked up only once, and recycled rows reuse the
		// holder. So every bind below must set every view again, or a row keeps the previous
		// item's state.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.soft_download_layout, null);
			holder = new ViewHolder();

			holder.item_image = (ScaleImageView) convertView.findViewById(R.id.item_image);
			holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
			holder.item_size = (TextView) convertView.findViewById(R.id.item_size);
			holder.item_downnumber = (TextView) convertView.findViewById(R.id.item_downnumber);
			holder.item_integral = (TextView) convertView.findViewById(R.id.item_integral);
			holder.item_info = (TextView) convertView.findViewById(R.id.item_info);
			holder.image_icon = (ImageView) convertView.findViewById(R.id.image_icon);
			holder.image1= (ImageView) convertView.findViewById(R.id.image1);
			holder.image2= (ImageView) convertView.findViewById(R.id.image2);
			holder.image3 = (ImageView) convertView.findViewById(R.id.image3);
			holder.type = "0";
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.item_image.setImageWidth(72);
		holder.item_image.setImageHeight(72);
		loader.displayImage((String) model.getItem("logo"), holder.item_image);
		holder.item_name.setText((String) model.getItem("name"));
		// Values are read by key and cast to String. For example, downloadnumber "12" and size
		// "3.5M" show "12万次下载" and " | 3.5M".
		holder.item_downnumber.setText((String) model.getItem("downloadnumber")+"万次下载");
		holder.item_size.setText(" | "+(String) model.getItem("size"));
		// type, label and lab1 to lab3 are compared with equals called on the value, so those keys
		// must be present and non-null.
		final String  integral= (String) model.getItem("integral");
		holder.type= (String) model.getItem("type");
		// type "1" gets the game icon and colour, and any other value the soft icon.
		if(holder.type.equals("1")) {
			holder.image_icon.setImageResource(R.drawable.game_icon);
			holder.image_icon.setBackgroundColor(Color.parseColor("#2284fb"));
		}
		else  {
			holder.image_icon.setImageResource(R.drawable.soft_icon);
			holder.image_icon.setBackgroundColor(Color.parseColor("#20B2AA"));
		}
		final String  label= (String) model.getItem("label");
		// integral "5" shows "+5元", label "2" shows "交任务", and label "2" with integral "0" shows
		// "已完成".
		holder.item_integral.setText("+"+integral+"元");
		// Reset to transparent on every bind so a recycled row does not keep the colour set for a
		// label "2" record.
		holder.item_integral.setBackgroundColor(Color.TRANSPARENT);
		if(label.equals("2")) {
			holder.item_integral.setText("交任务");
			holder.item_integral.setBackgroundColor(Color.parseColor("#ADD8E6"));
			if(integral.equals("0"))
			{
				holder.item_integral.setText("已完成");
				holder.item_integral.setBackgroundColor(Color.parseColor("#DCDCDC"));
			}
		}
		// Badges are set to GONE as well as VISIBLE on each bind because the row view may be
		// recycled.
		final String  lab1= (String) model.getItem("lab1");
		final String  lab2= (String) model.getItem("lab2");
		final String  lab3= (String) model.getItem("lab3");
		// Each badge is shown only for "1".
		if(lab1.equals("1"))  holder.image1.setVisibility(View.VISIBLE);
		else holder.image1.setVisibility(View.GONE);
		if(lab2.equals("1"))  holder.image2.setVisibility(View.VISIBLE);
		else  holder.image2.setVisibility(View.GONE);
		if(lab3.equals("1")) holder.image3.setVisibility(View.VISIBLE);
		else  holder.image3.setVisibility(View.GONE);
		holder.item_info.setText(""+(String) model.getItem("phrase"));
		return convertView;
	}

	/**
	 * Child views of one row, cached in the row's tag so findViewById runs once per inflated row.
	 */
	class ViewHolder {
		private ScaleImageView item_image;
		private TextView item_name;
		private TextView item_size;
		private TextView item_downnumber;
		private TextView item_integral;
		private TextView item_info;
		private ImageView image_icon;
		private ImageView image1;
		private ImageView image2;
		private ImageView image3;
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
		// The id is just the position, so existing rows get new ids when addItemTop inserts.
		return position;
	}

	/**
	 * 添加到最后
	 * @param datas
	 */
	public void addItemLast(List<Info> datas) {
		// Appends in order; nothing is redrawn until refresh or notifyDataSetChanged runs.
		list.addAll(datas);
	}

	/**
	 * 添加到最前
	 * @param datas
	 */
	public void addItemTop(List<Info> datas) {
		// Inserts the batch at the front and keeps its order: [a, b] added to [x] gives [a, b, x].
		list.addAll(0, datas);
	}

	public void addAll(List<Info> datas) {
		// Replaces the whole contents with datas, which changes the caller's list too.
		list.clear();
		list.addAll(datas);
	}

	/**
	 * Builds the path as external storage root + /anzi/appdownload/ + fileName, creating missing
	 * folders first. An existing file is left as it is, since createNewFile does not overwrite. An
	 * IOException from the final createNewFile reaches the caller.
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
    /**
     * Package-private way to redraw after the add methods change the list.
     */
    void refresh() {
		this.notifyDataSetChanged();
	}

	public interface HolderClickListener {
		void onHolderClick(Drawable drawable, int[] location);
	}
     /**
      * Any exception from looking up or starting the launch intent is caught and shown as a "没有安装"
      * toast instead of reaching the caller.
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
